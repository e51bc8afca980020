/*
 * Robolectric tests of the 采购 tab, the group sale lists and the drug detail screen, run against a
 * stub backend started and stopped for each test. The public static helpers are used by other
 * tests as well: rows unwraps the list's adapter, ids reads the goods ids of its items, and tapRow
 * and openRow tap a row view built from the adapter. cart and favourite ask the stub handlers
 * directly, to check what the backend holds for demo. hold blocks an endpoint until a latch is
 * counted down, which lets a test act before the replies arrive.
 */
package com.example.weiyao.proj_weiyao.activity.purchase;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.home.MedicineSaleActivity;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.adapter.PurchaseListAdapter;
import com.example.weiyao.proj_weiyao.activity.purchase.fragment.PurchaseIndexFragment;
import com.example.weiyao.proj_weiyao.activity.shop.ShopMessageActivity;
import com.example.weiyao.proj_weiyao.base.MainActivity;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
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

    // ---- shared by the shopping tests

    public static void idle() {
        // Runs what the main looper has queued, such as a list update posted by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PurchaseListAdapter rows(ListView list) {
        // The list's adapter wraps PurchaseListAdapter with the header and footer, so it is
        // unwrapped here. A list without a header or footer would fail this cast.
        return (PurchaseListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        // The ids come from the adapter's items, not from views, so rows that are not on screen
        // count too.
        for (int i = 0; i < rows(list).getCount(); i++) {
            out.add(rows(list).getItem(i).getGoodsID());
        }
        return out;
    }

    /** Waits until the list shows exactly these goods. */
    public static void waitIds(ListView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            TestSupport.waitFor(() -> ids(list).equals(want));
        } catch (AssertionError e) {
            // If the wait gives up, assertEquals reports the wanted and the actual lists instead
            // of a bare failure.
            assertEquals(want, ids(list));
        }
    }

    /** Taps a control (+, -, cart) of row index. */
    public static void tapRow(ListView list, int index, int control) {
        rows(list).getView(index, null, list).findViewById(control).performClick();
        idle();
    }

    /** Taps row index itself (list positions count the header). */
    public static void openRow(ListView list, int index) {
        // The list position is index + 1 because of the one header row.
        list.performItemClick(rows(list).getView(index, null, list), index + 1, 0);
        idle();
    }

    /** Taps the list's load-more footer. */
    public static void loadMore(ListView list) {
        ListAdapter all = list.getAdapter();
        // The last adapter position is the load-more footer. There is no idle here, so callers
        // wait for the new rows themselves.
        all.getView(all.getCount() - 1, null, list).performClick();
    }

    public static void search(View root, String keyword, boolean keyboard) {
        EditText field = (EditText) root.findViewById(R.id.et_purchase_search_message);
        field.setText(keyword);
        if (keyboard) {
            // The keyboard path sends IME_ACTION_SEARCH to the field; the other path taps the
            // search icon.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            root.findViewById(R.id.iv_purchase_search).performClick();
        }
        // the list hears at once that the old rows went (a layout before the reply would throw)
        ListView list = (ListView) root.findViewById(R.id.xlistview);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        idle();
    }

    /** Opens main's 采购 tab and returns the tab's own view. */
    static View purchaseTab(MainActivity main) {
        main.findViewById(R.id.radio1).performClick();
        idle();
        // The tab's own view is the view of its fragment, which is found by type after the tab
        // switch has run.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PurchaseIndexFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 采购 tab");
    }

    /** Holds the endpoint's answers until the returned gate opens. */
    public static CountDownLatch hold(BackendServer server, String endpoint) {
        CountDownLatch gate = new CountDownLatch(1);
        BackendServer.Handler real = server.handler(endpoint);
        server.route(endpoint, p -> {
            // Each request to the endpoint blocks here until countDown, and then gets the original
            // answer.
            gate.await();
            return real.answer(p);
        });
        return gate;
    }

    /** Opens the supplier panel and returns its list. */
    public static ListView supplierPanel(View root) {
        root.findViewById(R.id.tv_purchase_screen).performClick();
        idle();
        return (ListView) root.findViewById(R.id.list_content);
    }

    /** Goods id -> amount in demo's cart, as the backend holds it. */
    public static Map<String, String> cart(BackendServer server) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("Userid", "10001");
        // The cart handler is called directly with demo's id. Each line of "data" maps goodsid to
        // amount, and an empty cart gives an empty map.
        JSONArray data = JSON.parseObject(server.handler("QN_VEHICLE_LIST_STD").answer(p)).getJSONArray("data");
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject line = data.getJSONObject(i);
            out.put(line.getString("goodsid"), line.getString("amount"));
        }
        return out;
    }

    public static boolean favourite(BackendServer server, String goodsId) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("Userid", "10001");
        // The check looks for the goods id in the raw JSON of demo's favourites.
        return server.handler("QN_CUSTOMGOODS_FORORDER_STD").answer(p).contains("\"GoodsID\":\"" + goodsId + "\"");
    }

    public static PurchaseDrugDetailActivity openDetail(Intent intent) {
        PurchaseDrugDetailActivity detail = Robolectric.buildActivity(PurchaseDrugDetailActivity.class, intent).setup().get();
        // The screen counts as loaded once the old-price field shows a price.
        TestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_purchase_detail_old_money).contains("¥"));
        return detail;
    }

    private static MedicineSaleActivity openGroup(String status) {
        // The status extra picks the group the sale list shows; these tests use "1", "2" and "3".
        Intent intent = new Intent().putExtra("status", status);
        MedicineSaleActivity sale = Robolectric.buildActivity(MedicineSaleActivity.class, intent).setup().get();
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).getCount() > 0);
        return sale;
    }

    // ---- jobs

    @Test
    public void purchaseTabListsFiltersSearchesAndAddsToCart() throws Exception {
        TestSupport.logIn(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = purchaseTab(main);
        ListView list = (ListView) root.findViewById(R.id.xlistview);
        // The first page holds ten goods.
        TestSupport.waitFor(() -> rows(list).getCount() >= 10);
        waitIds(list, "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010");
        loadMore(list);
        // Load-more adds the last two goods, for twelve in all.
        TestSupport.waitFor(() -> rows(list).getCount() == 12);

        ListView panel = supplierPanel(root);
        View panelFrame = root.findViewById(R.id.lin_purchase_screen_content);
        assertEquals(View.VISIBLE, panelFrame.getVisibility());
        // The panel shows the no-filter entry first, then three suppliers.
        assertEquals(Arrays.asList("不限", "华康医药有限公司", "瑞丰药业有限公司", "同泰医药有限公司"), TestSupport.texts(panel));
        root.findViewById(R.id.lin_screen_content).performClick();   // outside the list
        assertEquals(View.GONE, panelFrame.getVisibility());
        panel = supplierPanel(root);
        // Position 2 is the second supplier; choosing it closes the panel and leaves only that
        // supplier's four goods.
        panel.performItemClick(null, 2, 0);
        assertEquals(View.GONE, panelFrame.getVisibility());
        waitIds(list, "1002", "1005", "1008", "1011");

        search(root, "胶囊", false);
        // The search keeps the supplier filter: both results are goods of that supplier.
        waitIds(list, "1002");
        search(root, "片", true);
        waitIds(list, "1005", "1008");

        tapRow(list, 0, R.id.tv_purchase_count_add);
        tapRow(list, 0, R.id.tv_purchase_count_add);
        tapRow(list, 0, R.id.tv_purchase_count_delete);
        // The row starts at 1, so two taps on + and one on - give 2.
        assertEquals("2", text(rows(list).getView(0, null, list), R.id.tv_purchase_count));
        tapRow(list, 0, R.id.iv_purchase_shopping_logo);
        TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cart receives the row's amount of 2.
        assertEquals("2", cart(server).get("1005"));

        // The second row is 1008. It starts the detail for a result, and the result is passed back
        // by hand after back is pressed.
        openRow(list, 1);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("1008", asked.intent.getStringExtra("goodsId"));
        assertEquals("102", asked.intent.getStringExtra("producer"));
        PurchaseDrugDetailActivity detail = openDetail(asked.intent);
        detail.findViewById(R.id.tv_purchase_count_add).performClick();
        detail.onBackPressed();
        shadowOf(main).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The detail's + raised 1008 from 1 to 2, and the row shows that after the result.
        assertEquals(2, rows(list).getItem(1).getCount());

        panel = supplierPanel(root);
        panel.performItemClick(null, 0, 0);   // 不限: every supplier again, from page 1
        // Page one again, with ten goods, after the filter is cleared.
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        loadMore(list);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        search(root, "颗粒", false);
        // This search runs across every supplier.
        waitIds(list, "1003", "1010");
    }

    @Test
    public void drugDetailShowsPricesFavouritesAddsAndBuys() throws Exception {
        TestSupport.logIn(new Intent());
        MedicineSaleActivity sale = openGroup("3");
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        openRow(list, 0);
        IntentForResult asked = shadowOf(sale).getNextStartedActivityForResult();
        PurchaseDrugDetailActivity detail = openDetail(asked.intent);
        View root = detail.getWindow().getDecorView();
        List<String> shown = TestSupport.texts(root);
        for (String s : new String[]{"头孢克肟分散片", "支付价格：¥18.60/盒", "¥26.00/盒", "上次价格：暂无", "库存：150件",
                "积分数量：10分", "供应商：华康医药有限公司", "总计：¥18.60"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        detail.findViewById(R.id.tv_purchase_count_add).performClick();
        // Two units at 18.60 make 37.20; typing 5 gives 5 × 18.60 = 93.00 with no button pressed.
        assertEquals("总计：¥37.20", text(root, R.id.tv_purchase_all_money));
        ((EditText) detail.findViewById(R.id.et_purchase_count)).setText("5");
        assertEquals("总计：¥93.00", text(root, R.id.tv_purchase_all_money));

        View star = detail.findViewById(R.id.iv_purchase_collect);
        assertFalse(star.isSelected());
        star.performClick();
        TestSupport.waitFor(star::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(favourite(server, "1004"));

        detail.findViewById(R.id.btn_detail_shopping).performClick();
        TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cart takes the typed 5.
        assertEquals("5", cart(server).get("1004"));
        ShadowActivity shadow = shadowOf(detail);
        // The started intents are drained, so that the peek below sees only what the purchase
        // starts.
        while (shadow.getNextStartedActivity() != null) {
            continue;
        }
        detail.findViewById(R.id.btn_detail_purchase).performClick();
        assertNull(shadow.peekNextStartedActivity());   // not before the cart has answered
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(ShopMessageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Buying adds the 5 once more, which brings the cart line for 1004 to 10.
        assertEquals("10", cart(server).get("1004"));

        detail.findViewById(R.id.tv_back).performClick();
        assertTrue(detail.isFinishing());
        // Back finishes with result code 20, and the amount of 5 comes back to the row.
        assertEquals(20, shadow.getResultCode());
        shadowOf(sale).receiveResult(asked.intent, 20, shadow.getResultIntent());
        assertEquals(5, rows(list).getItem(0).getCount());

        PurchaseDrugDetailActivity again = openDetail(asked.intent);   // the star shows the saved favourite
        View star2 = again.findViewById(R.id.iv_purchase_collect);
        assertTrue(star2.isSelected());
        star2.performClick();
        TestSupport.waitFor(() -> !star2.isSelected());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(favourite(server, "1004"));
    }

    @Test
    public void supplierPanelsOpenedEarlyShowTheSuppliersWhenTheyArrive() {
        // Suppliers are held back, so that both panels open before any reply and must fill in
        // afterwards.
        CountDownLatch gate = hold(server, "Producer");
        View tab = purchaseTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        MedicineSaleActivity sale = Robolectric.buildActivity(MedicineSaleActivity.class,
                new Intent().putExtra("status", "2")).setup().get();
        ListView[] panels = {supplierPanel(tab), supplierPanel(sale.getWindow().getDecorView())};
        gate.countDown();
        for (ListView panel : panels) {
            // Each panel shows the no-filter entry and the three suppliers.
            TestSupport.waitFor(() -> TestSupport.texts(panel).size() == 4);
        }
    }

    // ---- rules

    @Test
    public void detailBuysOnlyWhatTheCartTookAndNeedsItsRecord() throws Exception {
        TestSupport.logIn(new Intent());
        Intent drug = new Intent().putExtra("goodsId", "1004").putExtra("producer", "101");
        PurchaseDrugDetailActivity detail = openDetail(drug);
        ((EditText) detail.findViewById(R.id.et_purchase_count)).setText("999");   // 150 in stock
        detail.findViewById(R.id.btn_detail_purchase).performClick();
        // Asking for more than the stock shows a toast that starts with the stock warning, and no
        // screen opens.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("库存不足"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // the detail request failed: the buttons have nothing to add
        server.route("QN_GOODS_VIEW_FORORDER_STD", p -> BackendServer.fail("暂无数据"));
        PurchaseDrugDetailActivity none = Robolectric.buildActivity(PurchaseDrugDetailActivity.class, drug).setup().get();
        TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.btn_detail_shopping).performClick();
        none.findViewById(R.id.btn_detail_purchase).performClick();
        idle();
        // The cart stays empty: neither the over-stock purchase nor the buttons of the failed
        // detail added anything.
        assertTrue(cart(server).isEmpty());
    }

    @Test
    public void totalFollowsTheAmountRoundedToCents() {
        MedicineSaleActivity sale = openGroup("3");
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        openRow(list, 1);   // 维生素C片 3.20/瓶
        PurchaseDrugDetailActivity detail = openDetail(shadowOf(sale).getNextStartedActivityForResult().intent);
        View root = detail.getWindow().getDecorView();
        EditText amount = (EditText) detail.findViewById(R.id.et_purchase_count);
        assertEquals("总计：¥3.20", text(root, R.id.tv_purchase_all_money));
        amount.setText("3");   // 3.2 * 3 = 9.600000000000001
        assertEquals("总计：¥9.60", text(root, R.id.tv_purchase_all_money));
        // + counts from the typed 3: 4 × 3.20 = 12.80.
        detail.findViewById(R.id.tv_purchase_count_add).performClick();   // from the typed 3
        assertEquals("4", amount.getText().toString());
        assertEquals("总计：¥12.80", text(root, R.id.tv_purchase_all_money));
        amount.setText("");
        amount.setText("0");
        // After an empty amount and 0, the total keeps the last valid value of 12.80.
        assertEquals("总计：¥12.80", text(root, R.id.tv_purchase_all_money));
        amount.setText("1");
        detail.findViewById(R.id.tv_purchase_count_delete).performClick();
        // - at 1 keeps 1 and shows a toast, and the total goes back to one unit.
        assertEquals("1", amount.getText().toString());
        assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
        assertEquals("总计：¥3.20", text(root, R.id.tv_purchase_all_money));

        // opened without a list row (as from the home page): the screen keeps the amount itself
        PurchaseDrugDetailActivity plain = openDetail(new Intent().putExtra("goodsId", "1005").putExtra("producer", "102"));
        ((EditText) plain.findViewById(R.id.et_purchase_count)).setText("3");
        plain.findViewById(R.id.tv_purchase_count_delete).performClick();
        // 3 minus one leaves 2 × 3.20 = 6.40.
        assertEquals("总计：¥6.40", text(plain.getWindow().getDecorView(), R.id.tv_purchase_all_money));
    }

    @Test
    public void loggedOutCartButtonsOpenLogin() throws Exception {
        // This test never logs in.
        MedicineSaleActivity sale = openGroup("1");
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        tapRow(list, 0, R.id.iv_purchase_shopping_logo);
        // Adding to the cart while logged out opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView purchase = (ListView) purchaseTab(main).findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(purchase).getCount() > 0);
        tapRow(purchase, 0, R.id.iv_purchase_shopping_logo);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opens the first row of the sale list to reach its detail screen.
        openRow(list, 0);
        PurchaseDrugDetailActivity detail = openDetail(shadowOf(sale).getNextStartedActivityForResult().intent);
        // Both detail buttons open LoginActivity while logged out.
        for (int button : new int[]{R.id.btn_detail_shopping, R.id.btn_detail_purchase}) {
            detail.findViewById(button).performClick();
            idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // Nothing reached the cart.
        assertTrue(cart(server).isEmpty());
    }
}
