/*
 * Robolectric tests that drive the login screen against a stub backend, which is started before
 * each test and stopped after it. The static login helper fills both fields, taps the button and
 * blocks until a new toast appears, because the reply arrives off the main thread. The tests enter
 * login from the main screen's tabs and from a product detail screen. They hand the login result
 * back to the caller with receiveResult, then check the static ViewConstants.userId and the saved
 * "userid" preference. Because userId is static and outlives each activity, one test sets it back
 * to "0" by hand to act as a logged-out user.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.base.MainActivity;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Backend for the current test only: assigned in setUp and stopped in tearDown, so each test
     * talks to its own server instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types user and password into the login screen of the intent, taps 登录 and waits for the reply's toast. */
    public static LoginActivity login(Intent intent, String user, String password) {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The toast count is taken before the click, so the wait below ends only on a toast shown
        // after the tap and not on one left over from earlier.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // Blocks until the backend reply has been handled; a success or an error both count, since
        // each ends in a toast.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /**
     * Same as the helper above, with an empty Intent for tests that open login directly rather
     * than from a caller.
     */
    public static LoginActivity login(String user, String password) {
        return login(new Intent(), user, password);
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as dialogs,
     * toasts and started activities, before the caller asserts. It does not wait for network
     * replies, which still need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void demoAccountLogsInFromThePersonalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the login screen is not launched here; only its intent and request
        // code are recorded, and the test builds the screen itself.
        click(main, R.id.radio4);
        click(main, R.id.tv_personal_login);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);

        // The recorded intent is reused, so the login screen sees whatever extras the main screen
        // put on it.
        LoginActivity login = login(started.intent, "demo", "123456");
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The main screen receives result code 20 on success; the next step passes that code back
        // as Android would when login finishes.
        assertEquals(20, shadowOf(login).getResultCode());
        assertEquals("10001", ViewConstants.userId);
        assertEquals("10001", PreferencesUtils.getString(login, "userid"));

        shadowOf(main).receiveResult(started.intent, 20, shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The root view is used so the text search covers the whole window, not just one label.
        View personal = main.findViewById(R.id.tv_personal_name).getRootView();
        assertTrue(TestSupport.texts(personal).containsAll(java.util.Arrays.asList("王明", "北京市海淀区中关村大街1号", "500积分")));
        assertEquals(View.GONE, main.findViewById(R.id.tv_personal_login).getVisibility());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the username check fires first; the password message appears
        // only once a username is present.
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_username)).setText("demo");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password toasts an error, leaves the screen open and does not set a user id.
        login = login("demo", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("0", ViewConstants.userId);
    }

    @Test
    public void forgetLinkOnlySaysSoRegisterLinkOpensRegistrationCloseIconCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_forget);
        assertEquals("暂不支持密码找回功能，如有需要请及时联系客服！", ShadowToast.getTextOfLatestToast());
        // The forget link only toasts and starts no activity; getNextStartedActivity returns null
        // when nothing was started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        click(login, R.id.tv_login_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login.isFinishing());
        click(login, R.id.iv_login_close);
        assertTrue(login.isFinishing());
    }

    @Test
    public void cartAndMessageTabsAndAddToCartAskForLoginFirst() {
        // The detail screen is opened directly with goodsId and producer extras while no one is
        // logged in.
        Activity detail = Robolectric.buildActivity(PurchaseDrugDetailActivity.class,
                new Intent().putExtra("goodsId", "1001").putExtra("producer", "101")).setup().get();
        click(detail, R.id.btn_detail_shopping);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When logged out, the cart tab starts login for a result and leaves radio0 selected. The
        // cart tab is selected only after the result arrives.
        click(main, R.id.radio2);
        ShadowActivity.IntentForResult cart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(10, cart.requestCode);
        assertTrue(main.findViewById(R.id.radio0).isSelected());
        LoginActivity login = login(cart.intent, "demo", "123456");
        shadowOf(main).receiveResult(cart.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.radio2).isSelected());

        // Clears the static id to act as logged out again without rebuilding the main screen.
        ViewConstants.userId = "0";
        click(main, R.id.radio3);
        ShadowActivity.IntentForResult message = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), message.intent.getComponent().getClassName());
        assertEquals(20, message.requestCode);
        // An empty result intent with code 20 is enough for the main screen to switch to the
        // message tab.
        shadowOf(main).receiveResult(message.intent, 20, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.radio3).isSelected());
    }

    @Test
    public void recoveredPasswordThenLogsIn() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_forget_mobile)).setText("13800138000");
        click(forget, R.id.btn_forget_code);
        // The code request goes to the backend, so the test waits for its toast. The button then
        // shows a countdown that ends in 秒.
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) forget.findViewById(R.id.btn_forget_code)).getText().toString().endsWith("秒"));
        ((EditText) forget.findViewById(R.id.et_forget_code)).setText(server.smsCode("13800138000"));
        ((EditText) forget.findViewById(R.id.et_forget_password)).setText("654321");
        ((EditText) forget.findViewById(R.id.et_forget_secendPassword)).setText("654321");
        click(forget, R.id.btn_forget_enter);
        // The reset reply is asynchronous; the screen finishes only after it succeeds.
        TestSupport.waitFor(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown during the request is closed once the reply is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The old password is now refused and the new one accepted, so the reset changed the
        // backend account and not only local state.
        assertFalse(login("demo", "123456").isFinishing());
        assertTrue(login("demo", "654321").isFinishing());
        assertEquals("10001", ViewConstants.userId);
    }
}
