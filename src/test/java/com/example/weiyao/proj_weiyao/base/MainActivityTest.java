/*
 * These Robolectric smoke tests check the main screen's five tab buttons, then build every screen
 * through setup() while a BackendServer is running. Screens that read no extras are opened from
 * bare explicit intents. The rest get just the extras they read, such as "status", "url", "info",
 * "goodsId", "orderNo" or "shoppingArray". Each build is checked only for a window and a root
 * view, so the tests catch screens that crash while starting.
 */
package com.example.weiyao.proj_weiyao.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.home.HomeSearchActivity;
import com.example.weiyao.proj_weiyao.activity.home.MedicineSaleActivity;
import com.example.weiyao.proj_weiyao.activity.login.ForgetActivity;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.login.RegisterActivity;
import com.example.weiyao.proj_weiyao.activity.login.RegisterAgreementAtivity;
import com.example.weiyao.proj_weiyao.activity.login.RegisterFinishActivity;
import com.example.weiyao.proj_weiyao.activity.login.RegisterPrivacyAgreementAtivity;
import com.example.weiyao.proj_weiyao.activity.login.WebViewActivity;
import com.example.weiyao.proj_weiyao.activity.message.MessageDetailActivity;
import com.example.weiyao.proj_weiyao.activity.message.entity.MessageIndexInfo;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalBankActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalBondClinicActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalCollectDrugActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalLicenseUploadActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMessageActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMessageIndexActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalModificationAddressActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyAddressActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyClinicActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyOrderActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalPasswordActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalRegisterClinicActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalServiceActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.activity.shop.PayOrderDetailActivity;
import com.example.weiyao.proj_weiyao.activity.shop.PayOtherActivity;
import com.example.weiyao.proj_weiyao.activity.shop.ShopCommitOrderActivity;
import com.example.weiyao.proj_weiyao.activity.shop.ShopMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started for every test so the network loads the screens fire on creation get answers.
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

    @Test
    public void startsWithFiveTabsAndHomeSelected() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ids and labels arrays are parallel; only index 0, the home tab, must be selected at
        // start.
        int[] ids = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        String[] labels = {"首页", "采购", "购物车", "消息", "我的"};
        for (int i = 0; i < ids.length; i++) {
            Button tab = (Button) activity.findViewById(ids[i]);
            assertEquals(labels[i], tab.getText().toString());
            assertEquals(i == 0, tab.isSelected());
        }
    }

    @Test
    public void everyScreenOpens() {
        // These screens are opened with no extras at all.
        Class<?>[] screens = {HomeSearchActivity.class, ForgetActivity.class, LoginActivity.class,
                RegisterActivity.class, RegisterAgreementAtivity.class, RegisterFinishActivity.class,
                RegisterPrivacyAgreementAtivity.class, PersonalBankActivity.class,
                PersonalBondClinicActivity.class, PersonalCollectDrugActivity.class,
                PersonalLicenseUploadActivity.class, PersonalMessageActivity.class,
                PersonalMessageIndexActivity.class, PersonalModificationAddressActivity.class,
                PersonalMyAddressActivity.class, PersonalMyClinicActivity.class,
                PersonalMyOrderActivity.class, PersonalPasswordActivity.class,
                PersonalRegisterClinicActivity.class, PersonalServiceActivity.class,
                PayOtherActivity.class, ShopMessageActivity.class};
        for (Class<?> screen : screens) {
            open(new Intent().setClassName("com.example.weiyao.proj_weiyao", screen.getName()));
        }
        // Each of these screens reads an extra on creation, so it is passed here.
        open(intent(MedicineSaleActivity.class).putExtra("status", "1"));
        // Pointing the web view at the server's base URL keeps its page load within the test.
        open(intent(WebViewActivity.class).putExtra("url", server.baseUrl()).putExtra("title", "药咨询"));
        open(intent(MessageDetailActivity.class).putExtra("info", new MessageIndexInfo()));
        open(intent(PurchaseDrugDetailActivity.class).putExtra("goodsId", "1001").putExtra("producer", "101"));
        open(intent(PayOrderDetailActivity.class).putExtra("orderNo", "DD1"));
        // An empty list is enough for the order screen to build.
        open(intent(ShopCommitOrderActivity.class).putExtra("shoppingArray", new ArrayList<>()));
    }

    /**
     * Uses the same package name as the loop above, so both paths build the same kind of explicit
     * intent.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent().setClassName("com.example.weiyao.proj_weiyao", screen.getName());
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        try {
            // The class is read back from the intent's component, so the build receives this same
            // intent with its extras; the cast is unchecked, hence the suppression.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The simple name is the failure message, so a failure names the screen; it fails only
            // when the activity is finishing and also has no window.
            assertFalse(screen.getSimpleName(), activity.isFinishing() && activity.getWindow() == null);
            assertTrue(activity.getWindow().getDecorView().getRootView() != null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
