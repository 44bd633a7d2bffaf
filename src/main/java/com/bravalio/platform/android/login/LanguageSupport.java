/*
 * The texts of the SDK's account screens and messages, looked up by number.
 */
package com.bravalio.platform.android.login;

/**
 * Every text is a fixed English string; nothing here reads the device language.
 */
public class LanguageSupport {

    /**
     * An unknown id returns an empty string, never null, so a caller's concatenation yields just
     * its own part; getString(211) + "guest1" gives "Welcome, guest1".
     */
    public static String getString(int id) {
        switch (id) {
            case 136: return "Please enter a valid bound email address.";
            case 137: return "Please enter a valid login email address.";
            case 164: return "Please enter a valid email address to bind.";
            case 185: return "Please enter a valid new email address.";
            case 200: return "Log in";
            case 201: return "Play as guest";
            case 202: return "Saved accounts";
            case 203: return "Forgot password";
            case 204: return "Email";
            case 205: return "Verification code";
            case 206: return "Send code";
            case 207: return "Check code";
            case 208: return "Back";
            // Ends in a space because callers append the masked email address.
            case 209: return "A code was sent to ";
            case 210: return "Code accepted.";
            // Ends in a space before the user name the welcome screen appends.
            case 211: return "Welcome, ";
            case 212: return "You are playing as a guest. Bind an email so this account is not lost.";
            case 213: return "OK";
            case 214: return "Choose an account";
            case 215: return "Delete";
            case 216: return "No saved accounts.";
            case 217: return "Bind email";
            case 218: return "Bind";
            case 219: return "Cancel";
            case 220: return "Email bound.";
            case 221: return "Change bound email";
            case 222: return "New email";
            case 223: return "Email changed.";
            // Any id not listed above lands here.
            default: return "";
        }
    }
}
