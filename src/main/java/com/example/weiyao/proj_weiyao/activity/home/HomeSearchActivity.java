/*
 * Searches drugs by keyword, shows the results page by page in an XListView, and lets the user
 * change each result's quantity and add it to the shopping cart. A search from the button or the
 * keyboard's search or enter key goes through searchMessage. That method resets the paging state
 * and empties the list, then calls purchaseIndexMessage. Scrolling to load more calls onLoadMore,
 * which moves to the next page and appends its results to purchaseArray, the list the adapter also
 * displays. Tapping a row opens the detail screen, and a count sent back from it is written onto
 * that row.
 */
package com.example.weiyao.proj_weiyao.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.adapter.PurchaseListAdapter;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.PurchaseOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the search button and as the XListView's refresh and
 * load-more listener.
 */
public class HomeSearchActivity extends BaseSecondActivity implements View.OnClickListener, XListView.IXListViewListener {

    private EditText etPurchaseSearchMessage; //搜索内容
    private ImageView ivPurchaseSearch;        //搜索按钮
    private XListView xlistview;  //搜索列表
    private ArrayList<PurchaseListInfo> purchaseArray; //搜索列表集合
    private PurchaseListAdapter mAdapter; //搜索列表适配器
    private LoadingUtils loadingUtils;
    /**
     * One-based page number that is kept in step with the last comma field of webPara;
     * searchMessage resets both together.
     */
    private int page = 1; //当前页码
    /**
     * Its last field is always the current page; onLoadMore rebuilds it from page.
     */
    private String webPara = ",10,1";//条件
    /**
     * The trimmed keyword is appended after the "0,0," prefix by searchMessage.
     */
    private String parastr = "0,0,";//条件
    /**
     * When true, the next successful list response clears purchaseArray before appending and then
     * sets this back to false.
     */
    private boolean isclearList = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_home_search_content);
    }

    @Override
    protected void findView() {
        etPurchaseSearchMessage = (EditText) findViewById(R.id.et_purchase_search_message);
        ivPurchaseSearch = (ImageView) findViewById(R.id.iv_purchase_search);
        xlistview = (XListView) findViewById(R.id.xlistview);

    }

    @Override
    protected void initView() {
        setTitle("搜索药品");
        setLeftBtn();
        purchaseArray = new ArrayList<PurchaseListInfo>();
        loadingUtils = new LoadingUtils();
        mAdapter = new PurchaseListAdapter(purchaseArray, this);
        xlistview.setAdapter(mAdapter);
        xlistview.setAdapter(mAdapter);
        // Load-more stays off until a search returns a non-empty page; refresh stays off, and
        // onRefresh does nothing.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        ivPurchaseSearch.setOnClickListener(this);
        //获取焦点
        etPurchaseSearchMessage.setFocusable(true);
        etPurchaseSearchMessage.setFocusableInTouchMode(true);
        etPurchaseSearchMessage.requestFocus();
        // The keyboard opens straight away because the search field was just given focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // These three methods attach listeners, so they must run after mAdapter and the views
        // exist.
        onItemMessage();
        choiceMessage();
        seachWrite();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_purchase_search:     //搜索点击事件
                searchMessage();
                break;
        }
    }

    //加入购物车点击事件 ，增加 减少数量
    private void onItemMessage() {
        mAdapter.setListener(new PurchaseOnItemViewClick() {
            @Override
            public void addShop(int pos, PurchaseListInfo info, View view) { //新增购物车
                // A userId of "0" counts as not logged in, so no request is sent and the login
                // screen opens instead.
                if (!"0".equals(ViewConstants.userId)) {
                    // The dialog opened here is dismissed in every branch of the addShoppingaCar
                    // callback.
                    loadingUtils.LoadingDialogShow(HomeSearchActivity.this);
                    addShoppingaCar(info);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HomeSearchActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void addCount(int pos, PurchaseListInfo info, View view) { //增加商品数量
                // The count lives on the list entry itself and is later sent as AMOUNT when the
                // item is added to the cart; there is no upper limit.
                info.setCount(info.getCount() + 1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void deleteCount(int pos, PurchaseListInfo info, View view) { //减少商品数量
                // The quantity never drops below 1; at 1 only a toast appears and the count stays
                // unchanged.
                if (info.getCount() == 1) {
                    ToastUtils.getStance(HomeSearchActivity.this).showShortToast("数量至少为1");

                } else {
                    info.setCount(info.getCount() - 1);
                }
                mAdapter.notifyDataSetChanged();
            }
        });


    }

    //点击每个Itme项目进如到详情页面
    private void choiceMessage() {
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of purchaseArray indexes, so tapping position 1
                // opens index 0.
                PurchaseListInfo info = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("info", info);
                // The raw, unshifted position is passed along; the detail screen returns it, and
                // onActivityResult subtracts one again.
                intent.putExtra("position", position);
                intent.putExtra("goodsId", info.getGoodsID()); //商品id
                intent.putExtra("producer", info.getProvider());//生产商
                intent.setClass(HomeSearchActivity.this, PurchaseDrugDetailActivity.class);
                // Request code 10 is the value onActivityResult checks for.
                startActivityForResult(intent, 10);
            }
        });
    }

    //加入购物车
    private void addShoppingaCar(PurchaseListInfo info) {
        RequestParams params = new RequestParams();
        // Sends the item's provider, goods ID, current count and both prices, so a count changed
        // in the row is what gets added.
        params.put("Userid", ViewConstants.userId);
        params.put("Opcode", "1");
        params.put("PROVIDER", info.getProvider());
        params.put("GOODSID", info.getGoodsID());
        params.put("AMOUNT", info.getCount());
        params.put("ORDERMEMO", "");
        params.put("SELLPRICE", info.getAsprice());
        params.put("RETAILPRICE", info.getArprice());
        HttpRestClient.get("BTN_VECHILE_ITEM_OPERATER", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                // A status of "1" is treated as success, and any other status shows the server's
                // message; a failed HTTP call shows the generic app error.
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> listInfo = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(listInfo.getStatus())) {
                        ToastUtils.getStance(HomeSearchActivity.this).showShortToast("加入购物车成功");
                    } else {
                        ToastUtils.getStance(HomeSearchActivity.this).showShortToast(listInfo.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(HomeSearchActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //键盘事件
    private void seachWrite() {
        etPurchaseSearchMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                //判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    searchMessage();
                    flag = true;
                }
                return flag;

            }
        });


    }

    private void searchMessage() {
        // A keyword made only of spaces trims to empty and is rejected.
        if (TextUtils.isEmpty(etPurchaseSearchMessage.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("请输入搜索关键词");
        } else {
            // The keyword has to be read before the field is cleared two lines below, otherwise an
            // empty keyword would be sent.
            parastr = "0,0," + etPurchaseSearchMessage.getText().toString().trim();
            page = 1;
            webPara = ",10,1";
            etPurchaseSearchMessage.setText("");
            // Old results are removed at once, so they are not shown while the new request is in
            // flight.
            purchaseArray.clear();
            mAdapter.notifyDataSetChanged();
            purchaseIndexMessage();
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            // Hides the keyboard once the search is sent.
            manager.hideSoftInputFromWindow(etPurchaseSearchMessage.getWindowToken(), 0);
        }
    }


    //获取搜索结果数据
    private void purchaseIndexMessage() {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", parastr);
        HttpRestClient.get("QN_GOODS_LIST_FORORDER", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    // Load-more is switched off first and turned back on only when this page held
                    // items. For example, if page 3 returns 0 items, further loading stops.
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    if (isclearList) {
                        purchaseArray.clear();
                        isclearList = false;
                    }
                    ObjectBean<PurchaseListInfo> listInfo = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<PurchaseListInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(listInfo.getStatus())) {
                        for (int i = 0; i < listInfo.getData().size(); i++) {
                            // Each fetched item starts at a quantity of 1, which matches the floor
                            // enforced in deleteCount.
                            listInfo.getData().get(i).setCount(1);
                        }
                        purchaseArray.addAll(listInfo.getData());
                        if (listInfo.getData().size() == 0) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    loadingUtils.LoadingDialogDismiss();
                    // The server message is shown as a toast whether or not the status was "1".
                    ToastUtils.getStance(HomeSearchActivity.this).showShortToast(listInfo.getMessage());
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(HomeSearchActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // For example, after a search page is 1; the first load-more makes it 2 and webPara
        // becomes ",10,2". The search keyword in parastr stays unchanged.
        page++;
        webPara = ",10," + page;
        purchaseIndexMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the detail screen's result code 20 for request 10; the count arrives as a
        // string and Integer.valueOf parses it.
        if (requestCode == 10 && resultCode == 20) {
            int postion = data.getIntExtra("position", 0);
            String count = data.getStringExtra("count");
            // The returned position carries the same one-row offset as onItemClick, so subtracting
            // one gives the purchaseArray index.
            purchaseArray.get(postion - 1).setCount(Integer.valueOf(count));
            mAdapter.notifyDataSetChanged();
        }
    }
}
