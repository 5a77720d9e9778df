/*
 * Checks the local stores under Robolectric. It checks that EatDataCache data outlives cache
 * instances and that other keys are kept per user. It checks LoginUser's user and type, the region
 * database filled at start, and greenDAO sessions kept per name. login caches a UserInfo holding
 * only an id, which is what LoginUser and the per-user keys read. The cache is cleared after each
 * test, so no user carries over.
 */
package com.priratra.xiangmei.eat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.priratra.xiangmei.eat.cache.CacheConstants;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.db.DaoSession;
import com.priratra.xiangmei.eat.db.DataBaseInstance;
import com.priratra.xiangmei.eat.db.region.RegionDao;
import com.priratra.xiangmei.eat.entity.region.BaseInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.RegionUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local stores: the data cache, the login type, the region database and the greenDAO session. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearCache() {
        // Clears every key, the cached user included.
        new EatDataCache<Object>().clearCache();
    }

    private static void login(int userId) {
        UserInfo user = new UserInfo();
        user.setUser_id(userId);
        new EatDataCache<UserInfo>().putData(CacheConstants.USER_INFO, user);
    }

    @Test
    public void cacheKeepsDataForNewInstancesUntilRemoved() {
        login(42);
        // Reading with the literal "UserInfo" finds what login stored under
        // CacheConstants.USER_INFO.
        assertEquals(42, new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class).getUser_id());
        assertEquals(42, LoginUser.getInstance().getUserInfo().getUser_id());
        new EatDataCache<UserInfo>().remove("UserInfo");
        assertNull(new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class));
        // With the user removed, LoginUser still returns a user, with id -1.
        assertEquals(-1, LoginUser.getInstance().getUserInfo().getUser_id());
    }

    @Test
    public void otherCacheKeysBelongToTheLoggedInUser() {
        login(42);
        new EatDataCache<String>().putData(CacheConstants.HEALTH, "file of 42");
        login(7);
        // HEALTH stored while 42 was logged in is hidden from user 7 and comes back once 42 is
        // cached again.
        assertNull(new EatDataCache<String>().getCacheData(CacheConstants.HEALTH, String.class));
        login(42);
        assertEquals("file of 42", new EatDataCache<String>().getCacheData(CacheConstants.HEALTH, String.class));
        new EatDataCache<String>().remove(CacheConstants.HEALTH);
        assertNull(new EatDataCache<String>().getCacheData(CacheConstants.HEALTH, String.class));
    }

    @Test
    public void loginTypeDefaultsToUserUntilSet() {
        // Expects 1 while setType has not been called in this test.
        assertEquals(1, LoginUser.getInstance().getType());
        LoginUser.getInstance().setType(2);
        assertEquals(2, LoginUser.getInstance().getType());
    }

    private static String names(List<? extends BaseInfo> list) {
        // Formats each row as "id name" and joins them with ", " for whole-list comparisons.
        return list.stream().map(r -> r.region_id + " " + r.region_name).collect(Collectors.joining(", "));
    }

    @Test
    public void regionDatabaseIsFilledFromRegionJsonAtStart() {
        RegionDao dao = new RegionDao(app);
        // Four provinces in this order, plus their cities and districts, are there before any
        // insert.
        assertEquals("440000 广东省, 330000 浙江省, 320000 江苏省, 510000 四川省", names(dao.getAllProvince()));
        assertEquals("440100 广州市, 440300 深圳市, 440400 珠海市", names(dao.getCityByProvince("440000")));
        assertEquals("440303 罗湖区, 440304 福田区, 440305 南山区, 440306 宝安区", names(dao.getAreaByCityID("440300")));
        // An unknown province yields null, not an empty list.
        assertNull(dao.getCityByProvince("999999"));
    }

    @Test
    public void regionDaoReadsOnAfterAnInsert() {
        RegionDao dao = new RegionDao(app);
        dao.insertRegion(RegionUtil.hanldeData(app)); // the rows are there already: each is skipped
        // Still four provinces after the insert, so the rows already present were not added again.
        assertEquals(4, dao.getAllProvince().size());
    }

    @Test
    public void daoSessionIsKeptPerUserOverOneEatDatabase() {
        DaoSession first = DataBaseInstance.getDaoSession("core-a", app);
        // The same name returns the same session.
        assertSame(first, DataBaseInstance.getDaoSession("core-a", app));
        DaoSession other = DataBaseInstance.getDaoSession("core-b", app);
        assertNotSame(first, other);
        // Different names get distinct sessions over one database whose file is the app's "Eat"
        // database.
        assertSame(first.getDatabase(), other.getDatabase());
        assertEquals(app.getDatabasePath("Eat").getPath(), other.getDatabase().getPath());
    }
}
