package com.priratra.xiangmei.eat.consult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.AdvisoryActivity;
import com.priratra.xiangmei.eat.activity.DieticianDetailActivity;
import com.priratra.xiangmei.eat.activity.PayTypeActivity;
import com.priratra.xiangmei.eat.activity.SubmitHealthActivity;
import com.priratra.xiangmei.eat.activity.expert.AskBuyActivity;
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.activity.expert.CouponActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.model.Advisory;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.time.Year;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Consultations of user 1 (dietitians 1-3) and user 2: start, buy, health information, chat, the list. */
public class ConsultTest extends AppTest {

    /** The stand-in's user 2, cached as LoginActivity caches a user. */
    static void user2() throws Exception {
        new EatDataCache<UserInfo>().putData("UserInfo", UserInfo.parseJsonObject(new JSONObject(
                "{\"user_id\":2,\"user_name\":\"营养控\",\"nickname\":\"营养控\",\"phone\":\"13800000002\"}")));
        LoginUser.getInstance().setType(1);
    }

    /** Dietitian did as the dietitian's page passes him on. */
    static DetianDetail.DetianInfo info(int did) throws Exception {
        return new Gson().fromJson(backend("http://api.example/app/dietitians/dietitians_detail?user_id=1&d_id=" + did)
                .getJSONObject("content").toString(), DetianDetail.class).info;
    }

    /** User 1's paid consultation with dietitian did (the running one, if any), with a health file when desc is given. */
    static String reserve(int did, String desc) throws Exception {
        JSONObject r = backend("https://api.example/app/dietitians/submit_buy_service?user_id=1&d_id=" + did).getJSONObject("content");
        backend("http://api.example/app/pay/notify?order_code=" + r.getString("reserve_order_sn")); // the pay provider's notice
        String dr = r.getString("dr_id");
        if (desc != null) backend("http://api.example/app/dietitians/submit_reservation_file?user_id=1&rf_name=Wang&rf_gender=1"
                + "&rf_year=1990&rf_month=1&rf_day=1&rf_description=" + desc + "&dr_id=" + dr);
        return dr;
    }

    /** The screen a tap on id opens, once the reply behind it has come. */
    static Intent opens(Activity a, int id) {
        click(a, id);
        waitUntil("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a);
    }

    /** A view of the popup shown last. */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Drags a wheel slowly by rows items (negative: towards the first) and lets it settle. */
    static void turn(View wheel, int rows) {
        drag(wheel, 0, 0, 0, -rows * ReflectionHelpers.<Integer>callInstanceMethod(wheel, "unit"));
    }

    /** Picks a birth date 30 years back on the date popup and closes it. */
    static void pickBirth() {
        turn(((ViewGroup) popup(R.id.date_picker)).getChildAt(0), -30);
        popup(R.id.img_ok).performClick();
    }

    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Picks a pay type as PayTypeActivity hands it back. */
    static void payBy(AskBuyActivity a, int id) {
        Intent pick = opens(a, R.id.rl_pay_type);
        PayTypeActivity p = start(PayTypeActivity.class, pick);
        click(p, id);
        shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** D8: the 咨询 button leads where check_reservation says: buying, the health information, the chat. */
    @Test
    public void consultGoesWhereTheReservationStands() throws Exception {
        loginUser();
        DieticianDetailActivity page = start(DieticianDetailActivity.class, new Intent().putExtra("Did", 3));
        waitUntil("the dietitian", () -> text(page, R.id.tv_name).equals("王膳食"));
        assertEquals(AskBuyActivity.class.getName(), screen(opens(page, R.id.btn_sumbit)));
        String dr = reserve(3, null);
        Intent health = opens(page, R.id.btn_sumbit);
        assertEquals(SubmitHealthActivity.class.getName(), screen(health));
        assertEquals(dr, health.getStringExtra("dr_id"));
        reserve(3, "diet");
        Intent chat = opens(page, R.id.btn_sumbit);
        assertEquals(ConversationActivity.class.getName(), screen(chat));
        assertEquals(dr, chat.getStringExtra("dr_id"));
    }

    /** D9 with the coupon picker: WeChat's stand-in answers unpaid, the screen says so and the coupon stays unspent. */
    @Test
    public void unpaidPurchaseSaysSoAndKeepsTheCoupon() throws Exception {
        loginUser();
        Intent buy = new Intent().putExtra("data", info(1));
        AskBuyActivity a = start(AskBuyActivity.class, buy);
        waitUntil("the offer", () -> text(a, R.id.txt_pay_price).equals("合计：¥30.0"));
        assertEquals("1张可用", text(a, R.id.txt_coupon));
        Intent pick = opens(a, R.id.rl_coupon);
        CouponActivity c = start(CouponActivity.class, pick);
        ListView list = c.findViewById(R.id.listview);
        waitUntil("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(c, R.id.btn_sumbit); // nothing checked yet: nothing happens
        assertFalse(c.isFinishing());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("咨询立减10元", ((TextView) row.findViewById(R.id.txt_coupon_type)).getText().toString());
        assertEquals("购物即可用", ((TextView) row.findViewById(R.id.txt_coupon_tip)).getText().toString()); // use_money 0
        row.performClick();
        assertEquals("10", text(c, R.id.tv_bootm_price));
        click(c, R.id.btn_sumbit);
        shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("合计：¥20.0", text(a, R.id.txt_pay_price));
        payBy(a, R.id.rl_wechat);
        start(WXPayEntryActivity.class, opens(a, R.id.btn_submit)); // WeChat's answer
        assertEquals("支付失败", toast());
        assertNull(started(a));
        AskBuyActivity again = start(AskBuyActivity.class, buy);
        waitUntil("the offer", () -> text(again, R.id.txt_coupon).endsWith("张可用"));
        assertEquals("1张可用", text(again, R.id.txt_coupon));
    }

    /**
     * D9 unpaid by WeChat, then the coupon and Alipay (switched to paid) picked: the purchase that is paid spends the
     * coupon, is confirmed and asks for the health information.
     */
    @Test
    public void paidPurchaseAfterAnUnpaidTrySpendsTheCouponPickedSince() throws Exception {
        user2();
        AskBuyActivity a = start(AskBuyActivity.class, new Intent().putExtra("data", info(3)));
        waitUntil("the offer", () -> text(a, R.id.txt_pay_price).startsWith("合计"));
        payBy(a, R.id.rl_wechat);
        start(WXPayEntryActivity.class, opens(a, R.id.btn_submit));
        assertEquals("支付失败", toast());
        Intent pick = opens(a, R.id.rl_coupon);
        CouponActivity c = start(CouponActivity.class, pick);
        ListView list = c.findViewById(R.id.listview);
        waitUntil("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        click(c, R.id.btn_sumbit);
        shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        payBy(a, R.id.rl_alipay);
        AlipayPaid.paid(true);
        try {
            Intent next = opens(a, R.id.btn_submit);
            assertEquals(SubmitHealthActivity.class.getName(), screen(next));
            assertEquals(backend("http://api.example/app/dietitians/check_reservation?user_id=2&dietitians_id=3").getJSONObject("content")
                    .getString("dr_id"), next.getStringExtra("dr_id"));
        } finally {
            AlipayPaid.paid(false);
        }
        assertEquals(0, backend("http://api.example/app/order/coupon_buy_list?user_id=2&perpage=10&nowindex=1")
                .getJSONObject("content").getJSONArray("coupon_list").length());
    }

    /** D10: the description, then name, sex and a birth date from the wheel open the chat with the message. */
    @Test
    public void healthInformationOpensTheChatWithTheMessage() throws Exception {
        loginUser();
        String dr = reserve(2, null);
        SubmitHealthActivity s = start(SubmitHealthActivity.class, new Intent().putExtra("data", info(2)).putExtra("dr_id", dr));
        type(s, R.id.health, "晚上总是饿");
        click(s, R.id.txt_title_bar_subtitle);
        type(s, R.id.nickname, "小王");
        s.findViewById(R.id.female).performClick();
        click(s, R.id.rl_date);
        pickBirth();
        assertTrue(text(s, R.id.txt_date).startsWith(Year.now().getValue() - 30 + "-"));
        Intent chat = opens(s, R.id.txt_title_bar_subtitle);
        assertEquals(ConversationActivity.class.getName(), screen(chat));
        assertEquals(dr, chat.getStringExtra("dr_id"));
        assertEquals("晚上总是饿( 小王,女,30岁)", chat.getStringExtra("message")); // born this day 30 years ago
        assertEquals("晚上总是饿", backend("http://api.example/app/user_center/reservation_detail?user_id=1&dr_id=" + dr)
                .getJSONObject("content").getJSONObject("info").getString("rf_description"));
    }

    /** D10's checks, in order: no description, no name, no birth date; nothing is sent. */
    @Test
    public void healthInformationChecksEachField() throws Exception {
        loginUser();
        SubmitHealthActivity s = start(SubmitHealthActivity.class, new Intent().putExtra("data", info(2)).putExtra("dr_id", "1"));
        click(s, R.id.txt_title_bar_subtitle);
        assertEquals("请详细描述您的问题或身体情况", toast());
        type(s, R.id.health, "胃口不好");
        click(s, R.id.txt_title_bar_subtitle);
        click(s, R.id.txt_title_bar_subtitle);
        assertEquals("请输入称呼", toast());
        type(s, R.id.nickname, "小王");
        click(s, R.id.txt_title_bar_subtitle);
        assertEquals("请选择出生日期", toast());
        assertNull(started(s));
    }

    /** D11: the chat loads the reservation, connects, sends the opening message once, and ends with the countdown. */
    @Test
    public void chatSendsTheMessageOnceAndEndsWithTheCountdown() throws Exception {
        loginUser();
        String dr = reserve(2, "sleep"), message = "睡不好( 小王,男,30岁)";
        ConversationActivity c = start(ConversationActivity.class, new Intent().putExtra("data", info(2))
                .putExtra("dr_id", dr).putExtra("message", message));
        waitUntil("the reservation and the connection", () -> text(c, R.id.txt_status).endsWith("小时后咨询结束")
                && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        int sent = 0;
        for (Message m : RongIMClient.getInstance().getMessages("13900000002"))
            if (((TextMessage) m.getContent()).getContent().equals(message)) sent++;
        assertEquals(1, sent);
        ReflectionHelpers.setField(c, "countDown", 2); // the consultation's day is all but over
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("the end of the consultation", () -> text(c, R.id.txt_status).equals("待评价"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(2, backend("http://api.example/app/user_center/reservation_detail?user_id=1&dr_id=" + dr).getJSONObject("content")
                .getJSONObject("info").getInt("flag"));
    }

    /** D11 both sides: user 1's opening message shows in dietitian 2's chat with him, under the client's name and question. */
    @Test
    public void dietitianChatsWithTheClient() throws Exception {
        loginUser();
        String dr = reserve(2, "bloating");
        ConversationActivity u = start(ConversationActivity.class, new Intent().putExtra("data", info(2))
                .putExtra("dr_id", dr).putExtra("message", "胃胀怎么办"));
        waitUntil("the reservation and the connection", () -> text(u, R.id.txt_status).endsWith("小时后咨询结束")
                && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the message goes a second after the connection
        new EatDataCache<DietitianInfo>().putData("DietitianInfo", DietitianInfo.parseJsonObject(new JSONObject(
                "{\"d_id\":2,\"d_name\":\"李健康\",\"d_phone\":\"13900000002\",\"ask_money\":50}")));
        LoginUser.getInstance().setType(2);
        ConversationActivity d = start(ConversationActivity.class, new Intent().putExtra("advisory", Advisory.parseJsonObject(
                backend("http://api.example/app/dietitians_center/dietitians_reservation?d_id=2&type=not_end")
                        .getJSONObject("content").getJSONArray("list").getJSONObject(0))));
        View chat = d.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        waitUntil("the reservation and user 1's message", () -> text(d, R.id.txt_status).endsWith("小时后咨询结束")
                && shadowOf(chat).innerText().contains("吃货小王: 胃胀怎么办"));
        assertEquals("吃货小王 bloating", text(d, R.id.txt_dietitian_name) + " " + text(d, R.id.txt_dietitian_area));
    }

    /** D14: my consultations load page 1 again when shown again; one ended meanwhile moves to its tab. */
    @Test
    public void consultationsRefreshWhenShownAgain() throws Exception {
        loginUser();
        String dr = reserve(2, "appetite");
        ActivityController<AdvisoryActivity> c = Robolectric.buildActivity(AdvisoryActivity.class, new Intent()).setup();
        ListView running = tab(c.get(), 0), ended = tab(c.get(), 1);
        // and the other tab's first load ended too, so that its reply cannot come after the one the resume asks for
        waitUntil("the running consultation", () -> lists(running, dr) && !((PtrFrameLayout) ended.getParent()).isRefreshing());
        c.pause();
        backend("http://api.example/app/common/change_reservation_status?dr_id=" + dr);
        c.resume();
        waitUntil("the ended consultation", () -> lists(ended, dr) && !lists(running, dr));
    }

    /** D14: a running consultation with no health information leads to the form, with the chat's target (the phone). */
    @Test
    public void runningConsultationWithoutInformationLeadsToTheFormWithTheChatTarget() throws Exception {
        user2();
        JSONObject r = backend("https://api.example/app/dietitians/submit_buy_service?user_id=2&d_id=2").getJSONObject("content");
        backend("http://api.example/app/pay/notify?order_code=" + r.getString("reserve_order_sn"));
        AdvisoryActivity a = start(AdvisoryActivity.class, new Intent());
        ListView running = tab(a, 0);
        waitUntil("the consultation", () -> lists(running, r.optString("dr_id")));
        int i = 0;
        while (!r.optString("dr_id").equals("" + ((Advisory) running.getItemAtPosition(i)).getDr_id())) i++;
        running.performItemClick(null, i, i);
        Intent form = started(a);
        assertEquals(SubmitHealthActivity.class.getName(), screen(form));
        assertEquals("13900000002", ((DetianDetail.DetianInfo) form.getSerializableExtra("data")).d_phone);
    }

    /**
     * D14: a reply is parsed off the main thread, and the list shown takes its rows on the main thread; a refresh
     * that the server refuses ends; with no cached user the screen opens empty.
     */
    @Test
    public void consultationsTakeRepliesOnTheMainThread() throws Exception {
        loginUser();
        backend("http://api.example/app/common/change_reservation_status?dr_id=" + reserve(2, null)); // ends one left running
        ActivityController<AdvisoryActivity> c = Robolectric.buildActivity(AdvisoryActivity.class, new Intent()).setup();
        ListView running = tab(c.get(), 0);
        PtrFrameLayout ptr = (PtrFrameLayout) running.getParent();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the consultations", () -> !ptr.isRefreshing());
        String dr = reserve(2, "thirst");
        c.pause().resume();
        while (ShadowLog.getLogsForTag("AdvisoryContentFragment").stream().noneMatch(l -> l.msg.contains("\"dr_id\":" + dr + ","))) {
            shadowOf(getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        Thread.sleep(300);
        assertFalse(lists(running, dr));
        waitUntil("the new consultation", () -> lists(running, dr));
        failNext("/app/user_center/my_reservation", 5);
        ptr.autoRefresh(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the refused refresh's end", () -> !ptr.isRefreshing());
        new EatDataCache<Object>().clearCache();
        AdvisoryActivity none = start(AdvisoryActivity.class, new Intent());
        assertEquals(0, tab(none, 0).getCount());
    }

    static boolean lists(ListView list, String dr) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (dr.equals("" + ((Advisory) list.getAdapter().getItem(i)).getDr_id())) return true;
        return false;
    }

    /** D14 and D11 rated: user 2's finished tab lists the rated consultation, whose chat shows the rating row. */
    @Test
    public void finishedConsultationOpensWithItsRating() throws Exception {
        user2();
        AdvisoryActivity a = start(AdvisoryActivity.class, new Intent());
        Fragment tabs = a.getSupportFragmentManager().findFragmentById(R.id.coupon_content);
        ((ViewGroup) tabs.getView().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("indicator_index") == 2) list = f.getView().findViewById(R.id.listview);
        ListView finished = list;
        waitUntil("the finished consultations", () -> finished.getAdapter().getCount() > 0);
        int i = 0;
        while (((Advisory) finished.getAdapter().getItem(i)).getDr_id() != 1) i++;
        View row = finished.getAdapter().getView(i, null, finished);
        assertEquals("张营养的线上咨询服务", ((TextView) row.findViewById(R.id.txt_item_name)).getText().toString());
        assertEquals("已评价", ((TextView) row.findViewById(R.id.txt_item_status)).getText().toString());
        assertEquals("最近睡眠不好，想调理饮食。", ((TextView) row.findViewById(R.id.txt_item_describe)).getText().toString());
        finished.performItemClick(row, i, i);
        ConversationActivity c = start(ConversationActivity.class, started(a));
        waitUntil("the rating", () -> c.findViewById(R.id.star_layout).getVisibility() == View.VISIBLE);
        assertEquals("非常满意", text(c, R.id.tv_star));
        assertEquals("咨询已结束", text(c, R.id.txt_status));
    }

    /** D14: past ten consultations to rate, a next page the server refused is asked for again on reaching the end again. */
    @Test
    public void consultationsLoadTheNextPageAgainAfterARefusal() throws Exception {
        user2();
        try (AutoCloseable toRate = copies("reservations", 1, 10)) { // user 2's ended consultation, not rated
            AdvisoryActivity a = start(AdvisoryActivity.class, new Intent());
            ListView ended = tab(a, 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // each tab's opening refresh loads page 1 again
            waitUntil("page 1, twice in both tabs", () -> ended.getCount() == 10
                    && logged("AdvisoryContentFragment", "onRefreshComplete") == 4);
            loadMoreAgainAfterARefusal(ended, "/app/user_center/my_reservation", "AdvisoryContentFragment");
        }
    }
}
