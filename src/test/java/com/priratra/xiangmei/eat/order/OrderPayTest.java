/*
 * Walks the order flow from the confirm screen: picking an address and a pay type in screens
 * started for a result, submitting, and reading the pay-success and order-detail screens, plus the
 * pay-type screen's refusal to save with nothing checked. confirm() builds the confirm screen from
 * the goods detail the server returns, pick() hands each picker's result back to it through
 * receiveResult, and AlipayPaid.paid sets whether Alipay reports payment. The @After resets that
 * flag after each test, so a paying test does not carry it into the next.
 */
package com.priratra.xiangmei.eat.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.AlipayPaid;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.OrderConfirmActivity;
import com.priratra.xiangmei.eat.activity.OrderDetailActivity;
import com.priratra.xiangmei.eat.activity.OrderPaySuccessActivity;
import com.priratra.xiangmei.eat.activity.PayTypeActivity;
import com.priratra.xiangmei.eat.model.Address;
import com.priratra.xiangmei.eat.model.GoodsDetail;
import com.priratra.xiangmei.eat.wxapi.WXPayEntryActivity;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** B10 confirm and pay an order, with B11 (address) and B12 (pay type) as it reaches them, and B13 after paying. */
public class OrderPayTest extends OrderBase {

    @After
    public void unpaid() {
        AlipayPaid.paid(false);
    }

    /** Two apples (goods 6, spec 8 at 29.9, freight 10) as EatDetailActivity's spec popup orders them. */
    private OrderConfirmActivity confirm() throws Exception {
        loginUser();
        // The goods object is parsed from goods_detail for goods 6 as user 1.
        GoodsDetail goods = GoodsDetail.parseJsonObject(
                backend("http://api.example/app/goods/goods_detail?user_id=1&goods_id=6").getJSONObject("content"));
        // A plain Activity serves as the caller, so the intent startActivity fires can be read
        // back with started().
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderConfirmActivity.startActivity(caller, 2, 8, goods);
        OrderConfirmActivity screen = start(OrderConfirmActivity.class, started(caller));
        waitUntil("the order summary", () -> text(screen, R.id.txt_food).equals("苹果"));
        // 2 × 29.9 = 59.8, plus freight 10, gives the 69.8 total.
        assertEquals("合计：¥69.8", text(screen, R.id.txt_pay_price));
        return screen;
    }

    /** Opens the screen the confirm screen started for a result, lets act pick in it, and hands its result back. */
    private void pick(OrderConfirmActivity screen, int row, Consumer<Activity> act) {
        click(screen, row);
        Intent intent = started(screen);
        @SuppressWarnings("unchecked")
        Activity picker = start((Class<Activity>) shadowOf(intent).getIntentClass(), intent);
        act.accept(picker);
        // act must end the picker, so its result code and data are set before they are handed
        // back.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the confirm screen for the intent it
        // started.
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private Address pickAddress(OrderConfirmActivity screen) {
        Address[] chosen = new Address[1];
        pick(screen, R.id.rl_address, picker -> {
            ListView list = picker.findViewById(R.id.listview);
            waitUntil("the addresses", () -> list.getCount() > 0);
            // The first address is kept before the click, so the confirm screen's name line can be
            // compared with its consignee and phone joined by two spaces.
            chosen[0] = (Address) list.getItemAtPosition(0);
            list.performItemClick(row(list, 0), 0, 0);
        });
        assertEquals(chosen[0].getConsignee() + "  " + chosen[0].getPhone(), text(screen, R.id.txt_name));
        return chosen[0];
    }

    /** WeChat answers unpaid through WXPayEntryActivity; Alipay, picked then, pays an order made with Alipay. */
    @Test
    public void weixinAnswersUnpaidThenTheChangedPayTypeIsPaid() throws Exception {
        OrderConfirmActivity screen = confirm();
        pickAddress(screen);
        pick(screen, R.id.rl_pay_type, picker -> click(picker, R.id.rl_wechat));
        assertEquals("微信支付", text(screen, R.id.txt_pay_type));
        click(screen, R.id.btn_submit);
        Intent[] next = new Intent[1];
        waitUntil("WeChat's answer", () -> (next[0] = started(screen)) != null);
        // The intent the WeChat submit started is fed to WXPayEntryActivity, which must toast
        // 支付失败, and the confirm screen must start nothing more.
        start(WXPayEntryActivity.class, next[0]);
        assertEquals("支付失败", toast());
        assertNull(started(screen));

        pick(screen, R.id.rl_pay_type, picker -> click(picker, R.id.rl_alipay));
        // Alipay reports paid only from here, so the second submit reaches the pay-success intent.
        AlipayPaid.paid(true);
        click(screen, R.id.btn_submit);
        waitUntil("the pay-success page", () -> (next[0] = started(screen)) != null);
        // The new order's detail, looked up by the order_id extra, must record payment as 1.
        assertEquals(1, backend("http://api.example/app/user_center/order_detail?user_id=1&order_id=" + next[0].getIntExtra("order_id", 0))
                .getJSONObject("content").getJSONObject("order_info").getInt("payment"));
    }

    @Test
    public void paidAlipayOrderShowsSuccessAndItsDetail() throws Exception {
        AlipayPaid.paid(true);
        OrderConfirmActivity screen = confirm();
        Address address = pickAddress(screen);
        pick(screen, R.id.rl_pay_type, picker -> click(picker, R.id.rl_alipay));
        assertEquals("支付宝", text(screen, R.id.txt_pay_type));
        click(screen, R.id.btn_submit);
        Intent[] next = new Intent[1];
        waitUntil("the pay-success page", () -> (next[0] = started(screen)) != null);
        OrderPaySuccessActivity success = start(OrderPaySuccessActivity.class, next[0]);
        assertEquals(address.getAddress(), text(success, R.id.txt_address));
        // The success page shows the bare amount 69.8, without the ¥ and 合计 of the confirm screen.
        assertEquals("69.8", text(success, R.id.txt_pay_price));
        assertTrue(text(success, R.id.txt_order_tip).contains("烟台果园"));

        click(success, R.id.btn_order_detail);
        OrderDetailActivity detail = start(OrderDetailActivity.class, started(success));
        // later() lets the detail screen's delayed first load come due; 待发货 in the title marks the
        // freshly paid order.
        later();
        waitUntil("the new order", () -> text(detail, R.id.txt_title_bar_title).equals("待发货"));
        assertEquals("x2", text(detail, R.id.txt_num));
        assertEquals("支付宝支付", text(detail, R.id.txt_pay_type));
        assertEquals("¥69.8", text(detail, R.id.txt_pay_price));
    }

    /** B12's check: saving with no pay type checked. */
    @Test
    public void savingNoPayTypeIsRefused() {
        PayTypeActivity screen = start(PayTypeActivity.class, new Intent());
        click(screen, R.id.txt_title_bar_subtitle);
        assertEquals("请选择性别！", toast());
        // On refusal the screen stays open, so no result goes back to a caller.
        assertFalse(screen.isFinishing());
    }
}
