package com.priratra.xiangmei.eat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.DietitianLoginActivity;
import com.priratra.xiangmei.eat.activity.ForgetPasswordActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.activity.RegisterActivity;
import com.priratra.xiangmei.eat.activity.TermsActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A1–A4 and A7: log-in of both types, registration and a forgotten password, as reached from the profile tab. */
public class LoginTest extends AppTest {

    /** The code the stand-in sent to the phone typed on the screen, as its user reads it in the SMS. */
    static String code(Activity screen) {
        String phone = text(screen, R.id.edittext_name);
        String[] code = {""};
        waitUntil("the verification code", () -> !(code[0] = sms(phone)).isEmpty());
        return code[0];
    }

    /** The code in the SMS the stand-in last sent to the phone and that is not read yet, or "". */
    static String sms(String phone) {
        try {
            return backend("http://api.example/stand-in/sms?phone=" + phone).getJSONObject("content").getString("check_code");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A code the stand-in issues for the phone, for a call straight to it. */
    static String issued(String phone) throws Exception {
        backend("https://api.example/app/common/send_valicode?phone=" + phone);
        return sms(phone);
    }

    /** Logs in on a log-in screen (both types share its view ids); true when it is accepted and the screen closes. */
    static boolean logsIn(Class<? extends Activity> screen, String phone, String password) {
        Activity login = start(screen, new Intent());
        type(login, R.id.edittext_name, phone);
        type(login, R.id.edittext_password, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitUntil("the log-in reply", () -> login.isFinishing() || "手机号不存在或密码错误".equals(toast()));
        return login.isFinishing();
    }

    /** Taps the profile tab and returns the view of the tab it shows (the last one added). */
    static View profileTab(MainActivity main) {
        click(main, R.id.tab_profile);
        ViewGroup content = (ViewGroup) main.findViewById(R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void userLogInFromProfileTabRefusesWrongPasswordThenShowsUserTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_profile);
        LoginActivity login = start(LoginActivity.class, started(main));
        type(login, R.id.edittext_name, "13800000001");
        type(login, R.id.edittext_password, "123457");
        click(login, R.id.btn_login);
        waitUntil("the refusal", () -> "手机号不存在或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edittext_password, "123456");
        click(login, R.id.btn_login);
        waitUntil("the log-in", login::isFinishing);
        assertEquals(1, new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class).getUser_id());
        View tab = profileTab(start(MainActivity.class, started(login)));
        assertEquals("吃货小王", text(tab, R.id.txt_name)); // ProfileFragment, the user's tab
    }

    @Test
    public void registerRefusesExistingPhoneOpensTermsThenLogsTheNewUserIn() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.txt_register);
        RegisterActivity register = start(RegisterActivity.class, started(login.get()));
        click(register, R.id.txt_terms);
        Intent terms = started(register);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(1, terms.getIntExtra("type", 0));

        type(register, R.id.edittext_name, "13800000001");
        click(register, R.id.txt_verification_code);
        waitUntil("the refusal", () -> "用户已存在，不允许注册".equals(toast()));
        type(register, R.id.edittext_name, "13800000099");
        click(register, R.id.txt_verification_code);
        type(register, R.id.edittext_verification_code, code(register));
        type(register, R.id.edittext_password, "abcdef");
        type(register, R.id.edittext_nickname, "新会员");
        register.findViewById(R.id.checkbox_terms).performClick();
        click(register, R.id.btn_next);
        waitUntil("the registration", register::isFinishing);
        assertEquals("注册成功", toast());

        login.pause().resume(); // back on the log-in screen, which logs the new user in
        assertTrue(login.get().isFinishing());
        assertEquals(MainActivity.class.getName(), started(login.get()).getComponent().getClassName());
        assertEquals("新会员", new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class).getNickname());
        assertTrue(logsIn(LoginActivity.class, "13800000099", "abcdef"));
    }

    @Test
    public void codeCountsOnlyForThePhoneItWasSentTo() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.edittext_name, "13800000097");
        click(register, R.id.txt_verification_code);
        type(register, R.id.edittext_verification_code, code(register));
        type(register, R.id.edittext_name, "13800000098"); // changed after the code was sent
        type(register, R.id.edittext_password, "abcdef");
        register.findViewById(R.id.checkbox_terms).performClick();
        click(register, R.id.btn_next);
        waitUntil("the refusal", () -> "注册失败".equals(toast()));

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.edittext_name, "13800000002");
        click(forget, R.id.txt_verification_code);
        type(forget, R.id.edittext_verification_code, code(forget));
        type(forget, R.id.edittext_name, "13800000001");
        type(forget, R.id.edittext_password, "654321");
        type(forget, R.id.edittext_confirm_password, "654321");
        click(forget, R.id.txt_title_bar_subtitle);
        waitUntil("the refusal", () -> "修改失败".equals(toast()));
        assertTrue(logsIn(LoginActivity.class, "13800000001", "123456"));
    }

    /** A profile tab shown when its log-in is cleared opens the log-in screen on the next resume, and only then. */
    @Test
    public void profileTabWhoseLogInIsClearedOpensTheLogInOnce() throws Exception {
        loginUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        profileTab(main.get());
        new EatDataCache<Object>().clearCache();
        main.pause().resume();
        assertEquals(LoginActivity.class.getName(), started(main.get()).getComponent().getClassName());
        main.pause().resume(); // back from it without logging in
        assertNull(started(main.get()));
    }

    @Test
    public void dietitianLogInShowsDietitianTab() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.txt_change);
        DietitianLoginActivity dietitian = start(DietitianLoginActivity.class, started(login));
        type(dietitian, R.id.edittext_name, "13900000001");
        type(dietitian, R.id.edittext_password, "123456");
        click(dietitian, R.id.btn_login);
        waitUntil("the log-in", dietitian::isFinishing);
        View tab = profileTab(start(MainActivity.class, started(dietitian)));
        assertEquals("张营养", text(tab, R.id.tv_name)); // ProfileExpertFragment
        assertEquals("深圳市南山区科技园", text(tab, R.id.tv_location));
    }

    /** Opens the "forgot password" screen from a log-in screen, as its link does. */
    static ForgetPasswordActivity forget(Activity login) {
        click(login, R.id.txt_forget_password);
        return start(ForgetPasswordActivity.class, started(login));
    }

    /** Gets a code for the phone, enters it and the new password, and saves. */
    static void newPassword(ForgetPasswordActivity forget, String phone, String password) {
        type(forget, R.id.edittext_name, phone);
        click(forget, R.id.txt_verification_code);
        type(forget, R.id.edittext_verification_code, code(forget));
        type(forget, R.id.edittext_password, password);
        type(forget, R.id.edittext_confirm_password, password);
        click(forget, R.id.txt_title_bar_subtitle);
        waitUntil("the new password", forget::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void userResetsForgottenPasswordAfterMistypedPhone() throws Exception {
        try {
            ForgetPasswordActivity forget = forget(start(LoginActivity.class, new Intent()));
            type(forget, R.id.edittext_name, "1380000000"); // a digit short
            click(forget, R.id.txt_verification_code);
            waitUntil("the refusal", () -> "手机号码不正确".equals(toast()));
            newPassword(forget, "13800000002", "654321"); // a second tap on 获取验证码 threw while one Timer was reused
            assertFalse(logsIn(LoginActivity.class, "13800000002", "123456"));
            assertTrue(logsIn(LoginActivity.class, "13800000002", "654321"));
        } finally {
            backend("https://api.example/app/common/forget_password", "role=1&phone=13800000002&new_password=123456&check_code=" + issued("13800000002"));
        }
    }

    @Test
    public void dietitianResetsForgottenPassword() throws Exception {
        try {
            ForgetPasswordActivity forget = forget(start(DietitianLoginActivity.class, new Intent()));
            newPassword(forget, "13900000003", "654321");
            assertEquals(2, forget.getIntent().getIntExtra("Type", 0));
            assertTrue(logsIn(DietitianLoginActivity.class, "13900000003", "654321"));
        } finally {
            backend("https://api.example/app/common/forget_password", "role=2&phone=13900000003&new_password=123456&check_code=" + issued("13900000003"));
        }
    }
}
