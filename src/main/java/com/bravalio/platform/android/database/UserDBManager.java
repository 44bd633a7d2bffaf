/*
 * The accounts saved on this device, in a small SQLite table: one row per user id with its name,
 * account type and login token. A save replaces the row and stamps it with the time, and
 * getAllUser lists the most recent login first, so LoginManager tries the last account used.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;
import java.util.List;

public class UserDBManager {
    private static final String DB_NAME = "xinyd_user.db";
    private static final String TABLE = "user";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The application context is kept so a helper never holds on to an activity; at
            // version 1, onCreate builds the table on first open.
            super(context.getApplicationContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uid is the primary key, so the device keeps at most one row per user.
            db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, user_name TEXT, tp_type TEXT, token TEXT, login_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * CONFLICT_REPLACE swaps an existing row with the same uid for this one, so logging in again
     * as a saved user refreshes its name and token and moves it to the top of getAllUser.
     */
    public static synchronized void saveUser(Context context, XinydUser user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUserID());
        values.put("user_name", user.getUserName());
        values.put("tp_type", user.getUserTpType());
        values.put("token", user.getToken());
        values.put("login_time", System.currentTimeMillis());
        // Each call opens and closes its own helper; synchronized on the class keeps the three
        // methods from running at once.
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    public static synchronized List<XinydUser> getAllUser(Context context) {
        List<XinydUser> users = new ArrayList<XinydUser>();
        Helper helper = new Helper(context);
        try {
            // Newest login_time first; an empty table gives an empty list, never null.
            Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"uid", "user_name", "tp_type", "token"},
                    null, null, null, null, "login_time DESC");
            while (cursor.moveToNext()) {
                // The column indices follow the projection above: uid, user_name, tp_type, token.
                users.add(new XinydUser(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } finally {
            helper.close();
        }
        return users;
    }

    public static synchronized void deleteUser(Context context, String userID) {
        Helper helper = new Helper(context);
        try {
            // The id is a bound argument; an unknown id deletes nothing.
            helper.getWritableDatabase().delete(TABLE, "uid = ?", new String[]{userID});
        } finally {
            helper.close();
        }
    }
}
