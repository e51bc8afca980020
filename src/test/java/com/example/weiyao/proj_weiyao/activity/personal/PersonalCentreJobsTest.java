/*
 * Robolectric tests that drive the personal tab of MainActivity against a stub backend, which is
 * started before each test and stopped after it, with demo logged in by setUp through
 * LoginJobsTest.login. Each click helper runs the view's click and then idles the main looper, so
 * work the click posted is done before the next assertion. Screens that the app starts are only
 * recorded by Robolectric, so each test builds the next activity from the captured intent and
 * passes results back by hand with receiveResult. The tests cover the rows of the tab, the profile
 * edit that returns to the tab with result codes 10 and 20, and the password change.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.login.LoginJobsTest;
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

import java.util.List;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest {
    /**
     * Backend for one test: setUp starts it and tearDown stops it, so no test leaves it running.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        // Every test starts logged in as demo; the logout test relies on this when it expects
        // userId "10001" after cancelling.
        LoginJobsTest.login("demo", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the handlers and messages the click posted, so the
        // assertions see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh MainActivity and taps radio4 to switch to the personal tab before handing it
     * back.
     */
    private static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio4);
        return main;
    }

    /** The personal fragment's own view (the activity and other tabs have a tv_right too). */
    public static View tab(MainActivity main) {
        // Starts from a view that only the personal fragment has and climbs until the parent is
        // id_content; the view it returns is the fragment's root. tv_personal_login must sit
        // inside id_content for the loop to stop there.
        View v = main.findViewById(R.id.tv_personal_login);
        while (((View) v.getParent()).getId() != R.id.id_content) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void everyRowOpensItsScreenPointsAreComingAndLogoutAsksFirst() {
        MainActivity main = personalTab();
        // Each pair is a row container and its button; both must start screens[i], so the two
        // arrays must stay in the same order.
        int[][] rows = {{R.id.rela_personal_myorder, R.id.btn_personal_myorder}, {R.id.rela_personal_collect, R.id.btn_personal_collect},
                {R.id.rela_personal_bank, R.id.btn_personal_bank}, {R.id.rela_personal_clinic, R.id.btn_personal_clinic},
                {R.id.rela_personal_address, R.id.btn_personal_address}, {R.id.rela_personal_server, R.id.btn_personal_server}};
        Class<?>[] screens = {PersonalMyOrderActivity.class, PersonalCollectDrugActivity.class, PersonalBankActivity.class,
                PersonalMyClinicActivity.class, PersonalMyAddressActivity.class, PersonalServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            for (int id : rows[i]) {
                // The row must still be visible before each tap, which is only true in the
                // logged-in layout.
                assertTrue(main.findViewById(rows[i][0]).isShown());
                click(main, id);
                // getNextStartedActivity removes the intent it returns, so each tap is checked
                // against only the start it caused.
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The points row and its button start no screen; each only shows a toast.
        for (int id : new int[]{R.id.rela_personal_integral, R.id.btn_personal_integral}) {
            click(main, id);
            assertEquals("积分商城正在筹划中。。。", ShadowToast.getTextOfLatestToast());
        }

        // Logout asks for confirmation first; the negative button closes the dialog and leaves
        // demo logged in.
        click(main, R.id.btn_personal_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(confirm.getWindow().getDecorView()).contains("是否退出当前账户"));
        click(confirm.findViewById(R.id.btn_dialog_negativeButton));
        assertFalse(confirm.isShowing());
        assertEquals("10001", ViewConstants.userId);

        // This time the row container starts the logout. Confirming sets the user id to "0" both
        // in memory and in the preferences, brings the login prompt back and hides the logout row.
        click(main, R.id.rela_personal_logout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positiveButton));
        assertEquals("0", ViewConstants.userId);
        assertEquals("0", PreferencesUtils.getString(main, "userid"));
        assertTrue(main.findViewById(R.id.tv_personal_login).isShown());
        assertFalse(main.findViewById(R.id.rela_personal_logout).isShown());
    }

    @Test
    public void savedProfileComesBackToTheTab() {
        MainActivity main = personalTab();
        // tv_right on the personal tab starts the profile index for a result, with request code
        // 10.
        click(tab(main).findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, edit.requestCode);
        // The index screen is built from the intent that was captured.
        PersonalMessageIndexActivity index = Robolectric.buildActivity(PersonalMessageIndexActivity.class, edit.intent).setup().get();
        click(index, R.id.rela_personal_modification_message);
        // The profile form shows the nickname stored on the backend for demo.
        PersonalMessageActivity profile = Robolectric.buildActivity(PersonalMessageActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        assertEquals("王明", ((EditText) profile.findViewById(R.id.et_personal_nickname)).getText().toString());

        type(profile, R.id.et_personal_nickname, "王医生");
        type(profile, R.id.et_personal_name, "王明");
        type(profile, R.id.et_personal_phone, "13800138000");
        type(profile, R.id.et_personal_address, "北京市朝阳区建国路2号");
        type(profile, R.id.et_personal_email, "wang@example.com");
        click(profile, R.id.btn_personal_enter);
        // The save answers asynchronously, so the test waits for the form to finish before it
        // checks the toast.
        TestSupport.waitFor(profile::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the new nickname is also stored in the preferences under
        // "pname".
        assertEquals("王医生", PreferencesUtils.getString(profile, "pname"));

        // Back on the index finishes it with result code 20; the test hands that result to main
        // itself and idles so that the tab reloads.
        click(index, R.id.tv_left);
        assertTrue(index.isFinishing());
        assertEquals(20, shadowOf(index).getResultCode());
        shadowOf(main).receiveResult(edit.intent, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The tab now shows the nickname and the address that were saved.
        List<String> shown = TestSupport.texts(tab(main));
        assertTrue(shown.contains("王医生"));
        assertTrue(shown.contains("北京市朝阳区建国路2号"));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTheNewOneLogsIn() {
        // The index is built with no intent at all, so it does not need a caller.
        PersonalMessageIndexActivity index = Robolectric.buildActivity(PersonalMessageIndexActivity.class).setup().get();
        click(index, R.id.rela_personal_modification_password);
        PersonalPasswordActivity password = Robolectric.buildActivity(PersonalPasswordActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        type(password, R.id.et_modification_mobile, "13800138000");
        type(password, R.id.et_modification_old, "111111");
        type(password, R.id.et_modification_password, "abc123");
        type(password, R.id.et_modification_secendPassword, "abc123");
        click(password, R.id.btn_modification_enter);
        // A wrong old password only shows a toast. The screen stays open and the last dialog shown
        // is closed again.
        TestSupport.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Only the old password changes; the mobile and both copies of the new password keep what
        // was typed before.
        type(password, R.id.et_modification_old, "123456");
        click(password, R.id.btn_modification_enter);
        TestSupport.waitFor(password::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The user id is set back to "0" so that the login really happens. Logging in with the new
        // password must finish the login screen and restore id "10001".
        ViewConstants.userId = "0";
        assertTrue(LoginJobsTest.login("demo", "abc123").isFinishing());
        assertEquals("10001", ViewConstants.userId);
    }
}
