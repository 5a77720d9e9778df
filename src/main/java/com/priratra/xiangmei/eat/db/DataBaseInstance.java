/*
 * Keeps one greenDAO DaoMaster over the database named Eat, plus a DaoSession tied to the last
 * username asked for. getDaoMaster builds the master once, on first use. getDaoSession hands out a
 * fresh session only when the username changes or no session exists yet; otherwise callers share
 * the cached one.
 */
package com.priratra.xiangmei.eat.db;

import android.content.Context;

public class DataBaseInstance {
    private static final String DB_NAME = "Eat";
    private static Context context;
    private static DaoSession daoSession;
    private static DaoMaster daoMaster;


    private static String activeUser;


    private static DaoMaster getDaoMaster(String username, Context context) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }

    public static DaoSession getDaoSession(String username, Context context) {
        // A first call or a different username opens a new session; the master and its database
        // stay the same.
        if (activeUser == null || !activeUser.equals(username)) {
            activeUser = username;

            daoMaster = getDaoMaster(username, context);
            daoSession = daoMaster.newSession();

        } else if (daoSession == null) {


            if(daoMaster==null){
                daoMaster=getDaoMaster(username,context);
            }

            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
