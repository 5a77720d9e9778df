/*
 * Exercises the favourites screen's foods and articles tabs as user 2, cached before each test:
 * opening an item, swipe delete, clear all, refused refreshes and next pages, main-thread updates,
 * closing mid-delete, recreation and the logged-out case. Tests seed favourites through backend
 * calls, start the screen, switch to articles with a click on article_layout, and find the tab on
 * screen with shown(). Many call later() so the delayed first load comes due and then wait for
 * logged onRefreshComplete counts, so that a following failNext or copies meets the intended
 * request.
 */
package com.priratra.xiangmei.eat.order;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.FavoriteActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.ArticleInfo;
import com.priratra.xiangmei.eat.model.FavoriteFood;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * F2 favourites, as user 2 (whose favourites no seed fact depends on): foods and articles tabs. The paging tests are user
 * 1's, whose seeded favourites, row 0 of their tables, the stand-in copies for a second page and takes off after.
 */
public class FavoriteTest extends OrderBase {

    /** The stand-in's user 2, cached as the log-in screen caches a user. */
    @Before
    public void loginUser2() throws Exception {
        // Runs before each test, so every test starts as user 2 unless it calls loginUser or
        // clears the cache.
        new EatDataCache<UserInfo>().putData("UserInfo", UserInfo.parseJsonObject(new JSONObject(
                "{\"user_id\":2,\"user_name\":\"13800000002\",\"nickname\":\"营养控\",\"phone\":\"13800000002\"}")));
        LoginUser.getInstance().setType(1);
    }

    /**
     * Both tabs stay children of content and only the chosen one is visible, so the first visible
     * child's listview is the tab on screen.
     */
    private static ListView shown(FavoriteActivity screen) {
        ViewGroup content = screen.findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i).findViewById(R.id.listview);
        throw new AssertionError("no tab shown");
    }

    @Test
    public void foodsTabOpensAFoodAndSwipeDeletesIt() throws Exception {
        // Adds goods 3 to user 2's favourites first, so the tab has a row for it.
        backend("http://api.example/app/goods/collect_goods?user_id=2&goods_id=3");
        FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
        ListView foods = shown(screen);
        // Waits for the row with goods_id 3; 红薯 is only the wait's description.
        int at = rowOf(foods, "红薯", f -> ((FavoriteFood) f).getGoods_id() == 3);
        foods.performItemClick(row(foods, at), at, at);
        Intent opened = started(screen);
        assertEquals(EatDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A tap opens the food detail screen with the goods id as the int extra Id.
        assertEquals(3, opened.getIntExtra("Id", 0));

        // The same row is then swiped open and its first menu button deletes the favourite.
        swipeAndTapMenu(foods, at);
        waitUntil("deleted", () -> "删除收藏成功".equals(toast()));
        // The row must be gone from the list, and goods_detail for user 2 must then report
        // is_collect 1.
        assertEquals(-1, indexOf(foods, 3));
        assertEquals(1, backend("http://api.example/app/goods/goods_detail?user_id=2&goods_id=3").getJSONObject("content").getInt("is_collect"));
    }

    /**
     * Gives the position of goodsId in the list, or -1 when absent; unlike rowOf it does not wait.
     */
    private static int indexOf(ListView foods, int goodsId) {
        for (int i = 0; i < foods.getCount(); i++) if (((FavoriteFood) foods.getItemAtPosition(i)).getGoods_id() == goodsId) return i;
        return -1;
    }

    @Test
    public void articlesTabOpensAnArticleAndClearsAll() throws Exception {
        // Articles 3 and 4 are favourited, so clearing has more than one row to take off.
        backend("http://api.example/app/goods/collect_articles?user_id=2&ga_id=3");
        backend("http://api.example/app/goods/collect_articles?user_id=2&ga_id=4");
        FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
        click(screen, R.id.article_layout);
        ListView articles = shown(screen);
        int at = rowOf(articles, "article 3", a -> ((ArticleInfo) a).getGa_id().equals("3"));
        articles.performItemClick(row(articles, at), at, at);
        Intent opened = started(screen);
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The article screen gets the id as a serializable String extra, not as an int.
        assertEquals("3", opened.getSerializableExtra("id"));

        // The title bar's action button clears all article favourites; list and server must both
        // be empty afterward.
        click(screen, R.id.img_title_bar_action1);
        waitUntil("cleared", () -> "清空收藏成功".equals(toast()));
        assertEquals(0, articles.getCount());
        assertEquals(0, backend("http://eat.example/app/user_center/my_collect?user_id=2&type=articles&perpage=10&nowindex=1")
                .getJSONObject("content").getJSONArray("list").length());
    }

    /** The articles tab's list takes the rows parsed off the main thread only on it. */
    @Test
    public void articlesChangeOnlyOnTheMainThread() throws Exception {
        backend("http://api.example/app/goods/collect_articles?user_id=2&ga_id=3");
        List<Runnable> tasks = holdTasks();
        FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
        click(screen, R.id.article_layout);
        ListView articles = shown(screen);
        // Waits until the fragment has logged one line containing {, so its parsing task is held
        // before it is run.
        waitUntil("the reply", () -> logged("FavoriteArticleFragment", "{") == 1);
        // Runs a copy of the held tasks on this thread; the adapter must stay empty until the main
        // looper is idled.
        for (Runnable task : new ArrayList<>(tasks)) task.run();
        assertEquals(0, articles.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals("3", ((ArticleInfo) articles.getAdapter().getItem(0)).getGa_id());
    }

    @Test
    public void articlesRefreshRefused() throws Exception {
        FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
        click(screen, R.id.article_layout);
        later();
        // Two completions per tab show the first loads have settled, so the failure set next meets
        // the pull that follows.
        waitUntil("both tabs' two loads", () -> logged("FavoriteFoodFragment", "onRefreshComplete") == 2
                && logged("FavoriteArticleFragment", "onRefreshComplete") == 2);
        PtrFrameLayout refresh = (PtrFrameLayout) shown(screen).getParent();
        failNext("/app/user_center/my_collect", 5);
        // Drags down by 400 from (100, 100) to start a pull-to-refresh, which the refused reply
        // must end.
        drag(refresh, 100, 100, 0, 400);
        later();
        waitUntil("refused refresh ended", () -> !refresh.isRefreshing());
    }

    /** User 1's favourite article and 10 copies of it: a page 2 the server refuses ends, and reaching the end again loads it. */
    @Test
    public void articlesLoadMoreAgainAfterARefusal() throws Exception {
        loginUser();
        // Ten copies of user 1's seeded article favourite stay for the try block; closing it takes
        // them off again.
        try (AutoCloseable favourites = copies("article_favs", 0, 10)) {
            FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
            click(screen, R.id.article_layout);
            later();
            waitUntil("both tabs' two loads", () -> logged("FavoriteFoodFragment", "onRefreshComplete") == 2
                    && logged("FavoriteArticleFragment", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(shown(screen), "/app/user_center/my_collect", "FavoriteArticleFragment");
        }
    }

    /** A favourite deleted just before the screen is closed: its reply comes to a fragment without a screen. */
    @Test
    public void closedWhileDeleting() throws Exception {
        backend("http://api.example/app/goods/collect_articles?user_id=2&ga_id=3");
        // A controller instead of start() lets the screen be destroyed while the delete is still
        // in flight.
        ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class).setup();
        click(c.get(), R.id.article_layout);
        ListView articles = shown(c.get());
        swipeAndTapMenu(articles, rowOf(articles, "article 3", a -> ((ArticleInfo) a).getGa_id().equals("3")));
        // The screen is destroyed right after the delete is sent; the loop then gives the reply
        // about a second, 10 × 100 ms, idling the main looper each time.
        c.pause().stop().destroy();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // No toast may come from the fragment whose screen is gone.
        assertEquals(null, toast());
    }

    @Test
    public void recreatedScreenShowsOneTab() {
        ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class).setup();
        click(c.get(), R.id.article_layout);
        // After recreation, content must still hold exactly two tab children, with only one
        // visible.
        ViewGroup content = c.recreate().get().findViewById(R.id.content);
        shadowOf(getMainLooper()).idle();
        int visible = 0;
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        assertEquals(2, content.getChildCount());
        assertEquals(1, visible);
    }

    /** Logged out, the articles tab asks for no one's favourites (user 1 has article 2). */
    @Test
    public void articlesOfNoOneLoggedOut() {
        // Clearing the cache takes off the user loginUser2 cached, so no one is logged in.
        new EatDataCache<Object>().clearCache();
        FavoriteActivity screen = start(FavoriteActivity.class, new Intent());
        click(screen, R.id.article_layout);
        ListView articles = shown(screen);
        later();
        // After the tab's two loads the adapter must still be empty.
        waitUntil("the loads", () -> logged("FavoriteArticleFragment", "onRefreshComplete") == 2);
        assertEquals(0, articles.getAdapter().getCount());
    }

    /** Logged out, the foods tab asks for no one's favourites (user 1 has one). */
    @Test
    public void foodsOfNoOneLoggedOut() {
        new EatDataCache<Object>().clearCache();
        ListView foods = shown(start(FavoriteActivity.class, new Intent()));
        later();
        // The foods tab is on screen first, so no click is needed; the wait ends when its refresh
        // stops.
        waitUntil("the load", () -> !((PtrFrameLayout) foods.getParent()).isRefreshing());
        assertEquals(0, foods.getAdapter().getCount());
    }

    /** A pull the server refuses ends: the spinner stops. */
    @Test
    public void foodsRefreshRefusedEnds() throws Exception {
        ListView foods = shown(start(FavoriteActivity.class, new Intent()));
        PtrFrameLayout frame = (PtrFrameLayout) foods.getParent();
        // The first load must end before goods 5 is added, so only a second load can show it.
        waitUntil("the first load", () -> !frame.isRefreshing());
        backend("http://api.example/app/goods/collect_goods?user_id=2&goods_id=5");
        later();
        // rowOf is used only to wait until goods 5 appears, proving the second load happened; its
        // position is not needed.
        rowOf(foods, "the second load", f -> ((FavoriteFood) f).getGoods_id() == 5);
        failNext("/app/user_center/my_collect", 5);
        // A 400-pixel drag down from (100, 20) starts a refresh at once, checked before later()
        // lets the refused reply's work run.
        drag(frame, 100, 20, 0, 400);
        assertTrue(frame.isRefreshing());
        later();
        waitUntil("the refused refresh to end", () -> !frame.isRefreshing());
    }

    /** User 1's favourite food and 10 copies of it: a page 2 the server refuses ends, and reaching the end again loads it. */
    @Test
    public void foodsLoadMoreAgainAfterARefusal() throws Exception {
        loginUser();
        try (AutoCloseable favourites = copies("goods_favs", 0, 10)) {
            ListView foods = shown(start(FavoriteActivity.class, new Intent()));
            later();
            // Two completions of page 1 must be seen before the next page is refused.
            waitUntil("the two loads", () -> logged("FavoriteFoodFragment", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(foods, "/app/user_center/my_collect", "FavoriteFoodFragment");
        }
    }

    /** A reply parsed off the main thread reaches the list only when applied on it. */
    @Test
    public void foodsChangeOnlyOnTheMainThread() throws Exception {
        backend("http://api.example/app/goods/collect_goods?user_id=2&goods_id=3");
        List<Runnable> tasks = holdTasks();
        ListView foods = shown(start(FavoriteActivity.class, new Intent()));
        // One held task means the reply has arrived; it is run here, and the adapter must not
        // change until idle() runs the main-thread part.
        waitUntil("the reply", () -> !tasks.isEmpty());
        tasks.get(0).run();
        assertEquals(0, foods.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ((FavoriteFood) foods.getAdapter().getItem(0)).getGoods_id());
    }
}
