/*
 * Shows the signed-in user's saved drugs as a paged list, opens a drug's detail screen on tap, and
 * removes a saved drug on request. initView sets up the adapter over purchaseArray and asks the
 * server for the first page. Each load-more raises page, rebuilds webPara and appends the next
 * page's rows to the same list. A successful removal clears the list, resets page and webPara to
 * their starting values and loads from the first page again. Every server reply updates the view
 * from its callback.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.adapter.ColletListAdapter;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyCollectInfo;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.CollectOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class PersonalCollectDrugActivity extends BaseSecondActivity implements XListView.IXListViewListener {
    private XListView xlistview;
    private ColletListAdapter mAdapter;
    /**
     * Owned by this screen and handed to the adapter in initView; rows appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<MyCollectInfo> purchaseArray;
    private LoadingUtils loadingUtils;
    /**
     * Page number of the last request; only onLoadMore raises it, and only a failed load or a
     * removal lowers it.
     */
    private int page = 1;
    /**
     * Sent as "WebPara"; its last comma field is the page number, so onLoadMore on page 2 builds
     * ",20,3".
     */
    private String webPara = ",20,1";
    private String parastr = "4,";
    /**
     * When true, the next successful reply replaces the rows instead of adding to them.
     */
    private boolean isclearList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_drug_list);
    }

    @Override
    protected void findView() {
        xlistview = (XListView) findViewById(R.id.xlistview);
    }

    @Override
    protected void initView() {
        setTitle("收藏夹");
        setLeftBtn();
        loadingUtils = new LoadingUtils();
        purchaseArray = new ArrayList<>();
        mAdapter = new ColletListAdapter(purchaseArray, this);
        xlistview.setAdapter(mAdapter);
        // Both pull gestures stay off until a reply arrives; the success branch turns load-more on
        // when a page brings rows.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        // The loading dialog is dismissed in the reply callback of colletMessage, success or
        // failure.
        loadingUtils.LoadingDialogShow(this);
        colletMessage();
        onItemMessage();
    }

    private void onItemMessage() {
        mAdapter.setListener(new CollectOnItemViewClick() {
            @Override
            public void deleteCollect(int pos, MyCollectInfo info, View view) {
                cancelCollectDrug(info);
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before the lookup, so a click at
                // position 3 reads adapter item 2.
                MyCollectInfo info = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(PersonalCollectDrugActivity.this, PurchaseDrugDetailActivity.class);
                // The detail screen receives the goods id and provider under "goodsId" and
                // "producer".
                intent.putExtra("goodsId", info.getGoodsID());
                intent.putExtra("producer", info.getProvider());
                startActivity(intent);
            }
        });
    }

    /**
     * 收藏夹
     */
    private void colletMessage() {
        RequestParams params = new RequestParams();
        params.put("UserID", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", parastr);
        HttpRestClient.get("QN_CUSTOMGOODS_FORORDER_STD", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    // Load-more is switched off first and stays off unless the status is "1" and
                    // the page has rows; an empty page ends paging.
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    // Without this flag the reply is appended after the rows already shown.
                    if (isclearList) {
                        purchaseArray.clear();
                        isclearList = false;
                    }
                    ObjectBean<MyCollectInfo> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<MyCollectInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        purchaseArray.addAll(bean.getData());
                        // A page with rows leaves load-more on, so a later pull asks for the next
                        // page.
                        if (bean.getData().size() == 0) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A status other than "1" leaves the rows as they were and shows the
                        // server's message.
                        ToastUtils.getStance(PersonalCollectDrugActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    // A failed later page is asked for again on the next load-more.
                    xlistview.stopLoadMore();
                    if (page > 1) {
                        page -= 1;
                    }
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalCollectDrugActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 取消收藏药品
     */
    private void cancelCollectDrug(MyCollectInfo info) {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        // The goods id and provider together name the saved entry to remove.
        params.put("GOODSID", info.getGoodsID());
        params.put("PROVIDER", info.getProvider());
        HttpRestClient.get("BTN_CORP_BUYGOODS_DEL", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        ToastUtils.getStance(PersonalCollectDrugActivity.this).showShortToast("取消收藏成功");
                        // Cleared first because colletMessage appends; without this the remaining
                        // rows would show twice. The list loads again from the first page.
                        purchaseArray.clear();
                        mAdapter.notifyDataSetChanged();
                        // These match the starting values of the fields, so the reload asks for
                        // page 1.
                        page = 1;
                        webPara = ",20,1";
                        colletMessage();
                    } else {
                        ToastUtils.getStance(PersonalCollectDrugActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalCollectDrugActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: on page 1 this sets page 2 and webPara ",20,2"; the reply rows go after the
        // current ones.
        page += 1;
        webPara = "," + 20 + "," + page;
        colletMessage();
    }
}
