/*
 * Shows the current user's orders for a date range, optionally narrowed to one provider name.
 * initView sets a default range of the last ten days through today, then fires two requests: one
 * fills screenArray with provider names behind a leading "不限" entry, and one fills orderArray,
 * which MyOrderAdapter displays. The filter panel, the date pickers and the search icon all change
 * shared fields (startTime, endTime, customName), and every reload goes through myOrderMessage,
 * which reads those fields and webPara at call time. Because responses only append to orderArray,
 * each caller clears the list first when the results should replace what is shown.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.adapter.MyOrderAdapter;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyOrderInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.DateChooseWheelViewDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalMyOrderActivity extends BaseSecondActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView xlistview;
    private boolean isclearList = false;
    private ListView list_content;
    private TextView tvOrderScreen;
    private TextView tvOrderStartTime;
    private TextView tvOrderEndTime;
    private ImageView ivOrderSearch;
    private boolean isShowScreen = true;
    private LinearLayout linPurchaseScreenContent;
    private View viewScreen;
    private LinearLayout lin_ScreenContent;
    private LoadingUtils loadingUtils;
    private MyOrderAdapter mAdapter;
    private ArrayList<String> screenArray;
    private ArrayList<MyOrderInfo> orderArray;
    private String startTime;
    private String endTime;
    private int page = 1;
    /**
     * Sent unchanged as the WebPara request field; onLoadMore rewrites it so that the incremented
     * page is the last comma-separated part.
     */
    private String webPara = ",20,1";
    /**
     * Backs the provider list inside the filter panel; it reads screenArray directly, so it shows
     * whatever has arrived from getProviderMessage when a row is drawn.
     */
    private MyAdapter adapterScreen = new MyAdapter();
    /**
     * Empty means no provider filter; myOrderMessage sends it as Customname on every order
     * request.
     */
    private String customName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_myorder);
    }

    @Override
    protected void findView() {
        xlistview = ((XListView) findViewById(R.id.xlistview));
        tvOrderScreen = ((TextView) findViewById(R.id.tv_order_screen));
        tvOrderStartTime = ((TextView) findViewById(R.id.tv_order_start_time));
        tvOrderEndTime = ((TextView) findViewById(R.id.tv_order_end_time));
        ivOrderSearch = ((ImageView) findViewById(R.id.iv_order_search));
        linPurchaseScreenContent = ((LinearLayout) findViewById(R.id.lin_purchase_screen_content));

    }

    @Override
    protected void initView() {
        setTitle("我的订单");
        setLeftBtn();
        loadingUtils = new LoadingUtils();


        screenArray = new ArrayList<>();

        orderArray = new ArrayList<>();
        mAdapter = new MyOrderAdapter(orderArray, this);
        xlistview.setAdapter(mAdapter);
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);


        tvOrderEndTime.setOnClickListener(this);
        tvOrderScreen.setOnClickListener(this);
        tvOrderStartTime.setOnClickListener(this);
        ivOrderSearch.setOnClickListener(this);
        linPurchaseScreenContent.setOnClickListener(this);

        /**
         * 结束时间
         */
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * 格式化当前系统日期
         */
        Date dateTime = new Date(System.currentTimeMillis());
        tvOrderEndTime.setText(formatter.format(dateTime));


        /**
         * 默认日期为前10天
         */
        Calendar theCa = Calendar.getInstance();
        // Calendar is lenient by default, so subtracting past the start of the year rolls back
        // into the previous year, e.g. a current day-of-year of 5 becomes day 360 or 361 of the
        // prior year.
        theCa.set(Calendar.DAY_OF_YEAR, theCa.get(Calendar.DAY_OF_YEAR) - 10);
        Date date = theCa.getTime();
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        String time = myFmt2.format(date);
        // The start gets 00:00:00 and the end gets 23:59:59 so both boundary days are included
        // whole.
        startTime = time + " 00:00:00";
        endTime = tvOrderEndTime.getText().toString().trim() + " 23:59:59";
        tvOrderStartTime.setText(time);


        // Both requests are asynchronous and independent, so the provider list may still be empty
        // when the first orders arrive.
        getProviderMessage();
        myOrderMessage(startTime, endTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order_screen://筛选
                // isShowScreen is true while the panel is hidden; each tap on the filter label
                // flips between inflating the panel and removing it.
                if (isShowScreen) {
                    screenContentView();
                    isShowScreen = false;
                } else {
                    linPurchaseScreenContent.setVisibility(View.GONE);
                    linPurchaseScreenContent.removeAllViews();
                    isShowScreen = true;
                }
                break;
            // The backdrop of the inflated panel carries this id, so tapping outside the list
            // closes the panel without changing the filter.
            case R.id.lin_screen_content:
                //内容点击屏蔽
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                break;
            case R.id.tv_order_start_time: //开始时间
                DateChooseWheelViewDialog startDateChooseDialog = new DateChooseWheelViewDialog(this, new DateChooseWheelViewDialog.DateChooseInterface() {

                    @Override
                    public void getDateTime(String time, boolean longTime) {
                        // Only the label changes here; the picked date takes effect when the
                        // search icon or a filter row rebuilds startTime from this text.
                        tvOrderStartTime.setText(time);

                    }
                });
                startDateChooseDialog.setDateDialogTitle("开始时间");
                startDateChooseDialog.showDateChooseDialog();
                break;
            case R.id.tv_order_end_time:
                DateChooseWheelViewDialog endDateChooseDialog = new DateChooseWheelViewDialog(this, new DateChooseWheelViewDialog.DateChooseInterface() {

                    @Override
                    public void getDateTime(String time, boolean longTime) {
                        tvOrderEndTime.setText(time);
                    }
                });
                endDateChooseDialog.setDateDialogTitle("结束时间");
                endDateChooseDialog.showDateChooseDialog();
                break;
            case R.id.iv_order_search:

                // Cleared before the request because myOrderMessage only appends; without this,
                // new results would stack under the old ones.
                orderArray.clear();
                mAdapter.notifyDataSetChanged();
                // The range is rebuilt from the labels each time, so edits from the date pickers
                // apply even if search was not pressed right after picking.
                startTime = tvOrderStartTime.getText().toString().trim() + " " + "00:00:00";
                endTime = tvOrderEndTime.getText().toString().trim() + " " + "23:59:59";
                myOrderMessage(startTime, endTime);
                break;
            default:
                break;
        }

    }

    private void screenContentView() {
        linPurchaseScreenContent.setVisibility(View.VISIBLE);
        // Old children are removed so repeated opening never stacks a second copy of the panel.
        linPurchaseScreenContent.removeAllViews();
        viewScreen = LinearLayout.inflate(this, R.layout.item_screen_content, null);

        //初始化控件
        list_content = ((ListView) viewScreen.findViewById(R.id.list_content));
        list_content.setAdapter(adapterScreen);
        linPurchaseScreenContent.addView(viewScreen);
        lin_ScreenContent = ((LinearLayout) viewScreen.findViewById(R.id.lin_screen_content));
        lin_ScreenContent.setOnClickListener(this);

        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isShowScreen = true;
                linPurchaseScreenContent.setVisibility(View.GONE);
                linPurchaseScreenContent.removeAllViews();
                // Picking "不限" sends an empty Customname; any other row sends that provider name,
                // e.g. position 2 sends the second name returned by the server.
                if ("不限".equals(screenArray.get(position))) {
                    customName = "";
                } else {
                    customName = screenArray.get(position);
                }
                orderArray.clear();
                mAdapter.notifyDataSetChanged();
                startTime = tvOrderStartTime.getText().toString().trim() + " " + "00:00:00";
                endTime = tvOrderEndTime.getText().toString().trim() + " " + "23:59:59";
                myOrderMessage(startTime, endTime);
            }
        });
    }

    private void getProviderMessage() {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        HttpRestClient.get("QN_GETPROVIDER", params, new ResponseUtils() {
            @Override
            public void getResult(int tag, String result) {
                if (tag == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<MyOrderInfo> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<MyOrderInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            screenArray.add(bean.getData().get(i).getCorpname());
                        }

                        // Inserted after the loop so the "no filter" row always sits at position 0
                        // ahead of the server's names.
                        screenArray.add(0, "不限");
                    } else {
                        ToastUtils.getStance(PersonalMyOrderActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalMyOrderActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void myOrderMessage(String time1, String time2) {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Customname", customName);
        // Both timestamps travel in one comma-joined field, e.g. "2020-01-01 00:00:00,2020-01-10
        // 23:59:59".
        params.put("Parastr", time1 + "," + time2);
        HttpRestClient.get("QN_ORDER_LIST_DOC", params, new ResponseUtils() {
            @Override
            public void getResult(int tag, String result) {
                if (tag == HttpAPI.HTTP_SUCCESS_CODE) {
                    // Load-more is switched off again and the list's loading and refresh
                    // indicators are stopped before the data is handled.
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    // When this flag is set, the list is replaced instead of extended, and the
                    // flag is reset so the next response appends again.
                    if (isclearList) {   //刷新
                        orderArray.clear();
                        isclearList = false;
                    }
                    ObjectBean<MyOrderInfo> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<MyOrderInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    // A status of "1" means the rows are appended; any other status shows the
                    // server's message. The adapter is refreshed in both cases.
                    if ("1".equals(bean.getStatus())) {
                        orderArray.addAll(bean.getData());

                    } else {
                        ToastUtils.getStance(PersonalMyOrderActivity.this).showShortToast(bean.getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalMyOrderActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore() {
        // page starts at 1, so the first call gives page 2 and webPara ",10,2"; the date range
        // stays as last searched.
        page += 1;
        webPara = ",10," + page;
        myOrderMessage(startTime, endTime);   //加载时间条件不用变化
    }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call without reusing convertView, and only the name
            // text is filled.
            final View view = View.inflate(PersonalMyOrderActivity.this, R.layout.item_transfer_sreen, null);
            TextView tv_quate_name = ((TextView) view.findViewById(R.id.tv_quate_name));
            TextView cbQuateState = ((TextView) view.findViewById(R.id.cb_quate_state));

            tv_quate_name.setText(screenArray.get(position));
            return view;
        }
    }
}
