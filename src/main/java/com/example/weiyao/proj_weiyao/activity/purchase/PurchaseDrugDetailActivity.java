/*
 * Shows one drug's purchase details, lets the user set a quantity, mark the drug as a favourite
 * and add it to the cart, then returns the quantity to the calling screen. initView reads the
 * intent extras and starts the detail request. Its callback stores the record in data and calls
 * detailShow, which fills the views and sets priceContent. The quantity buttons and the text
 * watcher keep the quantity and the total in step, and collectDrug and addShoppingaCar send the
 * user's actions using the record and the toggle flags. Leaving through the back arrow or the
 * system back key goes through backCount, which hands back the position and the typed count.
 */
package com.example.weiyao.proj_weiyao.activity.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.DrugDetailInfo;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;
import com.example.weiyao.proj_weiyao.activity.shop.ShopMessageActivity;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

public class PurchaseDrugDetailActivity extends BaseSecondActivity implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvBack;
    private ImageView ivPurchasePic;
    private TextView tvPurchaseDetailName;
    private TextView tvPurchaseDetailOldMoney;
    private TextView tvPurchaseDetailMoney;
    private TextView tvPurchaseDetailSpecification;
    private TextView tvPurchaseDetailManufacturer;
    private TextView tvPurchaseDetailSupplier;
    private TextView tvPurchaseDetailIntegral;
    private TextView tvPurchaseCountDelete;
    private TextView tvPurchaseCountAdd;
    private TextView tvPurchase_allMoney;
    private EditText etPurchaseCount;
    private ImageView ivPurchaseCollect;
    private Button btnDetailShopping;
    private Button btnDetailPurchase;
    private LoadingUtils loadingUtils;
    /**
     * Starts true, so a favourite tap made before the detail record arrives sends the save
     * request.
     */
    private boolean isCollect = true;
    /**
     * goodsId and producer come from the intent extras and are sent with the detail and favourite
     * requests. The cart request takes its ids from data instead.
     */
    private String goodsId;
    private String producer;
    /**
     * List row passed in by the caller. When it is present, its count is changed in place by the
     * buttons and the watcher.
     */
    private PurchaseListInfo info;
    private DrugDetailInfo data;
    /**
     * Not used on this screen except to be echoed back to the caller in backCount.
     */
    private int position;

    /**
     * ASPRICE text copied by detailShow. Until the record arrives it is null, and the watcher
     * skips the total while it is empty.
     */
    private String priceContent;
    private TextView tvPurchaseLastMoney;
    /**
     * Set by each cart button just before the request and read in the asynchronous callback, so it
     * decides which of the two outcomes that response produces.
     */
    private boolean isShowMessage = true;
    /**
     * Used only when no info extra was passed.
     */
    private int count;
    private TextView tvPurchaseDetailInventory;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_drug_detail);

    }

    @Override
    protected void findView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvBack =(TextView) findViewById(R.id.tv_back);
        ivPurchasePic = (ImageView) findViewById(R.id.iv_purchase_pic);
        tvPurchaseDetailName = (TextView) findViewById(R.id.tv_purchase_detail_name);
        tvPurchaseDetailOldMoney = (TextView) findViewById(R.id.tv_purchase_detail_old_money);
        tvPurchaseDetailMoney = (TextView) findViewById(R.id.tv_purchase_detail_money);
        tvPurchaseDetailSpecification = (TextView) findViewById(R.id.tv_purchase_detail_specification);
        tvPurchaseDetailManufacturer = (TextView) findViewById(R.id.tv_purchase_detail_manufacturer);
        tvPurchaseDetailSupplier = (TextView) findViewById(R.id.tv_purchase_detail_supplier);
        tvPurchaseDetailIntegral = (TextView) findViewById(R.id.tv_purchase_detail_integral);
        tvPurchaseCountDelete = (TextView) findViewById(R.id.tv_purchase_count_delete);
        tvPurchaseCountAdd = (TextView) findViewById(R.id.tv_purchase_count_add);
        tvPurchase_allMoney = (TextView) findViewById(R.id.tv_purchase_all_money);
        etPurchaseCount = (EditText) findViewById(R.id.et_purchase_count);
        ivPurchaseCollect = (ImageView) findViewById(R.id.iv_purchase_collect);
        btnDetailShopping = (Button) findViewById(R.id.btn_detail_shopping);
        btnDetailPurchase = (Button) findViewById(R.id.btn_detail_purchase);
        tvPurchaseLastMoney = (TextView) findViewById(R.id.tv_purchase_last_money);
        tvPurchaseDetailInventory = (TextView) findViewById(R.id.tv_purchase_detail_inventory);
    }

    @Override
    protected void initView() {
        setTitle("药品详情页");
        setLeftBtn();
        loadingUtils = new LoadingUtils();
        info = (PurchaseListInfo) getIntent().getSerializableExtra("info");
        // A missing position extra falls back to 1.
        position = getIntent().getIntExtra("position",1);
        goodsId = getIntent().getStringExtra("goodsId");
        producer = getIntent().getStringExtra("producer");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();

        tvBack.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.GONE);
        // The back label's text is made invisible, so only the icon set below shows on the
        // TextView.
        tvBack.setTextColor(Color.TRANSPARENT);//设置字体为透明色
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = getResources().getDrawable(R.mipmap.back_icon);
        // The bounds start 7 pixels down and end at the minimum height, so the icon sits lower and
        // is drawn 7 pixels shorter than its minimum height.
        drawable.setBounds(0, 7, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvBack.setCompoundDrawables(drawable, null, null, null);
        tvBack.setOnClickListener(this);
        btnDetailShopping.setOnClickListener(this);
        btnDetailPurchase.setOnClickListener(this);
        tvPurchaseCountDelete.setOnClickListener(this);
        tvPurchaseCountAdd.setOnClickListener(this);
        ivPurchaseCollect.setOnClickListener(this);
        // The quantity lives in one of two places. With an info extra it is info.getCount();
        // without one it is the count field, seeded from the field's initial layout text. The +/-
        // buttons and typing in the field (monitorCount) update only that one source.
        if (info != null){
            etPurchaseCount.setText(info.getCount()+"");
            // Puts the cursor after the last digit. For the text "12" the selection is 2.
            etPurchaseCount.setSelection(etPurchaseCount.getText().toString().trim().length());
        }else{
            // Integer.valueOf throws NumberFormatException if the field's layout text is not a
            // whole number.
            count = Integer.valueOf(etPurchaseCount.getText().toString().trim());
        }
        // The text is set before monitorCount adds the watcher, so the initial value does not
        // trigger a total calculation while priceContent is still empty.
        purchaseDetailMessage();
        monitorCount();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_back:
                // The on-screen back arrow uses the same result path as onBackPressed.
                backCount();
                break;
            case R.id.tv_purchase_count_delete:
                if (info != null){
                    // The quantity cannot go below 1. At 1 the tap only shows a toast, and at 3 it
                    // becomes 2. Setting the text also fires the watcher, which stores the same
                    // value again and recomputes the total.
                    if (info.getCount() == 1){
                        ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast("数量至少为1");
                    }else{
                        info.setCount(info.getCount() - 1);
                        etPurchaseCount.setText(info.getCount() + "");
                        etPurchaseCount.setSelection(etPurchaseCount.getText().toString().trim().length());
                    }
                }else{
                    if (count == 1){
                        ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast("数量至少为1");
                    }else{
                        count --;
                        etPurchaseCount.setText("" + count);
                        etPurchaseCount.setSelection(etPurchaseCount.getText().toString().trim().length());
                    }
                }
                break;
            case R.id.tv_purchase_count_add:
                if (info != null){
                    // No upper limit is applied here, and the stock shown by detailShow is not
                    // checked.
                    info.setCount(info.getCount() + 1);
                    etPurchaseCount.setText(info.getCount() + "");
                    etPurchaseCount.setSelection(etPurchaseCount.getText().toString().trim().length());
                }else{
                    count ++;
                    etPurchaseCount.setText("" + count);
                    etPurchaseCount.setSelection(etPurchaseCount.getText().toString().trim().length());
                }
                break;
            case R.id.iv_purchase_collect:
                // isCollect true means the item is not yet favourited, so the tap saves it.
                // detailShow sets it from the server's ISCOLLECT.
                if (isCollect){
                    // The argument is used as the request name. collectDrug flips isCollect only
                    // after the server confirms.
                    collectDrug("BTN_CORP_BUYGOODS_SAVE");
                }else{
                    collectDrug("BTN_CORP_BUYGOODS_DEL");
                }
                break;
            case R.id.btn_detail_shopping:
                isShowMessage = true;
                // A userId of "0" is treated as not logged in and sends the user to the login
                // screen instead of making the request. Until the detail record has arrived there is
                // nothing to add, so the tap does nothing.
                if ("0".equals(ViewConstants.userId)){
                    Intent intent = new Intent();
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else if (data != null){
                    loadingUtils.LoadingDialogShow(PurchaseDrugDetailActivity.this);
                    addShoppingaCar();
                }
                break;
            case R.id.btn_detail_purchase:
                isShowMessage = false;
                if ("0".equals(ViewConstants.userId)){
                    Intent intent = new Intent();
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else if (data != null){
                    // The cart request is asynchronous. The next screen opens when the cart has taken
                    // the item; isShowMessage false suppresses only the success toast.
                    addShoppingaCar();
                }
                break;
        }
    }

    private void monitorCount() {
        // The total is recomputed whenever the text changes, whether from typing or from the +/-
        // buttons.
        etPurchaseCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing happens for empty text, for "0", or before a price is known. In those
                // cases both the stored quantity and the total keep their previous values.
                if (!TextUtils.isEmpty(priceContent) && s.toString().trim().length() > 0 && !"0".equals(s.toString().trim())) {
                    // The price and the quantity are multiplied as doubles, then rounded half-up
                    // to two places. For example, price "12.5" and text "3" give 37.5, shown as
                    // "总计：¥37.50". A price of 0.1 times 3 gives 0.30000000000000004, which rounds
                    // to 0.30. Text that is not a number makes Double.valueOf throw.
                    double pices = Double.valueOf(priceContent) * Double.valueOf(etPurchaseCount.getText().toString().trim());
                    BigDecimal bd1 = BigDecimal.valueOf(pices);
                    if (info != null){
                        // The new quantity is written back to whichever source is in use, so the
                        // next +/- tap starts from the typed value. Integer.valueOf accepts
                        // leading zeros, so "05" becomes 5.
                        info.setCount(Integer.valueOf(etPurchaseCount.getText().toString().trim()));
                        tvPurchase_allMoney.setText("总计：¥"+bd1.setScale(2, BigDecimal.ROUND_HALF_UP));
                    }else{
                        PurchaseDrugDetailActivity.this.count = Integer.valueOf(etPurchaseCount.getText().toString().trim());
                        tvPurchase_allMoney.setText("总计：¥"+bd1.setScale(2, BigDecimal.ROUND_HALF_UP));

                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests the detail record for this user, goodsId and producer.
     */
    private void purchaseDetailMessage() {
        RequestParams params = new RequestParams();
        params.put("Userid",ViewConstants.userId);
        params.put("GoodsId",goodsId);
        params.put("Producer",producer);
        HttpRestClient.get("QN_GOODS_VIEW_FORORDER_STD", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<DrugDetailInfo> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<DrugDetailInfo>>(){});
                    loadingUtils.LoadingDialogDismiss();
                    // A status of "1" means success. Only the first element of the data list is
                    // used. If the list is empty, nothing is displayed and data stays null, so
                    // both cart buttons do nothing.
                    if ("1".equals(bean.getStatus())){
                        if (bean.getData() != null && bean.getData().size() > 0){
                            data = bean.getData().get(0);
                            detailShow(data);
                        }
                    }else{
                        // The server's message is shown when the status is anything other than
                        // "1".
                        ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                }else{
                    loadingUtils.LoadingDialogDismiss();
                    // A non-success HTTP code shows the app's generic error string.
                    Toast.makeText(PurchaseDrugDetailActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called only from the detail callback. It fills the views and sets the price and favourite
     * state that the rest of the screen reads.
     */
    private void detailShow(DrugDetailInfo data) {
        etPurchaseCount.setEnabled(true);
        priceContent = data.getASPRICE();
        // The image URL is the client's SmallPic prefix followed by the record's GOODSPIC path.
        String url = HttpRestClient.SmallPic + data.getGOODSPIC();
        ImageLoaderUtils.getInstance(PurchaseDrugDetailActivity.this).displayImage(PurchaseDrugDetailActivity.this,
                url,ivPurchasePic);
        tvPurchaseDetailName.setText(data.getGOODSNAME());
        // An ISCOLLECT of "1" means the drug is already a favourite. isCollect then becomes false
        // and the icon is drawn in its selected state. Any other value, including null, counts as
        // not a favourite.
        isCollect = !"1".equals(data.getISCOLLECT());
        ivPurchaseCollect.setSelected(!isCollect);

        if (!TextUtils.isEmpty(data.getJF())){
            // Points are shown only when JF is not empty. Otherwise the row is hidden.
            tvPurchaseDetailIntegral.setText("积分数量："+data.getJF()+"分");
        }else{
            tvPurchaseDetailIntegral.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(data.getASPRICE())){
            tvPurchaseDetailOldMoney.setText("支付价格：暂无");
        }else{
            // Prices arrive as strings and are shown rounded half-up to two places with the unit.
            // For example, ASPRICE "8.5" with USEUNIT "盒" shows "支付价格：¥8.50/盒".
            BigDecimal bd = BigDecimal.valueOf(Double.valueOf(data.getASPRICE()));
            tvPurchaseDetailOldMoney.setText("支付价格：¥"+
                    bd.setScale(2, BigDecimal.ROUND_HALF_UP)+"/"+data.getUSEUNIT());
        }

        if (TextUtils.isEmpty(data.getARPRICE())){
            // With no ARPRICE the whole row is hidden, unlike the pay and last prices, which show
            // "暂无" instead.
            tvPurchaseDetailMoney.setVisibility(View.GONE);
        }else{
            BigDecimal bd1 = BigDecimal.valueOf(Double.valueOf(data.getARPRICE()));
            tvPurchaseDetailMoney.setText("¥"+
                    bd1.setScale(2, BigDecimal.ROUND_HALF_UP)+"/"+data.getUSEUNIT());
        }

        if (TextUtils.isEmpty(data.getLASTPRICE())){
            tvPurchaseLastMoney.setText("上次价格：暂无");
        }else{
            BigDecimal bd1 = BigDecimal.valueOf(Double.valueOf(data.getLASTPRICE()));
            tvPurchaseLastMoney.setText("上次价格：¥"+
                    bd1.setScale(2, BigDecimal.ROUND_HALF_UP) + "/"+data.getUSEUNIT());
        }

        tvPurchaseDetailSpecification.setText("规格："+data.getSPEC()+"\n包装："+data.getPackNum()+"/件");
        tvPurchaseDetailManufacturer.setText("厂家："+data.getPRODUCER());
        tvPurchaseDetailSupplier.setText("供应商："+data.getCORPNAME());
        // An inventory of "--" is shown as it is, without the "件" unit.
        if ("--".equals(data.getQTY())){
            tvPurchaseDetailInventory.setText("库存："+data.getQTY());
        }else{
            tvPurchaseDetailInventory.setText("库存："+data.getQTY()+"件");

        }
        // The total is computed here directly because the watcher only runs on text changes, and
        // priceContent was empty when the initial quantity was set.
        if (TextUtils.isEmpty(data.getASPRICE())){
            tvPurchase_allMoney.setText("总计：¥"+0);
        }else{
            // Uses the quantity currently in the field, which may already have been changed by
            // taps made before the response arrived.
            double pices = Double.valueOf(data.getASPRICE()) * Double.valueOf(etPurchaseCount.getText().toString().trim());
            BigDecimal bd2 = BigDecimal.valueOf(pices);
            tvPurchase_allMoney.setText("总计：¥"+bd2.setScale(2, BigDecimal.ROUND_HALF_UP));

        }
    }

    /**
     * apiContent is the request name, chosen by onClick as either save or delete. The producer
     * extra is sent under the key PROVIDER.
     */
    private void collectDrug(final String apiContent) {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("GOODSID", goodsId);
        params.put("PROVIDER", producer);
        HttpRestClient.get(apiContent, params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<String>>(){});
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())){
                        // The toggle reads isCollect as it is when the response arrives, so a
                        // confirmed save selects the icon and sets isCollect false, and a
                        // confirmed delete does the reverse. A refused or failed request leaves
                        // both unchanged.
                        if (isCollect){
                            ivPurchaseCollect.setSelected(true);
                            isCollect = false;
                            ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast("收藏成功");
                        }else{
                            ivPurchaseCollect.setSelected(false);
                            isCollect = true;
                            ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast("取消收藏成功");
                        }
                    }else{
                        ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                }else{
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PurchaseDrugDetailActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds the current quantity to the cart. It reads fields of data, so the buttons call it only
     * once the detail response has arrived.
     */
    private void addShoppingaCar() {
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        // Only the opcode "1" is sent from this screen.
        params.put("Opcode", "1");
        params.put("PROVIDER", data.getPROVIDER());
        params.put("GOODSID", data.getGOODSID());
        // The amount is the field's trimmed text as typed, not the count or info value.
        params.put("AMOUNT", etPurchaseCount.getText().toString().trim());
        params.put("ORDERMEMO", "");
        // Both prices are sent as the record's original strings, not the rounded display values.
        params.put("SELLPRICE", data.getASPRICE());
        params.put("RETAILPRICE", data.getARPRICE());
        HttpRestClient.get("BTN_VECHILE_ITEM_OPERATER", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<String>>(){});
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())){
                        // On the buy path isShowMessage is false, so the success message is not
                        // shown there and the cart screen opens instead.
                        if (isShowMessage){
                            ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast("加入购物车成功");

                        }else{
                            // On the buy path the cart screen opens only after the server reports
                            // status "1".
                            startActivity(new Intent(PurchaseDrugDetailActivity.this, ShopMessageActivity.class));
                        }
                    }else{
                        // A refusal is shown on both paths, and the buy path stays here.
                        ToastUtils.getStance(PurchaseDrugDetailActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                }else{
                    loadingUtils.LoadingDialogDismiss();
                    // On a transport failure neither path navigates. Only the generic error is
                    // shown.
                    Toast.makeText(PurchaseDrugDetailActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        backCount();
    }

    /**
     * Returns result code 20 with the position as an int and the count as a string. For example,
     * field text " 4 " gives the extra count = "4". The count is read from the field, so it
     * reflects the last typed or tapped value even when the watcher skipped that value, such as
     * "0".
     */
    private void backCount() {
        Intent intent = new Intent();
        intent.putExtra("position",position);
        intent.putExtra("count",etPurchaseCount.getText().toString().trim());
        PurchaseDrugDetailActivity.this.setResult(20,intent);
        finish();
    }
}
