/*
 * These Robolectric tests drive the shopping screens against a BackendServer that is started
 * before each test and stopped after it, and they check the money and points rules the screens
 * apply. Each test seeds cart rows into the server, opens a screen through helpers shared with
 * CartJobsTest and OrderPayJobsTest, then taps or types. It then reads labels, toasts, dialogs,
 * activities started for a result, or the order endpoint names the server recorded. Screens fill
 * from the server's answers only after a call returns, so any read that depends on an answer is
 * preceded by a waitFor.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import java.util.concurrent.atomic.AtomicInteger;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.TestSupport.text;
import static com.example.weiyao.proj_weiyao.TestSupport.waitFor;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.adapter;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.cart;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.click;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.dialog;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.nextForResult;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.openCart;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.seed;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.tap;
import static com.example.weiyao.proj_weiyao.activity.shop.CartJobsTest.waitForToast;
import static com.example.weiyao.proj_weiyao.activity.shop.OrderPayJobsTest.checkoutAll;
import static com.example.weiyao.proj_weiyao.activity.shop.OrderPayJobsTest.payScreen;
import static com.example.weiyao.proj_weiyao.activity.shop.OrderPayJobsTest.recordOrderCalls;
import static com.example.weiyao.proj_weiyao.activity.shop.OrderPayJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The rules the shopping jobs rest on: totals, the empty cart, the 1000 threshold, the points field. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {
    /**
     * Assigned in setUp and stopped in tearDown for every test; the route overrides a test
     * installs are made on this instance.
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

    /** 3.20 x 3 is 9.600000000000001 in doubles; both cart screens count price x amount and show cents. */
    @Test
    public void cartTotalsArePriceTimesAmountRoundedToCentsOnBothCartScreens() throws Exception {
        // Row 0 is 1005 at 3.20 x 3 = 9.60, so row 1 (1002 x 1) must be 21.40 - 9.60 = 11.80; each
        // tap below toggles one row's selection.
        seed(server, "1005", 3);
        seed(server, "1002", 1);
        View cart = cart(openCart(2));
        tap(cart, 0);
        assertEquals("合计：¥9.60", text(cart, R.id.tv_shopping_money_all));
        tap(cart, 1);
        assertEquals("合计：¥21.40", text(cart, R.id.tv_shopping_money_all));
        // Tapping row 0 a second time deselects it, so only row 1's 11.80 remains.
        tap(cart, 0);
        assertEquals("合计：¥11.80", text(cart, R.id.tv_shopping_money_all));

        // The same two seeded rows load here too, so the screen is built directly and waits until
        // both are listed before any row is selected.
        ShopMessageActivity buyNow = Robolectric.buildActivity(ShopMessageActivity.class).setup().get();
        View screen = OrderPayJobsTest.view(buyNow);
        waitFor(() -> adapter(screen).getCount() == 2);
        // Choose-all selects both rows (21.40), then tapping row 0 drops 1005 and leaves 11.80.
        click(screen, R.id.tv_shopping_choice_all);
        assertEquals("合计：¥21.40", text(screen, R.id.tv_shopping_money_all));
        tap(screen, 0);
        assertEquals("合计：¥11.80", text(screen, R.id.tv_shopping_money_all));
        click(screen, R.id.btn_shopping_account);
        // Checkout hands over only the selected rows in the "shoppingArray" extra, so the list
        // holds 1002 alone.
        List<ShoppingMessageInfo> chosen = (ArrayList<ShoppingMessageInfo>) nextForResult(buyNow).getSerializableExtra("shoppingArray");
        assertEquals(1, chosen.size());
        assertEquals("1002", chosen.get(0).getGoodsid());
    }

    @Test
    public void checkoutRefusesAnEmptyCartAndAnEmptySelection() throws Exception {
        // An empty cart shows no change, so wait for the logged-in cart's answer to arrive.
        BackendServer.Handler list = server.handler("QN_VEHICLE_LIST_STD");
        // Counts only the list answers for user 10001, so the wait below ends once the logged-in
        // user's cart has been served.
        AtomicInteger answered = new AtomicInteger();
        // Wraps the original handler, so the answer is unchanged and only counted.
        server.route("QN_VEHICLE_LIST_STD", p -> {
            String answer = list.answer(p);
            if ("10001".equals(p.get("Userid"))) {
                answered.incrementAndGet();
            }
            return answer;
        });
        MainActivity main = openCart(0);
        waitFor(() -> answered.get() > 0);
        // The answer is served before the screen applies it; the pause and the looper idle let it
        // land, so the clicks below act on the settled empty list.
        Thread.sleep(300);
        CartJobsTest.idle();
        View cart = cart(main);
        click(cart, R.id.btn_shopping_account);
        assertEquals("购物车暂无数据", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Choose-all on an empty cart gives the same toast and leaves its label unchanged.
        click(cart, R.id.tv_shopping_choice_all);
        assertEquals("购物车暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals("全部选择", text(cart, R.id.tv_shopping_choice_all));

        // With one unselected row, checkout now refuses with a different toast and starts no order
        // screen.
        seed(server, "1001", 1);
        click(main.getWindow().getDecorView(), R.id.radio2);   // the tab reloads the cart
        waitFor(() -> adapter(cart).getCount() == 1);
        click(cart, R.id.btn_shopping_account);
        assertEquals("请至少选择一个药品结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** 8.50 x 80 + 3.20 x 100 is exactly 1000; classcorp "1" (demo) picks the _PAY endpoint, anything else the plain one. */
    @Test
    public void ordersOfAThousandSubmitAtOnceAndClasscorpPicksTheEndpoint() throws Exception {
        // Collects the names of the order endpoints the server is asked for, in call order.
        List<String> calls = recordOrderCalls(server);
        seed(server, "1001", 80);
        seed(server, "1005", 100);
        MainActivity main = openCart(2);
        ShopCommitOrderActivity order = checkoutAll(main);
        assertEquals("合计：￥1000.00", text(view(order), R.id.tv_shopping_money_all));
        // Keeping the latest dialog before the commit lets assertSame show that a 1000.00 order
        // (680.00 + 320.00) opens no confirm dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(view(order), R.id.btn_shopping_commit);
        assertSame(before, ShadowDialog.getLatestDialog());
        waitForToast("生成订单成功");
        assertEquals(Collections.singletonList("BTN_ORDER_GEN_FROM_VEHICLE_PAY"), calls);

        // With classcorp "0" the next order has to use the plain endpoint.
        server.route("QN_GETPAYVALUES", p -> BackendServer.ok("查询成功",
                Collections.singletonList(BackendServer.row("classcorp", "0"))));
        seed(server, "1001", 1);
        // Returning to main with request code 20 reloads the cart, which now holds the single
        // reseeded row.
        shadowOf(main).receiveResult(order.getIntent(), 20, new Intent());
        waitFor(() -> adapter(cart(main)).getCount() == 1);
        // 8.50 x 1 is below 1000, so this commit asks for confirmation first.
        ShopCommitOrderActivity small = checkoutAll(main);
        click(view(small), R.id.btn_shopping_commit);
        click(dialog(), R.id.btn_dialog_positiveButton);   // 果断下单
        waitFor(() -> calls.size() == 2);
        assertEquals("BTN_ORDER_GEN_FROM_VEHICLE", calls.get(1));
    }

    /** Order of 85.00 with 500 usable points: at most 17 points, at most two decimals. */
    @Test
    public void pointsFieldRules() throws Exception {
        // 8.50 x 10 gives an order of 85.00, and 20% of that caps the points at 17.
        seed(server, "1001", 10);
        PayOrderDetailActivity pay = payScreen(1);
        View screen = view(pay);
        EditText points = (EditText) screen.findViewById(R.id.et_pay_order_use_integral);
        points.setText(".");   // a lone point is no number yet
        assertEquals("85.0", text(screen, R.id.tv_pay_order_practical_money));
        // 17.01 is over the 17 cap, so the field is cleared and the price stays at 85.0.
        points.setText("17.01");
        assertEquals("使用积分不可大于订单金额的20%", ShadowToast.getTextOfLatestToast());
        assertEquals("", points.getText().toString());
        assertEquals("85.0", text(screen, R.id.tv_pay_order_practical_money));
        // 85 - 17 = 68.
        points.setText("17");
        assertEquals("68", text(screen, R.id.tv_pay_order_practical_money));
        // The third decimal is cut rather than rounded, leaving 3.45, and 85 - 3.45 = 81.55.
        points.setText("3.456");
        assertEquals("最多输入小数点后两位", ShadowToast.getTextOfLatestToast());
        assertEquals("3.45", points.getText().toString());
        assertEquals("81.55", text(screen, R.id.tv_pay_order_practical_money));

        assertEquals("使用积分不可大于可用积分", typeWithUsablePoints(pay.getIntent(), 2.0, "3"));
        assertEquals("可用积分为0，不可使用积分", typeWithUsablePoints(pay.getIntent(), 0.0, "1"));
    }

    /** Opens the payment screen again with the stand-in reporting `usable` points, types `typed`; returns the toast. */
    private String typeWithUsablePoints(Intent intent, double usable, String typed) {
        // The payment list answer reports an order sum of 85.0 and puts `usable` in JF, which the
        // screen shows as usable points.
        server.route("QN_ORDER_GEN_PAYLIST", p -> BackendServer.ok("查询成功", Collections.singletonList(BackendServer.row(
                "OrderSum", 85.0, "JF", usable, "Corpid", "3001", "Custom", "阳光社区诊所"))));
        PayOrderDetailActivity pay = Robolectric.buildActivity(PayOrderDetailActivity.class, intent).setup().get();
        View screen = view(pay);
        // Typing before the usable-points label shows String.valueOf(usable), such as "2.0", would
        // test against the earlier value.
        waitFor(() -> text(screen, R.id.tv_pay_order_usable_integral).equals(String.valueOf(usable)));
        EditText points = (EditText) screen.findViewById(R.id.et_pay_order_use_integral);
        points.setText(typed);
        // Each refusal clears the field and leaves the price at 85.0.
        assertEquals("", points.getText().toString());
        assertEquals("85.0", text(screen, R.id.tv_pay_order_practical_money));
        return ShadowToast.getTextOfLatestToast();
    }
}
