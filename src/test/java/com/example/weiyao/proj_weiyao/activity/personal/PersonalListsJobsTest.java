/*
 * Robolectric tests for the lists and forms behind the personal tab (orders, favourites,
 * addresses, clinics, bank card and customer service), run against a stub backend started and
 * stopped for each test. The tall h2000dp screen gives the lists room to lay out every row as a
 * child, and rows() reads only laid-out children. open() taps a view and builds the activity from
 * the intent it started. rows() and row() map the adapter's items to their row views, and
 * chooseDate sets the date wheels to a day counted back from today. PersonalRulesTest imports
 * click, open, rows and loginToPersonalTab from here.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.login.RegisterActivity;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyClincInfo;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest;
import com.example.weiyao.proj_weiyao.base.MainActivity;
import com.example.weiyao.proj_weiyao.view.widget.WheelView;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonalListsJobsTest {
    /**
     * Backend for one test, started in setUp and stopped in tearDown.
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

    /** Logs in as demo through the real login screen, then shows the personal tab (我的). */
    public static MainActivity loginToPersonalTab() {
        // A new MainActivity is built after the login, so it starts up with the logged-in state;
        // radio4 then selects the personal tab.
        TestSupport.logIn(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.radio4));
        return main;
    }

    /** Taps the view and opens the screen it started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, int viewId) {
        // open() must be given a view whose tap starts an activity; if nothing was started,
        // started is null and the next line throws.
        click(from.findViewById(viewId));
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            // The screen class comes from the started intent's component. The unchecked cast means
            // that the caller's declared T must match the screen that really opens, or the
            // assignment fails. A class that cannot be found fails the test as an AssertionError.
            Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(screen, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View view) {
        // performClick returns true only when the view has a click listener, so tapping a view
        // that has none fails the test right here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows the list shows (the adapters tag their rows; header and footer have no tag). */
    public static List<String> rows(XListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() != null) {
                // The texts of a row are joined with single spaces, so a row that shows a name and
                // a spec becomes "name spec" and can be checked with startsWith or contains.
                out.add(String.join(" ", TestSupport.texts(list.getChildAt(i))));
            }
        }
        return out;
    }

    /** The row view that shows the adapter's item. */
    public static View row(XListView list, int item) {
        // The list's children cover only the visible positions, headers included, so the item is
        // shifted by the header count and by the first visible position. For example, with one
        // header, item 1 and first visible position 0, this returns child 2. The item must be on
        // screen, or the result is null.
        return list.getChildAt(list.getHeaderViewsCount() + item - list.getFirstVisiblePosition());
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Locale.ROOT keeps the digits and the pattern independent of the device locale;
        // daysAgo(0) is today's date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** Chooses the date on the wheel dialog the field opens and confirms it. */
    private static void chooseDate(TextView field, int daysAgo) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((WheelView) dialog.findViewById(R.id.view_date_year)).setCurrentItem(10 + c.get(Calendar.YEAR) - year);
        ((WheelView) dialog.findViewById(R.id.view_date_month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) dialog.findViewById(R.id.view_date_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        click(dialog.findViewById(R.id.view_date_confirm));
        // The field shows the chosen day in the same yyyy-MM-dd form that daysAgo produces.
        assertEquals(daysAgo(daysAgo), field.getText().toString());
    }

    @Test
    public void myOrdersFilterByDatesAndSupplier() {
        PersonalMyOrderActivity orders = open(loginToPersonalTab(), R.id.rela_personal_myorder);
        XListView list = (XListView) orders.findViewById(R.id.xlistview);
        TextView start = (TextView) orders.findViewById(R.id.tv_order_start_time);
        TextView end = (TextView) orders.findViewById(R.id.tv_order_end_time);
        TestSupport.waitFor(() -> rows(list).size() == 1);   // the last ten days: the order of 3 days ago
        assertTrue(rows(list).get(0), rows(list).get(0).contains("1. 阿莫西林胶囊/0.25g*24粒 x10"));
        // The order row lists each drug on its own numbered line, with its spec and its amount.
        assertTrue(rows(list).get(0).contains("2. 板蓝根颗粒/10g*20袋 x5"));

        chooseDate(start, 40);
        // performClick is called without idling, so the check below runs before any reply has come
        // back.
        orders.findViewById(R.id.iv_order_search).performClick();
        assertEquals(list.getAdapter().getCount(), list.getCount());   // else ListView throws on its next layout
        TestSupport.waitFor(() -> rows(list).size() == 2);
        // With the start moved 40 days back, an older order is added as the second row.
        assertTrue(rows(list).get(1).contains("布洛芬缓释胶囊"));
        // Ending the range 5 days ago drops the order from 3 days ago and leaves only the older
        // one.
        chooseDate(end, 5);
        click(orders.findViewById(R.id.iv_order_search));
        TestSupport.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("布洛芬缓释胶囊"));

        // The end goes back to today, so that the supplier filter below is the only thing that
        // narrows the orders.
        chooseDate(end, 0);
        View panel = orders.findViewById(R.id.lin_purchase_screen_content);
        click(orders.findViewById(R.id.tv_order_screen));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel starts out hidden, and a tap on the frame around the choices hides it again.
        click(panel.findViewById(R.id.lin_screen_content));   // a tap outside the choices closes the panel
        assertEquals(View.GONE, panel.getVisibility());
        click(orders.findViewById(R.id.tv_order_screen));
        ListView choices = (ListView) panel.findViewById(R.id.list_content);
        assertEquals(Arrays.asList("不限", "华康医药有限公司", "瑞丰药业有限公司"), TestSupport.texts(choices));
        // Position 0 is the no-filter entry, so position 1 is the first supplier. The choice list
        // has no header.
        choices.performItemClick(choices.getChildAt(1), 1, 0);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The count check runs before idling; idling then closes the panel and lets the filtered
        // request go.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        TestSupport.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("阿莫西林胶囊"));
    }

    @Test
    public void favouritesOpenADrugAndRemoveReloads() {
        PersonalCollectDrugActivity favourites = open(loginToPersonalTab(), R.id.rela_personal_collect);
        XListView list = (XListView) favourites.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("复方感冒灵颗粒 规格：10g*9袋"));
        assertTrue(rows(list).get(1).startsWith("二甲双胍缓释片"));

        // Position is header count + 1 for the second item. The detail intent carries that drug's
        // goodsId and producer.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PurchaseDrugDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1008", detail.getStringExtra("goodsId"));
        assertEquals("102", detail.getStringExtra("producer"));
        Activity drug = Robolectric.buildActivity(PurchaseDrugDetailActivity.class, detail).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(drug.getWindow().getDecorView()).contains("二甲双胍缓释片"));

        // Removing the first favourite reloads the list, and only the second drug remains.
        click(row(list, 0).findViewById(R.id.iv_collect_delete));
        TestSupport.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("二甲双胍缓释片"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        click(row(list, 0).findViewById(R.id.iv_collect_delete));
        // Removing the last favourite leaves no rows, and the reload reports that there is no
        // data.
        TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void removingAFavouriteAfterLoadMoreShowsTheFirstPageAgain() {
        TestSupport.pageSize(server, "QN_CUSTOMGOODS_FORORDER_STD", 20, 1);   // one drug a page
        PersonalCollectDrugActivity favourites = open(loginToPersonalTab(), R.id.rela_personal_collect);
        XListView list = (XListView) favourites.findViewById(R.id.xlistview);
        // The first page shows a single favourite, and load-more then adds the second.
        TestSupport.waitFor(() -> rows(list).size() == 1);
        PurchaseJobsTest.loadMore(list);
        TestSupport.waitFor(() -> rows(list).size() == 2);
        // The delete must reload from page 1. Only the drug that is left may show, not the second
        // page kept together with a gap.
        click(row(list, 0).findViewById(R.id.iv_collect_delete));
        TestSupport.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("二甲双胍缓释片"));
    }

    @Test
    public void addressesAddThenSetDefault() throws Exception {
        // The case-insensitive TreeMap makes a later put of the same key in any case replace the
        // earlier entry.
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        p.put("Userid", "10001");
        p.put("ADDRESSID", "1");
        p.put("ISVALID", "2");
        // The save request is made straight to the stub's handler, so it changes the backend's
        // data without going through the app.
        server.handler("BTN_CORPADDRESS_INFO_SAVE").answer(p);   // start without an address
        PersonalMyAddressActivity addresses = open(loginToPersonalTab(), R.id.rela_personal_address);
        XListView list = (XListView) addresses.findViewById(R.id.xlistview);
        View add = addresses.findViewById(R.id.btn_personal_add_address);
        // The add button appears once the empty list has loaded; after two addresses load, it is
        // GONE again.
        TestSupport.waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).size());

        // open() finds the form through the intent the add button started; the same intent is also
        // recorded as a start for result and is used again below.
        PersonalModificationAddressActivity form = open(addresses, R.id.btn_personal_add_address);
        ((EditText) form.findViewById(R.id.et_modification_username)).setText("李四");
        ((EditText) form.findViewById(R.id.et_modification_phone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_modification_address)).setText("上海市浦东新区世纪大道100号");
        click(form.findViewById(R.id.btn_modification_enter));
        TestSupport.waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        p.put("ADDRESSID", "0");   // a second address, saved elsewhere meanwhile
        p.put("ISVALID", "1");
        p.put("ADDRESS", "杭州市西湖区文三路8号");
        p.put("POSTCODE", "王五");
        p.put("LINK", "13700001111");
        server.handler("BTN_CORPADDRESS_INFO_SAVE").answer(p);
        // The form's result is passed back to the address list by hand, and that makes the list
        // reload both addresses.
        shadowOf(addresses).receiveResult(shadowOf(addresses).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestSupport.waitFor(() -> rows(list).size() == 2);
        assertEquals(View.GONE, add.getVisibility());
        // The newly added address is the default and is listed first.
        assertTrue(rows(list).get(0).startsWith("李四 默认 13912345678 上海市浦东新区世纪大道100号"));

        // Setting the second address as default moves it to the top, and the other one drops to
        // second place.
        click(row(list, 1).findViewById(R.id.tv_set_default));
        TestSupport.waitFor(() -> rows(list).get(0).startsWith("王五"));
        assertTrue(rows(list).get(1).startsWith("李四"));

        // Delete asks for confirmation; after the positive button the list reloads with one
        // address.
        click(row(list, 1).findViewById(R.id.tv_address_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positiveButton));
        TestSupport.waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("王五"));
    }

    @Test
    public void clinicsListBondAndRegister() {
        PersonalMyClinicActivity mine = open(loginToPersonalTab(), R.id.rela_personal_clinic);
        XListView list = (XListView) mine.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).size() == 1);
        // The first argument makes a failed check print the row's text.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("阳光社区诊所 已绑定"));

        // The bond screen is built directly. It lists every clinic together with its bond status.
        PersonalBondClinicActivity bond = Robolectric.buildActivity(PersonalBondClinicActivity.class).setup().get();
        XListView all = (XListView) bond.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(all).size() == 3);
        assertTrue(rows(all).get(1).startsWith("康宁中医诊所 点击绑定"));
        // Tapping the status of an unbound clinic opens RegisterActivity with the clinic's rid and
        // finishes the bond screen.
        click(row(all, 1).findViewById(R.id.tv_clinic_bond_status));
        Intent register = shadowOf(bond).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("3002", register.getStringExtra("rid"));
        assertTrue(bond.isFinishing());

        PersonalRegisterClinicActivity form = Robolectric.buildActivity(PersonalRegisterClinicActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_clinic_username)).setText("安康诊所");
        ((EditText) form.findViewById(R.id.et_legal_name)).setText("周六");
        ((EditText) form.findViewById(R.id.et_clinic_phone)).setText("13612345678");
        ((EditText) form.findViewById(R.id.et_clinic_address)).setText("天津市和平区南京路1号");
        click(form.findViewById(R.id.btn_clinic_enter));
        TestSupport.waitFor(form::isFinishing);
        // A successful registration finishes the form and opens the licence upload with the new
        // clinic's corpid.
        Intent upload = shadowOf(form).getNextStartedActivity();
        assertEquals(PersonalLicenseUploadActivity.class.getName(), upload.getComponent().getClassName());
        String corpid = upload.getStringExtra("corpid");
        // A fresh bond screen lists the new clinic fourth. getItemAtPosition counts headers, so
        // the header count is added to reach the item whose CORPID must match.
        PersonalBondClinicActivity again = Robolectric.buildActivity(PersonalBondClinicActivity.class).setup().get();
        XListView now = (XListView) again.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(now).size() == 4);
        assertTrue(rows(now).get(3).startsWith("安康诊所"));
        assertEquals(corpid, ((MyClincInfo) now.getItemAtPosition(now.getHeaderViewsCount() + 3)).getCORPID());
    }

    @Test
    public void bankCardPickSaveAndShowAgain() {
        MainActivity main = loginToPersonalTab();
        PersonalBankActivity bank = open(main, R.id.rela_personal_bank);
        // demo has no card yet, so the screen's load only reports that.
        TestSupport.waitFor(() -> "暂无银行卡信息".equals(ShadowToast.getTextOfLatestToast()));
        TextView bankName = (TextView) bank.findViewById(R.id.tv_personal_bank_name);
        click(bankName);
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_bank_content);
        assertEquals(Arrays.asList("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行"), TestSupport.texts(banks));
        // The bank dialog's list has no header, so position 0 is the first bank; picking it fills
        // the name field.
        banks.performItemClick(banks.getChildAt(0), 0, 0);
        assertEquals("中国工商银行", bankName.getText().toString());
        ((EditText) bank.findViewById(R.id.et_personal_bank_username)).setText("王明");
        ((EditText) bank.findViewById(R.id.et_personal_bank_code)).setText("6222020000000007");
        click(bank.findViewById(R.id.btn_personal_bond_bank));
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the screen from the same main loads the card that was just saved, with the
        // holder, the number and the bank.
        PersonalBankActivity again = open(main, R.id.rela_personal_bank);
        TestSupport.waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast())
                && "王明".equals(((TextView) again.findViewById(R.id.et_personal_bank_username)).getText().toString()));
        assertEquals("6222020000000007", ((TextView) again.findViewById(R.id.et_personal_bank_code)).getText().toString());
        assertEquals("中国工商银行", ((TextView) again.findViewById(R.id.tv_personal_bank_name)).getText().toString());
    }

    @Test
    public void customerServiceOpensFromThePersonalTab() {
        PersonalServiceActivity service = open(loginToPersonalTab(), R.id.rela_personal_server);
        List<String> shown = TestSupport.texts(service.getWindow().getDecorView());
        // The message shows every text on the screen when the check fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("客服中心", "客服热线：400-800-6666")));
    }
}
