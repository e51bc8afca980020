/*
 * Drives the 购物车 tab of MainActivity under Robolectric against a BackendServer started fresh for
 * each test, checking how cart lines list, total, select, change amount, delete, reload and check
 * out. Each test seeds lines straight through the server's BTN_VECHILE_ITEM_OPERATER handler, then
 * openCart logs in from the tab and waits for the list to fill. The static helpers below find the
 * fragment, its adapter and its rows, and click views, idling the main looper after each click so
 * that posted UI work runs. They are static and package-visible so OrderPayJobsTest can reuse
 * them, and they share no state beyond the server passed in.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.shop.adapter.ShoppingListAdapter;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.activity.shop.fragment.ShopIndexFragment;
import com.example.weiyao.proj_weiyao.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.TestSupport.text;
import static com.example.weiyao.proj_weiyao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart behind MainActivity's 购物车 tab. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
    /**
     * Started before and stopped after every test, so seeded cart lines never carry over from one
     * test to the next.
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

    /** Puts a line into the demo user's cart on the stand-in, as the drug screens' add-to-cart does. */
    static void seed(BackendServer server, String goodsId, int amount) throws Exception {
        // The handler's answer is called directly rather than through a screen, so the line exists
        // before any screen asks for the cart.
        Map<String, String> p = new HashMap<>();
        p.put("Userid", "10001");
        p.put("Opcode", "1");
        p.put("GOODSID", goodsId);
        p.put("AMOUNT", String.valueOf(amount));
        server.handler("BTN_VECHILE_ITEM_OPERATER").answer(p);
    }

    /** Taps 购物车 logged out, logs in as demo on the login screen it opens, and waits for the cart to hold `lines` lines. */
    static MainActivity openCart(int lines) {
        // setup() runs create, start and resume, so the tab bar exists before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, this click starts the login screen for a result; the wait below checks that
        // the tab ends up selected.
        main.findViewById(R.id.radio2).performClick();
        Intent login = nextForResult(main);
        TestSupport.logIn(login);
        // Hands the login screen's result back to MainActivity with result code 20 and an empty
        // Intent, after which the cart is expected to load.
        shadowOf(main).receiveResult(login, 20, new Intent());
        View cart = cart(main);
        // Polls until the tab is selected and the adapter holds exactly `lines` lines; a wrong
        // count means the wait never succeeds.
        waitFor(() -> main.findViewById(R.id.radio2).isSelected() && adapter(cart).getCount() == lines);
        return main;
    }

    /** The screen the activity started for a result, taken off both of Robolectric's started-activity queues. */
    static Intent nextForResult(Activity activity) {
        // The screen is started for a result, so it lands on the for-result queue; also taking it
        // off the plain queue keeps a later getNextStartedActivity or peekNextStartedActivity from
        // returning this old intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    static ShopIndexFragment fragment(MainActivity main) {
        // Returns the first ShopIndexFragment found; throwing AssertionError makes a missing tab
        // fail clearly rather than through a null view.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ShopIndexFragment) {
                return (ShopIndexFragment) f;
            }
        }
        throw new AssertionError("no cart fragment");
    }

    static View cart(MainActivity main) {
        return fragment(main).getView();
    }

    static ShoppingListAdapter adapter(View screen) {
        ListView list = (ListView) screen.findViewById(R.id.xlistview);
        // The list has a header row, so its adapter is a HeaderViewListAdapter; unwrapping it
        // reaches ShoppingListAdapter, whose position 0 is the first line.
        return (ShoppingListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Line i as the list shows it (position i + 1: the list's header row comes first). */
    static View row(View screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.xlistview);
        return list.getAdapter().getView(i + 1, null, list);
    }

    static void tap(View screen, int line) {
        ListView list = (ListView) screen.findViewById(R.id.xlistview);
        list.performItemClick(row(screen, line), line + 1, 0);
        // Idles the main looper so the work the click posted runs before the caller asserts.
        idle();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is not showing, so callers never click into the views
        // of a closed dialog.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    static void waitForToast(String text) {
        // Polls because the toast follows an asynchronous server answer; calling equals on the
        // expected text keeps a null latest toast from throwing.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cartTabListsLinesTotalsTheTappedOneAndChecksItOut() throws Exception {
        // Goods 1001 at amount 2 and 1005 at amount 3 give unit prices of 8.50 and 3.20, as the
        // totals below show.
        seed(server, "1001", 2);
        seed(server, "1005", 3);
        MainActivity main = openCart(2);
        View cart = cart(main);
        assertTrue(TestSupport.texts(row(cart, 0)).contains("阿莫西林胶囊"));
        assertTrue(TestSupport.texts(row(cart, 1)).contains("x3"));

        tap(cart, 0);
        assertEquals("合计：¥17.00", text(cart, R.id.tv_shopping_money_all));
        click(cart, R.id.btn_shopping_account);
        // Checkout starts ShopCommitOrderActivity for a result, and the shoppingArray extra
        // carries only the selected lines.
        Intent order = nextForResult(main);
        assertEquals(ShopCommitOrderActivity.class.getName(), order.getComponent().getClassName());
        ArrayList<ShoppingMessageInfo> chosen = (ArrayList<ShoppingMessageInfo>) order.getSerializableExtra("shoppingArray");
        assertEquals(1, chosen.size());
        assertEquals("1001", chosen.get(0).getGoodsid());

        seed(server, "1010", 1);   // the cart changed meanwhile: coming back reloads it and clears the choice
        // Returning from the order screen reloads the cart, which now holds three lines, none
        // selected, so the total is back to 0.00.
        shadowOf(main).receiveResult(order, 20, new Intent());
        waitFor(() -> adapter(cart).getCount() == 3);
        assertEquals("合计：¥0.00", text(cart, R.id.tv_shopping_money_all));
        assertFalse("1".equals(adapter(cart).getItem(0).getChoiceStatus()));
    }

    @Test
    public void selectAllAndClearAll() throws Exception {
        seed(server, "1001", 2);
        seed(server, "1005", 3);
        View cart = cart(openCart(2));
        // Select-all gives 17.00 + 3 × 3.20 = 26.60 and switches the same view's label to
        // clear-all; a second click reverses both and sets each line's choice status back to "0".
        click(cart, R.id.tv_shopping_choice_all);
        assertEquals("合计：¥26.60", text(cart, R.id.tv_shopping_money_all));
        assertEquals("全部取消", text(cart, R.id.tv_shopping_choice_all));
        assertEquals("1", adapter(cart).getItem(1).getChoiceStatus());
        click(cart, R.id.tv_shopping_choice_all);
        assertEquals("合计：¥0.00", text(cart, R.id.tv_shopping_money_all));
        assertEquals("全部选择", text(cart, R.id.tv_shopping_choice_all));
        assertEquals("0", adapter(cart).getItem(1).getChoiceStatus());
    }

    @Test
    public void amountDialogStopsAtOneRefusesEmptyAndSaves() throws Exception {
        seed(server, "1001", 2);
        View cart = cart(openCart(1));
        click(row(cart, 0), R.id.iv_shopping_remark);
        View dialog = dialog();
        EditText amount = (EditText) dialog.findViewById(R.id.et_shop_count);
        assertEquals("2", amount.getText().toString());
        // Decrement lowers 2 to 1, then refuses to go below 1 and shows a toast instead.
        click(dialog, R.id.tv_shop_count_delete);
        assertEquals("1", amount.getText().toString());
        click(dialog, R.id.tv_shop_count_delete);
        assertEquals("1", amount.getText().toString());
        assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());

        // An empty amount is refused with a toast and the dialog stays open; only a valid amount
        // closes it.
        amount.setText("");
        click(dialog, R.id.btn_dialog_positiveButton);
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        amount.setText("4");
        click(dialog, R.id.btn_dialog_positiveButton);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saving goes to the server, so the toast and the row's x4 text are awaited instead of
        // asserted at once.
        waitForToast("修改数量成功");
        waitFor(() -> TestSupport.texts(row(cart, 0)).contains("x4"));
    }

    /** A reload brings the lines back unselected, so the total and 全部选择 start again. */
    @Test
    public void reloadAfterAnAmountChangeStartsTheTotalAgain() throws Exception {
        seed(server, "1001", 2);
        View cart = cart(openCart(1));
        // With one line, select-all totals 2 × 8.50 = 17.00.
        click(cart, R.id.tv_shopping_choice_all);
        assertEquals("合计：¥17.00", text(cart, R.id.tv_shopping_money_all));
        // Kept so the reload can be detected: afterwards the adapter holds a new object for the
        // same goods.
        ShoppingMessageInfo before = adapter(cart).getItem(0);
        click(row(cart, 0), R.id.iv_shopping_remark);
        ((EditText) dialog().findViewById(R.id.et_shop_count)).setText("4");
        click(dialog(), R.id.btn_dialog_positiveButton);
        waitFor(() -> adapter(cart).getItem(0) != before);   // the saved amount reloads the lines
        // The reload clears the selection; tapping the line again totals the saved amount, 4 ×
        // 8.50 = 34.00.
        assertEquals("合计：¥0.00", text(cart, R.id.tv_shopping_money_all));
        assertEquals("全部选择", text(cart, R.id.tv_shopping_choice_all));
        tap(cart, 0);
        assertEquals("合计：¥34.00", text(cart, R.id.tv_shopping_money_all));
    }

    /** Saving an amount sends the line's own sell price, on the 购物车 tab and on the cart screen. */
    @Test
    public void amountChangeSendsTheSellPrice() throws Exception {
        seed(server, "1001", 2);
        List<String> prices = new ArrayList<>();
        BackendServer.Handler real = server.handler("BTN_VECHILE_ITEM_OPERATER");
        // Wraps the real handler so that each save records the SELLPRICE it was sent and still
        // gets the normal answer; the route lasts for the rest of this test.
        server.route("BTN_VECHILE_ITEM_OPERATER", p -> {
            prices.add(p.get("SELLPRICE"));
            return real.answer(p);
        });
        View cart = cart(openCart(1));
        click(row(cart, 0), R.id.iv_shopping_remark);
        // Confirms without editing, so the save carries the unchanged amount along with the line's
        // price.
        click(dialog(), R.id.btn_dialog_positiveButton);
        // ShopMessageActivity lists lines through the same ShoppingListAdapter and row layout, so
        // the cart helpers reach its row too.
        View screen = Robolectric.buildActivity(ShopMessageActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> adapter(screen).getCount() == 1);
        click(row(screen, 0), R.id.iv_shopping_remark);
        click(dialog(), R.id.btn_dialog_positiveButton);
        waitFor(() -> prices.size() == 2);
        // Both saves must send 8.50, the unit price of goods 1001.
        assertEquals(Arrays.asList("8.50", "8.50"), prices);
    }

    @Test
    public void deleteAsksFirstAndPullToRefreshReloads() throws Exception {
        seed(server, "1001", 2);
        seed(server, "1005", 3);
        MainActivity main = openCart(2);
        View cart = cart(main);
        click(row(cart, 1), R.id.iv_shopping_delete);
        assertEquals("是否从购物车中删除该药品", text(dialog(), R.id.tv_dialog_message));
        click(dialog(), R.id.btn_dialog_negativeButton);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(row(cart, 1), R.id.iv_shopping_delete);
        // Confirming deletes the line on the server, and the reload leaves only goods 1001.
        click(dialog(), R.id.btn_dialog_positiveButton);
        waitForToast("删除购物车成功");
        waitFor(() -> adapter(cart).getCount() == 1);
        assertEquals("1001", adapter(cart).getItem(0).getGoodsid());
        // Delete reloads the cart twice; let both answers land before the cart changes again.
        Thread.sleep(300);
        idle();

        // The line seeded after the delete can appear only through the refresh below.
        seed(server, "1010", 1);
        // A pull starts SwipeRefreshLayout's spinner, whose end (only reached while drawing) calls
        // the fragment as its OnRefreshListener; Robolectric does not draw, so call it as the layout would.
        fragment(main).onRefresh();
        // Advancing the looper 2.5 s lets delayed work queued by the refresh run before the wait
        // for the two reloaded lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor(() -> adapter(cart).getCount() == 2);
    }
}
