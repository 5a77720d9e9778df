/*
 * Exercises the settings screen of logged-in user 1 row by row. The rows covered are password and
 * bound-phone changes checked by logging in again, logging out as user and as dietitian, the push
 * switches, sharing, rating, the version, the cache size and clearing, the about pages and
 * feedback. openSettings logs in and opens a fresh SettingsActivity before every test. Each
 * follow-on screen is built from the intent the previous one started. Tests that change the
 * account undo it in a finally block with direct backend calls, using LoginTest.issued for the
 * original phone, so later tests again find 13800000001 with password 123456.
 */
package com.priratra.xiangmei.eat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.AboutActivity;
import com.priratra.xiangmei.eat.activity.BindingActivity;
import com.priratra.xiangmei.eat.activity.FeedbackActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.activity.PasswordActivity;
import com.priratra.xiangmei.eat.activity.PushActivity;
import com.priratra.xiangmei.eat.activity.SettingsActivity;
import com.priratra.xiangmei.eat.activity.TermsActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.util.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** A5, A6, A10 and H1–H6: the settings screen of a logged-in user (and of a dietitian, to log out). */
public class SettingsTest extends AppTest {
    /**
     * The screen opened by openSettings for the running test.
     */
    private SettingsActivity settings;

    /** Opened as the profile tab's settings row opens it. */
    @Before
    public void openSettings() throws Exception {
        loginUser();
        settings = start(SettingsActivity.class, new Intent());
    }

    static String screen(Intent intent) {
        // Assumes an explicit intent: a null intent, or one with no component, throws a
        // NullPointerException here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        click(settings, R.id.rl_modify_password);
        PasswordActivity password = start(PasswordActivity.class, started(settings));
        type(password, R.id.edittext_old_password, "123456");
        type(password, R.id.edittext_password, "654321");
        type(password, R.id.edittext_confirm_password, "654321");
        click(password, R.id.txt_title_bar_subtitle);
        waitUntil("the change", password::isFinishing);
        assertEquals("修改成功", toast());
        try {
            // Logging in with the new password shows the change reached the server, not just the
            // screen.
            assertTrue(LoginTest.logsIn(LoginActivity.class, "13800000001", "654321"));
        } finally {
            // Sets the password back to 123456 through forget_password, whatever the test's
            // outcome.
            backend("https://api.example/app/common/forget_password", "role=1&phone=13800000001&new_password=123456&check_code="
                    + LoginTest.issued("13800000001"));
        }
    }

    @Test
    public void changeBoundPhoneThenLogInWithIt() throws Exception {
        click(settings, R.id.rl_binding);
        BindingActivity binding = start(BindingActivity.class, started(settings));
        assertEquals("13800000001", text(binding, R.id.txt_phone));
        try {
            type(binding, R.id.edittext_name, "13800000066");
            click(binding, R.id.txt_verification_code);
            type(binding, R.id.edittext_verification_code, LoginTest.code(binding));
            click(binding, R.id.txt_title_bar_subtitle);
            // Submitting asks for confirmation in a dialog; only its OK sends the user on to
            // LoginActivity.
            waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_ok).performClick();
            assertEquals(LoginActivity.class.getName(), screen(started(binding)));
            assertTrue(LoginTest.logsIn(LoginActivity.class, "13800000066", "123456"));
        } finally {
            // Binds user 1 back to 13800000001 with a code issued for that number.
            backend("https://api.example/app/common/change_phone?user_id=1&phone=13800000001&check_code=" + LoginTest.issued("13800000001"));
        }
    }

    @Test
    public void changeBoundPhoneRefusesACodeSentToAnotherPhone() throws Exception {
        click(settings, R.id.rl_binding);
        BindingActivity binding = start(BindingActivity.class, started(settings));
        type(binding, R.id.edittext_name, "13800000066");
        click(binding, R.id.txt_verification_code);
        type(binding, R.id.edittext_verification_code, LoginTest.code(binding));
        // The pair of phone and code no longer matches, so the server must refuse it; the log-in
        // below then shows the account still has its old phone and password.
        type(binding, R.id.edittext_name, "13800000067"); // changed after the code was sent
        click(binding, R.id.txt_title_bar_subtitle);
        waitUntil("the refusal", () -> "修改失败".equals(toast()));
        assertTrue(LoginTest.logsIn(LoginActivity.class, "13800000001", "123456"));
    }

    @Test
    public void logOutUserThenDietitian() throws Exception {
        // Logging out as a user restarts MainActivity and removes the cached UserInfo.
        click(settings, R.id.btn_logout);
        assertEquals(MainActivity.class.getName(), screen(started(settings)));
        assertNull(new EatDataCache<Object>().getCacheData("UserInfo", Object.class));

        // The same screen opened by a dietitian clears the cached DietitianInfo instead.
        loginDietitian();
        SettingsActivity expert = start(SettingsActivity.class, new Intent());
        click(expert, R.id.btn_logout);
        assertNull(new EatDataCache<Object>().getCacheData("DietitianInfo", Object.class));
        MainActivity main = start(MainActivity.class, started(expert));
        // With both caches gone, the profile tab sends the user to LoginActivity.
        click(main, R.id.tab_profile); // logged out: the tab asks for a log-in
        assertEquals(LoginActivity.class.getName(), screen(started(main)));
    }

    @Test
    public void pushSwitchAndPushScreenStopAndResumeJPush() {
        settings.findViewById(R.id.switch_push_dietitian).performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        // The default passed is true, the opposite of what is asserted, so a missing key cannot
        // pass the check.
        assertFalse(SharedPreferencesUtils.getBooleanValue(settings, "Push_Export", true));
        settings.findViewById(R.id.switch_push_dietitian).performClick();
        assertFalse(JPushInterface.isPushStopped(settings));

        click(settings, R.id.rl_push);
        PushActivity push = start(PushActivity.class, started(settings));
        // Turning all three switches off stops JPush and stores false under Has_Push; turning the
        // message switch back on resumes JPush and stores true under Push_Message, again read with
        // an opposite default.
        for (int id : new int[]{R.id.switch_push_system, R.id.switch_push_message, R.id.switch_push_comment}) {
            push.findViewById(id).performClick();
        }
        assertTrue(JPushInterface.isPushStopped(push));
        assertFalse(SharedPreferencesUtils.getBooleanValue(push, "Has_Push", true));
        push.findViewById(R.id.switch_push_message).performClick();
        assertFalse(JPushInterface.isPushStopped(push));
        assertTrue(SharedPreferencesUtils.getBooleanValue(push, "Push_Message", false));
    }

    @Test
    public void shareAppToWechat() {
        // OnekeyShare here exposes static platformName, lastPlatform and lastShared, so the test
        // picks Wechat before the tap and reads back what was shared after it.
        OnekeyShare.platformName = "Wechat";
        click(settings, R.id.rl_share_app);
        assertEquals("Wechat", OnekeyShare.lastPlatform.getName());
        assertEquals(7, OnekeyShare.lastShared.shareType);
        assertEquals(settings.getString(R.string.app_name), OnekeyShare.lastShared.title);
        assertEquals("http://eat.example/goods/article_detail?ga_id=", OnekeyShare.lastShared.url);
    }

    @Test
    public void rateAppOpensMarketOnlyWhenOneIsThere() {
        click(settings, R.id.rl_score);
        // With no app resolving the market intent, the first tap starts nothing.
        assertNull(started(settings));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "market";
        store.activityInfo.name = "market.Details";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
        click(settings, R.id.rl_score);
        assertEquals(market.getData(), started(settings).getData());
    }

    @Test
    public void showsTheAppVersion() {
        assertEquals("版本 1.0", text(settings, R.id.txt_version));
    }

    @Test
    public void clearCacheBlanksItsSize() {
        assertTrue(text(settings, R.id.txt_cache).endsWith("M"));
        click(settings, R.id.rl_clear_cache);
        // Clearing leaves the size text empty rather than showing zero.
        assertEquals("", text(settings, R.id.txt_cache));
        assertEquals("清除成功", toast());
    }

    @Test
    public void cacheSizeIsTheSizeOfTheCachedImages() throws Exception {
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        File image = new File(dir, "two-megabytes");
        dir.mkdirs();
        // Writes 2 MiB plus one byte into the image loader's disk-cache directory; a newly started
        // screen shows "2.0M", so the size is given in megabytes with one decimal and the extra
        // byte does not change it.
        Files.write(image.toPath(), new byte[2 * 1024 * 1024 + 1]);
        try {
            assertEquals("2.0M", text(start(SettingsActivity.class, new Intent()), R.id.txt_cache));
        } finally {
            // The file is deleted in finally so other tests see the usual cache size.
            image.delete();
        }
    }

    @Test
    public void aboutOpensServiceTermsAndPrivacyPolicy() {
        click(settings, R.id.rl_about);
        AboutActivity about = start(AboutActivity.class, started(settings));
        int[] buttons = {R.id.btn_service, R.id.btn_policy};
        String[] titles = {"服务条款", "隐私政策"};
        // For each of the two buttons, the terms screen's title must match, and its WebView is
        // loaded with HTML that begins with an h3 of that title; waitUntil covers the content
        // arriving after the screen opens.
        for (int i = 0; i < 2; i++) {
            click(about, buttons[i]);
            TermsActivity terms = start(TermsActivity.class, started(about));
            assertEquals(titles[i], text(terms, R.id.txt_title_bar_title));
            ShadowWebView web = shadowOf((WebView) terms.findViewById(R.id.webview_terms));
            waitUntil("the terms", () -> web.getLastLoadDataWithBaseURL() != null);
            assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<h3>" + titles[i]));
        }
    }

    @Test
    public void feedbackAsksForContactThenIsSent() {
        click(settings, R.id.rl_feedback);
        FeedbackActivity feedback = start(FeedbackActivity.class, started(settings));
        type(feedback, R.id.edittext, "希望多些水果的文章");
        click(feedback, R.id.txt_title_bar_subtitle);
        // Sending with only the message keeps the screen open with the contact prompt; after
        // edittext2 is filled, the same tap sends and finishes the screen.
        assertEquals("请输入您的联系方式", toast());
        type(feedback, R.id.edittext2, "13800000001");
        click(feedback, R.id.txt_title_bar_subtitle);
        waitUntil("the feedback", feedback::isFinishing);
        assertEquals("提交成功", toast());
    }
}
