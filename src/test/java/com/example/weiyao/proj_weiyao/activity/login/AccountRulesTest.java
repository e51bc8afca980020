/*
 * Robolectric tests check the order in which the registration, recovery, profile and
 * password-change forms report their first failing check, read back as the latest toast. Because
 * the submit helper leaves null values untouched, a test can walk through a form one field at a
 * time. Each call fills the field the previous call was refused for, and the next check in order
 * is expected to fail. Other tests cover the mobile number pattern on both code buttons,
 * form-encoded login and password-change bodies, and a personal tab that follows
 * ViewConstants.userId instead of stored preferences.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMessageActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalPasswordActivity;
import com.example.weiyao.proj_weiyao.base.MainActivity;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * A new backend for each test; startBackend also leaves the app logged out.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's startBackend gets a fresh one.
        server.stop();
    }

    /** Types the values into the fields (null leaves a field as it is), taps the button, returns the toast. */
    private static String submit(Activity a, int button, int[] fields, String... values) {
        // Values may be fewer than fields; the fields after the last value keep whatever text they
        // already have.
        for (int i = 0; i < values.length; i++) {
            // A null value keeps the text from an earlier call, which is what lets one call fill
            // exactly one more field.
            if (values[i] != null) {
                ((EditText) a.findViewById(fields[i])).setText(values[i]);
            }
        }
        // Clearing old toasts makes the return value belong to this click; it is null if the click
        // showed none.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Runs work posted to the main looper so a toast shown after the click is already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationChecksTheAgreementThenTheFieldsInOrder() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] f = {R.id.et_register_mobile, R.id.et_register_username, R.id.et_register_company_name,
                R.id.et_register_company_address, R.id.et_register_remark};
        Button agree = (Button) r.findViewById(R.id.btn_register_agree);
        agree.performClick();
        assertTrue(agree.isSelected());
        // While the agree button is selected, submission is refused before any field is checked,
        // even with every field filled.
        assertEquals("请先同意注册协议", submit(r, R.id.btn_register_enter, f, "13911112222", "u", "c", "a", "m"));
        agree.performClick();
        assertFalse(agree.isSelected());

        assertEquals("请输入手机号码", submit(r, R.id.btn_register_enter, f, "", "", "", "", ""));
        // A prefix of 166 fails the pattern even though the number has 11 digits.
        assertEquals("请正确输入手机号码", submit(r, R.id.btn_register_enter, f, "16612345678"));
        assertEquals("请填写用户名", submit(r, R.id.btn_register_enter, f, "13911112222"));
        // The null keeps the mobile number from the call before, so only the username is new here.
        assertEquals("请填写企业名称", submit(r, R.id.btn_register_enter, f, null, "kangle"));
        assertEquals("请填写企业地址", submit(r, R.id.btn_register_enter, f, null, null, "康乐诊所"));
        assertEquals("请填写联系人姓名", submit(r, R.id.btn_register_enter, f, null, null, null, "东城区1号"));
        // All of these checks are local: nothing was started and the screen is still open.
        assertNull(shadowOf(r).getNextStartedActivity());
        assertFalse(r.isFinishing());
    }

    @Test
    public void mobilePatternGatesTheCodeButtonsAndTheForm() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ForgetActivity g = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // Each row pairs a screen with its mobile field and its code button, so both screens run
        // the same checks.
        Object[][] screens = {{r, R.id.et_register_mobile, R.id.btn_register_code}, {g, R.id.et_forget_mobile, R.id.btn_forget_code}};
        for (Object[] s : screens) {
            Activity a = (Activity) s[0];
            int[] mobile = {(Integer) s[1]};
            // A single space counts as empty and gets the empty-field message, not the pattern
            // message.
            assertEquals("请输入手机号码", submit(a, (Integer) s[2], mobile, " "));
            // The bad numbers cover the 166 and 199 prefixes, 10 digits, a leading 2, and a
            // letter.
            for (String bad : new String[]{"16612345678", "19912345678", "1381234567", "23812345678", "1381234567a"}) {
                assertEquals(bad, "请正确输入手机号码", submit(a, (Integer) s[2], mobile, bad));
            }
            // The button label is unchanged, so no code countdown started after the refusals.
            assertEquals("获取验证码", ((Button) a.findViewById((Integer) s[2])).getText().toString());
        }
        // No code was ever requested from the backend for a refused number.
        assertNull(server.smsCode("16612345678"));
        // The prefixes 130, 147, 159, 170 and 189 pass, so the form moves on to the username
        // check.
        for (String good : new String[]{"13012345678", "14712345678", "15912345678", "17012345678", "18912345678"}) {
            assertEquals(good, "请填写用户名", submit(r, R.id.btn_register_enter, new int[]{R.id.et_register_mobile}, good));
        }
    }

    @Test
    public void recoveryChecksTheFormInOrderAndShowsTheBackendsRefusal() {
        ForgetActivity g = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        int[] f = {R.id.et_forget_mobile, R.id.et_forget_code, R.id.et_forget_password, R.id.et_forget_secendPassword};
        // With no values the mobile field is still empty, so that check comes first.
        assertEquals("请输入手机号码", submit(g, R.id.btn_forget_enter, f));
        assertEquals("请正确输入手机号码", submit(g, R.id.btn_forget_enter, f, "1380013800"));
        assertEquals("请填写短信验证码", submit(g, R.id.btn_forget_enter, f, "13800138000"));
        assertEquals("请填写密码", submit(g, R.id.btn_forget_enter, f, null, "123456"));
        assertEquals("请再次输入密码", submit(g, R.id.btn_forget_enter, f, null, null, "abc"));
        assertEquals("密码不一致，请重新输入", submit(g, R.id.btn_forget_enter, f, null, null, null, "abd"));
        // None of the local refusals opened a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Matching passwords pass the local checks and go to the backend, which refuses because no
        // code was requested. Its dialog must be closed afterwards.
        submit(g, R.id.btn_forget_enter, f, null, null, null, "abc");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        g.findViewById(R.id.btn_forget_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that differs from the one sent: 000001 when the real code is 000000,
        // otherwise 000000.
        String wrong = server.smsCode("13800138000").equals("000000") ? "000001" : "000000";
        submit(g, R.id.btn_forget_enter, f, null, wrong);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(g.isFinishing());
    }

    @Test
    public void profileAndPasswordFormsCheckInOrderWithTheEmailPattern() {
        PersonalMessageActivity p = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        int[] f = {R.id.et_personal_name, R.id.et_personal_phone, R.id.et_personal_address, R.id.et_personal_email};
        assertEquals("请输入联系人", submit(p, R.id.btn_personal_enter, f, "", "", "", ""));
        assertEquals("请输入联系电话", submit(p, R.id.btn_personal_enter, f, "王明"));
        assertEquals("请输入联系地址", submit(p, R.id.btn_personal_enter, f, null, "13800138000"));
        assertEquals("请输入邮箱", submit(p, R.id.btn_personal_enter, f, null, null, "海淀区1号"));
        // Each address misses a required part, such as the at-sign, the dot, a two-letter ending
        // or the local part, or it contains a space.
        for (String bad : new String[]{"wang", "wang@example", "wang.example.com", "wang @example.com", "wang@example.c", "@example.com"}) {
            assertEquals(bad, "请输入正确的邮箱地址", submit(p, R.id.btn_personal_enter, f, null, null, null, bad));
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Plus signs, dots and several domain labels are accepted; the refusal then comes from
        // being logged out.
        submit(p, R.id.btn_personal_enter, f, null, null, null, "wang.ming+1@mail.example.com.cn");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        PersonalPasswordActivity w = Robolectric.buildActivity(PersonalPasswordActivity.class).setup().get();
        int[] g = {R.id.et_modification_mobile, R.id.et_modification_old, R.id.et_modification_password, R.id.et_modification_secendPassword};
        // With no values, the first check is the mobile or account field.
        assertEquals("请输入手机号码/账号", submit(w, R.id.btn_modification_enter, g));
        assertEquals("请填写旧密码", submit(w, R.id.btn_modification_enter, g, "demo"));
        assertEquals("请填写密码", submit(w, R.id.btn_modification_enter, g, null, "123456"));
        assertEquals("请再次输入密码", submit(w, R.id.btn_modification_enter, g, null, null, "abc"));
        assertEquals("密码不一致，请重新输入", submit(w, R.id.btn_modification_enter, g, null, null, null, "abd"));
        assertFalse(w.isFinishing());
    }

    @Test
    public void loginAndPasswordChangeSendThePasswordsInAFormBody() {
        java.util.List<String> sent = new java.util.ArrayList<>();
        for (String name : new String[]{"v6_Login", "BTN_USER_EDITPASS"}) {
            BackendServer.Handler real = server.handler(name);
            // The wrapper records, per endpoint, whether the request came form-encoded, then
            // answers as the backend normally would.
            server.route(name, p -> {
                // Handlers run on the server's threads, so additions to the shared list are
                // synchronized.
                synchronized (sent) {
                    // String.valueOf turns a missing header into "null", which records false
                    // instead of throwing.
                    sent.add(name + " " + String.valueOf(p.get("header.Content-Type")).startsWith("application/x-www-form-urlencoded"));
                }
                return real.answer(p);
            });
        }
        TestSupport.logIn(new android.content.Intent());
        PersonalPasswordActivity w = Robolectric.buildActivity(PersonalPasswordActivity.class).setup().get();
        submit(w, R.id.btn_modification_enter, new int[]{R.id.et_modification_mobile, R.id.et_modification_old,
                R.id.et_modification_password, R.id.et_modification_secendPassword}, "demo", "123456", "abc123", "abc123");
        // The screen finishes only after the backend accepts the change.
        TestSupport.waitFor(w::isFinishing);
        // The order shows login came first and the password change after it.
        assertEquals(java.util.Arrays.asList("v6_Login true", "BTN_USER_EDITPASS true"), sent);
    }

    @Test
    public void personalTabFollowsTheInMemoryUserNotTheStoredOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These preferences say logged in with 500 points, but ViewConstants.userId is still "0".
        PreferencesUtils.putString(main, "userid", "10001");
        PreferencesUtils.putString(main, "pname", "王明");
        PreferencesUtils.putString(main, "postaddress", "海淀区1号");
        PreferencesUtils.putString(main, "jf", "500");
        main.findViewById(R.id.radio4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] accountOnly = {R.id.tv_right, R.id.tv_personal_name, R.id.tv_personal_address, R.id.rela_personal_myorder,
                R.id.rela_personal_collect, R.id.rela_personal_bank, R.id.rela_personal_clinic, R.id.rela_personal_address,
                R.id.rela_personal_integral, R.id.rela_personal_logout};
        View tab = com.example.weiyao.proj_weiyao.activity.personal.PersonalCentreJobsTest.tab(main);
        // With userId "0", the tab shows the login entry and hides every account-only row despite
        // the stored id.
        assertTrue(tab.findViewById(R.id.tv_personal_login).isShown());
        for (int id : accountOnly) {
            assertFalse(tab.findViewById(id).isShown());
        }
        // The points stored as 500 are not shown while logged out.
        assertEquals("0积分", ((Button) tab.findViewById(R.id.btn_personal_integral_number)).getText().toString());
        assertTrue(tab.findViewById(R.id.rela_personal_server).isShown());

        ViewConstants.userId = "10001";
        // Tapping the tab again makes it read ViewConstants.userId again.
        main.findViewById(R.id.radio4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab.findViewById(R.id.tv_personal_login).isShown());
        for (int id : accountOnly) {
            assertTrue(tab.findViewById(id).isShown());
        }
        // Once logged in, the tab shows the 500 points from the stored preferences.
        assertEquals("500积分", ((Button) tab.findViewById(R.id.btn_personal_integral_number)).getText().toString());
        assertFalse(tab.findViewById(R.id.rela_personal_register).isShown());
        // Restores the logged-out id that this test set by hand.
        ViewConstants.userId = "0";
    }
}
