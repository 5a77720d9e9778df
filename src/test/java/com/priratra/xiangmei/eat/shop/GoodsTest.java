/*
 * Tests the goods detail screen. This covers its fields, the parameter screen and article carousel
 * it opens, favouriting with the server keeping the state between screens, the buy popup's spec
 * and quantity leading to order confirmation, and refused loads ending the refresh. detail() opens
 * a goods by id, moves the looper clock on a second, and waits for the name. favourite() reads the
 * favourite button's tag, and buy() opens the buy popup and returns its content view. Tests that
 * act for a user call loginUser first.
 */
package com.priratra.xiangmei.eat.shop;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.activity.OrderConfirmActivity;
import com.priratra.xiangmei.eat.activity.ParameterActivity;
import com.priratra.xiangmei.eat.model.GoodsDetail;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** B7–B9: a goods' detail, its parameters and articles; favouriting it; choosing spec and quantity to order it. */
public class GoodsTest extends ShopTest {

    /** A goods' detail as the category screens open it; it loads a second after opening. */
    static EatDetailActivity detail(int id) {
        EatDetailActivity d = start(EatDetailActivity.class, new Intent().putExtra("Id", id));
        // Moving the main looper clock on one second lets the delayed load run; a non-empty name
        // then shows the reply was applied.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("goods " + id, () -> !text(d, R.id.tv_name).isEmpty());
        return d;
    }

    static Object favourite(EatDetailActivity d) {
        // The favourite state is kept in the action button's tag: 1 before favouriting and 2
        // after.
        return d.findViewById(R.id.img_title_bar_action2).getTag();
    }

    @Test
    public void detailParametersAndArticles() {
        EatDetailActivity d = detail(6);
        assertEquals("苹果 Apple", text(d, R.id.tv_name) + " " + text(d, R.id.tv_name_en));
        assertEquals("生津止渴  润肠通便", text(d, R.id.tv_function));
        assertEquals("一般人群  便秘人群", text(d, R.id.tv_fit));
        assertEquals("胃寒者", text(d, R.id.tv_taboo));
        assertEquals("每天1个", text(d, R.id.tv_restriction));
        assertEquals("张营养", text(d, R.id.txt_dietitian_name));
        assertEquals("苹果富含果胶，饭前吃一个有助于控制食量。", text(d, R.id.txt_dietitian_content));
        click(d, R.id.img_parameter);
        // The parameter screen is started from the intent the detail fired, so it receives the
        // same extras the app passes.
        ParameterActivity p = start(ParameterActivity.class, opened(d, ParameterActivity.class));
        assertEquals("苹果", text(p, R.id.txt_title_bar_title));
        ListView list = p.findViewById(R.id.listview);
        // Each row reads as the name, a space, then the value with its unit.
        assertEquals(asList("热量 52.0千卡", "脂肪 0.2克", "蛋白质 0.2克", "膳食纤维 2.4克"), rows(list.getAdapter(), list));
        child(d.findViewById(R.id.viewpager_article), "苹果皮到底要不要削").performClick();
        // The article id is passed as a string extra, while goods ids are ints.
        assertEquals("4", opened(d, ArticleActivity.class).getStringExtra("id"));
    }

    /** The stand-in keeps the favourite: a detail opened afterwards shows it, and then its removal. */
    @Test
    public void favouriteAndUnfavourite() throws Exception {
        loginUser();
        EatDetailActivity d = detail(12);
        assertEquals(1, favourite(d));
        click(d, R.id.img_title_bar_action2);
        waitUntil("collected", () -> "收藏成功".equals(toast()));
        EatDetailActivity again = detail(12);
        // Each reopened detail loads the state from the server again, so 2 here shows the
        // favourite was stored, and 1 below shows the removal was stored.
        assertEquals(2, favourite(again));
        click(again, R.id.img_title_bar_action2);
        waitUntil("removed", () -> "取消收藏成功".equals(toast()));
        assertEquals(1, favourite(detail(12)));
    }

    @Test
    public void favouriteNeedsLogIn() {
        EatDetailActivity d = detail(12);
        click(d, R.id.img_title_bar_action2);
        // When logged out, favourite opens the login screen for a result instead of calling the
        // server.
        assertTrue(opened(d, LoginActivity.class).getBooleanExtra("ForResult", false));
    }

    static View buy(EatDetailActivity d) {
        click(d, R.id.img_title_bar_action1);
        // The popup is not in the activity's view tree, so it is found as the application's latest
        // popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** Spec 9 (5 kg at 55) twice, plus 10 freight. */
    @Test
    public void specAndQuantityToOrderConfirmation() throws Exception {
        loginUser();
        EatDetailActivity d = detail(6);
        View pop = buy(d);
        assertEquals("苹果", ((TextView) pop.findViewById(R.id.txt_food)).getText().toString());
        assertEquals("由烟台果园特供,运费10.0元", ((TextView) pop.findViewById(R.id.txt_source)).getText().toString());
        // The second tag in the flow layout is the 5 kg spec.
        View fiveKilos = ((ViewGroup) pop.findViewById(R.id.tag_flowlayout)).getChildAt(1);
        assertEquals("5kg", texts(fiveKilos).trim());
        fiveKilos.performClick();
        pop.findViewById(R.id.img_add).performClick();
        assertEquals("2", ((TextView) pop.findViewById(R.id.txt_num)).getText().toString());
        // Freight is added once, not per item: 55 × 2 + 10 gives 120.0, while adding it per item
        // would give 130.0.
        assertEquals("120.0", ((TextView) pop.findViewById(R.id.txt_sum)).getText().toString());
        pop.findViewById(R.id.btn_ok).performClick();
        Intent next = opened(d, OrderConfirmActivity.class);
        assertEquals(2, next.getIntExtra("num", 0));
        assertEquals(9, next.getIntExtra("spec_id", 0));
        assertEquals("苹果", ((GoodsDetail) next.getSerializableExtra("data")).getGoodsName());
        // Confirming also closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void buyWithoutSpec() throws Exception {
        loginUser();
        EatDetailActivity d = detail(6);
        buy(d).findViewById(R.id.btn_ok).performClick();
        // With no spec tapped, OK shows "请选择规格" and starts nothing.
        assertEquals("请选择规格", toast());
        assertNull(started(d));
    }

    /** Buy and favourite tapped before the detail has come do nothing. */
    @Test
    public void buyAndFavouriteBeforeTheDetail() throws Exception {
        loginUser();
        // Without idling the looper the delayed detail has not loaded yet, so both taps find no
        // data and neither starts a screen.
        EatDetailActivity d = start(EatDetailActivity.class, new Intent().putExtra("Id", 6));
        click(d, R.id.img_title_bar_action1);
        click(d, R.id.img_title_bar_action2);
        assertNull(started(d));
    }

    /** A refused detail, or a server error, stops the spinner. */
    @Test
    public void detailRefusedEnds() throws Exception {
        for (int code : new int[]{5, 500}) {
            failNext("/app/goods/goods_detail", code);
            EatDetailActivity d = start(EatDetailActivity.class, new Intent().putExtra("Id", 6));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // One second is idled first so the delayed load is sent and can fail.
            waitUntil("the end of the load " + code, () -> !((SwipeRefreshLayout) d.findViewById(R.id.swiperefresh)).isRefreshing());
        }
    }
}
