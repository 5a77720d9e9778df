package com.priratra.xiangmei.eat.order;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priratra.xiangmei.eat.AppTest;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Helpers of the order area's tests: a paid order, and the lists' rows. */
public abstract class OrderBase extends AppTest {

    /** An order of user 1 for goods 6 (spec 8) to their first address, submitted and paid as the pay flow does it. */
    static int paidOrder() throws Exception {
        int address = backend("http://shop-api.example/app/user_center/my_address?user_id=1&perpage=10&nowindex=1")
                .getJSONObject("content").getJSONArray("list").getJSONObject(0).getInt("address_id");
        JSONObject o = backend("https://service.example/app/order/submit_order?user_id=1&order_sign=2&goods_id=6&spec_id=8"
                + "&goods_num=1&payment=1&address_id=" + address).getJSONObject("content");
        backend("http://api.example/app/pay/notify?order_code=" + o.getString("order_sn"));
        return o.getInt("order_id");
    }

    /** Lets the screen's delayed work (a first load posted 1 s ahead) come due. */
    static void later() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The list's row at position, scrolled into view and laid out. */
    static View row(ListView list, int position) {
        shadowOf(getMainLooper()).idle();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits until the list has an item that matches, and gives its position. */
    static int rowOf(ListView list, String what, Predicate<Object> item) {
        int[] at = {-1};
        waitUntil(what, () -> {
            for (int i = 0; i < list.getCount(); i++) if (item.test(list.getItemAtPosition(i))) return (at[0] = i) >= 0;
            return false;
        });
        return at[0];
    }

    /** Waits for n replies handed to their tasks, runs these 300 ms while the main looper stands, and gives the list's rows. */
    static int rowsWhileParsing(List<Runnable> tasks, int n, ListView list) throws Exception {
        waitUntil(n + " replies handed to their tasks", () -> tasks.size() == n);
        ShadowPausedAsyncTask.reset();
        for (Runnable task : tasks) new Thread(task).start();
        Thread.sleep(300);
        return list.getAdapter().getCount();
    }

    /** Swipes the row to the left, as a finger does, and taps the first button of the menu it reveals. */
    static void swipeAndTapMenu(ListView list, int position) {
        View row = row(list, position);
        drag(list, list.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -200, 0);
        if (row.getScrollX() <= 0) throw new AssertionError("the row did not slide open");
        View button = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        if (!button.performClick()) throw new AssertionError("nothing listens to the menu");
    }
}
