package com.priratra.xiangmei.eat.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Session over the "Eat" database; it would hold one DAO per entity, and the schema has none.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db, IdentityScopeType type) {
        super(db);
    }
}
