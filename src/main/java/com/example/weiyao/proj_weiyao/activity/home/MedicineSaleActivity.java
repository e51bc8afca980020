/*
 * Shows a paged, searchable list of goods for one of four sections, chosen by the "status" extra,
 * and lets the user filter it by supplier, open a detail screen or add an item to the cart.
 * initView picks the list endpoint (api) from the status, loads the supplier list into screenArray
 * and requests the first page into purchaseArray. The query is held in shared fields: parastr
 * carries the supplier id and keyword, and webPara carries the page built from page. Every new
 * search or filter choice resets page to 1 and clears the list before requesting again, while
 * onLoadMore only advances page so results are appended.
 */
package com.example.weiyao.proj_weiyao.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.adapter.PurchaseListAdapter;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.ScreenMessageInfo;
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
 * Implements the XListView pull listeners; only load-more does any work, because pull-refresh is
 * turned off in initView.
 */
public class MedicineSaleActivity extends BaseSecondActivity implements
        XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tvTitle;
    private TextView tvPurchaseScreen;
    private EditText etPurchaseSearchMessage;
    private ImageView ivPurchaseSearch;
    private XListView xlistview;
    private ImageView ivCommodityShopLogo;
    private LinearLayout linPurchaseScreenContent;

    private LoadingUtils loadingUtils;
    private PurchaseListAdapter mAdapter;
    /**
     * The PurchaseListAdapter is built over this same list, so clearing or appending here followed
     * by notifyDataSetChanged is what changes the rows on screen.
     */
    private ArrayList<PurchaseListInfo> purchaseArray;
    /**
     * When true, the next successful list response empties purchaseArray before appending, so that
     * page replaces the list instead of extending it.
     */
    private boolean isclearList = false;

    /**
     * True while the supplier filter panel is hidden, so the next tap on the filter label opens it
     * rather than closing it.
     */
    private boolean isShowScreen = true;
    private View viewScreen;

    private LinearLayout lin_ScreenContent;
    private ListView list_content;
    /**
     * Current page number; onLoadMore increments it and writes it into the last field of webPara.
     */
    private int page = 1;
    /**
     * Paging parameter sent as WebPara; its last field is the page, so ",10,1" requests page 1 and
     * page 3 gives ",10,3".
     */
    private String webPara = ",10,1";
    /**
     * Query sent as Parastr in the form "0,<screenId>,<keyword>,"; the default holds supplier "0"
     * and an empty keyword.
     */
    private String parastr = "0,0,,";
    private String messageStatus = "";
    /**
     * Supplier rows shown in the filter panel; getProviderMessage fills it and MyAdapter reads
     * from it.
     */
    private ArrayList<ScreenMessageInfo> screenArray = new ArrayList<ScreenMessageInfo>();
    private MyAdapter adapterScreen = new MyAdapter();
    /**
     * Selected supplier id copied into parastr; "0" means no supplier filter.
     */
    private String screenId = "0";
    /**
     * List endpoint name chosen from messageStatus in initView; if the status is none of "1" to
     * "4" it stays null.
     */
    private String api;
    private String customName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_index);
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg1);
        tvPurchaseScreen = (TextView) findViewById(R.id.tv_purchase_screen);
        etPurchaseSearchMessage = (EditText) findViewById(R.id.et_purchase_search_message);
        ivPurchaseSearch = (ImageView) findViewById(R.id.iv_purchase_search);
        xlistview = (XListView) findViewById(R.id.xlistview);
        ivCommodityShopLogo = (ImageView) findViewById(R.id.iv_CommodityShopLogo);
        linPurchaseScreenContent = (LinearLayout) findViewById(R.id.lin_purchase_screen_content);
        // The layout is shared with another screen, and this activity hides the layout_bg1
        // section.
        layout_bg.setVisibility(View.GONE);

    }

    @Override
    protected void initView() {
        setLeftBtn();
        messageStatus = getIntent().getStringExtra("status");
        purchaseArray = new ArrayList<>();
        loadingUtils = new LoadingUtils();
        mAdapter = new PurchaseListAdapter(purchaseArray, this);

        tvPurchaseScreen.setOnClickListener(this);
        ivPurchaseSearch.setOnClickListener(this);
        linPurchaseScreenContent.setOnClickListener(this);
        xlistview.setAdapter(mAdapter);
        // Pull-load stays off until a successful response returns a non-empty page, so onLoadMore
        // cannot fire before the first page arrives.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        // The dialog is shown once for both startup requests; the supplier callback and the list
        // callback each dismiss it.
        loadingUtils.LoadingDialogShow(MedicineSaleActivity.this);
        getProviderMessage();
        // The status decides both the title and which list endpoint purchaseIndexMessage calls.
        if ("1".equals(messageStatus)) {
            setTitle("微药严选");
            api = "QN_GOODS_LIST_FORORDER_STD_PC_ZS";        //微药严选
        } else if ("2".equals(messageStatus)) {
            setTitle("药世界");
            api = "QN_GOODS_LIST_FORORDER";     //  药世界
            getProviderMessage();

        } else if ("3".equals(messageStatus)) {
            setTitle("活动专区");
            api = "QN_GOODS_LIST_FORORDER_STD_PC_JF";   //    活动专区
        } else if ("4".equals(messageStatus)) {
            setTitle("合资专区");
            api = "QN_GOODS_LIST_FORORDER_STD_PC_OTC";     //   合资专区

        }
        // Runs after the status branch because the request uses api, which the branch sets.
        purchaseIndexMessage();
        onItemMessage();
        choiceMessage();
        seachWrite();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_purchase_screen:
                // Toggles the filter panel: opening rebuilds it, closing hides it and drops its
                // views so the next open starts fresh.
                if (isShowScreen) {
                    screenContentView();
                    isShowScreen = false;
                } else {
                    linPurchaseScreenContent.setVisibility(View.GONE);
                    linPurchaseScreenContent.removeAllViews();
                    isShowScreen = true;
                }
                break;

            case R.id.iv_purchase_search:
                loadingUtils.LoadingDialogShow(MedicineSaleActivity.this);
                // The search button keeps the chosen screenId, as the keyboard search below does.
                parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                page = 1;
                webPara = ",10,1";
                // The field is cleared after its text is copied into parastr, so the keyword then
                // lives only in parastr; a later supplier choice reads the now-empty field, so
                // searching "abc" gives "0,0,abc," and then picking supplier 12 gives "0,12,,".
                etPurchaseSearchMessage.setText("");
                purchaseArray.clear();
                mAdapter.notifyDataSetChanged();
                purchaseIndexMessage();
                //关闭输入框
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // A tap on the panel's background closes the panel in the same way as a second tap on
            // the filter label.
            case R.id.lin_screen_content:
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                break;
        }
    }

    /**
     * 集合的所有监听事件
     */
    private void onItemMessage() {
        // The adapter calls back into these handlers from each row's buttons, passing the row's
        // PurchaseListInfo so changes go straight into purchaseArray.
        mAdapter.setListener(new PurchaseOnItemViewClick() {
            @Override
            public void addShop(int pos, PurchaseListInfo info, View view) {
// 1.判断是否登陆 2.进行添加
                if (!"0".equals(ViewConstants.userId)) {
                    loadingUtils.LoadingDialogShow(MedicineSaleActivity.this);
                    addShoppingaCar(info);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MedicineSaleActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void addCount(int pos, PurchaseListInfo info, View view) {
                // The count lives on the item itself, and addShoppingaCar later sends it as
                // AMOUNT.
                info.setCount(info.getCount() + 1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void deleteCount(int pos, PurchaseListInfo info, View view) {
                // Count never goes below 1: at 1 only a toast is shown, and otherwise it drops by
                // one, so 3 becomes 2.
                if (info.getCount() == 1) {
                    ToastUtils.getStance(MedicineSaleActivity.this).showShortToast("数量至少为1");
                } else {
                    info.setCount(info.getCount() - 1);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 选择的某一项的详情
     */
    private void choiceMessage() {
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one above the adapter index, so the first data row arrives
                // as 1 and reads item 0.
                PurchaseListInfo info = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("info", info);//传入item选中的对象
                // The unshifted position is passed on, and onActivityResult subtracts one again
                // when the detail screen returns it.
                intent.putExtra("position", position);//传入item选中的position（下标）
                intent.putExtra("goodsId",info.getGoodsID());
                intent.putExtra("producer",info.getProvider());
                intent.setClass(MedicineSaleActivity.this, PurchaseDrugDetailActivity.class);
                // Request code 10 is the one onActivityResult checks before applying a returned
                // count.
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * 软键盘监听事件  点击搜索
     */
    private void seachWrite() {
        etPurchaseSearchMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //搜索键：3  或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    loadingUtils.LoadingDialogShow(MedicineSaleActivity.this);
                    parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                    page = 1;
                    webPara = ",10,1";
                    // Same reset as the search icon: the keyword moves into parastr, the field is
                    // cleared and paging restarts at page 1.
                    etPurchaseSearchMessage.setText("");
                    purchaseArray.clear();
                    mAdapter.notifyDataSetChanged();
                    purchaseIndexMessage();
                    //关闭输入框
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 筛选的内容
     */
    private void screenContentView() {
        linPurchaseScreenContent.setVisibility(View.VISIBLE);
        // Each time the panel opens it is rebuilt from a freshly inflated layout; removeAllViews
        // keeps only one copy attached.
        linPurchaseScreenContent.removeAllViews();
        viewScreen = LinearLayout.inflate(this, R.layout.item_screen_content, null);
        list_content = (ListView) viewScreen.findViewById(R.id.list_content);
        // The shared adapterScreen is reused, so suppliers loaded after the panel opens still
        // appear once getProviderMessage calls notifyDataSetChanged.
        list_content.setAdapter(adapterScreen);
        linPurchaseScreenContent.addView(viewScreen);
        lin_ScreenContent = (LinearLayout) viewScreen.findViewById(R.id.lin_screen_content);
        lin_ScreenContent.setOnClickListener(this);
        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // screenArray is indexed directly because this ListView has no offset, unlike the
                // goods list.
                ScreenMessageInfo info = screenArray.get(position);
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                // The "no limit" entry is recognised by its name, not its corpid; it resets
                // screenId and parastr to no supplier and no keyword.
                if ("不限".equals(info.getCorpname())) {
                    screenId = "0";
                    parastr = "0,0,,";
                } else {
                    // A real supplier keeps whatever keyword is still in the search field
                    // alongside the new screenId.
                    screenId = info.getCorpid();
                    parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                }
                // A new filter always restarts at page 1 with an empty list, so results from the
                // old filter are not mixed in.
                page = 1;
                webPara = ",10,1";
                purchaseArray.clear();
                mAdapter.notifyDataSetChanged();
                loadingUtils.LoadingDialogShow(MedicineSaleActivity.this);
                purchaseIndexMessage();

            }
        });
    }

    /**
     * 商品列表
     */
    private void purchaseIndexMessage() {
        // Builds the list query from the shared fields userId, webPara and parastr, so callers set
        // those fields first and then call this method.
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", parastr);
        HttpRestClient.get(api, params, new ResponseUtils() {
            @Override
            public void getResult(int statusCode, String contents) {
                if (statusCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    // Pull-load is first switched off and the footer and header animations
                    // stopped; it is switched back on below only if this page had rows.
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    if (isclearList) {
                        purchaseArray.clear();
                        isclearList = false;
                    }
                    // The body is parsed as an ObjectBean whose data is a list of
                    // PurchaseListInfo, and a status of "1" means success.
                    ObjectBean<PurchaseListInfo> objectBean = FastJsonUtils.json2obj(contents, new TypeReference<ObjectBean<PurchaseListInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(objectBean.getStatus())) {
                        for (int i = 0; i < objectBean.getData().size(); i++) {
                            // Every fetched item starts with a cart quantity of 1, which the row's
                            // plus and minus buttons then adjust.
                            objectBean.getData().get(i).setCount(1);
                        }
                        purchaseArray.addAll(objectBean.getData());
                        // An empty page turns load-more off, so paging stops at the first page
                        // with no rows; for example, if page 4 comes back empty, no request for
                        // page 5 is made.
                        if (objectBean.getData().size() == 0) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                    } else {
                        ToastUtils.getStance(MedicineSaleActivity.this).showShortToast(objectBean.getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(MedicineSaleActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * 供货商接口
     */
    private void getProviderMessage() {
        // Fetches the supplier list for the filter panel; it sends no parameters, so the result
        // does not depend on the search or filter state.
        HttpRestClient.get("Producer", new ResponseUtils() {
            @Override
            public void getResult(int statusCode, String contents) {
                if (statusCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<ScreenMessageInfo> objectBean = FastJsonUtils.json2obj(contents, new TypeReference<ObjectBean<ScreenMessageInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    // The list is cleared before it is refilled, so repeated calls replace the
                    // rows instead of duplicating them.
                    screenArray.clear();
                    if ("1".equals(objectBean.getStatus())) {
                        screenArray.addAll(objectBean.getData());
                    } else {
                        ToastUtils.getStance(MedicineSaleActivity.this).showShortToast(objectBean.getMessage());
                    }
                    // A "不限" (no limit) entry is always put at index 0, even when the status is
                    // not "1"; its corpid is never read, because the selection handler matches on
                    // the name and resets screenId to "0".
                    ScreenMessageInfo screenMessageInfo = new ScreenMessageInfo();
                    screenMessageInfo.setCorpname("不限");
                    screenMessageInfo.setCorpid("666");
                    screenArray.add(0, screenMessageInfo);
                    adapterScreen.notifyDataSetChanged();

                } else {
                    Toast.makeText(MedicineSaleActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 加入购物车
     */
    private void addShoppingaCar(final PurchaseListInfo info) {
        // Sends a single cart add (Opcode "1") for this item, using its provider, goods id,
        // current count and both prices taken from the list entry.
        RequestParams params = new RequestParams();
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
            public void getResult(int statusCode, String contents) {
                if (statusCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> objectBean = FastJsonUtils.json2obj(contents, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(objectBean.getStatus())) {
                        ToastUtils.getStance(MedicineSaleActivity.this).showShortToast("加入购物车成功");
                    } else {
                        ToastUtils.getStance(MedicineSaleActivity.this).showShortToast(objectBean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(MedicineSaleActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing; pull-refresh is disabled in initView, so this is not triggered from the list.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances to the next page and requests it without clearing the list, so rows append:
        // page 1 becomes 2 and webPara becomes ",10,2".
        page++;
        webPara = ",10," + page;
        purchaseIndexMessage();
    }

    /**
     * 详情页返回后更新对应商品的数量
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 10 with result code 20 carries a new count; the count arrives
        // as a string and is parsed with Integer.valueOf.
        if (requestCode == 10 && resultCode == 20) {
            int postion = data.getIntExtra("position", 0);
            String count = data.getStringExtra("count");
            // The returned position is the click position, so subtracting one maps it back to the
            // purchaseArray index, matching the shift used in choiceMessage.
            purchaseArray.get(postion - 1).setCount(Integer.valueOf(count));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Backs the supplier ListView in the filter panel, reading rows straight from screenArray so
     * it reflects every clear and refill of that list.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return screenArray.size();
        }

        @Override
        public Object getItem(int position) {
            return screenArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler in screenContentView uses only the
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call, and convertView is not reused; each row
            // shows only the supplier's corpname.
            View view = View.inflate(MedicineSaleActivity.this, R.layout.item_transfer_sreen, null);
            TextView tv_quate_name = (TextView) view.findViewById(R.id.tv_quate_name);
            TextView cb_quate_state = (TextView) view.findViewById(R.id.cb_quate_state);
            tv_quate_name.setText(screenArray.get(position).getCorpname());
            return view;
        }
    }

}
