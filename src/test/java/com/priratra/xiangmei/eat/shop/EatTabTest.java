/*
 * Checks the main screen's Eat tab: which categories in its grid open a screen, the recommendation
 * pager, that a failed index load stops the spinner, and that a parsed reply changes the grid only
 * after the main looper runs. Each test starts MainActivity from a launcher intent and taps the
 * Eat tab. Every test except the failure test then waits for the grid to fill before acting.
 */
package com.priratra.xiangmei.eat.shop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.FoodActivity;
import com.priratra.xiangmei.eat.activity.FruitActivity;
import com.priratra.xiangmei.eat.activity.FunctionActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.model.EatCategory;

import java.util.List;

import org.junit.Test;

/** B2: the Eat tab's categories open the screen of their type; a recommendation opens its goods. */
public class EatTabTest extends ShopTest {

    @Test
    public void categoriesAndRecommendations() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(main, R.id.tab_eat);
        GridView grid = main.findViewById(R.id.gridview_eat);
        ViewPager pager = main.findViewById(R.id.viewpager_eat);
        // The pager must be filled too, because the test taps a recommendation at the end.
        waitUntil("the categories", () -> grid.getCount() > 0 && pager.getChildCount() > 0);
        List<String> names = rows(grid.getAdapter(), grid);
        String[] tapped = {"主食", "水果", "对症食疗"};
        Class<?>[] screens = {FoodActivity.class, FruitActivity.class, FunctionActivity.class};
        int[] ids = {1, 3, 4};
        for (int i = 0; i < 3; i++) {
            // Each category is found by the position of its name, so the taps do not depend on the
            // order the rows arrive in.
            int at = names.indexOf(tapped[i]);
            grid.performItemClick(grid.getChildAt(at), at, at);
            // The id and name extras follow the tapped category: "主食" 1, "水果" 3, "对症食疗" 4.
            Intent next = opened(main, screens[i].asSubclass(android.app.Activity.class));
            assertEquals(ids[i], next.getIntExtra("id", 0));
            assertEquals(tapped[i], next.getStringExtra("CategoryName"));
        }
        child(pager, "苹果").performClick();
        // A recommendation passes its goods id under "Id", not "id" as the categories do.
        assertEquals(6, opened(main, EatDetailActivity.class).getIntExtra("Id", 0));
    }

    /** Category 46 is not open yet, and a category of a type other than 1, 2 or 3 opens nothing. */
    @Test
    public void categoriesThatOpenNothing() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(main, R.id.tab_eat);
        GridView grid = main.findViewById(R.id.gridview_eat);
        waitUntil("the categories", () -> grid.getCount() > 0);
        int at = rows(grid.getAdapter(), grid).indexOf("营养套餐");
        grid.performItemClick(grid.getChildAt(at), at, at);
        // This category answers with the toast "暂时未开通" and starts no screen.
        assertEquals("暂时未开通", toast());
        assertNull(started(main));
        ((EatCategory) grid.getAdapter().getItem(0)).setCateType(4);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(started(main));
    }

    /** A failed load (a server error) stops the spinner. */
    @Test
    public void aFailedLoadEndsTheRefresh() throws Exception {
        // The failure is set before the start, so the first index load fails with 500.
        failNext("/app/goods/index", 500);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(main, R.id.tab_eat);
        View eat = main.findViewById(R.id.gridview_eat);
        while (!(eat instanceof SwipeRefreshLayout)) eat = (View) eat.getParent();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) eat;
        waitUntil("the failure", () -> !refresh.isRefreshing());
    }

    /** A reply parsed off the main thread reaches the categories only when applied on it. */
    @Test
    public void categoriesChangeOnlyOnTheMainThread() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Holding starts after the screen has started, so the first held task comes from what
        // opening the Eat tab triggers.
        List<Runnable> tasks = holdTasks();
        click(main, R.id.tab_eat);
        GridView grid = main.findViewById(R.id.gridview_eat);
        waitUntil("the reply", () -> !tasks.isEmpty());
        tasks.get(0).run();
        // Running the held task alone leaves the grid empty; the rows appear only when the main
        // looper is idled.
        assertEquals(0, grid.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals("主食", rows(grid.getAdapter(), grid).get(0));
    }
}
