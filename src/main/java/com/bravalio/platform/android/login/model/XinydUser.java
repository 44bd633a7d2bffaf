/*
 * A platform account: its id, its account type ("anonymous" for a guest) and the token that logs
 * a saved account in again.
 */
package com.bravalio.platform.android.login.model;

public class XinydUser {
    private String userID;
    private String userName;
    private String userTpType;
    private String token;

    public XinydUser(String userID, String userName, String userTpType, String token) {
        this.userID = userID;
        this.userName = userName;
        this.userTpType = userTpType;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTpType() {
        return userTpType;
    }

    public String getToken() {
        return token;
    }
}
