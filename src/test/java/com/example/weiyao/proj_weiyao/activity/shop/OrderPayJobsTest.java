/*
 * Follows an order from cart checkout through ShopCommitOrderActivity, PayOrderDetailActivity and
 * PayOtherActivity, building each one by hand from the intent the previous screen started, since
 * Robolectric only records started activities. CartJobsTest's static helpers seed and open the
 * cart, and checkoutAll and payScreen chain them into the order and payment screens.
 * recordOrderCalls and the tests' own route calls replace BackendServer handlers to observe or
 * change its answers. The server is created for each test, so these replacements last only for
 * that test.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.TestSupport.text;
import static com.example.weiyao.proj_weiyao.TestSupport.waitFor;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.adapter;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.cart;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.click;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.dialog;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.openCart;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.seed;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen, the payment screen and the pay-by-code screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View view(Activity a) {
        // The decor view holds the whole window, so findViewById on it finds any view in the
        // activity.
        return a.getWindow().getDecorView();
    }

    /** Wraps the two order endpoints so a test sees which one the order screen called. */
    static List<String> recordOrderCalls(BackendServer server) {
        // Each wrapper captures its own name and the real handler before replacing it, then
        // records the name in call order and answers as the real handler would; the returned list
        // fills as the order screen calls either endpoint.
        List<String> calls = new ArrayList<>();
        for (String name : new String[]{"BTN_ORDER_GEN_FROM_VEHICLE", "BTN_ORDER_GEN_FROM_VEHICLE_PAY"}) {
            BackendServer.Handler real = server.handler(name);
            server.route(name, p -> {
                calls.add(name);
                return real.answer(p);
            });
        }
        return calls;
    }

    /** Selects every cart line, taps 去结算 and opens the order screen once its address and pay way have come. */
    static ShopCommitOrderActivity checkoutAll(MainActivity main) throws InterruptedException {
        // Both clicks go to the cart tab; select-all comes first so that every line is checked
        // out.
        click(cart(main), R.id.tv_shopping_choice_all);
        click(cart(main), R.id.btn_shopping_account);
        Intent intent = CartJobsTest.nextForResult(main);
        // Robolectric only records the started intent, so the order screen is built from it here.
        ShopCommitOrderActivity order = Robolectric.buildActivity(ShopCommitOrderActivity.class, intent).setup().get();
        // The address text is filled from the server's answer, so its arrival marks the screen as
        // loaded.
        waitFor(() -> !text(view(order), R.id.tv_shop_commit_address_address).isEmpty());
        Thread.sleep(300);   // QN_GETPAYVALUES is asked at the same time as the address
        // Idling after the sleep runs the pay-way answer's UI work on the main thread.
        CartJobsTest.idle();
        return order;
    }

    /** From the cart tab (with `lines` seeded lines, under 1000 in all) through 果断下单 to the loaded payment screen. */
    static PayOrderDetailActivity payScreen(int lines) throws InterruptedException {
        // The total must stay under 1000 because the commit click then shows the under-1000
        // dialog, whose positive button places the order.
        ShopCommitOrderActivity order = checkoutAll(openCart(lines));
        click(view(order), R.id.btn_shopping_commit);
        click(dialog(), R.id.btn_dialog_positiveButton);
        // The server generates the order, so the start of the payment screen is awaited.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        PayOrderDetailActivity pay = Robolectric.buildActivity(PayOrderDetailActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        // The order name appears only after the payment screen has loaded the order, so its text
        // marks the screen as ready.
        waitFor(() -> !text(view(pay), R.id.tv_pay_order_name).isEmpty());
        return pay;
    }

    @Test
    public void orderScreenShowsAddressAndLinesAndSubmitsToPayment() throws Exception {
        seed(server, "1001", 2);
        seed(server, "1005", 3);
        // Recording is set up before the cart opens, so a call to either order endpoint is seen.
        List<String> calls = recordOrderCalls(server);
        MainActivity main = openCart(2);
        ShopCommitOrderActivity order = checkoutAll(main);
        Intent toOrder = order.getIntent();
        View screen = view(order);
        assertEquals("13800138000", text(screen, R.id.tv_shop_commit_name));
        assertEquals("北京市海淀区中关村大街1号 阳光社区诊所", text(screen, R.id.tv_shop_commit_address_address));
        assertEquals("13800138000", text(screen, R.id.tv_shop_commit_address_phone));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_commit_content)).getAdapter().getCount());
        // The same 26.60 as the cart's select-all total: 2 × 8.50 + 3 × 3.20.
        assertEquals("合计：￥26.60", text(screen, R.id.tv_shopping_money_all));

        click(screen, R.id.btn_shopping_commit);
        // At 26.60 the total is under 1000, so submitting first asks whether to keep buying.
        assertEquals("订单未满1000元请继续购买,以免影响配送时效", text(dialog(), R.id.tv_dialog_message));
        click(dialog(), R.id.btn_dialog_negativeButton);   // 继续购买
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Choosing to keep buying neither calls an order endpoint nor leaves the screen.
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(order).peekNextStartedActivity());

        click(screen, R.id.btn_shopping_commit);
        click(dialog(), R.id.btn_dialog_positiveButton);   // 果断下单
        waitForToast("生成订单成功");
        assertEquals(1, calls.size());
        assertEquals("BTN_ORDER_GEN_FROM_VEHICLE_PAY", calls.get(0));   // demo's classcorp is "1"
        Intent toPay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayOrderDetailActivity.class.getName(), toPay.getComponent().getClassName());
        ShoppingMessageInfo first = ((ArrayList<ShoppingMessageInfo>) toOrder.getSerializableExtra("shoppingArray")).get(0);
        // The order number passed on equals the first checked-out line's orderno.
        assertEquals(first.getOrderno(), toPay.getStringExtra("orderNo"));
        assertTrue(order.isFinishing());

        // Feeds the order screen's own result code and intent back to MainActivity, and the cart
        // then reloads empty after the order.
        shadowOf(main).receiveResult(toOrder, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        waitFor(() -> adapter(cart(main)).getCount() == 0);
    }

    /** A line without a sell price still lists, and the loading dialog closes when both startup queries refuse. */
    @Test
    public void orderScreenListsAPricelessLineAndClosesLoadingOnRefusals() throws Exception {
        // Both startup queries answer with a failure; the loading dialog must close anyway.
        server.route("QN_CORPADDRESS_LIST", p -> BackendServer.fail("查询失败"));
        server.route("QN_GETPAYVALUES", p -> BackendServer.fail("查询失败"));
        // Built by hand with no sell price and passed straight in the shoppingArray extra,
        // bypassing the cart.
        ShoppingMessageInfo line = new ShoppingMessageInfo();
        line.setGoodsname("阿莫西林胶囊");
        line.setOrdersums("8.50");
        line.setAmount("2");
        ShopCommitOrderActivity order = Robolectric.buildActivity(ShopCommitOrderActivity.class,
                new Intent().putExtra("shoppingArray", new ArrayList<>(Collections.singletonList(line)))).setup().get();
        ListView list = (ListView) view(order).findViewById(R.id.list_commit_content);
        // Position 0 is the line itself, because this list has no header row, unlike the cart's.
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("阿莫西林胶囊"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentScreenShowsTheOrderAndTheStandInRefusesToPay() throws Exception {
        // Goods 1001 at amount 10 gives 10 × 8.50 = 85.0, under 1000, so payScreen can place the
        // order.
        seed(server, "1001", 10);
        PayOrderDetailActivity pay = payScreen(1);
        View screen = view(pay);
        assertEquals("3001", text(screen, R.id.tv_pay_order_number));
        assertEquals("阳光社区诊所", text(screen, R.id.tv_pay_order_name));
        assertEquals("85.0", text(screen, R.id.tv_pay_order_all_money));
        assertEquals("500.0", text(screen, R.id.tv_pay_order_usable_integral));
        assertEquals("85.0", text(screen, R.id.tv_pay_order_practical_money));
        ((EditText) screen.findViewById(R.id.et_pay_order_use_integral)).setText("3");
        // Entering 3 in the integral field lowers the payable amount from 85.0 to 82, shown with
        // no decimals.
        assertEquals("82", text(screen, R.id.tv_pay_order_practical_money));

        click(screen, R.id.btn_pay_order);
        assertEquals("请选择支付方式", text(dialog(), R.id.tv_dialog_message));
        assertEquals("网银支付", text(dialog(), R.id.btn_dialog_negativeButton));
        assertEquals("快捷支付", text(dialog(), R.id.btn_dialog_positiveButton));
        // The positive button picks 快捷支付; the server's answer leads only to a toast, so the screen
        // neither finishes nor starts another.
        click(dialog(), R.id.btn_dialog_positiveButton);
        waitForToast("支付通道暂未开通");
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void paidOrderOpensTheCodesWhichSaveToTheAlbum() throws Exception {
        // PayList is replaced with an answer carrying the success fields shown, so the web-bank
        // choice goes on to the codes screen.
        server.route("PayList", p -> BackendServer.json("status", "1", "message", "支付成功",
                "ret_code", "0000", "ret_msg", "支付成功", "data", new ArrayList<>()));
        seed(server, "1001", 2);
        PayOrderDetailActivity pay = payScreen(1);
        click(view(pay), R.id.btn_pay_order);
        click(dialog(), R.id.btn_dialog_negativeButton);   // 网银支付
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toCodes = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayOtherActivity.class.getName(), toCodes.getComponent().getClassName());
        // The payment screen finishes itself once it has started PayOtherActivity.
        assertTrue(pay.isFinishing());

        PayOtherActivity codes = Robolectric.buildActivity(PayOtherActivity.class, toCodes).setup().get();
        click(view(codes), R.id.iv_pay_weixin);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Clearing the toast between the two clicks makes the next assertion see only the second
        // click's toast.
        ShadowToast.reset();
        click(view(codes), R.id.iv_pay_zhifubao);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
