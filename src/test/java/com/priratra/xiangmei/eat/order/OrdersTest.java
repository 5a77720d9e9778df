/*
 * Drives the order list and order detail screens for a logged-in user's paid order. The tests
 * check each tab's row state and action button, the detail's remind and confirm-receipt dialogs,
 * and that refused or failed loads stop the refresh indicator. The helpers above the tests find
 * the visible tab's list, read text from its first row, switch tabs while waiting for a given
 * order id, and tap the row button while waiting for a state text. In
 * rowRemindsConfirmsReceiptAndDeletesAcrossTheTabs the steps depend on each other: remind in the
 * not-shipped tab, confirm receipt in the not-received tab, then delete.
 */
package com.priratra.xiangmei.eat.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.OrderActivity;
import com.priratra.xiangmei.eat.activity.OrderDetailActivity;
import com.priratra.xiangmei.eat.model.Order;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** B14 my orders (tabs and the row's button) and B15 one order's detail, on orders submitted and paid. */
public class OrdersTest extends OrderBase {

    /** The list of the tab shown (the hidden tabs' pages are gone). */
    private static ListView shown(Activity screen) {
        // Every tab page uses the same listview id, so the first visible child of the content
        // container is chosen before searching it.
        ViewGroup content = screen.findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i).findViewById(R.id.listview);
        // When no child is visible the test fails here instead of returning null.
        throw new AssertionError("no tab shown");
    }

    private static String rowText(ListView list, int id) {
        // Only position 0 is read, so callers must first wait until the expected order is at the
        // top.
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    /** Opens the tab and waits for the order on its first row. */
    private static ListView tab(Activity screen, int tab, int orderId) {
        click(screen, tab);
        ListView list = shown(screen);
        // Checking the first row's order id, not just the count, keeps the test from passing on
        // rows left from a previous tab or an earlier load.
        waitUntil("the order in the tab", () -> list.getCount() > 0 && ((Order) list.getItemAtPosition(0)).getOrder_id() == orderId);
        return list;
    }

    private static void tapRowButton(ListView list, String state) {
        row(list, 0).findViewById(R.id.btn_order_option).performClick();
        // The state label changes only once the reply is applied, so the test waits for the
        // expected text instead of asserting at once.
        waitUntil(state, () -> rowText(list, R.id.txt_item_state).equals(state));
    }

    @Test
    public void rowRemindsConfirmsReceiptAndDeletesAcrossTheTabs() throws Exception {
        loginUser();
        // The new order's id is used to find its row in each tab and to query the backend at the
        // end.
        int id = paidOrder();
        OrderActivity screen = start(OrderActivity.class, new Intent());
        ListView list = tab(screen, R.id.txt_order_all, id);
        assertEquals("待发货", rowText(list, R.id.txt_item_state));
        assertEquals("苹果", rowText(list, R.id.txt_food));
        // The summary line is read through the sum view's parent, so the count, label and sum are
        // checked together in on-screen order.
        ViewGroup sum = (ViewGroup) row(list, 0).findViewById(R.id.txt_sum_price).getParent();
        String line = "";
        for (int i = 0; i < 3; i++) line += ((TextView) sum.getChildAt(i)).getText(); // the count, the label, the sum
        assertEquals("共1件商品 合计：¥39.9", line);

        list = tab(screen, R.id.txt_order_not_shipping, id);
        assertEquals("提醒发货", rowText(list, R.id.btn_order_option));
        row(list, 0).findViewById(R.id.btn_order_option).performClick();
        // A reminder leaves the row unchanged, so the test waits for a log entry under the
        // adapter's tag as the sign that the reply came back.
        waitUntil("the reminder's reply", () -> !ShadowLog.getLogsForTag("OrderAdapter").isEmpty());
        assertEquals("待发货", rowText(list, R.id.txt_item_state)); // a reminder ships nothing (the stand-in then ships it)

        list = tab(screen, R.id.txt_order_not_receive, id);
        assertEquals("确认收货", rowText(list, R.id.btn_order_option));
        // After confirming receipt the state reads "交易成功" and the same button becomes "删除订单".
        tapRowButton(list, "交易成功");
        assertEquals("删除订单", rowText(list, R.id.btn_order_option));

        // The lambda below needs an effectively final variable, and list is reassigned above.
        ListView received = list;
        row(received, 0).findViewById(R.id.btn_order_option).performClick();
        waitUntil("the row removed", () -> received.getCount() == 0
                || ((Order) received.getItemAtPosition(0)).getOrder_id() != id);
        // Code 5 is the code these tests use for a refusal, so the deleted order is also gone on
        // the server.
        assertEquals(5, backend("http://api.example/app/user_center/order_detail?user_id=1&order_id=" + id).getInt("code"));
    }

    @Test
    public void ordersAreParsedOffTheListAndShownOnTheMainThread() throws Exception {
        loginUser();
        paidOrder();
        // Tasks are held so the check below can see the list while parsing is in progress: it must
        // still show 0 rows then, and fills only after the main thread runs.
        List<Runnable> tasks = holdTasks();
        ListView list = shown(start(OrderActivity.class, new Intent()));
        assertEquals(0, rowsWhileParsing(tasks, 1, list));
        waitUntil("the orders", () -> list.getCount() > 0);
    }

    @Test
    public void aRefusedLoadEndsTheRefresh() throws Exception {
        loginUser();
        for (int code : new int[]{5, 500}) { // refused, and a server error
            // Each pass opens a fresh screen, so both the refusal and the server error are checked
            // on the opening load.
            failNext("/app/user_center/my_order", code);
            ListView list = shown(start(OrderActivity.class, new Intent()));
            // The list's parent is the pull frame, whose refreshing flag must drop back to false
            // after the failure.
            waitUntil("the refusal " + code, () -> !((PtrFrameLayout) list.getParent()).isRefreshing());
        }
    }

    /** Past ten orders, the next page refused once comes on reaching the end again. */
    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        loginUser();
        // Eleven orders fill a page of ten and leave one for page 2, which the load-more step
        // needs.
        for (int i = 0; i < 11; i++) paidOrder();
        ListView list = shown(start(OrderActivity.class, new Intent()));
        later(); // the opening refresh loads page 1 again; the orders list logs under the coupons' tag
        // Requiring both page-1 loads to be complete keeps the load-more step from racing the
        // second one.
        waitUntil("page 1, twice", () -> list.getCount() == 10 && logged("CouponContentFragment", "onRefreshComplete") == 2);
        loadMoreAgainAfterARefusal(list, "/app/user_center/my_order", "CouponContentFragment");
    }

    @Test
    public void loggedOutNoOrdersAreLoaded() throws Exception {
        // No loginUser call, so the screen opens without a user.
        OrderActivity screen = start(OrderActivity.class, new Intent());
        ListView list = shown(screen);
        waitUntil("the refresh ended", () -> !((PtrFrameLayout) list.getParent()).isRefreshing());
        assertEquals(0, list.getCount());
    }

    private static TextView dialogView(int id) {
        // The latest dialog that is showing is used, so each call finds the dialog the button just
        // opened.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    private static OrderDetailActivity detail(int id, String title) {
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("Id", id));
        later();
        // The title shows the order's state, so this wait confirms the detail loaded the status
        // expected at this step.
        waitUntil(title, () -> text(screen, R.id.txt_title_bar_title).equals(title));
        return screen;
    }

    @Test
    public void detailRemindsThenConfirmsReceiptOnlyWhenConfirmed() throws Exception {
        loginUser();
        int id = paidOrder();
        OrderDetailActivity screen = detail(id, "待发货");
        assertEquals("提醒商家发货", text(screen, R.id.btn_ok));
        click(screen, R.id.btn_ok);
        dialogView(R.id.txt_cancel).performClick();

        // Reopened after the reminder, the order reads "待收货" and its tracking number is "SF" plus
        // 1000000000 plus the id; for example, id 7 gives SF1000000007.
        screen = detail(id, "待收货");
        assertEquals("SF" + (1000000000L + id), text(screen, R.id.txt_yunshu_num));
        click(screen, R.id.btn_ok);
        dialogView(R.id.txt_cancel).performClick();
        later();
        // Cancelling the confirm dialog must change nothing: the title stays the same and the
        // backend below still reports status 2.
        assertEquals("待收货", text(screen, R.id.txt_title_bar_title));
        assertEquals(2, backend("http://api.example/app/user_center/order_detail?user_id=1&order_id=" + id)
                .getJSONObject("content").getJSONObject("order_info").getInt("status"));

        click(screen, R.id.btn_ok);
        // Only the dialog's OK confirms receipt; after that the title becomes "已完成" and the option
        // bar is hidden.
        dialogView(R.id.txt_ok).performClick();
        OrderDetailActivity received = screen;
        waitUntil("received", () -> text(received, R.id.txt_title_bar_title).equals("已完成"));
        assertEquals(View.GONE, received.findViewById(R.id.rl_option).getVisibility());
    }

    @Test
    public void detailEndsTheRefreshOnARefusal() throws Exception {
        loginUser();
        int id = paidOrder();
        for (int code : new int[]{5, 500}) { // refused, and a server error
            failNext("/app/user_center/order_detail", code);
            OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("Id", id));
            later();
            // Each pass opens a new detail whose next load is set to fail, and the swipe refresh
            // must stop either way.
            waitUntil("the refusal " + code, () -> !((SwipeRefreshLayout) screen.findViewById(R.id.swiperefresh)).isRefreshing());
        }
    }
}
