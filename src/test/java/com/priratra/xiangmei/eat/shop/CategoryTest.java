package com.priratra.xiangmei.eat.shop;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.FoodActivity;
import com.priratra.xiangmei.eat.activity.FruitActivity;
import com.priratra.xiangmei.eat.activity.FunctionActivity;
import com.priratra.xiangmei.eat.model.FoodCategory;
import com.priratra.xiangmei.eat.model.FunctionCategory;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** B3–B5: the ingredient, fruit and symptom categories, as the home shortcuts open them. */
public class CategoryTest extends ShopTest {

    static Intent category(int id, String name) {
        return new Intent().putExtra("id", id).putExtra("CategoryName", name);
    }

    /** A pull the server refuses: the screen lays out again the rows it holds. */
    static void refusedPull(Activity a, String path, ViewGroup rows) throws Exception {
        View first = rows.getChildAt(0);
        failNext(path, 5);
        drag(a.findViewById(R.id.swiperefresh), 100, 20, 0, 400);
        waitUntil("the rows laid out again", () -> rows.getChildAt(0) != first);
    }

    /** Sub-categories fold open one at a time; a goods opens its detail. */
    @Test
    public void ingredients() {
        FoodActivity a = start(FoodActivity.class, category(1, "主食"));
        ViewGroup sections = a.findViewById(R.id.food_layout);
        waitUntil("the sub-categories", () -> texts(sections).contains("薯类"));
        View grain = child(sections, "谷物"), tuber = child(sections, "薯类");
        GridView grains = grain.findViewById(R.id.gridview_food), tubers = tuber.findViewById(R.id.gridview_food);
        grain.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, grains.getVisibility());
        assertEquals(asList("大米", "燕麦"), rows(grains.getAdapter(), grains));
        tuber.findViewById(R.id.rl_item).performClick();
        assertEquals(View.GONE, grains.getVisibility());
        assertEquals(View.VISIBLE, tubers.getVisibility());
        tubers.performItemClick(null, 0, 0);
        assertEquals(3, opened(a, EatDetailActivity.class).getIntExtra("Id", 0));
    }

    /** Rows laid out again without the sub-category opened last: a tap opens its own row. */
    @Test
    public void ingredientsLaidOutAgainWithFewerRows() throws Exception {
        FoodActivity a = start(FoodActivity.class, category(1, "主食"));
        ViewGroup sections = a.findViewById(R.id.food_layout);
        waitUntil("the sub-categories", () -> texts(sections).contains("薯类"));
        child(sections, "薯类").findViewById(R.id.rl_item).performClick();
        ReflectionHelpers.<List<FoodCategory>>getField(a, "mDatas").removeIf(c -> c.getCateName().equals("薯类"));
        refusedPull(a, "/app/goods/cate_ingredients", sections);
        View grain = child(sections, "谷物");
        grain.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, grain.findViewById(R.id.gridview_food).getVisibility());
    }

    /** Category 3 has 11 fruits: the first 10, one more on reaching the end, and a pull starts over. */
    @Test
    public void fruitsRefreshAndLoadMore() throws Exception {
        FruitActivity a = start(FruitActivity.class, category(3, "水果"));
        GridView grid = a.findViewById(R.id.gridview_fruit);
        PtrFrameLayout frame = a.findViewById(R.id.swiperefresh);
        waitUntil("the first load", () -> grid.getCount() == 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again
        waitUntil("page 1, twice", () -> grid.getCount() == 10 && logged("FruitActivity", "onRefreshComplete") == 2);
        loadMoreAgainAfterARefusal(grid, "/app/goods/cate_fruits", "FruitActivity");
        List<String> names = rows(grid.getAdapter(), grid);
        assertEquals("苹果", names.get(0).split(" ")[0]);
        assertEquals("柚子", names.get(10).split(" ")[0]);
        grid.setSelection(0); // back to the top, where a pull refreshes
        shadowOf(getMainLooper()).idle();
        drag(frame, 100, 20, 0, 400);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("page 1 again", () -> grid.getCount() == 10 && !frame.isRefreshing());
        grid.performItemClick(null, 1, 1);
        assertEquals(7, opened(a, EatDetailActivity.class).getIntExtra("Id", 0));
    }

    /** A symptom's goods to eat and to avoid, switched by two tabs. */
    @Test
    public void symptomsSuitableAndAvoid() {
        FunctionActivity a = start(FunctionActivity.class, category(4, "对症食疗"));
        ViewGroup rows = a.findViewById(R.id.function_layout);
        waitUntil("the symptoms", () -> texts(rows).contains("便秘"));
        View sleep = child(rows, "失眠");
        GridView goods = sleep.findViewById(R.id.item_gridview);
        sleep.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.function_layout).getVisibility());
        assertEquals(asList("香蕉", "燕麦"), rows(goods.getAdapter(), goods));
        sleep.findViewById(R.id.txt_avoid).performClick();
        assertEquals(asList("橙子"), rows(goods.getAdapter(), goods));
        goods.performItemClick(null, 0, 0);
        assertEquals(8, opened(a, EatDetailActivity.class).getIntExtra("Id", 0));
    }

    /**
     * Rows laid out again without the symptom tapped last and with one goods group, then none: a tap opens its own
     * row, whose avoid tab shows no goods.
     */
    @Test
    public void symptomsLaidOutAgainWithFewerRowsAndGroups() throws Exception {
        FunctionActivity a = start(FunctionActivity.class, category(4, "对症食疗"));
        ViewGroup rows = a.findViewById(R.id.function_layout);
        waitUntil("the symptoms", () -> texts(rows).contains("便秘"));
        child(rows, "便秘").findViewById(R.id.rl_item).performClick();
        List<FunctionCategory> symptoms = ReflectionHelpers.getField(a, "mDatas");
        symptoms.removeIf(c -> c.getCateName().equals("便秘"));
        symptoms.get(0).getGoodsList().remove(1);
        refusedPull(a, "/app/goods/cate_symptom", rows);
        View sleep = child(rows, "失眠");
        sleep.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.function_layout).getVisibility());
        sleep.findViewById(R.id.txt_avoid).performClick();
        assertEquals(0, ((GridView) sleep.findViewById(R.id.item_gridview)).getCount());
        symptoms.get(0).setGoodsList(null);
        refusedPull(a, "/app/goods/cate_symptom", rows);
        assertEquals(0, ((GridView) child(rows, "失眠").findViewById(R.id.item_gridview)).getCount());
    }

    /** A pull the server refuses ends: the spinner stops. */
    @Test
    public void fruitsRefreshRefusedEnds() throws Exception {
        FruitActivity a = start(FruitActivity.class, category(3, "水果"));
        GridView grid = a.findViewById(R.id.gridview_fruit);
        PtrFrameLayout frame = a.findViewById(R.id.swiperefresh);
        waitUntil("page 1", () -> grid.getCount() == 10);
        failNext("/app/goods/cate_fruits", 5);
        drag(frame, 100, 20, 0, 400); // the opening refresh, due at 150 ms, finds this one running
        assertTrue(frame.isRefreshing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the refused refresh to end", () -> !frame.isRefreshing());
    }

    /** A reply parsed off the main thread reaches the grid only when applied on it. */
    @Test
    public void fruitsChangeOnlyOnTheMainThread() {
        List<Runnable> tasks = holdTasks();
        FruitActivity a = start(FruitActivity.class, category(3, "水果"));
        GridView grid = a.findViewById(R.id.gridview_fruit);
        waitUntil("the reply", () -> !tasks.isEmpty());
        tasks.get(0).run();
        assertEquals(0, grid.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(10, grid.getAdapter().getCount());
    }
}
