/*
 * Shows the user's shopping cart, lets them pick lines, change quantities or delete lines, and
 * sends the picked lines on to order submission. shopIndexMessage fetches the cart into
 * shoppingArray, which mAdapter displays, and a line's choiceStatus of "1" marks it as picked. Row
 * taps and choiceAll flip those flags and keep orderMoney and the total label in step, while
 * isChoiceAll records which way the select-all button acts next. Quantity edits and deletions go
 * through deleteAddShoppingaCar, which reloads the cart on success. Swipe refresh and a return
 * from the order screen with result 20 also reload the cart.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.shop.adapter.ShoppingListAdapter;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.SoppingOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 购物车页面
 */
public class ShopMessageActivity extends BaseSecondActivity implements View.OnClickListener, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener{
    private TextView tvBack;
    private TextView tvLeft;
    private XListView xlistview;
    /**
     * Created once in initView and handed to mAdapter, then only cleared, filled and read in
     * place, so each change must be followed by notifyDataSetChanged to reach the screen.
     */
    private ArrayList<ShoppingMessageInfo> shoppingArray;
    private ShoppingListAdapter mAdapter;
    private int page = 1;
    private LoadingUtils loadingUtils;
    private TextView tvShoppingChoiceAll;
    private TextView tvShoppingMoneyAll;
    private Button btnShoppingAccount;
    private SwipeRefreshLayout swipeLayout;//刷新
    /**
     * Sent as WebPara with every cart load; onRefresh sets it back to this same value.
     */
    private String webPara = ",1000,1";
    /**
     * True while the select-all button reads 全部选择, so the next tap picks every line. False after
     * everything was picked, so the next tap clears all.
     */
    private boolean isChoiceAll = true;
    /**
     * Set by onRefresh and consumed by the next successful load.
     */
    private boolean isclearList = false;
    /**
     * Running sum of ordersums * amount over items whose choiceStatus is "1". It is updated item by item on
     * taps and rebuilt from zero by select all or clear all.
     */
    private double orderMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_message);
    }

    @Override
    protected void findView() {
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvLeft = (TextView)findViewById(R.id.tv_left);
        xlistview = (XListView)findViewById(R.id.xlistview);
        tvShoppingChoiceAll = (Button) findViewById(R.id.tv_shopping_choice_all);
        tvShoppingMoneyAll = (TextView) findViewById(R.id.tv_shopping_money_all);
        btnShoppingAccount = (Button) findViewById(R.id.btn_shopping_account);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    /**
     * The list and adapter are built before onItemMessage and the first load, because both use
     * them. The list's own pull refresh and pull load start off, so refreshing goes through
     * swipeLayout.
     */
    @Override
    protected void initView() {
        setTitle("结算");
        setLeftBtn();
        shoppingArray = new ArrayList<>();
        loadingUtils = new LoadingUtils();
        mAdapter = new ShoppingListAdapter(shoppingArray, ShopMessageActivity.this);
        tvShoppingChoiceAll.setOnClickListener(this);
        btnShoppingAccount.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvLeft.setOnClickListener(this);

        xlistview.setAdapter(mAdapter);
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        swipeLayout.setOnRefreshListener(this);
        //设置刷新进度条颜色
        swipeLayout.setColorSchemeResources(R.color.colors_3975e2);

        shopIndexMessage();
        onItemMessage();
        choiceMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_shopping_account:
                // 立即结算
                if (shoppingArray != null && shoppingArray.size() >0){
                    // Only lines with choiceStatus "1" are copied, so the order screen receives
                    // just the picked lines. Request code 10 is the one onActivityResult checks
                    // for.
                    ArrayList<ShoppingMessageInfo> choiceArray = new ArrayList<>();
                    for (int i = 0; i<shoppingArray.size(); i++){
                        if ("1".equals(shoppingArray.get(i).getChoiceStatus())){
                            choiceArray.add(shoppingArray.get(i));
                        }
                    }
                    if (choiceArray.size() >0){
                        Intent intent = new Intent();
                        intent.setClass(ShopMessageActivity.this,ShopCommitOrderActivity.class);
                        intent.putExtra("shoppingArray",choiceArray);
                        startActivityForResult(intent,10);
                    } else {
                        ToastUtils.getStance(ShopMessageActivity.this).showShortToast("请至少选择一个药品结算");
                    }
                } else {
                    ToastUtils.getStance(ShopMessageActivity.this).showShortToast("购物车暂无数据");
                }
                break;
            case R.id.tv_back:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_shopping_choice_all:
                // 全部选择 / 全部取消
                choiceAll();
                break;
            default:
                break;
        }
    }

    /**
     * Routes the adapter's per-row callbacks: remark opens the quantity dialog for that line, and
     * delete opens the removal confirmation.
     */
    private void onItemMessage() {
        mAdapter.setListener(new SoppingOnItemViewClick(){
            @Override
            public void remark(int pos, ShoppingMessageInfo info, View view) {
                modificationCount(info,pos);
            }

            @Override
            public void delete(int pos, ShoppingMessageInfo info, View view) {
                deleteShoppingaDialog(info);
            }
        });
    }

    /**
     * A tap on a row toggles that line's choiceStatus. It also adds or subtracts that line's
     * ordersums times amount from orderMoney, so the total always stays within the same tap.
     */
    private void choiceMessage() {
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header row at 0, the same header onRefresh scrolls
                // past, so the adapter index is one less.
                ShoppingMessageInfo info = mAdapter.getItem(position - 1);
                if ("1".equals(info.getChoiceStatus())){
                    info.setChoiceStatus("0");
                    // Example: ordersums "3" and amount "4.50" take 13.5 off the running total.
                    orderMoney = orderMoney -Double.valueOf(info.getOrdersums()) * Double.valueOf(info.getAmount());
                    // Unpicking any line while the button reads 全部取消 means not everything is
                    // picked any more, so the button goes back to select-all. Picking every line
                    // by hand does not flip it the other way.
                    if (!isChoiceAll){
                        isChoiceAll = true;
                        tvShoppingChoiceAll.setText("全部选择");
                        tvShoppingChoiceAll.setSelected(false);
                    }
                } else {
                    info.setChoiceStatus("1");
                    orderMoney = orderMoney + Double.valueOf(info.getOrdersums()) * Double.valueOf(info.getAmount());
                }
                // new BigDecimal(double) keeps the exact binary value, so the rounding to two
                // places happens here. Example: 0.1 + 0.2 gives 0.30000000000000004, which shows
                // as ¥0.30.
                BigDecimal bd = new BigDecimal(orderMoney);
                tvShoppingMoneyAll.setText("合计：¥"+bd.setScale(2, RoundingMode.HALF_UP));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Acts on isChoiceAll. When true, it marks every line picked and rebuilds orderMoney from zero
     * as the sum of ordersums times amount. When false, it unmarks every line and zeroes the
     * total.
     */
    private void choiceAll() {
        if (isChoiceAll){
            orderMoney = 0;
            // With an empty cart only a toast appears, and isChoiceAll and the button stay as they
            // were.
            if (shoppingArray != null && shoppingArray.size() >0){
                for (int i = 0; i<shoppingArray.size(); i++){
                    shoppingArray.get(i).setChoiceStatus("1");
                    orderMoney = orderMoney + Double.valueOf(shoppingArray.get(i).getOrdersums()) * Double.valueOf(shoppingArray.get(i).getAmount());
                }
                BigDecimal bd = new BigDecimal(orderMoney);
                tvShoppingMoneyAll.setText("合计：¥"+bd.setScale(2, RoundingMode.HALF_UP));
                isChoiceAll = false;
                tvShoppingChoiceAll.setText("全部取消");
                tvShoppingChoiceAll.setSelected(true);
            } else {
                ToastUtils.getStance(ShopMessageActivity.this).showShortToast("购物车暂无数据");
            }
        } else {
            for (int i = 0; i<shoppingArray.size(); i++){
                shoppingArray.get(i).setChoiceStatus("0");
            }
            isChoiceAll = true;
            orderMoney = 0;
            tvShoppingChoiceAll.setText("全部选择");
            tvShoppingChoiceAll.setSelected(false);
            tvShoppingMoneyAll.setText("合计：¥0.00");
        }
        mAdapter.notifyDataSetChanged();
    }


    //获取购物车列表信息
    public void shopIndexMessage() {
        // Asynchronous. The callback replaces shoppingArray's contents on success, and before the
        // new lines are added it runs choiceAll with isChoiceAll forced false. That loops over the
        // now-empty list, zeroes orderMoney and resets the button and total label.
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("WebPara",webPara);
        HttpRestClient.get("QN_VEHICLE_LIST_STD", params,new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                // Any other HTTP code leaves the list as it was and only dismisses the loading
                // dialog and shows the app error toast.
                if(httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    xlistview.setPullLoadEnable(false);
                    xlistview.stopLoadMore();
                    xlistview.stopRefresh();
                    if (isclearList){
                        shoppingArray.clear();
                        isclearList = false;
                    }
                    ObjectBean<ShoppingMessageInfo> bean = FastJsonUtils.json2obj(result,new TypeReference<ObjectBean<ShoppingMessageInfo>>() {});
                    loadingUtils.LoadingDialogDismiss();
                    shoppingArray.clear();
                    // The fresh lines come back unselected, so the total and select-all start again.
                    isChoiceAll = false;
                    choiceAll();
                    // Status "1" means the lines are in bean.getData(). Otherwise the server
                    // message is toasted, except for 暂无数据, which means the cart is empty and needs
                    // no toast.
                    if ("1".equals(bean.getStatus())){
                        shoppingArray.addAll(bean.getData());
                        // Pull load is switched on only when this load returned at least one line.
                        if (bean.getData().size() == 0){
                            xlistview.setPullLoadEnable(false);
                        }else {
                            xlistview.setPullLoadEnable(true);
                        }
                    } else {
                        if (!"暂无数据".equals(bean.getMessage())){
                            ToastUtils.getStance(ShopMessageActivity.this).showShortToast(bean.getMessage());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
                    loadingUtils.LoadingDialogDismiss();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(ShopMessageActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The 1500 ms delay comes before the spinner is stopped and the reload starts. isclearList
        // is set so the success callback clears the old lines.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                isclearList = true;
                // A refresh asks for the same 1000 lines as the first load; there is no next page.
                webPara = ",1000,1";
                shopIndexMessage();
                //listview保持在顶部
                xlistview.setSelectionAfterHeaderView();
                xlistview.smoothScrollToPosition(0);
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {

    }

    //从购物车里删除该物品 (或修改该物品数量)
    private void deleteAddShoppingaCar(final ShoppingMessageInfo info, final boolean isDelete) {
        // Sends Opcode "3" to remove the line or "2" to change it, together with the line's own
        // provider, goods id, prices and current amount. For an edit, modificationCount has
        // already stored the new amount in info before calling.
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        if (isDelete){
            params.put("Opcode","3");
        } else {
            params.put("Opcode","2");
        }
        params.put("PROVIDER",info.getProvider());
        params.put("GOODSID",info.getGoodsid());
        params.put("AMOUNT",info.getAmount());
        params.put("ORDERMEMO","");
        params.put("SELLPRICE",info.getSellprice());
        params.put("RETAILPRICE",info.getRetailprice());
        HttpRestClient.get("BTN_VECHILE_ITEM_OPERATER", params,new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if(httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result,new TypeReference<ObjectBean<String>>() {});
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())){
                        // On success the whole cart is fetched again rather than patched locally,
                        // so totals and selections restart from the reset in shopIndexMessage.
                        shopIndexMessage();
                        if (isDelete){
                            ToastUtils.getStance(ShopMessageActivity.this).showShortToast("删除购物车成功");
                        } else {
                            ToastUtils.getStance(ShopMessageActivity.this).showShortToast("修改数量成功");
                        }
                    } else {
                        ToastUtils.getStance(ShopMessageActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                }else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(ShopMessageActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Quantity shown in the open quantity dialog. It is set from the line's amount when the dialog
     * opens and then changed only by the minus and plus buttons.
     */
    private int count;

    /**
     * Opens a dialog holding the line's quantity. Minus and plus step count and rewrite the field,
     * and confirm stores the field's text as the line's amount and sends it with Opcode "2".
     * Typing in the field does not update count, so a later minus or plus tap overwrites the typed
     * value from count.
     */
    private void modificationCount(final ShoppingMessageInfo info, final int pos) {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(ShopMessageActivity.this).inflate(R.layout.item_dialog_normal_layout,null);
        final Dialog dialog = new AlertDialog.Builder(ShopMessageActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCancelable(true);
        TextView tvDialogMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
        TextView tvShopCountDelete = (TextView) layout.findViewById(R.id.tv_shop_count_delete);
        final EditText etShopCount = (EditText) layout.findViewById(R.id.et_shop_count);
        Button btnDialogNegativeButton = (Button) layout.findViewById(R.id.btn_dialog_negativeButton);
        Button btnDialogPositiveButton = (Button) layout.findViewById(R.id.btn_dialog_positiveButton);
        TextView tvShopCountAdd = (TextView) layout.findViewById(R.id.tv_shop_count_add);
        LinearLayout linDialogCount = (LinearLayout) layout.findViewById(R.id.lin_dialog_count);
        ImageView ivDialogClose = (ImageView) layout.findViewById(R.id.iv_dialog_close);
        tvDialogMessage.setVisibility(View.GONE);
        ivDialogClose.setVisibility(View.GONE);
        linDialogCount.setVisibility(View.VISIBLE);

        //弹出键盘内容
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled, not forced open.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        etShopCount.setText(info.getAmount());
        etShopCount.setSelection(etShopCount.getText().toString().trim().length());
        // Integer.valueOf needs the line's amount to be a whole-number string such as "3".
        count = Integer.valueOf(info.getAmount());
        tvShopCountDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Minus stops at 1, so removing a line has to go through the delete button
                // instead.
                if (count == 1){
                    ToastUtils.getStance(ShopMessageActivity.this).showShortToast("数量至少为1");
                } else {
                    count--;
                    etShopCount.setText(""+count);
                    etShopCount.setSelection(etShopCount.getText().toString().trim().length());
                }
            }
        });
        tvShopCountAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Plus has no upper bound.
                count ++;
                etShopCount.setText(""+count);
                etShopCount.setSelection(etShopCount.getText().toString().trim().length());
            }
        });
        btnDialogNegativeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDialogPositiveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only blank input is refused, and the dialog stays open with a toast. Any other
                // text is sent as the new amount as it stands.
                if (!TextUtils.isEmpty(etShopCount.getText().toString().trim())){
                    info.setAmount(etShopCount.getText().toString().trim());
                    deleteAddShoppingaCar(info,false);
                    dialog.dismiss();
                } else {
                    ToastUtils.getStance(ShopMessageActivity.this).showShortToast("请输入数量");
                }
            }
        });
    }

    //购物车里删除商品
    private void deleteShoppingaDialog(final ShoppingMessageInfo info) {
        // After confirmation it starts the removal request and a cart reload together; both run
        // asynchronously. It then clears the select-all state and the total at once, without
        // waiting for either reply.
        final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(ShopMessageActivity.this);
        mCommonDialog.setTitle("提示")
                .setMessage("是否从购物车中删除该药品")
                .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success deleteAddShoppingaCar reloads again, so the list reflects the
                        // removal once that reply arrives.
                        deleteAddShoppingaCar(info,true);
                        shopIndexMessage();
                        isChoiceAll = true;
                        orderMoney = 0;
                        tvShoppingChoiceAll.setText("全部选择");
                        tvShoppingChoiceAll.setSelected(false);
                        tvShoppingMoneyAll.setText("合计：¥0.00");
                        mCommonDialog.dialogCancel();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCommonDialog.dialogCancel();
            }
        }).create().show();
    }

    /**
     * Result code 20 from the order screen started with request 10 triggers a cart reload. The
     * following choiceAll with isChoiceAll false unpicks the current lines and zeroes the total at
     * once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10 && resultCode==20){
            shopIndexMessage();
            isChoiceAll = false;
            choiceAll();
        }
    }
}
