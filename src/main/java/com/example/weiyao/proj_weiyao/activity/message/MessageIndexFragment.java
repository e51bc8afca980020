/*
 * Loads the current user's messages page by page from QN_MESSAGE_FORPERSON into an XListView and
 * handles taps and long presses on its rows. A tap opens MessageDetailActivity and sends
 * BTN_MESSAGE_ISREAD with OPCODE 1; a confirmed long press sends it with OPCODE 2, and after
 * either succeeds the list is fetched again from page 1. mesageArray is shared with the adapter,
 * while page and webPara carry the paging between onLoadMore and messageIndexMessage. One loading
 * dialog is shown before requests and dismissed in their callbacks.
 */
package com.example.weiyao.proj_weiyao.activity.message;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.message.adapter.MessageListAdapter;
import com.example.weiyao.proj_weiyao.activity.message.entity.MessageIndexInfo;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MessageIndexFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * The inflated root; findView looks views up in it, so it must be set before findView runs.
     */
    private View view;

    private TextView tvTitle;

    private XListView xlistview;
    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<MessageIndexInfo> mesageArray;
    private MessageListAdapter mAdapter;

    private LoadingUtils loadingUtils;
    /**
     * The last page asked for; onLoadMore raises it and puts it in webPara, and a first-page
     * request sets it back to 1.
     */
    private int page = 1;

    /**
     * Comma-separated paging values: page size 10, then page number, so page 2 gives ",10,2". It
     * goes back to page 1 once sent, so only onLoadMore asks for a later page.
     */
    private String webPara = ",10,1";

    /**
     * Sent unchanged as Parastr with every list request.
     */
    private String parastr = ",";
    private boolean isclearList = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = LinearLayout.inflate(getActivity(), R.layout.activity_message_index, null);
        findView();
        initView();
        return view;
    }

    public void findView() {
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    public void initView() {
        tvTitle.setText("消息中心");
        loadingUtils = new LoadingUtils();
        mesageArray = new ArrayList<MessageIndexInfo>();
        mAdapter = new MessageListAdapter(mesageArray, getActivity());

        xlistview.setAdapter(mAdapter);
        // Both pull gestures start off; load-more is turned on only after a non-empty page
        // arrives, and refresh stays off.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        // The dialog shown here is dismissed in the first list request's callback.
        loadingUtils.LoadingDialogShow(getActivity());
        messageIndexMessage();
        onItemMessage();
    }

    private void onItemMessage() {
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position to get the adapter index, so tapping
                // position 1 opens item 0.
                MessageIndexInfo info = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageDetailActivity.class);
                // MessageDetailActivity reads this back with getSerializableExtra under the same
                // key.
                intent.putExtra("info", info);
                startActivity(intent);
                /**
                 * 调用当点击详情的时候，未读转已读
                 */
                deleteReadMessage(info, false);
            }
        });
        xlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final MessageIndexInfo info = mAdapter.getItem(position - 1);

                deleteMessageDialog(info);
                // Returning true consumes the long press, so the tap handler does not also open
                // the message.
                return true;
            }
        });
    }

    public void messageIndexMessage() {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", parastr);
        // Decided before webPara is reset and kept as a final local for the callback; for example
        // after two onLoadMore calls webPara is ",10,3", so firstPage is false and page 3 is
        // appended.
        final boolean firstPage = ",10,1".equals(webPara);
        if (firstPage) {
            page = 1;
        }
        // Resets paging so the next request not made by onLoadMore, such as the reload after a
        // read or delete, asks for page 1 again.
        webPara = ",10,1";

        HttpRestClient.get("QN_MESSAGE_FORPERSON", params, new ResponseUtils() {

            @Override
            public void getResult(int httpCode, String result) {
                // On success the list's loading indicators stop and load-more is switched off
                // until the returned data decides.
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    if (isclearList == true) {
                        mesageArray.clear();
                        isclearList = false;
                    }
                    ObjectBean<MessageIndexInfo> model = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<MessageIndexInfo>>() {
                            });
                    loadingUtils.LoadingDialogDismiss();
                    // Status "1": the first page replaces the list, a later page is added below it;
                    // load-more stays enabled only while that data is non-empty.
                    if ("1".equals(model.getStatus())) {
                        if (firstPage) {
                            mesageArray.clear();
                        }
                        mesageArray.addAll(model.getData());
                        if (model.getData().size() == 0) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (!"暂无数据".equals(model.getMessage())) {
                        ToastUtils.getStance(getActivity()).showShortToast(model.getMessage());
                        return;
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    // A failed HTTP call shows the app_error string and leaves the list untouched.
                    Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 根据条件判断接口，1是当点击item，未读转已读，接口2是调用当长按删除的时候，
     */
    private void deleteReadMessage(MessageIndexInfo info, final boolean isDelete) {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        if (isDelete == true) {
            params.put("OPCODE", "2");
        } else {
            params.put("OPCODE", "1");
        }
        // The server is told which message to act on by this id alone; the user id above scopes it
        // to the current person.
        params.put("MESSAGEID", info.getMessAgeId());

        HttpRestClient.get("BTN_MESSAGE_ISREAD", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> model = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(model.getStatus())) {
                        // After either operation succeeds the list is fetched again, but only a
                        // delete shows a confirmation toast. A delete also takes the row out at
                        // once, since the reload after the last one answers 暂无数据.
                        messageIndexMessage();
                        if (isDelete == true) {
                            mesageArray.remove(info);
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.getStance(getActivity()).showShortToast("删除消息成功");
                        }
                    } else {
                        ToastUtils.getStance(getActivity()).showShortToast(model.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    // On failure neither the list nor the row is changed, so a delete that fails
                    // leaves the message visible.
                    Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Pull-to-refresh is switched off in initView, so nothing is done here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raises the page before building the string, so page 1 becomes 2 and webPara becomes
        // ",10,2".
        page++;
        webPara = ",10," + page;
        messageIndexMessage();

    }

    private void deleteMessageDialog(final MessageIndexInfo info) {
        final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(getActivity());
        mCommonDialog
                .setTitle("提示")
                .setMessage("是否从消息中心中删除该消息")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shown before the delete request and dismissed in
                                // deleteReadMessage's callback; the tap path shows no dialog of
                                // its own.
                                loadingUtils.LoadingDialogShow(getActivity());
                                deleteReadMessage(info, true);
                                // The dialog closes at once and does not wait for the delete
                                // request to finish.
                                mCommonDialog.dialogCancel();
                            }
                        })  // 取消按钮
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCommonDialog.dialogCancel();
                            }
                        }).create().show();
    }

}
