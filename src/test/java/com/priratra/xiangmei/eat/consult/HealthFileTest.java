/*
 * Drives the health file screen as logged-in user 1 to check that it validates, saves and reloads.
 * The first test fills each field through its popup, saves, then opens a second screen that must
 * show the values the save stored. The second test covers the two ways the file can fail to load.
 * With no cached user, the screen opens the log-in instead. When the load is refused or errors, it
 * still leaves a file that keeps its save checks.
 */
package com.priratra.xiangmei.eat.consult;

import static com.priratra.xiangmei.eat.consult.ConsultTest.pickBirth;
import static com.priratra.xiangmei.eat.consult.ConsultTest.popup;
import static com.priratra.xiangmei.eat.consult.ConsultTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.HealthActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;

import java.time.Year;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** F1: user 1's health file. */
public class HealthFileTest extends AppTest {

    /** Checked, then filled through its popups, saved, and shown again from the stand-in. */
    @Test
    public void healthFileIsSavedAndComesBack() throws Exception {
        loginUser();
        HealthActivity h = start(HealthActivity.class, new Intent());
        // Reads the private health field by reflection, and drives the form only after the
        // activity has set it from the load.
        waitUntil("the file", () -> ReflectionHelpers.getField(h, "health") != null);
        // Saving before any popup is used must be refused for the missing birth date.
        click(h, R.id.txt_title_bar_subtitle);
        assertEquals("请选择出生日期", toast());
        click(h, R.id.rl_date);
        pickBirth();
        click(h, R.id.rl_height);
        // The wheel moves by five of its own row units; the reload expects this to read as 165cm.
        turn(popup(R.id.number_wheel), 5);
        popup(R.id.img_ok).performClick();
        click(h, R.id.rl_weight);
        // Ten rows down the weight wheel read back as 60kg.
        turn(popup(R.id.number_wheel), 10);
        popup(R.id.img_ok).performClick();
        click(h, R.id.rl_work);
        // Goes by the code, not the view names: the middle row reads back as 中 for work and as 否
        // for smoking, and the low row reads back as 经常 for drinking.
        popup(R.id.middle_layout).performClick();
        click(h, R.id.rl_smoke);
        popup(R.id.middle_layout).performClick();
        click(h, R.id.rl_drink);
        popup(R.id.low_layout).performClick();
        h.findViewById(R.id.female).performClick();
        click(h, R.id.txt_title_bar_subtitle);
        waitUntil("the save", () -> "保存成功".equals(toast()));

        // A new activity loads the file again, so the checks see the saved data and not the first
        // screen's state.
        HealthActivity again = start(HealthActivity.class, new Intent());
        waitUntil("the saved file", () -> text(again, R.id.txt_height).equals("165cm"));
        assertEquals("60kg", text(again, R.id.txt_weight));
        assertEquals("中", text(again, R.id.txt_work));
        assertEquals("否", text(again, R.id.txt_smoke));
        assertEquals("经常", text(again, R.id.txt_drink));
        // pickBirth turns the year wheel 30 rows back, so in year Y the date must start with
        // (Y-30)年.
        assertTrue(text(again, R.id.txt_date).startsWith(Year.now().getValue() - 30 + "年"));
        assertTrue(((RadioButton) again.findViewById(R.id.female)).isChecked());
    }

    /** A file that failed to load leaves an empty one to fill in; with no user the log-in opens instead. */
    @Test
    public void healthFileThatFailedToLoadCanBeFilledIn() throws Exception {
        HealthActivity none = start(HealthActivity.class, new Intent());
        // No user is cached yet, so the screen hands over to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(none).getComponent().getClassName());
        loginUser();
        // Each code makes the next my_file request fail; the file still ends up non-null, and
        // saving stops at the birth date check.
        for (int code : new int[]{5, 500}) { // refused, and a server error
            failNext("/app/user_center/my_file", code);
            HealthActivity h = start(HealthActivity.class, new Intent());
            waitUntil("the failed load " + code, () -> ReflectionHelpers.getField(h, "health") != null);
            h.findViewById(R.id.female).performClick();
            click(h, R.id.txt_title_bar_subtitle);
            assertEquals("请选择出生日期", toast());
        }
    }
}
