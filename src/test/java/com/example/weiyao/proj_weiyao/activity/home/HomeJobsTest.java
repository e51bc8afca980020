/*
 * Robolectric tests drive the home tab, the group lists and the search screen against a backend
 * that TestSupport starts, seeds and points the app at before each test. The tests build
 * activities, tap views, read the intents those taps start, and then build the next activity from
 * those intents. TestSupport.waitFor runs the main looper until the asynchronous replies have
 * landed. The expected goods ids, supplier names and counts are the backend's seeded data. List
 * handling goes through the helpers imported from PurchaseJobsTest. One test holds a backend reply
 * behind a latch until its activity has been destroyed.
 */
package com.example.weiyao.proj_weiyao.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.home.adapter.RecommendListAdapter;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.login.WebViewActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.base.MainActivity;
import com.example.weiyao.proj_weiyao.view.AbSlidingPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.TestSupport.text;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.cart;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.ids;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.loadMore;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.openDetail;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.openRow;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.rows;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.search;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.supplierPanel;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.tapRow;
import static com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest.waitIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * A new backend for each test, so routes that one test overrides never leak into the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Besides starting the server, this resets ViewConstants.userId to "0", so every test
        // begins logged out unless it logs in itself.
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's startBackend gets a fresh one.
        server.stop();
    }

    /**
     * Expects an explicit intent; an implicit one has no component, and the call would throw.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Fails unless the intent opens the drug detail screen, then returns "goodsId/producer", for
     * example "1004/101".
     */
    private static String drug(Intent intent) {
        assertEquals(PurchaseDrugDetailActivity.class.getName(), target(intent));
        return intent.getStringExtra("goodsId") + "/" + intent.getStringExtra("producer");
    }

    @Test
    public void homeLoadsAndOpensDrugsGroupsConsultAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.grid_recommend_content);
        // The grid is filled by an asynchronous reply, so its adapter is empty right after setup.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
        RecommendListAdapter recommended = (RecommendListAdapter) grid.getAdapter();
        List<String> got = new ArrayList<>();
        for (int i = 0; i < recommended.getCount(); i++) {
            got.add(recommended.getItem(i).getGoodsID());
        }
        // Order matters: the grid keeps the backend's order, and later item positions index into
        // this list.
        assertEquals(Arrays.asList("1001", "1002", "1003", "1007", "1008", "1009"), got);
        LinearLayout activities = (LinearLayout) main.findViewById(R.id.lin_content);
        assertEquals(3, activities.getChildCount());
        assertTrue(TestSupport.texts(activities).contains("维生素C片"));
        // AbSlidingPlayView is expected to hold its ViewPager as child 0.
        ViewPager banners = (ViewPager) ((AbSlidingPlayView) main.findViewById(R.id.slidingPlayView)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());

        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        assertEquals("1004/101", drug(shadowOf(main).getNextStartedActivity()));
        activities.getChildAt(1).performClick();
        assertEquals("1005/102", drug(shadowOf(main).getNextStartedActivity()));
        // Position 3 in the grid is the fourth id above, 1007, so the started detail must be
        // "1007/101".
        grid.performItemClick(null, 3, 0);
        assertEquals("1007/101", drug(shadowOf(main).getNextStartedActivity()));

        LinearLayout entries = (LinearLayout) main.findViewById(R.id.lin_home_content);
        // Each row holds the entry title, the "status" extra it must send, and the ids the group
        // list must show, in order.
        String[][] groups = {{"微药严选", "1", "1001,1002,1003"}, {"合资专区", "4", "1007,1008,1009"},
                {"活动专区", "3", "1004,1005,1006"}, {"药世界", "2", "1001,1002,1003,1004,1005,1006,1007,1008,1009,1010"}};
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i][0], TestSupport.texts(entries.getChildAt(i)).get(0));
            entries.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MedicineSaleActivity.class.getName(), target(intent));
            assertEquals(groups[i][1], intent.getStringExtra("status"));
            // The started intent is not run by Robolectric; building the activity from it checks
            // what that intent actually loads.
            MedicineSaleActivity sale = Robolectric.buildActivity(MedicineSaleActivity.class, intent).setup().get();
            ListView list = (ListView) sale.findViewById(R.id.xlistview);
            TestSupport.waitFor(() -> rows(list).getCount() > 0);
            assertEquals(groups[i][0], ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(Arrays.asList(groups[i][2].split(",")), ids(list));
        }
        // The fifth entry is not a group; it opens the consult page in WebViewActivity with a
        // fixed title and url.
        entries.getChildAt(4).performClick();
        Intent consult = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), target(consult));
        assertEquals("药咨询", consult.getStringExtra("title"));
        assertEquals("http://consult.example/MessAgeList.aspx", consult.getStringExtra("url"));
        main.findViewById(R.id.tv_home_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));

        // back to the home tab: it loads again, without repeating what it shows
        View first = activities.getChildAt(0);
        // Leaving the home tab and coming back makes it request its data again.
        main.findViewById(R.id.radio1).performClick();
        main.findViewById(R.id.radio0).performClick();
        // Either a replaced first child or extra children show that the reload landed. The count
        // of 3 that follows then proves the old rows were not kept next to the new ones.
        TestSupport.waitFor(() -> activities.getChildAt(0) != first || activities.getChildCount() > 3);
        assertEquals(3, activities.getChildCount());
        assertEquals(6, grid.getAdapter().getCount());
        // The ViewPager is looked up again because the reload may have put a new one in place of
        // the one read before.
        ViewPager shown = (ViewPager) ((AbSlidingPlayView) main.findViewById(R.id.slidingPlayView)).getChildAt(0);
        assertEquals(3, shown.getAdapter().getCount());
    }

    @Test
    public void homeAnswerAfterTheAppClosedIsDropped() {
        AtomicInteger answered = new AtomicInteger();
        // The latch holds the backend thread inside the handler, so the answer cannot come back
        // before the activity is destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        BackendServer.Handler real = server.handler("QN_GOODS_LIST_INDEX_HEAD_AZ");
        server.route("QN_GOODS_LIST_INDEX_HEAD_AZ", p -> {
            gate.await();
            String answer = real.answer(p);
            answered.incrementAndGet();
            return answer;
        });
        // closed before the home page answered, then opened again
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        gate.countDown();
        // Waits until the backend has sent its late answer, so that answer reaches the app after
        // the destroy.
        TestSupport.waitFor(() -> answered.get() > 0);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) again.findViewById(R.id.grid_recommend_content);
        // A fresh MainActivity must still end with exactly 6 grid items; the dropped answer
        // neither breaks nor adds to it.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 6);
    }

    @Test
    public void searchListsPagesCountsAndAddsToCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_home_search).performClick();
        HomeSearchActivity screen = Robolectric.buildActivity(HomeSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.xlistview);
        // A keyword of spaces alone is refused locally with a toast.
        search(root, "  ", false);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        search(root, "有限公司", false);
        // The first page holds 10 rows, while the toast reports the full total of 12.
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("共找到12种药品", ShadowToast.getTextOfLatestToast());
        loadMore(list);
        // Loading more appends the last 2 rows to the first page, so the twelfth row is 1012.
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        assertEquals("1012", ids(list).get(11));
        search(root, "颗粒", true);
        // A new keyword replaces the rows instead of appending to them.
        waitIds(list, "1003", "1010");

        tapRow(list, 0, R.id.tv_purchase_count_add);
        tapRow(list, 0, R.id.tv_purchase_count_delete);
        tapRow(list, 0, R.id.tv_purchase_count_delete);
        // From 1, add gives 2, the first delete gives 1, and the second delete is refused with
        // this toast, leaving 1.
        assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(rows(list).getView(0, null, list), R.id.tv_purchase_count));
        tapRow(list, 0, R.id.tv_purchase_count_add);
        // The count is now 2; tapping the cart icon while logged out opens the login screen
        // instead of adding.
        tapRow(list, 0, R.id.iv_purchase_shopping_logo);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), target(login));
        TestSupport.logIn(login);
        tapRow(list, 0, R.id.iv_purchase_shopping_logo);
        TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // After logging in, the same tap adds the row's current count, 2, to the cart for 1003.
        assertEquals("2", cart(server).get("1003"));

        openRow(list, 1);
        // The row opens the detail screen for a result, so changes made there can flow back into
        // the list.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("1010/101", drug(asked.intent));
        PurchaseDrugDetailActivity detail = openDetail(asked.intent);
        detail.findViewById(R.id.tv_purchase_count_add).performClick();
        detail.findViewById(R.id.tv_purchase_count_add).performClick();
        detail.onBackPressed();
        // Robolectric does not hand results back on its own, so the detail screen's result is
        // passed in by hand.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Row 1 started at 1 and the detail screen added 2, so it shows 3.
        assertEquals("3", text(rows(list).getView(1, null, list), R.id.tv_purchase_count));
    }

    @Test
    public void groupListFiltersSearchesAndAddsToCart() throws Exception {
        // Logging in first lets the cart tap add directly instead of opening the login screen.
        TestSupport.logIn(new Intent());
        MedicineSaleActivity sale = Robolectric.buildActivity(MedicineSaleActivity.class,
                new Intent().putExtra("status", "3")).setup().get();
        View root = sale.getWindow().getDecorView();
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).getCount() == 3);
        ListView panel = supplierPanel(root);
        View frame = root.findViewById(R.id.lin_purchase_screen_content);
        // The supplier panel lists 不限 (no filter) first, then the suppliers of group 3's goods.
        assertEquals(Arrays.asList("不限", "华康医药有限公司", "瑞丰药业有限公司", "同泰医药有限公司"), TestSupport.texts(panel));
        root.findViewById(R.id.lin_screen_content).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // Position 2 is 瑞丰药业有限公司; picking it closes the panel and leaves only 1005.
        supplierPanel(root).performItemClick(null, 2, 0);
        assertEquals(View.GONE, frame.getVisibility());
        waitIds(list, "1005");
        // Position 0, 不限, clears the filter and brings back all 3 rows.
        supplierPanel(root).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> rows(list).getCount() == 3);
        search(root, "片", false);
        waitIds(list, "1004", "1005");
        search(root, "蒙脱石", true);
        waitIds(list, "1006");

        tapRow(list, 0, R.id.tv_purchase_count_add);
        tapRow(list, 0, R.id.iv_purchase_shopping_logo);
        TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count went from 1 to 2 before the tap, so the cart holds 2 of 1006.
        assertEquals("2", cart(server).get("1006"));
        openRow(list, 0);
        IntentForResult asked = shadowOf(sale).getNextStartedActivityForResult();
        PurchaseDrugDetailActivity detail = openDetail(asked.intent);
        // The detail screen starts from the row's count of 2, not from 1.
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.et_purchase_count));
        detail.findViewById(R.id.tv_purchase_count_add).performClick();
        detail.findViewById(R.id.tv_back).performClick();
        shadowOf(sale).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The detail screen's 3 comes back through the result and updates the row's item.
        assertEquals(3, rows(list).getItem(0).getCount());
    }

    @Test
    public void groupListSearchKeepsSupplierAndRestartsPaging() {
        MedicineSaleActivity sale = Robolectric.buildActivity(MedicineSaleActivity.class,
                new Intent().putExtra("status", "2")).setup().get();
        View root = sale.getWindow().getDecorView();
        ListView list = (ListView) sale.findViewById(R.id.xlistview);
        // Group 2 has 12 goods, and the first page stops at 10.
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        loadMore(list);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        loadMore(list);   // past the end: 暂无数据, the rows stay
        TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list).getCount());

        supplierPanel(root).performItemClick(null, 1, 0);   // 华康
        // 华康 is position 1; filtering by it gives four ids that span both pages of the unfiltered
        // list.
        waitIds(list, "1001", "1004", "1007", "1010");
        search(root, "片", false);
        // The keyword narrows within the chosen supplier instead of resetting it.
        waitIds(list, "1004", "1007");
        search(root, "颗粒", true);
        waitIds(list, "1010");

        supplierPanel(root).performItemClick(null, 0, 0);   // 不限
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        // A new search starts paging again at the first page of 10, which the later loadMore grows
        // to 12.
        search(root, "有限公司", true);
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("1002", ids(list).get(1));
        loadMore(list);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
    }
}
