/*
 * Tests the dietitian detail screen and the screens it opens: food reviews, evaluations and the
 * followed list. They use helpers inherited from AppTest and query the backend directly with
 * backend(...) to check what was stored. Tests that change shared backend state, such as follows
 * or extra row copies, undo it in finally blocks or try-with-resources so that later tests see the
 * starting data. The paging tests make one request fail with failNext and then reach the list's
 * end again, to show that a failed load-more does not block the next one.
 */
package com.priratra.xiangmei.eat.dietitian;

import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.label;
import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.row;
import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.EvationFoodListRequest;
import com.priratra.xiangmei.eat.activity.DieticianDetailActivity;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.EvationActivity;
import com.priratra.xiangmei.eat.activity.FollowActivity;
import com.priratra.xiangmei.eat.activity.FoodCommentActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.adapter.EvationAdapter;
import com.priratra.xiangmei.eat.entity.Evaltion;
import com.priratra.xiangmei.eat.entity.detian.TagInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** D3 a dietitian's page, D4 follow and unfollow, D5 share, D6 food reviews, D7 evaluations, D15 followed dietitians. */
public class DietitianDetailTest extends AppTest {

    /**
     * Starts the screen with an int Did and waits until the name view is filled. Callers read the
     * screen only after the detail reply has been shown.
     */
    static DieticianDetailActivity detail(int did) {
        DieticianDetailActivity screen = start(DieticianDetailActivity.class, new Intent().putExtra("Did", did));
        waitUntil("the dietitian", () -> !text(screen, R.id.tv_name).isEmpty());
        return screen;
    }

    /**
     * Reads a counter view as an int; blank or non-numeric text throws NumberFormatException.
     */
    static int number(DieticianDetailActivity screen, int id) {
        return Integer.parseInt(text(screen, id));
    }

    @Test
    public void page() {
        DieticianDetailActivity screen = detail(1);
        assertEquals("张营养", text(screen, R.id.tv_name));
        assertEquals("广东省 深圳市", text(screen, R.id.tv_location));
        assertEquals("30", text(screen, R.id.tv_price));
        assertEquals("RD2016001", text(screen, R.id.tv_num_book));
        // Each field is followed by a space, so the list ends with one.
        assertEquals("减重塑形 慢病调理 ", text(screen, R.id.tv_area_list));
        assertEquals("2", text(screen, R.id.tv_dianping_num));
        assertEquals("关注", text(screen, R.id.btn_star));
        assertTrue(shown(screen.findViewById(R.id.layout_comment)).contains("营养控|"));
        click(screen, R.id.dianping_layout);
        // The Did goes on as a String here, while the detail screen itself takes an int.
        Intent next = started(screen);
        assertEquals(FoodCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("Did"));
        click(screen, R.id.evations_layout);
        next = started(screen);
        assertEquals(EvationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("Did"));
    }

    @Test
    public void followAndUnfollow() throws Exception {
        loginUser();
        DieticianDetailActivity screen = detail(1);
        // The fan count before following, compared again after the screen is reopened.
        int fans = number(screen, R.id.tv_fans_num);
        click(screen, R.id.btn_star);
        waitUntil("the follow", () -> "关注成功!".equals(toast()));
        assertEquals("已关注", text(screen, R.id.btn_star));
        // The toast count so far, to show that the second tap posts no toast.
        int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.btn_star); // a second tap within 2 s is ignored: no unfollow goes out
        // Half a second for the reply to any stray request to arrive before the toast count is
        // compared.
        Thread.sleep(500);
        waitUntil("any reply", () -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A fresh screen reads from the backend, which shows the follow and the fan count were
        // stored and not just displayed.
        DieticianDetailActivity again = detail(1);
        assertEquals("已关注", text(again, R.id.btn_star));
        assertEquals(fans + 1, number(again, R.id.tv_fans_num));
        // Waits out the two-second repeat window so that this tap is taken.
        Thread.sleep(2100);
        click(again, R.id.btn_star);
        waitUntil("the unfollow", () -> "取消关注成功!".equals(toast()));
        assertEquals("关注", text(again, R.id.btn_star));
        // Unfollowing brings the count back, leaving the backend as the test found it.
        assertEquals(fans, number(detail(1), R.id.tv_fans_num));
    }

    @Test
    public void followNeedsLogIn() {
        DieticianDetailActivity screen = detail(1);
        click(screen, R.id.btn_star);
        // Without a login, the tap opens the login screen and finishes the detail screen.
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void share() {
        DieticianDetailActivity screen = detail(2);
        // The share count is not restored after the test, so the check is relative to the count
        // read here.
        int shares = number(screen, R.id.tv_num_share);
        click(screen, R.id.img_title_bar_action1);
        // The share carries the dietitian's name, intro and photo URL.
        assertEquals("李健康", OnekeyShare.lastShared.title);
        assertEquals("注册营养师，专注孕期与哺乳期营养。", OnekeyShare.lastShared.text);
        assertEquals("http://api.example/img/dietitian2.png", OnekeyShare.lastShared.imageUrl);
        // The increase is read by reopening the screen, polled until the backend reports it.
        waitUntil("the count", () -> number(detail(2), R.id.tv_num_share) == shares + 1);
    }

    @Test
    public void foodReviews() {
        FoodCommentActivity screen = start(FoodCommentActivity.class, new Intent().putExtra("Did", "1"));
        AbsListView grid = (AbsListView) screen.findViewById(R.id.gridview_fruit);
        // Dietitian 1 has two foods; getChildCount counts the grid's laid-out views.
        waitUntil("the foods", () -> grid.getChildCount() == 2);
        assertEquals("食物点评", text(screen, R.id.txt_title_bar_title));
        int i = grid.indexOfChild(row(grid, "苹果"));
        grid.performItemClick(grid.getChildAt(i), i, i);
        Intent next = started(screen);
        assertEquals(EatDetailActivity.class.getName(), next.getComponent().getClassName());
        // The food id goes on to the next screen as an int extra.
        assertEquals(6, next.getIntExtra("Id", 0));
    }

    /** A second page of food reviews, as the request hands it on, is added below the first. */
    @Test
    public void foodReviewsKeepTheEarlierPage() {
        FoodCommentActivity screen = start(FoodCommentActivity.class, new Intent().putExtra("Did", "1"));
        AbsListView grid = (AbsListView) screen.findViewById(R.id.gridview_fruit);
        waitUntil("the foods", () -> grid.getCount() == 2);
        // Hands a page-2 reply (total 11, one item) to a new request object, not the one the
        // screen started. Idling the main looper then delivers what it posts, and the grid grows
        // from 2 to 3.
        new EvationFoodListRequest(new ParamsHelper()).hanleMessage(
                "{\"page_config\":{\"nowindex\":2,\"perpage\":10,\"total\":11},\"list\":[{\"goods_id\":7,\"goods_name\":\"香蕉\"}]}");
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getCount());
    }

    /** 11 food reviews: a load-more that failed with a server error ends, so reaching the end again loads the 11th. */
    @Test
    public void foodReviewsLoadMoreAgainAfterAFailure() throws Exception {
        // Nine more reviews make 11, so page 1 shows 10 and page 2 the 11th. Try-with-resources
        // closes the copies, pass or fail.
        try (AutoCloseable reviews = copies("reviews", 0, 9)) { // dietitian 1's 2 and 9 more
            FoodCommentActivity screen = start(FoodCommentActivity.class, new Intent().putExtra("Did", "1"));
            AbsListView grid = (AbsListView) screen.findViewById(R.id.gridview_fruit);
            waitUntil("the first load", () -> grid.getCount() == 10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again
            // Two logged onRefreshComplete entries show that both page-1 loads ended before the
            // failure is set up.
            waitUntil("page 1, twice", () -> grid.getCount() == 10 && logged("FoodCommentActivity", "onRefreshComplete") == 2);
            failNext("/app/dietitians/dietitians_goods_list", 500); // event 8: no onRefreshComplete is logged to wait on
            // Selecting the last of the 10 rows reaches the end and starts the load-more that gets
            // the 500.
            grid.setSelection(9);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil("the next page", () -> { // the end reached again until the failed load-more has ended
                // Going back to the top first makes the next selection a fresh arrival at the end.
                grid.setSelection(0);
                shadowOf(getMainLooper()).idle();
                grid.setSelection(9);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                return grid.getCount() == 11;
            });
        }
    }

    @Test
    public void evaluations() {
        EvationActivity screen = start(EvationActivity.class, new Intent().putExtra("Did", "1"));
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.listview);
        waitUntil("the evaluations", () -> list.getChildCount() > 0);
        // A row shows the reviewer, the text and the rating label as separate views.
        assertTrue(shown(row(list, "营养控")).contains("建议很实用，睡眠改善了。|非常满意|"));
    }

    @Test
    public void followedDietitians() throws Exception {
        loginUser();
        try {
            FollowActivity screen = start(FollowActivity.class, new Intent());
            ViewGroup list = (ViewGroup) screen.findViewById(R.id.listview);
            waitUntil("the followed", () -> shown(list).contains("李健康|"));
            View item = row(list, "李健康");
            // 未购买过 while the stand-in says user 1 never bought from dietitian 2 (other areas' tests may have)
            boolean bought = backend("http://api.example/app/dietitians/dietitians_detail?d_id=2&user_id=1")
                    .getJSONObject("content").getJSONObject("info").getInt("is_buy") != 1;
            // The leading "|" makes the label match only as a whole text, since 购买过 is also the
            // end of 未购买过.
            assertTrue(("|" + shown(item)).contains(bought ? "|购买过|" : "|未购买过|"));
            // Drags 300 px left from near the right edge, at the middle of the row, to slide it
            // open.
            drag(list, list.getWidth() - 10, item.getTop() + item.getHeight() / 2f, -300, 0);
            assertTrue(item.getScrollX() > 0);
            assertTrue(label(item, "删除").performClick());
            waitUntil("the deletion", () -> "删除成功".equals(toast()));
            assertFalse(shown(list).contains("李健康|"));
            // Deleting the follow shows on the detail page too: the button offers to follow again.
            assertEquals("关注", text(detail(2), R.id.btn_star));
        } finally { // the seed's follow, back for other tests
            backend("http://api.example/app/dietitians/collect_dietitians?dietitians_id=2&user_id=1");
        }
    }

    @Test
    public void evaluationRowsShowTheirOwnTimeAndTakeAnyTagColour() {
        EvationActivity screen = start(EvationActivity.class, new Intent().putExtra("Did", "1"));
        // One row has a time and a tag; the other has no fields set.
        Evaltion timed = new Evaltion(), untimed = new Evaltion();
        TagInfo tag = new TagInfo();
        tag.tag_name = "耐心";
        // A three-digit colour; the test passes if the row still renders with the tag.
        tag.tag_color = "f60";
        timed.add_time = 1700090000;
        timed.tag_list = Arrays.asList(tag);
        EvationAdapter adapter = new EvationAdapter(screen, Arrays.asList(timed, untimed));
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.listview);
        // Row 1 reuses row 0's view, which checks that the reused view's time is cleared and not
        // left over from row 0.
        View row = adapter.getView(0, null, list);
        assertTrue(shown(row).contains("耐心|"));
        adapter.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void followedNeedAUserAndEndOnAnErrorCode() throws Exception {
        // With no user logged in, the refresh ends on an empty list.
        FollowActivity none = start(FollowActivity.class, new Intent());
        waitUntil("the empty list", () -> !((PtrFrameLayout) none.findViewById(R.id.swiperefresh)).isRefreshing());
        assertEquals(0, ((ListView) none.findViewById(R.id.listview)).getCount());
        loginUser();
        // The next followed-list reply fails with code 5; the test passes once the refresh stops.
        failNext("/app/user_center/my_attention", 5);
        FollowActivity failed = start(FollowActivity.class, new Intent());
        waitUntil("the refresh's end", () -> !((PtrFrameLayout) failed.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    @Test
    public void followedReachTheListOnTheMainThread() throws Exception {
        // The tasks are held and not run, so the test decides when the reply is parsed.
        List<Runnable> tasks = holdTasks();
        loginUser();
        FollowActivity screen = start(FollowActivity.class, new Intent());
        waitUntil("the followed", () -> tasks.size() == 1);
        tasks.get(0).run();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        int rows = list.getAdapter().getCount();
        // Follows dietitian 1 so that the next refresh returns one more row; undone in finally.
        backend("http://api.example/app/dietitians/collect_dietitians?dietitians_id=1&user_id=1");
        try {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh onResume started
            waitUntil("the refresh", () -> tasks.size() == 2);
            tasks.get(1).run();
            // Right after the task runs, the adapter still holds the old count, which shows the
            // new list is posted to the main thread.
            assertEquals(rows, list.getAdapter().getCount());
            shadowOf(getMainLooper()).idle();
            assertEquals(rows + 1, list.getAdapter().getCount());
        } finally {
            backend("http://api.example/app/dietitians/cancel_collect_dietitians?dietitians_id=1&user_id=1");
        }
    }

    /** 11 followed dietitians: a load-more the server refused ends, so reaching the end again loads the 11th. */
    @Test
    public void followedLoadMoreAgainAfterARefusal() throws Exception {
        loginUser();
        // 10 more of each of the seed's two follows, whichever order followedDietitians left them in: user 1 follows 11
        try (AutoCloseable first = copies("follows", 0, 10); AutoCloseable second = copies("follows", 1, 10)) {
            FollowActivity screen = start(FollowActivity.class, new Intent());
            ListView list = (ListView) screen.findViewById(R.id.listview);
            // Ten rows make a page, so the 11th is left for the load-more.
            waitUntil("the first load", () -> list.getCount() == 10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again
            waitUntil("page 1, twice", () -> list.getCount() == 10 && logged("FollowActivity", "onRefreshComplete") == 2);
            // The shared helper makes the next reply a refusal for this path and reaches the end
            // again until the 11th row loads.
            loadMoreAgainAfterARefusal(list, "/app/user_center/my_attention", "FollowActivity");
            assertEquals(11, list.getCount());
        }
    }
}
