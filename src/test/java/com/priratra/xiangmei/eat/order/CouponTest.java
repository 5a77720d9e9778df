/*
 * Checks the coupon screen's two tabs: the goods tab's rows and texts, the reserve tab against the
 * server's current list, parsing off the main thread, refused and failing loads ending the
 * spinner, a refused next page asked for again, and the logged-out case. Each tab's ListView is
 * found through tab(screen, n), and the waits poll until the asynchronous loads land.
 */
package com.priratra.xiangmei.eat.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.CouponActivity;
import com.priratra.xiangmei.eat.model.Coupon;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** B18 my coupons: the 已购 and 预约 tabs. */
public class CouponTest extends OrderBase {

    /**
     * Reads one view's text in the row at position, after row() has scrolled it into view and laid
     * it out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static boolean refreshing(ListView list) {
        return ((PtrFrameLayout) list.getParent()).isRefreshing();
    }

    @Test
    public void tabsListTheUsersGoodsAndConsultationCoupons() throws Exception {
        loginUser();
        CouponActivity screen = start(CouponActivity.class, new Intent());
        // Tab 0 holds the goods coupons: the first row is a 满50 coupon worth 10, the second one
        // has no minimum.
        ListView buy = tab(screen, 0);
        waitUntil("the goods coupons", () -> buy.getCount() == 2);
        assertEquals("满50减10元券", rowText(buy, 0, R.id.txt_coupon_type));
        assertEquals("10", rowText(buy, 0, R.id.txt_coupon_money));
        assertEquals("购物满50可用", rowText(buy, 0, R.id.txt_coupon_tip));
        assertEquals("购物即可用", rowText(buy, 1, R.id.txt_coupon_tip));

        ViewGroup tabs = screen.findViewById(R.id.tab_layout);
        // Clicking the second tab must move the pager to page 1 before that tab's list is read.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        ListView reserve = tab(screen, 1);
        // consultation coupons are spent by buying consultations: the tab shows what the stand-in holds now
        JSONArray held = backend("http://api.example/app/user_center/my_coupon?user_id=1&type=reserve&perpage=10&nowindex=1")
                .getJSONObject("content").getJSONArray("list");
        // Count and names are compared position by position with the server's list, so the order
        // must match too.
        waitUntil("the consultation coupons", () -> reserve.getCount() == held.length());
        for (int i = 0; i < held.length(); i++)
            assertEquals(held.getJSONObject(i).getString("coupon_name"), ((Coupon) reserve.getItemAtPosition(i)).getCoupon_name());
    }

    @Test
    public void couponsAreParsedOffTheListAndShownOnTheMainThread() throws Exception {
        loginUser();
        List<Runnable> tasks = holdTasks();
        ListView buy = tab(start(CouponActivity.class, new Intent()), 0);
        // Two replies are held; while they are parsed off the main thread the goods tab still
        // shows no rows.
        assertEquals(0, rowsWhileParsing(tasks, 2, buy));
        waitUntil("the goods coupons", () -> buy.getCount() == 2);
    }

    @Test
    public void aRefusedLoadEndsTheRefresh() throws Exception {
        loginUser();
        for (int code : new int[]{5, 500}) { // refused, and a server error
            failNext("/app/user_center/my_coupon", code);
            CouponActivity screen = start(CouponActivity.class, new Intent());
            // Each round opens a new screen, and both tabs must stop refreshing for each code.
            waitUntil("the refusal " + code, () -> !refreshing(tab(screen, 0)) && !refreshing(tab(screen, 1)));
        }
    }

    /** Past ten goods coupons, the next page refused once comes on reaching the end again. */
    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        loginUser();
        // copies adds ten copies of row 0 of coupons for the whole try block, and closing the
        // block takes them off again.
        try (AutoCloseable more = copies("coupons", 0, 10)) { // user 1's goods coupon
            ListView buy = tab(start(CouponActivity.class, new Intent()), 0);
            later(); // each tab's opening refresh loads page 1 again
            // Four completions, two tabs each loading page 1 twice, show page 1 has settled at 10
            // rows before the next page is refused.
            waitUntil("page 1, twice in both tabs", () -> buy.getCount() == 10
                    && logged("CouponContentFragment", "onRefreshComplete") == 4);
            loadMoreAgainAfterARefusal(buy, "/app/user_center/my_coupon", "CouponContentFragment");
        }
    }

    @Test
    public void loggedOutNoCouponsAreLoaded() throws Exception {
        // No login here, so the goods tab's refresh must end with an empty list.
        ListView buy = tab(start(CouponActivity.class, new Intent()), 0);
        waitUntil("the refresh ended", () -> !refreshing(buy));
        assertEquals(0, buy.getCount());
    }
}
