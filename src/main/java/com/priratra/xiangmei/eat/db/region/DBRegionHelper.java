/*
 * Singleton SQLite helper for a database named region, version 1, which holds province, city and
 * area tables. Each lower table repeats its parents' ids and names. That lets an area row be found
 * by city name or city id without a join.
 */
package com.priratra.xiangmei.eat.db.region;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBRegionHelper extends SQLiteOpenHelper {

    /**
     * Guarded by lockedObject. Once created, it keeps the context of its first caller for the life
     * of the process.
     */
    private static DBRegionHelper dbHelper = null;
    public static final String NAME = "region_name";
    public static final String TABLE_PROVINCE = "province";
    public static final String TABLE_CITY = "city";
    public static final String TABLE_AREA = "area";

    public DBRegionHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public DBRegionHelper(Context context) {
        super(context, "region", null, 1);
    }

    public final static Object lockedObject = new Object();

    public static DBRegionHelper getInstance(Context context) {
        synchronized (lockedObject) {
            if (dbHelper == null)
                dbHelper = new DBRegionHelper(context);
            return dbHelper;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created on first open. Their text primary keys mean a repeated region id
        // cannot be inserted twice.
        String sql_province = "CREATE TABLE IF NOT EXISTS " + TABLE_PROVINCE
                + "(" + "provinceId" + " TEXT PRIMARY KEY , " + " "
                + NAME + " TEXT " + ")";
        db.execSQL(sql_province);
        String sql_city = "CREATE TABLE IF NOT EXISTS " + TABLE_CITY
                + "(" + "cityId" + " TEXT PRIMARY KEY , " + " "
                + NAME + " TEXT " + ", "
                + "provinceName" + " Text" + ", " + "provinceId" + " Text" + ")";
        db.execSQL(sql_city);
        String sql_area = "CREATE TABLE IF NOT EXISTS " + TABLE_AREA
                + "(" + "areaId" + " TEXT PRIMARY KEY , " + " "
                + NAME + " TEXT " + ", "
                + "cityId" + " Text " + "," + "cityName" + " Text" + ", "
                + "provinceName" + " Text" + ", " + "provinceId" + " Text" + ")";
        db.execSQL(sql_area);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
