/*
 * Tests the home tab of the main screen. It checks that the four shortcuts open their category
 * screens with ids 1 to 4, that the article carousel and search box open their screens, that only
 * one tab is visible after a recreation, and that a pull to refresh shows a like count changed
 * directly on the server. home() starts MainActivity and waits until the article pager has pages
 * before returning it.
 */
package com.priratra.xiangmei.eat.shop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.activity.FoodActivity;
import com.priratra.xiangmei.eat.activity.FruitActivity;
import com.priratra.xiangmei.eat.activity.FunctionActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.activity.SearchActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** B1: the home tab's shortcuts, article carousel, search box and pull to refresh. */
public class HomeTest extends ShopTest {

    static MainActivity home() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager pager = main.findViewById(R.id.listview);
        waitUntil("the home articles", () -> pager.getChildCount() > 0);
        return main;
    }

    @Test
    public void shortcutsCarouselAndSearch() {
        MainActivity main = home();
        int[] shortcuts = {R.id.food_layout, R.id.vegetables_layout, R.id.fruit_layout, R.id.symptom_layout};
        // The staple and vegetable shortcuts both open FoodActivity; only their extras differ, 1
        // "主食" and 2 "蔬菜".
        Class<?>[] screens = {FoodActivity.class, FoodActivity.class, FruitActivity.class, FunctionActivity.class};
        String[] names = {"主食", "蔬菜", "水果", "对症食疗"};
        for (int i = 0; i < 4; i++) {
            click(main, shortcuts[i]);
            Intent next = opened(main, screens[i].asSubclass(android.app.Activity.class));
            // Ids follow the shortcut order, i + 1, so fruit gets 3 and symptoms 4.
            assertEquals(i + 1, next.getIntExtra("id", 0));
            assertEquals(names[i], next.getStringExtra("CategoryName"));
        }
        child(main.findViewById(R.id.listview), "燕麦早餐的三种吃法").performClick();
        // Carousel pages pass the article id as a string extra.
        assertEquals("2", opened(main, ArticleActivity.class).getStringExtra("id"));
        click(main, R.id.edit_search);
        opened(main, SearchActivity.class);
    }

    /** After a recreation (a rotation) the restored tabs make way for the new ones: one tab shows. */
    @Test
    public void recreatedMainScreenShowsOneTab() {
        // A controller is built directly instead of using start(), so recreate() can be called on
        // the same activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        click(c.get(), R.id.tab_eat);
        c.recreate();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = c.get().findViewById(R.id.content);
        // More than one visible child would mean restored tab pages were left showing beside the
        // new ones.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
    }

    /** Someone likes article 3 meanwhile: a pull shows the new count. */
    @Test
    public void pullToRefresh() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.listview);
        TextView likes = child(pager, "菠菜补铁是真的吗").findViewById(R.id.tv_fav);
        // The expected count is relative to what the row shows now; for example, 12 must become
        // 13.
        int before = Integer.parseInt(likes.getText().toString());
        // The article is liked by posting straight to the server, outside the app, so only a
        // refresh can show the new count.
        HttpURLConnection zan = (HttpURLConnection) new URL("http://api.example/app/goods/zan_articles").openConnection();
        zan.setDoOutput(true);
        zan.getOutputStream().write("ga_id=3&click_number=1".getBytes("UTF-8"));
        assertEquals(200, zan.getResponseCode());
        drag(main.findViewById(R.id.swiperefresh), 100, 20, 0, 400);
        // The row is looked up again inside the wait, because the refresh may rebuild the pager's
        // pages with new views.
        waitUntil("the new count", () -> String.valueOf(before + 1)
                .equals(((TextView) child(pager, "菠菜补铁是真的吗").findViewById(R.id.tv_fav)).getText().toString()));
    }
}
