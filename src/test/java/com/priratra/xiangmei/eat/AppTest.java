package com.priratra.xiangmei.eat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.util.WebRequestHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import de.greenrobot.event.EventBus;

/**
 * Base of the jobs' tests: the backend stand-in, a log-in cached the way the log-in screens leave it, and waiting on
 * the main looper, where Volley and loopj deliver their replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static boolean warm;

    /** Starts the stand-in, and makes one first request so that no screen's request times out on a cold start. */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        if (!warm) {
            new URL("http://api.example/app/home/index").openStream().close();
            warm = true;
        }
    }

    /** The disk cache, and with it a cached log-in, lives as long as the test JVM: each test starts logged out. */
    @Before
    public void loggedOut() {
        new EatDataCache<Object>().clearCache();
    }

    /**
     * The last test's screens stay registered on the process-wide EventBus, and its replies may still be under way:
     * unregister the screens and cancel the replies, and let what was already on its way land within this test, so
     * that nothing of it reaches a later one (a late reply laying out a window ran into the next test's set-up). Last,
     * the test's windows are taken down, so that what still comes later lays out nothing.
     */
    @After
    public void forgetScreens() throws Exception {
        NetworkController.getInstance(EatApplication.mContext).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // loopj's requests already sent are let finish first: one cancelled between its reply and reading it keeps its
        // pooled connection for good, and a route with none left makes every later request on it time out.
        Map<?, List<RequestHandle>> sent = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(WebRequestHelper.class, "m_Client"), "requestMap");
        waitUntil("sent requests' ends", () -> {
            synchronized (sent) {
                return sent.values().stream().flatMap(List::stream).allMatch(RequestHandle::isFinished);
            }
        });
        WebRequestHelper.Cancle();
        ImageLoader.getInstance().stop();
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object screen : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(screen);
        }
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            WindowManagerGlobal.getInstance().removeView(WindowManagerGlobal.getInstance().getRootView(window), true);
        }
    }

    /** Idles the main looper until the condition holds, for 15 s at most. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The stand-in's seeded user 1, cached as LoginActivity caches it. */
    public static UserInfo loginUser() throws Exception {
        UserInfo info = UserInfo.parseJsonObject(new JSONObject(
                "{\"user_id\":1,\"user_name\":\"13800000001\",\"nickname\":\"吃货小王\",\"phone\":\"13800000001\"}"));
        new EatDataCache<UserInfo>().putData("UserInfo", info);
        LoginUser.getInstance().setType(1);
        return info;
    }

    /** The stand-in's seeded dietitian 1, cached as DietitianLoginActivity caches it. */
    public static DietitianInfo loginDietitian() throws Exception {
        DietitianInfo info = DietitianInfo.parseJsonObject(new JSONObject(
                "{\"d_id\":1,\"d_name\":\"张营养\",\"d_phone\":\"13900000001\",\"ask_money\":30,"
                        + "\"d_portrait\":\"http://api.example/img/dietitian1.png\"}"));
        new EatDataCache<DietitianInfo>().putData("DietitianInfo", info);
        LoginUser.getInstance().setType(2);
        return info;
    }

    /** A GET straight to the stand-in, as another device or a client of its API would send it; the whole reply. */
    public static JSONObject backend(String url) throws Exception {
        return backend(url, null);
    }

    /** The same as a POST of the form, unless form is null. */
    public static JSONObject backend(String url, String form) throws Exception {
        URLConnection c = new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** AsyncTasks started from now on wait in the list given, until the test runs them. */
    public static List<Runnable> holdTasks() {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    /** How many lines the screen logged under its tag that start so (such as each load's "onRefreshComplete"). */
    public static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** The stand-in's next reply to path (such as /app/goods/goods_detail) carries code, or HTTP status 500 for 500. */
    public static void failNext(String path, int code) throws Exception {
        backend("http://api.example/stand-in/fail?path=" + path + "&code=" + code);
    }

    /** The list of tab i on a screen whose tabs are a pager in the fragment at coupon_content (consultations, coupons). */
    public static ListView tab(FragmentActivity screen, int i) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.coupon_content).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.listview);
    }

    /** Adds n copies of row i of a stand-in table, so that a list runs past its first page; closing takes them off. */
    public static AutoCloseable copies(String table, int i, int n) throws Exception {
        backend("http://api.example/stand-in/copy?table=" + table + "&row=" + i + "&n=" + n);
        return () -> backend("http://api.example/stand-in/drop?table=" + table + "&n=" + n);
    }

    /**
     * Reaches the end of a list that shows its first page while the next page's call (path) is refused, waits for the
     * screen (its log tag) to end that load, and goes back to the top.
     */
    public static void refuseTheNextPage(AbsListView list, String path, String tag) throws Exception {
        long ends = logged(tag, "onRefreshComplete");
        failNext(path, 5);
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the refused page", () -> logged(tag, "onRefreshComplete") > ends);
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
    }

    /** The next page refused once (refuseTheNextPage), then the end reached again: the refused load-more has ended, so it loads. */
    public static void loadMoreAgainAfterARefusal(AbsListView list, String path, String tag) throws Exception {
        int rows = list.getCount();
        refuseTheNextPage(list, path, tag);
        list.setSelection(rows - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the next page", () -> list.getCount() > rows);
    }

    /**
     * A finger put down on v at (x, y), moved past the touch slop, then on to (x + dx, y + dy) and lifted there half a
     * second later (no fling); the main looper then runs for 300 ms, for what the gesture set moving.
     */
    public static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float[][] at = {{x, y}, {x + Math.signum(dx) * 40, y + Math.signum(dy) * 40}, {x + dx, y + dy}, {x + dx, y + dy}};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 500, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, at[i][0], at[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(EatApplication.mContext, screen)).setup().get();
    }

    public static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (!v.performClick()) throw new AssertionError("nothing listens to " + v);
        shadowOf(getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen this one started (its Intent), or null. */
    public static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
