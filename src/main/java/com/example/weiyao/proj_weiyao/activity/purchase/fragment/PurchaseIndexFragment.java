/*
 * Shows a list of goods to buy, fetched page by page from the "QN_GOODS_LIST_FORORDER" service,
 * and lets the user filter it by keyword and by a producer picked from a drop-down panel, change
 * each row's quantity, add a row to the shopping cart and open a detail screen. initView wires the
 * listeners and starts two requests: the first page of goods and the producer list. Each search,
 * filter choice, refresh or load-more first rewrites the shared fields parastr, webPara and page,
 * then calls purchaseIndexMessage. That method's callback appends the parsed rows to
 * purchaseArray, the list that mAdapter shows. A row's quantity lives in its PurchaseListInfo, is
 * sent with the cart request and can be overwritten by the detail screen's result.
 */
package com.example.weiyao.proj_weiyao.activity.purchase.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.PurchaseDrugDetailActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.adapter.PurchaseListAdapter;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.ScreenMessageInfo;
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
 * 采购页面
 */
public class PurchaseIndexFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    /**
     * Set only by onRefresh, so that the rows on screen stay until the next response arrives; the
     * response callback then clears purchaseArray once and resets the flag before adding the new
     * rows.
     */
    private boolean isclearList = false;
    private TextView tvTitle;
    private TextView tvPurchaseScreen;
    private EditText etPurchaseSearchMessage;
    private ImageView ivPurchaseSearch;
    private XListView xlistview;
    private PurchaseListAdapter mAdapter;
    /**
     * Shared with mAdapter, which was built around this same list, so every add or clear must be
     * followed by mAdapter.notifyDataSetChanged().
     */
    private ArrayList<PurchaseListInfo> purchaseArray;
    private LoadingUtils loadingUtils;
    private ImageView ivCommodityShopLogo;
    private LinearLayout linPurchaseScreenContent;
    private View viewScreen;
    private ListView list_content;
    /**
     * This adapter reads screenArray directly. It is attached again each time the panel opens, and
     * screenMessage notifies it, so an open panel also shows the producers as they arrive.
     */
    private MyAdapter adapterScreen = new MyAdapter();
    private LinearLayout lin_ScreenContent;
    private ArrayList<ScreenMessageInfo> screenArray = new ArrayList<>();
    /**
     * True while the producer panel is closed; every path that closes the panel sets it back to
     * true, so the next tap on the filter label opens the panel again.
     */
    private boolean isShowScreen = true;

    /**
     * Current page, starting at 1; it is reset to 1 wherever the filter or keyword changes, and
     * onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Sent as WebPara; the last comma-separated field is the page number, so page 3 gives ",10,3".
     */
    private String webPara = ",10,1";
    /**
     * Sent as Parastr in the form "0,<screenId>,<keyword>,"; for example, producer "12" with
     * keyword "abc" gives "0,12,abc,", and the default "0,0,," has no producer and no keyword.
     */
    private String parastr = "0,0,,";
    /**
     * Producer id chosen in the panel; "0" means no producer filter. It is reused when a keyword
     * search rebuilds parastr.
     */
    private String screenId = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // findView must run before initView, because initView uses the widget fields that findView
        // fills.
        view = LinearLayout.inflate(getActivity(), R.layout.activity_purchase_index, null);
        findView();
        initView();
        return view;
    }

    /*
    *   获取View控件
     */
    public void findView() {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvPurchaseScreen = (TextView) view.findViewById(R.id.tv_purchase_screen);
        etPurchaseSearchMessage = (EditText) view.findViewById(R.id.et_purchase_search_message);
        ivPurchaseSearch = (ImageView) view.findViewById(R.id.iv_purchase_search);
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        ivCommodityShopLogo = (ImageView) view.findViewById(R.id.iv_CommodityShopLogo);
        linPurchaseScreenContent = (LinearLayout) view.findViewById(R.id.lin_purchase_screen_content);
    }

    /*
    *   初始化数据
     */
    public void initView() {
        tvTitle.setText("采购");
        purchaseArray = new ArrayList<>();
        loadingUtils = new LoadingUtils();
        mAdapter = new PurchaseListAdapter(purchaseArray, getActivity());
        tvPurchaseScreen.setOnClickListener(this);
        xlistview.setAdapter(mAdapter);
        // Load-more stays off until a response with at least one row turns it on in
        // purchaseIndexMessage.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        ivPurchaseSearch.setOnClickListener(this);

        // One dialog covers both startup requests; the first of purchaseIndexMessage or
        // screenMessage to answer dismisses it.
        loadingUtils.LoadingDialogShow(getActivity());

        //列表数据
        purchaseIndexMessage();
        //列表点击
        onItemMessage();
        //选择采购页面
        choiceMessage();
        //筛选的数据
        screenMessage();
        //软件盘搜索
        seachWrite();
    }

    /*
    *   点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_purchase_search:
                parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                page = 1;
                webPara = ",10,1";
                etPurchaseSearchMessage.setText("");
                loadingUtils.LoadingDialogShow(getActivity());
                purchaseArray.clear();
                mAdapter.notifyDataSetChanged();
                purchaseIndexMessage();
                //隐藏软件盘的方法
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            case R.id.tv_purchase_screen:
                // The panel view is inflated again on every open and removed on every close, so no
                // panel widgets are kept between opens.
                if (isShowScreen) {
                    screenContentView();
                    isShowScreen = false;
                } else {
                    linPurchaseScreenContent.setVisibility(View.GONE);
                    linPurchaseScreenContent.removeAllViews();
                    isShowScreen = true;
                }
                break;
            // This is the background area of the inflated panel, so a tap outside the producer
            // rows closes the panel without changing the filter.
            case R.id.lin_screen_content:
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                break;
            default:
                break;
        }
    }

    /*
    *   列表条目按钮点击（加入购物车、数量加减）
     */
    private void onItemMessage() {
        mAdapter.setListener(new PurchaseOnItemViewClick() {
            @Override
            public void addShop(int pos, PurchaseListInfo info, View view) {
                // When userId equals "0", no cart request is sent and the login screen opens
                // instead.
                if (!"0".equals(ViewConstants.userId)) {
                    loadingUtils.LoadingDialogShow(getActivity());
                    addShoppingaCar(info);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void addCount(int pos, PurchaseListInfo info, View view) {
                // The count is only changed locally; it reaches the server only when the row is
                // added to the cart.
                info.setCount(info.getCount() + 1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void deleteCount(int pos, PurchaseListInfo info, View view) {
                // The count never drops below 1: at 1 a toast is shown and the value is left as it
                // is.
                if (info.getCount() == 1) {
                    ToastUtils.getStance(getActivity()).showShortToast("数量至少为1");
                } else {
                    info.setCount(info.getCount() - 1);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
   *   列表选择
    */
    private void choiceMessage() {
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click position runs one ahead of the adapter index, so position 1
                // reads item 0.
                PurchaseListInfo info = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("info", info);
                // The raw click position is sent, not the adapter index, and onActivityResult
                // subtracts one again when it receives it back.
                intent.putExtra("position", position);
                intent.putExtra("goodsId", info.getGoodsID());
                intent.putExtra("producer", info.getProvider());
                intent.setClass(getActivity(), PurchaseDrugDetailActivity.class);
                // Request code 10 must match the check in onActivityResult, or the returned count
                // is ignored.
                startActivityForResult(intent, 10);
            }
        });
    }

    /*
    *   筛选数据内容
     */
    private void screenContentView() {
        linPurchaseScreenContent.setVisibility(View.VISIBLE);
        linPurchaseScreenContent.removeAllViews();
        viewScreen = LinearLayout.inflate(getActivity(), R.layout.item_screen_content, null);
        list_content = (ListView) viewScreen.findViewById(R.id.list_content);
        // Reattaching the same adapter means the rows come straight from screenArray, including a
        // list that loaded after the panel was built.
        list_content.setAdapter(adapterScreen);
        linPurchaseScreenContent.addView(viewScreen);
        lin_ScreenContent = (LinearLayout) viewScreen.findViewById(R.id.lin_screen_content);
        lin_ScreenContent.setOnClickListener(this);

        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the goods list, this ListView's positions index screenArray directly,
                // with no offset.
                ScreenMessageInfo info = screenArray.get(position);
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                // Choosing "不限" drops both the producer filter and the typed keyword.
                if ("不限".equals(info.getCorpname())) {
                    screenId = "0";
                    parastr = "0,0,,";
                } else {
                    screenId = info.getCorpid();
                    // The keyword comes from what is in the text box right now; since a search
                    // empties the box, a keyword used in an earlier search is dropped unless it is
                    // typed again.
                    parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                }
                page = 1;
                webPara = ",10,1";
                purchaseArray.clear();
                mAdapter.notifyDataSetChanged();
                loadingUtils.LoadingDialogShow(getActivity());
                purchaseIndexMessage();
            }
        });
    }

    /*
    *   软件盘搜索药品
     */
    private void seachWrite() {
        etPurchaseSearchMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The event can be null for IME actions, so it is checked before the key code is
                // read; either the Search action or an Enter key starts the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loadingUtils.LoadingDialogShow(getActivity());
                    parastr = "0," + screenId + "," + etPurchaseSearchMessage.getText().toString().trim() + ",";
                    page = 1;
                    webPara = ",10,1";
                    etPurchaseSearchMessage.setText("");
                    purchaseArray.clear();
                    mAdapter.notifyDataSetChanged();
                    purchaseIndexMessage();
                    //隐藏软件盘的方法
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                // Returning false for other actions leaves them to the editor's default handling.
                return handled;
            }
        });
    }


    /*
    *   采购首页数据
     */
    public void purchaseIndexMessage() {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", parastr);
        // The callback only ever appends to purchaseArray, except after onRefresh; callers that
        // start a new search clear the list themselves before this call.
        HttpRestClient.get("QN_GOODS_LIST_FORORDER", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    // Load-more is switched off first and switched on again below only if this
                    // page returned rows, so an empty page ends paging.
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore(); // 停止加载条目
                    xlistview.stopRefresh(); // 停止刷新
                    // 清除数据
                    if (isclearList) {
                        purchaseArray.clear();
                        isclearList = false;
                    }
                    //获取接口数据
                    ObjectBean<PurchaseListInfo> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<PurchaseListInfo>>() {
                            });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        // Every newly loaded row starts with quantity 1, which the plus and minus
                        // buttons and the cart request then use.
                        for (int i = 0; i < bean.getData().size(); i++) {
                            bean.getData().get(i).setCount(1);
                        }
                        purchaseArray.addAll(bean.getData());
                        // Example: if page 3 comes back empty, load-more is turned off and
                        // onLoadMore is not triggered again until a new search or refresh returns
                        // rows.
                        if (bean.getData().size() == 0) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                    } else {
                        // A status other than "1" shows the server's message, and the rows already
                        // loaded stay as they are.
                        ToastUtils.getStance(getActivity()).showShortToast(bean.getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    // On an HTTP failure the list is left unchanged and only a generic error toast
                    // is shown.
                    Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    *   加入购物车接口
     */
    private void addShoppingaCar(PurchaseListInfo info) {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("Opcode", "1");
        params.put("PROVIDER", info.getProvider());
        params.put("GOODSID", info.getGoodsID());
        // The quantity comes from the row's current count, as changed by addCount and deleteCount
        // or by the detail screen.
        params.put("AMOUNT", info.getCount());
        params.put("ORDERMEMO", "");
        params.put("SELLPRICE", info.getAsprice());
        params.put("RETAILPRICE", info.getArprice());
        HttpRestClient.get("BTN_VECHILE_ITEM_OPERATER", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<String>>() {
                            });
                    loadingUtils.LoadingDialogDismiss();
                    // Only status "1" counts as success; any other status shows the server's
                    // message instead.
                    if ("1".equals(bean.getStatus())) {
                        ToastUtils.getStance(getActivity()).showShortToast("加入购物车成功");
                    } else {
                        ToastUtils.getStance(getActivity()).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /*
    *   筛选数据
     */
    public void screenMessage() {
        HttpRestClient.get("Producer", new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    //获取接口数据
                    ObjectBean<ScreenMessageInfo> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<ScreenMessageInfo>>() {
                            });
                    loadingUtils.LoadingDialogDismiss();
                    // The list is cleared before it is refilled, so calling this again replaces
                    // the producers instead of doubling them.
                    screenArray.clear();
                    if ("1".equals(bean.getStatus())) {
                        screenArray.addAll(bean.getData());
                    } else {
                        ToastUtils.getStance(getActivity()).showShortToast(bean.getMessage());
                    }
                    // The "不限" entry is always put first, even when the request reports failure,
                    // so the panel always has at least this choice. Its id is never sent, because
                    // the click handler checks the name first and resets the filter to "0".
                    ScreenMessageInfo screenMessageInfo = new ScreenMessageInfo();
                    screenMessageInfo.setCorpname("不限");
                    screenMessageInfo.setCorpid("666");
                    screenArray.add(0, screenMessageInfo);
                    adapterScreen.notifyDataSetChanged();
                } else {
                    // On HTTP failure screenArray keeps its earlier contents, which is empty on
                    // the first load.
                    Toast.makeText(getActivity(), R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pull-to-refresh is disabled on the list in initView; the purchase tab calls this to load the
     * first page again in place of the shown rows.
     */
    @Override
    public void onRefresh() {
        // The shown rows are not cleared here; the flag makes the callback replace them once page
        // 1 arrives.
        isclearList = true;
        page = 1;
        webPara = ",10,1";
        purchaseIndexMessage();
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1, this sets page to 2 and webPara to ",10,2", and the callback
        // appends those rows below the current ones.
        page++;
        webPara = ",10," + page;
        purchaseIndexMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 for request 10 updates the row; the count arrives as a string and is
        // parsed with Integer.valueOf.
        if (requestCode == 10 && resultCode == 20) {
            int postion = data.getIntExtra("position", 0);
            String count = data.getStringExtra("count");
            // The returned position gets the same minus-one offset used when the detail screen was
            // opened.
            purchaseArray.get(postion - 1).setCount(Integer.valueOf(count));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists producer names from screenArray for the filter panel; the item id is always 0, so
     * clicks are resolved by position alone.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call and convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.item_transfer_sreen, null);
            TextView tv_quate_name = (TextView) view.findViewById(R.id.tv_quate_name);
            TextView cb_quate_state = (TextView) view.findViewById(R.id.cb_quate_state);

            // Only the producer name is shown; the id is read from screenArray when a row is
            // clicked.
            tv_quate_name.setText(screenArray.get(position).getCorpname());

            return view;
        }
    }

}
