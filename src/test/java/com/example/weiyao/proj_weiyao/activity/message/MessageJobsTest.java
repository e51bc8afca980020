/*
 * Robolectric tests for the 消息 tab of the main screen after logging in. The tests check how rows
 * show read state, open a detail screen, are deleted after a confirm dialog, and load a second
 * page. They reuse static helpers from PersonalListsJobsTest for logging in, clicking and reading
 * row texts, and PurchaseJobsTest.loadMore for paging. deleteInBackend changes the stub server
 * directly, so the list on screen falls out of step with the backend until it reloads. The h2000dp
 * qualifier gives a tall screen, so the list lays out more rows at once for the row checks.
 */
package com.example.weiyao.proj_weiyao.activity.message;

import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseJobsTest;
import com.example.weiyao.proj_weiyao.base.MainActivity;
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

import java.util.Map;
import java.util.TreeMap;

import stub.BackendServer;

import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.click;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.loginToPersonalTab;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.row;
import static com.example.weiyao.proj_weiyao.activity.personal.PersonalListsJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageJobsTest {
    /**
     * Stub backend for the current test; started in setUp and stopped in tearDown.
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

    /**
     * Set by messagesTab; the tests use it to read started activities and to tap the tab again.
     */
    private MainActivity main;

    /** The list of the 消息 tab of a logged-in main screen, once it has loaded. */
    private XListView messagesTab(int rowsShown) {
        main = loginToPersonalTab();
        click(main.findViewById(R.id.radio3));
        Fragment tab = main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageIndexFragment).findFirst().get();
        XListView list = (XListView) tab.getView().findViewById(R.id.xlistview);
        TestSupport.waitFor(() -> rows(list).size() == rowsShown);
        return list;
    }

    private static void longPress(XListView list, int item) {
        // Calls the long-click listener directly. The position is shifted by the header count
        // because XListView's headers come before the data rows in its positions.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, item), list.getHeaderViewsCount() + item, 0);
    }

    private void deleteInBackend(String id) throws Exception {
        // A TreeMap ordered by CASE_INSENSITIVE_ORDER matches keys whatever their case.
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        p.put("Userid", "10001");
        p.put("MESSAGEID", id);
        p.put("OPCODE", "2");
        // Calls the stub's handler directly, bypassing the app, so the screen keeps showing the
        // message until its list is reloaded.
        server.handler("BTN_MESSAGE_ISREAD").answer(p);
    }

    @Test
    public void messagesShowUnreadOpenAsReadAndDeleteAfterConfirm() {
        XListView list = messagesTab(4);
        // Each row reads as title, content and read state joined by spaces.
        assertEquals("配送时间调整 节假日期间配送时间顺延一天，敬请谅解。 已读", rows(list).get(0));
        assertEquals("积分兑换活动开始了 积分兑换活动开始了，活动专区药品下单即可获得积分。 未读", rows(list).get(1));
        assertTrue(rows(list).get(3).endsWith("未读"));

        // Clicking a row opens the detail screen with that message. The row changes to 已读 only
        // after the backend reply, hence the wait.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        assertEquals("积分兑换活动开始了", ((TextView) detail.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("积分兑换活动开始了，活动专区药品下单即可获得积分。", ((TextView) detail.findViewById(R.id.tv_message_content)).getText().toString());
        TestSupport.waitFor(() -> rows(list).get(1).endsWith("已读"));

        longPress(list, 0);
        // Confirming the dialog deletes the message on the backend. The row disappears only after
        // the reply, and the former second row moves up to the top.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positiveButton));
        TestSupport.waitFor(() -> rows(list).size() == 3);
        assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).get(0).startsWith("积分兑换活动开始了"));
    }

    @Test
    public void loadMoreAddsTheNextPageBelowTheFirst() {
        TestSupport.pageSize(server, "QN_MESSAGE_FORPERSON", 10, 2);   // two messages a page
        XListView list = messagesTab(2);
        // The second page is added below the first rather than replacing it, so the first page's
        // top row stays first and the second page's last row is fourth.
        PurchaseJobsTest.loadMore(list);
        TestSupport.waitFor(() -> rows(list).size() == 4);
        assertTrue(rows(list).get(0).startsWith("配送时间调整"));
        assertTrue(rows(list).get(3).startsWith("欢迎使用微药采购平台"));
    }

    @Test
    public void readAndDeleteBranches() throws Exception {
        XListView list = messagesTab(4);
        longPress(list, 0);   // cancel keeps the message
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negativeButton));
        assertEquals(4, rows(list).size());

        deleteInBackend("101");   // gone meanwhile: marking it read is refused, the list stays
        // The row is tapped after its message was removed on the backend.
        list.performItemClick(row(list, 3), list.getHeaderViewsCount() + 3, 0);
        TestSupport.waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(list).size());

        deleteInBackend("102");
        deleteInBackend("103");
        click(main.findViewById(R.id.radio3));   // the tab reloads its list
        // Only one row remains after the reload, because three of the four messages were deleted
        // on the backend.
        TestSupport.waitFor(() -> rows(list).size() == 1);
        longPress(list, 0);   // deleting the last one empties the list, with no 暂无数据 toast
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positiveButton));
        TestSupport.waitFor(() -> "删除消息成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> rows(list).isEmpty());
        // The latest toast is still the delete message after the list empties, which shows no
        // other toast followed.
        assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
    }
}
