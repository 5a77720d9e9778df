package com.priratra.xiangmei.eat.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.activity.ProfileActivity;
import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules the project's own views carry, as the screens that use them meet them. */
public class ViewsTest extends AppTest {

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The date popup's close button and dim area hand back (-1, ""): a reopened popup's wheels (today) don't replace the date picked before. */
    @Test
    public void cancellingTheDatePopupKeepsTheDate() throws Exception {
        loginUser();
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        click(profile, R.id.rl_date);
        ((AbstractWheelPicker) ((ViewGroup) popup().getContentView().findViewById(R.id.date_picker)).getChildAt(0)).setItemIndex(90);
        popup().getContentView().findViewById(R.id.img_ok).performClick();
        String picked = text(profile, R.id.txt_date);
        assertTrue(picked, picked.startsWith("1990-"));
        for (int cancel : new int[]{R.id.img_close, R.id.dismiss_layout}) {
            click(profile, R.id.rl_date);
            PopupWindow w = popup();
            assertTrue(w.getContentView().findViewById(cancel).performClick());
            assertFalse(w.isShowing());
            assertEquals(picked, text(profile, R.id.txt_date));
        }
    }

    /** Flinging the dietitians to the bottom (frames at and past the edge) reports the bottom once; leaving and coming back, once more. */
    @Test
    public void dietitiansReachTheBottomOncePerArrival() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_dietician);
        View tab = (View) main.findViewById(R.id.custom_num).getParent();
        waitUntil("the dietitians", () -> text(main, R.id.txt_dietician).startsWith("3"));
        ScrollView scroll = (ScrollView) tab.getParent();
        int toasts = ShadowToast.shownToastCount();
        scroll.fling(20000);
        for (int i = 0; i < 200; i++) { // each frame's draw computes the fling's next step
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll.computeScroll();
        }
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertEquals(bottom, scroll.getScrollY());
        assertEquals("没有更多了!", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        scroll.scrollTo(0, bottom - 50);
        scroll.scrollTo(0, bottom);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
