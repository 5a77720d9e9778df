/*
 * Sends requests through NetManager to the backend, which is started once for the class. The test
 * collects every EventInfo that EventBus posts while it is registered, and await polls that list
 * while it idles the main looper. One test checks that a user_id of -1 is dropped and that the
 * home content arrives parsed; the other checks that a failing reply posts its code.
 */
package com.priratra.xiangmei.eat.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priratra.xiangmei.eat.entity.main.HomeInfo;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.CollectDeticanRequest;
import com.priratra.xiangmei.eat.http.request.HomeIndexRequest;
import com.priratra.xiangmei.eat.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** NetManager's handling of the reply envelope, through the app's request classes and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    /**
     * Events in their order of arrival; await scans the whole list on each round.
     */
    public final List<EventInfo> events = new ArrayList<>();

    /**
     * This greenrobot EventBus finds subscriber methods by the name onEvent.
     */
    public void onEvent(EventInfo event) {
        events.add(event);
    }

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void register() {
        // Registering per test and unregistering afterwards keeps a finished test's instance from
        // collecting later posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** Waits (10 s at most) for the event a request posts once Volley delivers on the main looper. */
    private EventInfo await(int what) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            // Volley delivers on the main looper, so it must be idled for the event to be posted.
            shadowOf(getMainLooper()).idle();
            for (EventInfo e : events) {
                if (e.what == what) return e;
            }
        }
        throw new AssertionError("no event " + what + " among " + events.size());
    }

    @Test
    public void codeTenContentReachesHanleMessageWithoutAMinusOneUserId() throws Exception {
        ParamsHelper params = new ParamsHelper().addParams("user_id", "-1");
        NetManager net = new NetManager(new HomeIndexRequest(params));
        // The parameter is removed when NetManager is built, before start is called.
        assertFalse(params.getParams().containsKey("user_id"));
        net.start();
        // The event with what 9 carries the parsed HomeInfo as its first object; non-empty lists
        // show the content was read.
        HomeInfo info = (HomeInfo) await(9).obj[0];
        assertFalse(info.cate_list.isEmpty());
        assertFalse(info.articles_list.isEmpty());
    }

    @Test
    public void otherCodeReachesHanleErrorWithTheCode() throws Exception {
        new NetManager(new CollectDeticanRequest(new ParamsHelper()
                .addParams("dietitians_id", "0").addParams("user_id", "1"))).start();
        // The backend answers dietitian 0 with code 5, which arrives as the event's first object.
        assertEquals(5, await(1048582).obj[0]);
        assertTrue(events.stream().noneMatch(e -> e.what == 1048581));
    }
}
