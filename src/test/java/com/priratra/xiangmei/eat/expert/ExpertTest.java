/*
 * Drives the dietitian's screens under Robolectric against a backend reached through AppTest's
 * helpers: consultations, food reviews, fans, feedback, letters and the chat opened by reservation
 * id. Most tests log in as the dietitian, start a screen, then wait on view state or on log lines
 * before asserting, and step the main looper by hand where the screens post delayed or
 * cross-thread work. Screens turns views into text, so expected strings are the visible TextView
 * texts, each followed by " | ". Two tests hold background tasks so the order between parsing and
 * delivery to the list can be checked.
 */
package com.priratra.xiangmei.eat.expert;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.AdvisoryActivity;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.FansActivity;
import com.priratra.xiangmei.eat.activity.FeedbackActivity;
import com.priratra.xiangmei.eat.activity.FoodEvaluationActivity;
import com.priratra.xiangmei.eat.activity.MessageActivity;
import com.priratra.xiangmei.eat.activity.expert.ConversationActivity;
import com.priratra.xiangmei.eat.activity.expert.DietitiansConversationActivity;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The dietitian's side: G1 reservations, G5 food reviews, G6 fans, G7 feedback, G8 letters, G9 the orphan chat. */
public class ExpertTest extends AppTest {

    /** Sends a line in the screen's chat once it is connected; what the chat then shows. */
    static String chat(FragmentActivity screen, String line) {
        // The chat is the fragment under R.id.conversation, and its view is searched depth first
        // for the first EditText and the first Button, so the layout must keep the message input
        // and send button ahead of any other such views.
        View chat = screen.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        EditText input = Screens.first(chat, EditText.class);
        // Typing and clicking sit inside the condition, so each check types and sends the line
        // again until a row containing ": " plus the line appears; a send made too early is
        // repeated rather than lost.
        waitUntil("the chat", () -> {
            input.setText(line);
            Screens.first(chat, Button.class).performClick(); // ignored until the chat has its partner
            return Screens.shown(chat).contains(": " + line);
        });
        // The whole chat's text is returned, so callers can check the sender's name before the
        // colon as well as the line itself.
        return Screens.shown(chat);
    }

    /** The position of the first row of the list that shows the text. */
    static int row(AdapterView<?> list, String text) {
        // Every row is drawn fresh through getView with no recycled view, so rows that are off
        // screen are matched too; when several rows contain the text, the lowest position wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Screens.shown(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        // The failure message carries all rows as drawn, which shows what the adapter actually
        // held.
        throw new AssertionError(text + " not in " + Screens.rows(list));
    }

    /** The finished consultations' list, the third tab of the dietitian's consultations, opened. */
    static ListView finished(AdvisoryActivity screen) {
        ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // Idling runs the tab switch that the click posted before the third tab's list is fetched.
        shadowOf(getMainLooper()).idle();
        return tab(screen, 2);
    }

    @Test
    public void reservationsOpenTheConsultationAsTheDietitian() throws Exception {
        loginDietitian();
        AdvisoryActivity screen = start(AdvisoryActivity.class, new Intent());
        // The finished tab is opened first, so the waits below watch its list rather than the
        // running one.
        ListView list = finished(screen);
        waitUntil("the finished consultations", () -> Screens.rows(list).contains("营养控的线上咨询"));
        int r = row(list, "最近睡眠不好");
        String shown = Screens.shown(list.getAdapter().getView(r, null, list));
        // The row must show the name, the question, a time made only of digits, dashes, colons and
        // spaces, and the rated status; the time is matched by pattern because its value varies.
        assertTrue(shown, shown.matches("营养控的线上咨询 \\| 最近睡眠不好，想调理饮食。 \\| [-0-9: ]+ \\| 已评价 \\| "));
        // With a null view, the row index is passed as both position and id; the activity the
        // click starts is taken by started() and brought up by start().
        list.performItemClick(null, r, r);
        ConversationActivity talk = start(ConversationActivity.class, started(screen));
        assertEquals("营养控向您咨询", text(talk, R.id.txt_title_bar_title));
        // The star row turning visible marks that the consultation's data has arrived, so the
        // status and star texts are read only after that.
        waitUntil("the consultation", () -> talk.findViewById(R.id.star_layout).getVisibility() == View.VISIBLE);
        assertEquals("咨询已结束 非常满意", text(talk, R.id.txt_status) + " " + text(talk, R.id.tv_star));
        // The sent line comes back signed with the dietitian's name, which shows that the chat
        // speaks as the dietitian.
        assertTrue(chat(talk, "晚餐少吃主食").contains("张营养: 晚餐少吃主食"));
    }

    /** G1: a reply is parsed off the main thread and reaches the list on it; a refresh the server refuses ends. */
    @Test
    public void reservationsTakeRepliesOnTheMainThread() throws Exception {
        loginDietitian();
        AdvisoryActivity screen = start(AdvisoryActivity.class, new Intent());
        ListView list = tab(screen, 0);
        PtrFrameLayout ptr = (PtrFrameLayout) list.getParent();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // each tab's opening refresh loads page 1 again
        // Each of the two tabs completes its refresh twice, which gives four onRefreshComplete log
        // lines before the row count is read.
        waitUntil("the running consultations, twice in both tabs", () -> logged("ReservationContentFragment", "onRefreshComplete") == 4);
        // A reservation bought by user 1 and then marked paid through the notify call should add
        // exactly one row to the running tab on the next refresh.
        JSONObject r = backend("https://api.example/app/dietitians/submit_buy_service?user_id=1&d_id=1").getJSONObject("content");
        backend("http://api.example/app/pay/notify?order_code=" + r.getString("reserve_order_sn"));
        int shown = list.getAdapter().getCount();
        // The search key is the dr_id field as it appears in the raw JSON, with its trailing
        // comma, so id 1 gives "dr_id":1, which does not match a line holding "dr_id":12,.
        String dr = "\"dr_id\":" + r.get("dr_id") + ",";
        ptr.autoRefresh(true);
        // The looper is stepped one task at a time until the fragment logs the reply that carries
        // the new id, so the reply has been received while the main thread ran only single tasks.
        while (ShadowLog.getLogsForTag("ReservationContentFragment").stream().noneMatch(l -> l.msg.contains(dr))) {
            shadowOf(getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // Once the reply is logged, time passes without the looper running, and the count must
        // stay as it was: the new row may reach the adapter only through a main-thread task.
        Thread.sleep(300);
        assertEquals(shown, list.getAdapter().getCount());
        waitUntil("the new consultation", () -> list.getAdapter().getCount() == shown + 1);
        // Reservation requests are set to fail, so this refresh is refused, and the test checks
        // that the pull header still closes.
        failNext("/app/dietitians_center/dietitians_reservation", 5);
        ptr.autoRefresh(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the refused refresh's end", () -> !ptr.isRefreshing());
    }

    /** G1: the finished consultations with 10 copies: page 1, a refused load-more, and page 2 on reaching the end again. */
    @Test
    public void reservationsLoadMoreAgainAfterARefusal() throws Exception {
        loginDietitian();
        // Ten copies of a seeded reservation fill the finished list past one page, and the handle
        // is closed when the block ends.
        try (AutoCloseable more = copies("reservations", 0, 10)) {
            ListView list = finished(start(AdvisoryActivity.class, new Intent()));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // each tab's opening refresh loads page 1 again
            // Three tabs with two refreshes each give six onRefreshComplete lines, and a count of
            // 10 means that only the first page is shown.
            waitUntil("page 1, twice in each of the three tabs", () -> list.getCount() == 10
                    && logged("ReservationContentFragment", "onRefreshComplete") == 6);
            loadMoreAgainAfterARefusal(list, "/app/dietitians_center/dietitians_reservation", "ReservationContentFragment");
        }
    }

    @Test
    public void foodReviewsExpandOneAtATimeAndOpenTheFood() throws Exception {
        loginDietitian();
        FoodEvaluationActivity screen = start(FoodEvaluationActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.layout);
        waitUntil("the reviews", () -> rows.getChildCount() > 0);
        // Collapsed rows show only the food names; expanding a row adds its review text right
        // after its name.
        assertEquals("苹果 | 红薯 | ", Screens.shown(rows));
        rows.getChildAt(0).findViewById(R.id.img_item_arrow).performClick();
        assertEquals("苹果 | 苹果富含果胶，饭前吃一个有助于控制食量。 | 红薯 | ", Screens.shown(rows));
        // Expanding the second row collapses the first, so at most one review is open at a time.
        rows.getChildAt(1).findViewById(R.id.img_item_arrow).performClick();
        assertEquals("苹果 | 红薯 | 红薯代替部分主食，饱腹感强，热量更低。 | ", Screens.shown(rows));
        // Tapping a row's body rather than its arrow opens the food's detail screen, with Id 6 for
        // the first food.
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent food = started(screen);
        assertEquals(EatDetailActivity.class.getName() + " 6", food.getComponent().getClassName() + " " + food.getIntExtra("Id", 0));
        // The title bar's subtitle leads to the feedback screen.
        click(screen, R.id.txt_title_bar_subtitle);
        assertEquals(FeedbackActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** Rows laid out again without the review opened last: an arrow tapped opens its own row. */
    @Test
    public void foodReviewsLaidOutAgainWithFewerRows() throws Exception {
        loginDietitian();
        FoodEvaluationActivity screen = start(FoodEvaluationActivity.class, new Intent());
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.layout);
        waitUntil("the reviews", () -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.img_item_arrow).performClick();
        // The row that was just opened is removed from the screen's own mDatas list by reflection,
        // so the review opened last is no longer among the data when the rows are laid out again.
        ReflectionHelpers.<List<?>>getField(screen, "mDatas").remove(1);
        failNext("/app/dietitians_center/food_evaluation", 5); // a refused pull lays out again the rows held
        // The drag on the refresh view starts a pull; because the request is refused, the screen
        // lays out only the rows it still holds.
        drag(screen.findViewById(R.id.swiperefresh), 100, 20, 0, 400);
        waitUntil("one review", () -> rows.getChildCount() == 1);
        // With the opened row gone, the one arrow left must expand its own row, and its review
        // must appear under it.
        rows.getChildAt(0).findViewById(R.id.img_item_arrow).performClick();
        assertEquals("苹果 | 苹果富含果胶，饭前吃一个有助于控制食量。 | ", Screens.shown(rows));
    }

    @Test
    public void fansAreCountedAndListed() throws Exception {
        loginDietitian();
        FansActivity screen = start(FansActivity.class, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first load waits a second
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitUntil("the fans", () -> list.getAdapter() != null);
        // The count in the title must equal the rows the adapter holds, for example 我的粉丝(1) for
        // one fan.
        assertEquals("我的粉丝(" + list.getAdapter().getCount() + ")", text(screen, R.id.txt_title_bar_title));
        // A fan row starts with the fan's name and is followed by the follow label and time.
        assertTrue(Screens.rows(list), Screens.rows(list).contains("营养控 | 关注于 "));
    }

    @Test
    public void fansReachTheListOnTheMainThread() throws Exception {
        // Background work is gathered into this list instead of being run, so the test decides
        // when each fans reply is parsed.
        List<Runnable> tasks = holdTasks();
        loginDietitian();
        FansActivity screen = start(FansActivity.class, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first load waits a second
        waitUntil("the fans", () -> tasks.size() == 1);
        // The held task is run by hand to parse the reply, and idling afterwards delivers its
        // result to the list.
        tasks.get(0).run();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        int fans = list.getAdapter().getCount();
        // Following dietitian 1 as user 1 adds one fan on the server; the finally block unfollows,
        // so later tests see the seeded count again.
        backend("http://api.example/app/dietitians/collect_dietitians?dietitians_id=1&user_id=1");
        try {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh the first load started
            waitUntil("the refresh", () -> tasks.size() == 2);
            tasks.get(1).run();
            // Right after the held task runs, the adapter still shows the old count; only the
            // main-thread step that follows adds the new fan.
            assertEquals(fans, list.getAdapter().getCount());
            shadowOf(getMainLooper()).idle();
            assertEquals(fans + 1, list.getAdapter().getCount());
        } finally {
            backend("http://api.example/app/dietitians/cancel_collect_dietitians?dietitians_id=1&user_id=1");
        }
    }

    /** 11 fans: a load-more the server refused ends, so reaching the end again loads the 11th. */
    @Test
    public void fansLoadMoreAgainAfterARefusal() throws Exception {
        loginDietitian();
        // 10 more of each of the seed's two follows, whichever order other tests left them in: dietitian 1 has 11 fans
        try (AutoCloseable first = copies("follows", 0, 10); AutoCloseable second = copies("follows", 1, 10)) {
            FansActivity screen = start(FansActivity.class, new Intent());
            ListView list = (ListView) screen.findViewById(R.id.listview);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first load waits a second
            // Ten rows, one page, come from the first load, although 11 fans exist.
            waitUntil("the first load", () -> list.getCount() == 10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the refresh the first load started
            waitUntil("page 1, twice", () -> list.getCount() == 10 && logged("FansActivity", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(list, "/app/dietitians_center/my_fans", "FansActivity");
            // After page 2 has loaded, the title counts all 11 fans.
            assertEquals("我的粉丝(11)", text(screen, R.id.txt_title_bar_title));
        }
    }

    @Test
    public void dietitianSendsAFeedback() throws Exception {
        loginDietitian();
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        assertEquals("反馈纠错", text(screen, R.id.txt_title_bar_title));
        screen.findViewById(R.id.dianping).performClick();
        type(screen, R.id.edittext, "苹果的点评写错了热量");
        click(screen, R.id.txt_title_bar_subtitle);
        // Without a contact number, the submit only shows a toast and sends nothing.
        assertEquals("请输入您的联系方式", toast());
        type(screen, R.id.edittext2, "13900000001");
        click(screen, R.id.txt_title_bar_subtitle);
        // The server's answer arrives as a dialog, and its confirm button finishes the feedback
        // screen.
        waitUntil("the reply", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的反馈已提交，客服人员会尽快与您联系。 | ", Screens.shown(done.findViewById(R.id.text)));
        done.findViewById(R.id.txt_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /** G7: a feedback whose reply comes after the dietitian left the screen shows no dialog on it. */
    @Test
    public void feedbackLeftBeforeTheReplyShowsNoDialog() throws Exception {
        loginDietitian();
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        type(screen, R.id.edittext, "红薯的热量写错了");
        type(screen, R.id.edittext2, "13900000001");
        click(screen, R.id.txt_title_bar_subtitle);
        // Leaving right after sending means the reply arrives for a screen that is already
        // finishing.
        click(screen, R.id.img_title_bar_back);
        // The text field is emptied when the reply is handled; by then no dialog may have been
        // created.
        waitUntil("the reply", () -> text(screen, R.id.edittext).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lettersAreListedAndCleared() throws Exception {
        List<Runnable> tasks = holdTasks();
        loginDietitian();
        MessageActivity screen = start(MessageActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.layout).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitUntil("the reply", () -> tasks.size() == 1);
        tasks.get(0).run(); // parses the letters; they reach the list on the main thread only
        // After the held parse has run, the list is still empty, because the result waits for the
        // main thread.
        assertEquals(0, list.getAdapter().getCount());
        // From here on, async tasks run inline on the calling thread, so later loads need no tasks
        // run by hand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PtrFrameLayout ptr = (PtrFrameLayout) screen.findViewById(R.id.swiperefresh);
        waitUntil("the letters", () -> !ptr.isRefreshing());
        String letters = Screens.rows(list);
        assertTrue(letters, letters.contains("新的评价 | ") && letters.contains(" | 营养控给了您非常满意的评价。 | "));
        // Ten copies of a seeded letter push the list past one page for the load-more check.
        try (AutoCloseable more = copies("letters", 0, 10)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again, with the copies
            waitUntil("page 1 again", () -> list.getCount() == 10 && logged("ExpertMessageSystemFragment", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(list, "/app/dietitians_center/my_letter", "ExpertMessageSystemFragment");
        }
        // The title action clears the letters; the toast confirms it, and the open list is emptied
        // in place.
        click(screen, R.id.img_title_bar_action1);
        waitUntil("the clearing", () -> "清空消息成功".equals(toast()));
        assertEquals(0, list.getAdapter().getCount());
        // A fresh screen loads again from the server and still finds no letters, so the clearing
        // was not only local.
        MessageActivity again = start(MessageActivity.class, new Intent());
        PtrFrameLayout ptr2 = (PtrFrameLayout) again.findViewById(R.id.swiperefresh);
        waitUntil("the letters again", () -> !ptr2.isRefreshing());
        assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void orphanChatLoadsReservationFourAndOpens() throws Exception {
        loginDietitian();
        // A bare Activity serves as the caller, so the screen's static startActivity can build the
        // intent that started() then hands over.
        Activity from = start(Activity.class, new Intent());
        DietitiansConversationActivity.startActivity(from, "4");
        DietitiansConversationActivity screen = start(DietitiansConversationActivity.class, started(from));
        // The area text being filled marks that reservation 4 has loaded.
        waitUntil("reservation 4", () -> text(screen, R.id.txt_dietitian_area).length() > 0);
        assertEquals("张营养 减重塑形 慢病调理 咨询已结束", text(screen, R.id.txt_dietitian_name) + " "
                + text(screen, R.id.txt_dietitian_area) + " " + text(screen, R.id.txt_status));
        assertEquals(View.GONE, screen.findViewById(R.id.comment_layout).getVisibility());
        assertTrue(chat(screen, "您好").contains(": 您好"));
    }

    @Test
    public void anErrorCodeEndsTheLettersRefresh() throws Exception {
        // Failure is set before login and start, so the very first letters request is refused, and
        // the refresh header must still close.
        failNext("/app/dietitians_center/my_letter", 5);
        loginDietitian();
        MessageActivity screen = start(MessageActivity.class, new Intent());
        waitUntil("the letters", () -> !((PtrFrameLayout) screen.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    @Test
    public void withoutADietitianNoLettersAreCleared() throws Exception {
        // Setting type 2 without loginDietitian means no dietitian is logged in, and the clear
        // action must then report failure.
        LoginUser.getInstance().setType(2);
        MessageActivity screen = start(MessageActivity.class, new Intent());
        assertTrue(!((PtrFrameLayout) screen.findViewById(R.id.swiperefresh)).isRefreshing());
        click(screen, R.id.img_title_bar_action1);
        assertEquals("清空消息失败", toast());
    }

    /** G9: the chat screen loads the reservation it is opened with, here a running one. */
    @Test
    public void chatLoadsTheReservationItIsOpenedWith() throws Exception {
        loginDietitian();
        // A new consultation between user 2 and dietitian 1 is bought and paid, so its status is
        // the running one.
        JSONObject r = backend("https://api.example/app/dietitians/submit_buy_service?user_id=2&d_id=1").getJSONObject("content");
        backend("http://api.example/app/pay/notify?order_code=" + r.getString("reserve_order_sn"));
        Activity from = start(Activity.class, new Intent());
        DietitiansConversationActivity.startActivity(from, r.getString("dr_id"));
        DietitiansConversationActivity screen = start(DietitiansConversationActivity.class, started(from));
        waitUntil("the reservation", () -> text(screen, R.id.txt_status).length() > 0);
        assertEquals("进行中...", text(screen, R.id.txt_status));
    }

    /** G9 with a chat token the chat service no longer takes: the next visit gets a new one and opens the chat. */
    @Test
    public void refusedTokenIsReplacedOnTheNextVisit() throws Exception {
        loginDietitian();
        Activity from = start(Activity.class, new Intent());
        // A token that the chat service refuses is stored before the first visit.
        SharedPreferencesUtils.setStringValue(from, "Rong_Token", "revoked");
        DietitiansConversationActivity.startActivity(from, "4");
        Intent open = started(from);
        DietitiansConversationActivity first = start(DietitiansConversationActivity.class, open);
        waitUntil("reservation 4", () -> text(first, R.id.txt_dietitian_area).length() > 0);
        // Idling lets the first visit finish handling the refused token before the second visit
        // opens with the same intent.
        shadowOf(getMainLooper()).idle();
        DietitiansConversationActivity again = start(DietitiansConversationActivity.class, open);
        assertTrue(chat(again, "您好").contains(": 您好"));
    }
}
