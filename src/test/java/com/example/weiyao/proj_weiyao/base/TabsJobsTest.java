/*
 * These tests switch MainActivity's tabs and check which of its five tab fragments is visible and
 * which tab button is selected. setUp builds a fresh, logged-out main screen over a running
 * BackendServer. The cart and message tabs first start the login screen for a result, with request
 * codes 10 and 20. The tests hand the login's own result back to main and then check where the
 * tabs end up. Every click is followed by an idle of the main looper, so fragment changes are
 * applied before they are read.
 */
package com.example.weiyao.proj_weiyao.base;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.home.fragment.HomeIndexFragment;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.message.MessageIndexFragment;
import com.example.weiyao.proj_weiyao.activity.personal.fragment.PersonalIndexFragment;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest;
import com.example.weiyao.proj_weiyao.activity.purchase.fragment.PurchaseIndexFragment;
import com.example.weiyao.proj_weiyao.activity.shop.fragment.ShopIndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    private BackendServer server;
    /**
     * Built in setUp; the rotation test replaces it with a recreated instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The one tab fragment that is not hidden. */
    private Class<?> shown() {
        // Fails as soon as a second fragment is visible; returns null if every fragment is hidden.
        Class<?> found = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two tabs shown", found);
                found = f.getClass();
            }
        }
        return found;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Fragment transactions run on the main looper, so without this idle shown() would still
        // see the previous tab.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndMessagesAskForLoginFirst() {
        ShadowActivity shadow = shadowOf(main);
        assertEquals(HomeIndexFragment.class, shown());
        tap(R.id.radio1);
        assertEquals(PurchaseIndexFragment.class, shown());
        assertTrue(main.findViewById(R.id.radio1).isSelected());
        tap(R.id.radio4);
        assertEquals(PersonalIndexFragment.class, shown());
        // The personal tab opens without asking for a login.
        assertNull(shadow.getNextStartedActivity());

        tap(R.id.radio3);
        IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(20, asked.requestCode);
        // While the login is pending, the previously shown tab stays visible.
        assertEquals(PersonalIndexFragment.class, shown());
        Activity login = TestSupport.logIn(asked.intent);
        // The logged-in result is fed back to main as the answer to request 20, which then
        // switches to the messages tab.
        shadow.receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MessageIndexFragment.class, shown());
        assertTrue(main.findViewById(R.id.radio3).isSelected());
        assertFalse(main.findViewById(R.id.radio4).isSelected());
        // Index 3 is taken as the message fragment's place in the manager's list.
        ListView messages = (ListView) main.getFragmentManager().getFragments().get(3).getView().findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> messages.getAdapter().getCount() > 2);   // header, footer and the messages

        tap(R.id.radio0);
        assertEquals(HomeIndexFragment.class, shown());
        // Back on the home tab moves the task to the back rather than finishing main.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadow.isTaskMovedToBack());
    }

    /** After a rotation the five tabs are there once and switch as before. */
    @Test
    public void recreatedMainKeepsOneSetOfTabs() {
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Exactly five fragments means the recreation reused the saved tabs instead of adding a
        // second set.
        assertEquals(5, main.getFragmentManager().getFragments().size());
        assertEquals(HomeIndexFragment.class, shown());
        tap(R.id.radio1);
        assertEquals(PurchaseIndexFragment.class, shown());
    }

    @Test
    public void cartTabOpensOnlyAfterASuccessfulLogin() {
        ShadowActivity shadow = shadowOf(main);
        tap(R.id.radio2);
        IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        // A cancelled login leaves the cart tab closed and selects home again.
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);   // login closed
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(HomeIndexFragment.class, shown());
        assertTrue(main.findViewById(R.id.radio0).isSelected());

        tap(R.id.radio2);
        asked = shadow.getNextStartedActivityForResult();
        Activity login = TestSupport.logIn(asked.intent);
        shadow.receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShopIndexFragment.class, shown());
        assertTrue(main.findViewById(R.id.radio2).isSelected());

        tap(R.id.radio0);
        tap(R.id.radio3);   // logged in now: no login screen
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(MessageIndexFragment.class, shown());
    }
}
