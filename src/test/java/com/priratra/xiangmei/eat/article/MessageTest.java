/*
 * Tests the two-tab message screen of user 1: evaluation messages in one tab and system messages
 * in the other, each a fragment with a pull-to-refresh list. Several tests first post a reply from
 * user 2 through the backend, so user 1 has a known message. They then open the screen and wait
 * until that message heads the evaluation list. Tabs are reached through the fragment manager in
 * the order they were first shown, so the system tab's list only exists after article_layout is
 * clicked. Paging tests hold the backend's extra copies in try-with-resources, so the copies are
 * closed when the block ends.
 */
package com.priratra.xiangmei.eat.article;

import static android.os.Looper.getMainLooper;
import static com.priratra.xiangmei.eat.article.ArticleTest.send;
import static com.priratra.xiangmei.eat.article.ArticleTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.MessageActivity;
import com.priratra.xiangmei.eat.util.LoginUser;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** F3: the user's messages, as the profile tab's message icon opens them (user 1 logged in). */
public class MessageTest extends AppTest {

    /** User 2, on another phone, replies to user 1's comment 1; user 1 gets the evaluation message. */
    static void replyToUser1(String text) throws Exception {
        // Replies as user 2 to comment 1 of article 1 with URL-encoded text;
        // getJSONObject("content") throws when the reply has no content, so a failed post stops
        // the test here.
        backend("http://api.example/app/goods/evaluate_articles", "ga_id=1&user_id=2&reply_ae_id=1&content_text="
                + URLEncoder.encode(text, "UTF-8")).getJSONObject("content");
    }

    /** Logs in user 1 and opens the messages on the evaluation tab, once its first row holds the text. */
    static MessageActivity messages(String first) throws Exception {
        loginUser();
        MessageActivity m = start(MessageActivity.class, new Intent());
        // Rows read "营养控 回复 <text> 每天早上都吃一个苹果。", so matching the first row on the new reply shows
        // the list has loaded it.
        waitUntil("evaluation messages", () -> shown(list(m, 0)).startsWith("\n营养控 回复 " + first + " 每天早上都吃一个苹果。"));
        return m;
    }

    /** The list of tab i (0 evaluation, 1 system), in the order the tabs were first opened. */
    static ListView list(MessageActivity m, int i) {
        // i is the fragment's position in the fragment manager, not its place on screen, and
        // getView is null until that fragment has a view.
        return m.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.listview);
    }

    @Test
    public void deleteBySwipeOnlyInItsTab() throws Exception {
        replyToUser1("删掉这条");
        MessageActivity m = messages("删掉这条");
        click(m, R.id.article_layout);
        PtrFrameLayout systemFrame = m.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.swiperefresh);
        // Counts are taken only after the system tab's refresh has ended.
        waitUntil("system messages", () -> !systemFrame.isRefreshing());
        int system = list(m, 1).getCount(), evaluation = list(m, 0).getCount();
        click(m, R.id.food_layout);
        ListView list = list(m, 0);
        // A short idle lets the evaluation list lay out its rows, so getChildAt(0) is not null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Dragging 280 px left from x=300 on the first row slides it open (scrollX above 0),
        // showing the delete text as the first child of the row's second child.
        drag(list, 300, row.getTop() + 20, -280, 0);
        assertTrue(row.getScrollX() > 0);
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        waitUntil("deleted", () -> "删除成功!".equals(toast()));
        // Deleting removes one row from this tab only, leaves the system tab's count as it was,
        // and removes the message on the server.
        assertEquals(evaluation - 1, list.getCount());
        assertFalse(shown(list).contains("删掉这条"));
        assertEquals(system, list(m, 1).getCount());
        assertFalse(backend("http://api.example/app/user_center/my_message?user_id=1&type=evaluation").getJSONObject("content")
                .toString().contains("删掉这条"));
    }

    @Test
    public void replyToEvaluationMessage() throws Exception {
        replyToUser1("早上吃还是晚上吃？");
        MessageActivity m = messages("早上吃还是晚上吃？");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list(m, 0).getChildAt(0).findViewById(R.id.txt_reply).performClick();
        // A single space counts as empty, so the dialog stays open.
        assertTrue(send(" ").isShowing());
        assertEquals("吐槽内容不能为空", toast());
        send("早上");
        waitUntil("reply", () -> "回复成功".equals(toast()));
        String user2 = backend("http://api.example/app/user_center/my_message?user_id=2&type=evaluation").getJSONObject("content")
                .getJSONArray("list").getJSONObject(0).toString();
        // The reply becomes user 2's first evaluation message, carrying both the new text and the
        // text it answers.
        assertTrue(user2, user2.contains("\"content_text\":\"早上\"") && user2.contains("\"old_content_text\":\"早上吃还是晚上吃？\""));
    }

    /** A tab of two pages: a refused load-more ends, so reaching the end again loads page 2; clearing empties the tab. */
    @Test
    public void clearTab() throws Exception {
        replyToUser1("清空前的消息");
        MessageActivity m = messages("清空前的消息");
        ListView list = list(m, 0);
        // With the copies, the evaluation tab spans two pages of 10.
        try (AutoCloseable more = copies("comments", 1, 10)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again, with the copies
            // Two logged onRefreshComplete calls show the second refresh has finished before
            // load-more is exercised.
            waitUntil("page 1, twice", () -> list.getCount() == 10 && logged("MessageEvaluationFragment", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(list, "/app/user_center/my_message", "MessageEvaluationFragment");
        }
        click(m, R.id.img_title_bar_action1);
        waitUntil("cleared", () -> "清空消息成功".equals(toast()));
        // Clearing empties the tab on screen and on the server.
        assertEquals(0, list(m, 0).getCount());
        assertEquals(0, backend("http://api.example/app/user_center/my_message?user_id=1&type=evaluation").getJSONObject("content")
                .getJSONArray("list").length());
    }

    /** User 1's system messages with 10 copies: page 1, a refused load-more, and page 2 on reaching the end again. */
    @Test
    public void systemTabLoadsMoreAgainAfterARefusal() throws Exception {
        loginUser();
        try (AutoCloseable more = copies("sysmsgs", 0, 10)) {
            MessageActivity m = start(MessageActivity.class, new Intent());
            click(m, R.id.article_layout);
            ListView list = list(m, 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // each tab's opening refresh loads page 1 again
            // Both tabs must have finished their two refreshes before the system tab's load-more
            // is tried.
            waitUntil("page 1, twice in each tab", () -> list.getCount() == 10 && logged("MessageSystemFragment", "onRefreshComplete") == 2
                    && logged("MessageEvaluationFragment", "onRefreshComplete") == 2);
            loadMoreAgainAfterARefusal(list, "/app/user_center/my_message", "MessageSystemFragment");
        }
    }

    /** The refresh of tab i has ended. */
    static boolean done(MessageActivity m, int i) {
        return !((PtrFrameLayout) m.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.swiperefresh)).isRefreshing();
    }

    @Test
    public void withoutAUserNoMessagesAreShownOrCleared() throws Exception {
        // Only the login type is set, with no user logged in, so both tabs stay empty, clearing
        // fails, and the server's system messages are unchanged.
        LoginUser.getInstance().setType(1);
        String system = backend("http://api.example/app/user_center/my_message?user_id=1&type=system").toString();
        MessageActivity m = start(MessageActivity.class, new Intent());
        click(m, R.id.article_layout);
        waitUntil("both tabs", () -> done(m, 0) && done(m, 1));
        assertEquals(0, list(m, 0).getCount() + list(m, 1).getCount());
        click(m, R.id.img_title_bar_action1);
        assertEquals("清空消息失败", toast());
        assertEquals(system, backend("http://api.example/app/user_center/my_message?user_id=1&type=system").toString());
    }

    @Test
    public void anErrorCodeEndsTheRefresh() throws Exception {
        // Each tab's first load is refused; the test only checks that each refresh still ends.
        failNext("/app/user_center/my_message", 5);
        loginUser();
        MessageActivity m = start(MessageActivity.class, new Intent());
        waitUntil("evaluation tab", () -> done(m, 0));
        failNext("/app/user_center/my_message", 5);
        click(m, R.id.article_layout);
        waitUntil("system tab", () -> done(m, 1));
    }

    @Test
    public void rowsReachTheListsOnTheMainThread() throws Exception {
        replyToUser1("主线程");
        List<Runnable> tasks = holdTasks();
        loginUser();
        MessageActivity m = start(MessageActivity.class, new Intent());
        click(m, R.id.article_layout);
        waitUntil("both replies", () -> tasks.size() == 2);
        // The held replies run off the main thread's queue; both adapters stay empty until the
        // looper idles, so rows are handed to the lists on the main thread.
        tasks.forEach(Runnable::run);
        assertEquals(0, list(m, 0).getAdapter().getCount() + list(m, 1).getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertTrue(list(m, 0).getAdapter().getCount() > 0 && list(m, 1).getAdapter().getCount() > 0);
    }

    @Test
    public void recreatedScreenKeepsOneCopyOfTheTab() throws Exception {
        loginUser();
        // After setup and recreate, the restored evaluation fragment must be the only one, so no
        // second copy is added on re-creation.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup().recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }
}
