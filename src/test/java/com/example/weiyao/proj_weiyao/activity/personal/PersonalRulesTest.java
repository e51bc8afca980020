/*
 * Robolectric tests of the checks the personal forms make before they send, and of the parameters
 * the order list sends, run against a stub backend started and stopped for each test. watch swaps
 * an endpoint for a wrapper that records one field of each request in sent before delegating to
 * the original handler, so a test can prove how many requests reached the backend and what they
 * carried. expect clears the toasts, taps and waits for one given toast, so a run of expect calls
 * walks the form's checks in their order. The list helpers are imported from
 * PersonalListsJobsTest.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.click;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.loginToPersonalTab;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.open;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonalRulesTest {
    /**
     * Backend for one test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /** The requests the endpoint under watch received. */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records the requests of the endpoint, then answers as the backend does. */
    private void watch(String endpoint, String field) {
        // The handler is fetched before the route is replaced, so the wrapper delegates to the
        // original answer.
        BackendServer.Handler real = server.handler(endpoint);
        server.route(endpoint, p -> {
            synchronized (sent) {
                sent.add(p.get(field));
            }
            return real.answer(p);
        });
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the button and expects this toast (which may come back from a request). */
    private static void expect(Activity screen, int button, String toast) {
        ShadowToast.reset();
        click(screen.findViewById(button));
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    @Test
    public void addressFormChecksReceiverMobileThenAddress() {
        watch("BTN_CORPADDRESS_INFO_SAVE", "ADDRESS");
        PersonalModificationAddressActivity form = Robolectric.buildActivity(PersonalModificationAddressActivity.class).setup().get();
        int save = R.id.btn_modification_enter;
        expect(form, save, "请输入收货人");
        type(form, R.id.et_modification_address, "上海市浦东新区世纪大道100号");
        // An address alone does not get past the first check: the receiver is checked before the
        // address.
        expect(form, save, "请输入收货人");
        type(form, R.id.et_modification_username, "李四");
        expect(form, save, "请输入手机号码");
        // Rejected numbers: prefix 166, ten digits, twelve digits, and a number that starts with
        // 2.
        for (String bad : new String[]{"16612345678", "1381234567", "138123456789", "23812345678"}) {
            type(form, R.id.et_modification_phone, bad);
            expect(form, save, "请正确输入手机号码");
        }
        // An address of a single space still counts as missing; it is only reached once the number
        // passes.
        type(form, R.id.et_modification_address, " ");
        // Prefixes 130, 147, 159, 170 and 188 all pass the number check and stop at the address.
        for (String good : new String[]{"13012345678", "14712345678", "15912345678", "17012345678", "18812345678"}) {
            type(form, R.id.et_modification_phone, good);
            expect(form, save, "请输入收货地址");
        }
        // No request reached the backend and the form stayed open.
        assertEquals(0, sent.size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void orderRangeDefaultsToTheLastTenDays() {
        watch("QN_ORDER_LIST_DOC", "Parastr");
        PersonalMyOrderActivity orders = open(loginToPersonalTab(), R.id.rela_personal_myorder);
        XListView list = (XListView) orders.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).size() == 1);
        // The first request asks for the default range: the date 10 days back from 00:00:00 to
        // today at 23:59:59, joined by a comma.
        assertEquals(daysAgo(10) + " 00:00:00," + daysAgo(0) + " 23:59:59", sent.get(0));

        // The date fields are set directly, without the wheel; the search reads whatever text they
        // hold.
        type(orders, R.id.tv_order_start_time, daysAgo(20));   // a range without orders
        type(orders, R.id.tv_order_end_time, daysAgo(20));
        expect(orders, R.id.iv_order_search, "暂无数据");
        // A one-day range is sent as that day from 00:00:00 to 23:59:59.
        assertEquals(daysAgo(20) + " 00:00:00," + daysAgo(20) + " 23:59:59", sent.get(1));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void bankFormChecksThenTheCardCheck() {
        watch("BTN_PERSONBANK", "BANKCODE");
        PersonalBankActivity bank = open(loginToPersonalTab(), R.id.rela_personal_bank);
        // demo has no saved card, so the screen starts empty.
        TestSupport.waitFor(() -> "暂无银行卡信息".equals(ShadowToast.getTextOfLatestToast()));
        int save = R.id.btn_personal_bond_bank;
        // The checks run in order: holder name, card number, bank name, then the card check.
        expect(bank, save, "请输入持卡人姓名");
        type(bank, R.id.et_personal_bank_username, "王明");
        expect(bank, save, "请输入银行卡卡号");
        type(bank, R.id.et_personal_bank_code, "6222020000000007");
        expect(bank, save, "请输入银行名称");
        click(bank.findViewById(R.id.tv_personal_bank_name));
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_bank_content);
        banks.performItemClick(banks.getChildAt(0), 0, 0);

        type(bank, R.id.et_personal_bank_code, "6222020000000008");   // fails the Luhn check
        expect(bank, save, "银行卡号不合法");
        type(bank, R.id.et_personal_bank_code, "6222020000000007");
        expect(bank, save, "保存成功");
        type(bank, R.id.et_personal_bank_code, "6222020000000008");   // a valid card before does not let it pass
        expect(bank, save, "银行卡号不合法");
        // Only the valid save reached the backend, so both rejected numbers stopped before any
        // request.
        assertEquals(1, sent.size());
        assertEquals("6222020000000007", sent.get(0));
    }

    @Test
    public void clinicFormChecksAndARefusedRegistration() {
        PersonalRegisterClinicActivity form = Robolectric.buildActivity(PersonalRegisterClinicActivity.class).setup().get();
        int save = R.id.btn_clinic_enter;
        // The clinic form checks the clinic name, the legal person, the contact number and its
        // format (199 is rejected), and then the address.
        expect(form, save, "请输入诊所名称");
        type(form, R.id.et_clinic_username, "阳光社区诊所");
        expect(form, save, "请输入法人姓名");
        type(form, R.id.et_legal_name, "王明");
        expect(form, save, "请输入联系方式");
        type(form, R.id.et_clinic_phone, "19912345678");
        expect(form, save, "请正确输入手机号码");
        type(form, R.id.et_clinic_phone, "13812345678");
        expect(form, save, "请输入收货地址");
        type(form, R.id.et_clinic_address, "北京市海淀区中关村大街1号");
        expect(form, save, "注册失败");   // the name is registered already
        assertFalse(form.isFinishing());
    }
}
