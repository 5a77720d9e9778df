/*
 * Drives the profile screens end to end under Robolectric. In the first test a logged-in user
 * edits portrait, birth date, height, weight, gender and nickname, and the saved values are
 * checked on the profile tab and on a reopened editor. In the second, a dietitian opens their own
 * card from the same tab. Each screen is started from the intent the previous one fired, so the
 * tests follow the app's own navigation, and wheel pickers are driven by setting their item index
 * on the latest popup's content.
 */
package com.priratra.xiangmei.eat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ExpertActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.activity.ProfileActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.LoginUser;
import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A8 and A9: the user's profile editor and the dietitian's card, both opened from the profile tab. */
public class ProfileTest extends AppTest {

    /** The content of the popup just shown. */
    static View popup() {
        // Reads the latest popup Robolectric recorded for the application, so it must be called
        // right after the click that shows the popup, or an earlier popup's content comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void userEditsProfilePortraitDateHeightWeightAndNickname() throws Exception {
        loginUser();
        MainActivity main = start(MainActivity.class, new Intent());
        LoginTest.profileTab(main).findViewById(R.id.img_edit).performClick();
        ProfileActivity profile = start(ProfileActivity.class, started(main));
        assertEquals("吃货小王", text(profile, R.id.edit_nickname));
        try {
            click(profile, R.id.rl_portrait);
            popup().findViewById(R.id.txt_capture_photo).performClick();
            Intent camera = started(profile);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // Answers the camera intent with RESULT_OK and an 8x8 bitmap under the "data" extra,
            // the form a capture activity uses for a thumbnail; the screen then uploads it.
            shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            waitUntil("the upload", () -> "上传成功".equals(toast()));
            // The assertion message is the stored path itself, so a failure shows what was cached.
            String portrait = new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class).getPortrait();
            assertTrue(portrait, portrait.contains("/portrait-1-"));

            click(profile, R.id.rl_date);
            ((AbstractWheelPicker) ((ViewGroup) popup().findViewById(R.id.date_picker)).getChildAt(0)).setItemIndex(90);
            assertTrue(text(profile, R.id.txt_date).startsWith("1990-"));
            click(profile, R.id.rl_height);
            ((AbstractWheelPicker) popup().findViewById(R.id.number_wheel)).setItemIndex(20);
            // Height reaches the screen as soon as the wheel is set, with no OK tap, unlike weight
            // below.
            assertEquals("170cm", text(profile, R.id.txt_height));
            click(profile, R.id.rl_weight);
            ((AbstractWheelPicker) popup().findViewById(R.id.number_wheel)).setItemIndex(20);
            // Weight is only applied once the popup's OK image is tapped.
            popup().findViewById(R.id.img_ok).performClick();
            assertEquals("60kg", text(profile, R.id.txt_weight));

            profile.findViewById(R.id.female).performClick();
            type(profile, R.id.edit_nickname, "小王");
            click(profile, R.id.txt_title_bar_subtitle);
            // Saving finishes the editor, so waiting for isFinishing waits for the save reply.
            waitUntil("the save", profile::isFinishing);
            assertEquals("保存成功", toast());
            // A fresh MainActivity is started so the profile tab reads the newly saved nickname.
            assertEquals("小王", LoginTest.text(LoginTest.profileTab(start(MainActivity.class, new Intent())), R.id.txt_name));
            ProfileActivity again = start(ProfileActivity.class, new Intent()); // opens with what was saved
            assertTrue(((RadioButton) again.findViewById(R.id.female)).isChecked());
            // The reopened editor must show the same date the first editor showed after the wheel
            // was set.
            assertEquals(text(profile, R.id.txt_date), text(again, R.id.txt_date));
            assertEquals("170cm", text(again, R.id.txt_height));
            assertEquals("60kg", text(again, R.id.txt_weight));
        } finally {
            // Runs in finally, so user 1's starting nickname is restored through the backend even
            // when an assertion fails and later tests see the same name.
            backend("http://api.example/app/user_center/submit_basic_info?user_id=1&nick_name=" + URLEncoder.encode("吃货小王", "UTF-8"));
        }
    }

    @Test
    public void dietitianOpensOwnCardFromTab() throws Exception {
        // cached with the whole log-in reply, as DietitianLoginActivity caches it
        JSONObject reply = backend("https://diet-api.example/app/common/dietitians_login", "phone=13900000001&password=123456");
        // Caches the parsed "content" object under "DietitianInfo", and type 2 makes the main
        // screen treat the session as a dietitian's.
        new EatDataCache<DietitianInfo>().putData("DietitianInfo", DietitianInfo.parseJsonObject(reply.getJSONObject("content")));
        LoginUser.getInstance().setType(2);
        MainActivity main = start(MainActivity.class, new Intent());
        LoginTest.profileTab(main).findViewById(R.id.rl_person).performClick();
        // The card screen is built from the intent the profile tab's person row started.
        ExpertActivity card = start(ExpertActivity.class, started(main));
        assertEquals("RD2016001", text(card, R.id.txt_card));
        assertEquals("30.0元/次", text(card, R.id.txt_fee));
        assertEquals("减重塑形 慢病调理", text(card, R.id.txt_field));
        assertEquals("深圳市南山区科技园", text(card, R.id.txt_address));
    }
}
