/*
 * Covers the dietitian's wallet and its two withdrawal forms under Robolectric, through helpers
 * that chain the screens as a user would. wallet waits for the balance to show, form goes from the
 * wallet through the kind selector to a withdrawal form, submit opens the finish screen, and
 * backToWallet checks that a fresh wallet shows the reduced balance and the new record. Amounts
 * are BigDecimal values read from screen text, so scale matters wherever equals is used. Tests
 * that need an empty or missing wallet replace the cached DietitianInfo before they open a screen.
 */
package com.priratra.xiangmei.eat.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.expert.BlankSelectActivity;
import com.priratra.xiangmei.eat.activity.expert.WalletActivity;
import com.priratra.xiangmei.eat.activity.expert.WithdrawBlankActivity;
import com.priratra.xiangmei.eat.activity.expert.WithdrawFinsihActivity;
import com.priratra.xiangmei.eat.activity.expert.WithdrawSelectActivity;
import com.priratra.xiangmei.eat.activity.expert.WithdrawZhifubaoActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** G2 the wallet, G3 withdrawal to a bank card, G4 to Alipay; a zero balance and an amount over the balance. */
public class WalletTest extends AppTest {

    /** The wallet as the profile row opens it, once its reply is shown. */
    static WalletActivity wallet(Intent intent) {
        WalletActivity w = start(WalletActivity.class, intent);
        // The wallet loads asynchronously, and an empty balance text means that its reply has not
        // been shown yet.
        waitUntil("the wallet", () -> text(w, R.id.num_yu_e).length() > 0);
        return w;
    }

    static BigDecimal balance(Activity wallet) {
        // The balance is parsed as it is shown, so it keeps the screen's scale; 0.00 has scale 2
        // and does not equal 0 under equals.
        return new BigDecimal(text(wallet, R.id.num_yu_e));
    }

    /** 提现 on the wallet, the kind checked on the select screen, 下一步: the form, with its balance loaded. */
    static <T extends Activity> T form(Activity wallet, int kind, Class<T> screen) {
        // Each click starts the next screen by intent, which started() fetches and start() brings
        // up, so the wallet, the selector and the form are all alive at once.
        click(wallet, R.id.btn_tixian);
        WithdrawSelectActivity select = start(WithdrawSelectActivity.class, started(wallet));
        select.findViewById(kind).performClick(); // a check box: toggles, with no click listener
        // The title's subtitle acts as the next-step button.
        click(select, R.id.txt_title_bar_subtitle);
        T form = start(screen, started(select));
        EditText amount = (EditText) form.findViewById(R.id.edit_tixian);
        // Only the class bits of the input type are compared, so a number field with the decimal
        // flag still passes.
        assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType() & InputType.TYPE_MASK_CLASS); // numbers only
        // Once the balance arrives, the hint is replaced by the offered maximum.
        waitUntil("the balance", () -> amount.getHint().toString().startsWith("本次最多可提现"));
        return form;
    }

    /** The balance the form offers ("本次最多可提现%s元"). */
    static BigDecimal offered(Activity form) {
        // Every character other than a digit or a dot is dropped from the hint, so 本次最多可提现12.50元
        // gives 12.50.
        return new BigDecimal(((EditText) form.findViewById(R.id.edit_tixian)).getHint().toString().replaceAll("[^0-9.]", ""));
    }

    /** Submits the form and opens the finish screen it starts. */
    static WithdrawFinsihActivity submit(Activity form) {
        click(form, R.id.btn_sumbit);
        // The one-slot array lets the lambda store the started intent, because a lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("the withdrawal", () -> (next[0] = started(form)) != null);
        return start(WithdrawFinsihActivity.class, next[0]);
    }

    /** 回到钱包: the wallet it brings back (CLEAR_TOP makes it anew) shows the new balance and the record. */
    static void backToWallet(WithdrawFinsihActivity finish, BigDecimal expected, String amount) {
        click(finish, R.id.btn_back_wallet);
        Intent back = started(finish);
        // The finish screen must close and ask for CLEAR_TOP, so the wallet under it is made anew
        // rather than stacked.
        assertTrue(finish.isFinishing() && (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        WalletActivity w = wallet(back);
        // setScale(2) turns an expected 10.5 into 10.50 to match the screen's text, since
        // BigDecimal equals also compares scale.
        assertEquals(expected.setScale(2), balance(w));
        String records = Screens.shown(w.findViewById(R.id.listview));
        // The first record must be a withdrawal, followed by any time and then the amount with a
        // minus sign; Pattern.quote keeps the dot in 1.50 literal rather than a wildcard.
        assertTrue(records, records.matches("提现 \\| [^|]+ \\| -" + Pattern.quote(amount) + " \\| .*"));
    }

    @Test
    public void walletShowsBalanceAndRecords() throws Exception {
        loginDietitian();
        WalletActivity w = wallet(new Intent());
        // The balance must equal total income minus total withdrawn, both read from the same
        // screen.
        assertEquals(new BigDecimal(text(w, R.id.total_num)).subtract(new BigDecimal(text(w, R.id.total_tixian))), balance(w));
        String records = Screens.shown(w.findViewById(R.id.listview));
        assertTrue(records, records.contains("收入 | ") && records.contains("+200.00") && records.contains("+30.00"));
    }

    @Test
    public void zeroBalanceRefusesWithdrawal() throws Exception {
        loginDietitian();
        // dietitian 3, whose balance (if other tests paid for consultations) is first withdrawn in full
        new EatDataCache<DietitianInfo>().putData("DietitianInfo", DietitianInfo.parseJsonObject(new JSONObject(
                "{\"d_id\":3,\"d_name\":\"王膳食\",\"d_phone\":\"13900000003\",\"ask_money\":20}")));
        // Any balance left on dietitian 3 is withdrawn straight through the backend, so the zero
        // check does not depend on what other tests paid in.
        BigDecimal left = balance(wallet(new Intent()));
        if (left.signum() > 0) {
            backend("https://api.example/app/dietitians_center/submit_alipay_withdraw?d_id=3&alipay_acount=a&reflect_money=" + left);
        }
        WalletActivity w = wallet(new Intent());
        assertEquals("0.00", text(w, R.id.num_yu_e));
        click(w, R.id.btn_tixian);
        // A zero balance is refused at the wallet itself, with a toast and no next screen.
        assertEquals("可提现额度不足,不能提现!", toast());
        assertNull(started(w));
    }

    @Test
    public void withdrawToBankCard() throws Exception {
        loginDietitian();
        WalletActivity w = wallet(new Intent());
        BigDecimal before = balance(w);
        WithdrawBlankActivity form = form(w, R.id.checkbox_blank, WithdrawBlankActivity.class);
        assertEquals("张营养(实名认证用户)", text(form, R.id.tv_name));
        assertEquals(before, offered(form));
        click(form, R.id.blank_name);
        Intent pick = started(form);
        BlankSelectActivity banks = start(BlankSelectActivity.class, pick);
        ListView lv = (ListView) banks.findViewById(R.id.listview);
        // The row at position 4 is picked, and after the result is delivered the form must show
        // 招商银行.
        lv.performItemClick(null, 4, 4);
        assertTrue(banks.isFinishing());
        // The bank screen's result code and intent are handed to the form as the reply to the
        // intent that started the pick.
        shadowOf(form).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(form, R.id.blank_name));
        type(form, R.id.edit_account, "6225880012345678");
        type(form, R.id.edit_tixian, "1.5");
        WithdrawFinsihActivity finish = submit(form);
        assertEquals("1.5 6225880012345678 招商银行", text(finish, R.id.tv_money) + " " + text(finish, R.id.tv_airpay_account)
                + " " + text(finish, R.id.tv_blank));
        // The record shows the amount with two decimals, 1.50 for the 1.5 typed.
        backToWallet(finish, before.subtract(new BigDecimal("1.5")), "1.50");
    }

    @Test
    public void withdrawToAlipayAndRefreshTheWallet() throws Exception {
        loginDietitian();
        WalletActivity w = wallet(new Intent());
        BigDecimal before = balance(w);
        WithdrawZhifubaoActivity form = form(w, R.id.checkbox_zhifubao, WithdrawZhifubaoActivity.class);
        type(form, R.id.edit_account, "zhang@example.com");
        type(form, R.id.edit_tixian, "2");
        WithdrawFinsihActivity finish = submit(form);
        assertEquals("2 zhang@example.com", text(finish, R.id.tv_money) + " " + text(finish, R.id.tv_airpay_account));
        assertEquals(View.GONE, finish.findViewById(R.id.layout_blank).getVisibility());
        backToWallet(finish, before.subtract(new BigDecimal(2)), "2.00");
        // the wallet left open below shows it too once pulled down
        drag(w.findViewById(R.id.swiperefresh), 100, 10, 0, 1490);
        // compareTo ignores scale, so the wait works whatever digits are shown; the exact value is
        // checked afterwards at scale 2.
        waitUntil("the refreshed wallet", () -> balance(w).compareTo(before) < 0);
        assertEquals(before.subtract(new BigDecimal(2)).setScale(2), balance(w));
    }

    /**
     * 提交 does nothing while the balance keeps failing (for a dietitian the stand-in has no wallet for), nor with an
     * amount that is no number (both forms).
     */
    @Test
    public void submitWithoutBalanceOrWithNoNumberDoesNothing() throws Exception {
        // Each form is tried twice: with 1 for a dietitian whose balance request fails, and with a
        // lone dot that parses as no number.
        for (Class<? extends Activity> screen : Arrays.asList(WithdrawBlankActivity.class, WithdrawZhifubaoActivity.class)) {
            for (String amount : new String[]{"1", "."}) {
                loginDietitian();
                // Only for the amount 1 is the cached dietitian switched to id 99; the dot round
                // keeps the logged-in dietitian and its balance.
                if (amount.equals("1")) new EatDataCache<DietitianInfo>().putData("DietitianInfo",
                        DietitianInfo.parseJsonObject(new JSONObject("{\"d_id\":99,\"d_name\":\"无钱包\",\"d_phone\":\"13900000099\",\"ask_money\":20}")));
                // The screen is built with a controller rather than start, so each round can be
                // torn down at its end.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent()).setup();
                Activity form = c.get();
                EditText field = (EditText) form.findViewById(R.id.edit_tixian);
                // For 1 there is no balance to wait for; for the dot the balance must arrive
                // first, so only the amount can block the submit.
                waitUntil("the balance or a failure", () -> amount.equals("1") || field.getHint().toString().startsWith("本次最多可提现"));
                // Only the bank form has the bank name field.
                if (form.findViewById(R.id.blank_name) != null) type(form, R.id.blank_name, "招商银行");
                type(form, R.id.edit_account, "6225880012345678");
                field.setText(amount);
                click(form, R.id.btn_sumbit);
                assertNull(screen.getSimpleName() + " " + amount, started(form));
                // The screen is paused, stopped and destroyed before the next round logs in again.
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void amountOverTheBalanceIsRefused() throws Exception {
        loginDietitian();
        WalletActivity w = wallet(new Intent());
        WithdrawZhifubaoActivity form = form(w, R.id.checkbox_zhifubao, WithdrawZhifubaoActivity.class);
        EditText amount = (EditText) form.findViewById(R.id.edit_tixian);
        type(form, R.id.edit_account, "zhang@example.com");
        // The amount is one cent above the offered maximum, for example 12.51 when 12.50 is
        // offered.
        amount.setText(offered(form).add(new BigDecimal("0.01")).toPlainString());
        click(form, R.id.btn_sumbit);
        assertEquals("超过可提现金额!", toast());
        assertNull(started(form));
    }
}
