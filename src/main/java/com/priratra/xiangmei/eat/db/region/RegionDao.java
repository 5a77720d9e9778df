/*
 * Loads a nested province, city and area tree into the region database and queries it back one
 * level at a time. insertRegion walks the tree in one transaction, writing each row with its
 * parents' ids and names. The getters then select rows by a parent id or by city name. All
 * instances share the database opened through DBRegionHelper.getInstance, and each query closes
 * only its own cursor. The getters return null, not an empty list, when nothing matches.
 */
package com.priratra.xiangmei.eat.db.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priratra.xiangmei.eat.entity.region.Area;
import com.priratra.xiangmei.eat.entity.region.City;
import com.priratra.xiangmei.eat.entity.region.Province;
import com.priratra.xiangmei.eat.entity.region.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionDao {

    /**
     * Opened once in the constructor and never closed here, because close is always called with a
     * null database.
     */
    private SQLiteDatabase db;

    public RegionDao(Context context) {
        db = DBRegionHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Precondition: regions.province and every nested city and area list are non-null. A null list
     * throws inside the try and skips setTransactionSuccessful. The transaction then rolls back
     * every row already written in this call.
     */
    public void insertRegion(Region regions) {
        List<Province> provinces = regions.province;
        db.beginTransaction();

        try {
            for (int li = 0; li < provinces.size(); li++) {
                Province province = provinces.get(li);
                insertProvince(province);

                List<City> cities = province.city;

                for (int i = 0; i < cities.size(); i++) {
                    City city = cities.get(i);
                    insertCity(city, province);

                    List<Area> areas = city.area;
                    for (int j = 0; j < areas.size(); j++) {
                        Area area = areas.get(j);
                        insertArea(area, province, city);
                    }
                }
            }
            // Reached only after every row has been written, so the whole tree commits together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // It commits only if setTransactionSuccessful was reached, and rolls back otherwise.
                // The shared database stays open for this and every other RegionDao.
                db.endTransaction();
            }
        }
    }

    private void insertProvince(Province p) {
        ContentValues values = new ContentValues();
        values.put("provinceId", p.region_id);
        values.put(DBRegionHelper.NAME, p.region_name);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example
        // a repeated provinceId. The duplicate is skipped and the transaction still commits.
        db.insert(DBRegionHelper.TABLE_PROVINCE, null, values);
    }

    private void insertCity(City city, Province province) {
        ContentValues values = new ContentValues();
        values.put("provinceId", province.region_id);
        values.put("provinceName", province.region_name);

        values.put("cityId", city.region_id);
        values.put(DBRegionHelper.NAME, city.region_name);

        // City rows carry the province id and name, so getCityByProvince can filter on provinceId
        // alone.
        db.insert(DBRegionHelper.TABLE_CITY, null, values);
    }

    private void insertArea(Area area, Province province, City city) {
        ContentValues values = new ContentValues();
        values.put("provinceId", province.region_id);

        values.put("cityId", city.region_id);
        values.put("cityName", city.region_name);

        values.put("areaId", area.region_id);
        values.put("provinceName", province.region_name);
        values.put(DBRegionHelper.NAME, area.region_name);
        // Area rows carry both parents, which allows lookup by either cityName or cityId.
        db.insert(DBRegionHelper.TABLE_AREA, null, values);
    }

    public boolean hasData() {
        // Only the row count matters, so the query asks for the single NAME column.
        Cursor cursor = db.query(DBRegionHelper.TABLE_PROVINCE, new String[]{DBRegionHelper.NAME}, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                close(null, cursor);
            }
        }
        return false;
    }

    public List<Area> getAreaByCityName(String city_name) {
        Cursor cursor = db.query(DBRegionHelper.TABLE_AREA, null, "cityName" + " =?", new String[]{city_name}, null, null, null);
        if (cursor != null) {
            try {
                // With no match the method returns null, and callers must check for that before
                // iterating. Example: an unknown city name gives a cursor with count 0, the branch
                // is skipped, finally closes the cursor, and null is returned.
                if (cursor.getCount() > 0) {
                    List<Area> areas = new ArrayList<Area>();
                    while (cursor.moveToNext()) {
                        Area area = new Area();
                        // Only areaId and name are copied; the parent ids and names stored in the
                        // row are not put on the Area.
                        area.region_id = (cursor.getString(cursor.getColumnIndex("areaId")));
                        area.region_name = (cursor.getString(cursor.getColumnIndex(DBRegionHelper.NAME)));
                        areas.add(area);
                    }
                    return areas;
                }
            } finally {
                close(null, cursor);
            }
        }
        return null;
    }


    public List<Area> getAreaByCityID(String city_id) {
        // Works like getAreaByCityName but matches on the cityId column, and returns null when no
        // row matches.
        Cursor cursor = db.query(DBRegionHelper.TABLE_AREA, null, "cityId" + " =?", new String[]{city_id}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    List<Area> areas = new ArrayList<Area>();
                    while (cursor.moveToNext()) {
                        Area area = new Area();
                        area.region_id = (cursor.getString(cursor.getColumnIndex("areaId")));
                        area.region_name = (cursor.getString(cursor.getColumnIndex(DBRegionHelper.NAME)));
                        areas.add(area);
                    }
                    return areas;
                }
            } finally {
                close(null, cursor);
            }
        }
        return null;
    }

    public List<City> getCityByProvince(String province_id) {
        // Cities come back with id and name only, and the method returns null when the province
        // has none.
        Cursor cursor = db.query(DBRegionHelper.TABLE_CITY, null, "provinceId" + " =?", new String[]{province_id}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    List<City> citys = new ArrayList<City>();
                    while (cursor.moveToNext()) {
                        City city = new City();
                        city.region_id = (cursor.getString(cursor.getColumnIndex("cityId")));
                        city.region_name = (cursor.getString(cursor.getColumnIndex(DBRegionHelper.NAME)));
                        citys.add(city);
                    }
                    return citys;
                }
            } finally {
                close(null, cursor);
            }
        }
        return null;
    }

    public List<Province> getAllProvince() {
        // No orderBy is given, so rows are read in whatever order SQLite returns them.
        Cursor cursor = db.query(DBRegionHelper.TABLE_PROVINCE, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    List<Province> provinces = new ArrayList<Province>();
                    while (cursor.moveToNext()) {
                        Province province = new Province();
                        province.region_id = (cursor.getString(cursor.getColumnIndex("provinceId")));
                        province.region_name = (cursor.getString(cursor.getColumnIndex(DBRegionHelper.NAME)));
                        provinces.add(province);
                    }
                    return provinces;
                }
            } finally {
                close(null, cursor);
            }
        }
        return null;
    }

    /**
     * Every caller passes null for db, so only the cursor is closed and the shared database stays
     * open.
     */
    private void close(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
