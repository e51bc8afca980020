/*
 * Shows the payment details of one shop order, lets the user pay part of the total with points,
 * and submits the payment. initView reads the order number from the starting intent and requests
 * the details asynchronously. The callback stores orderSum and jfNum from the first record and
 * fills the labels. The watcher installed by calculateMoney checks each points entry against those
 * two fields and rewrites the payable-total label. The pay button opens a method dialog; the
 * chosen payType, the points entry and the label text are sent by commitPayMoney, and a "0000"
 * reply moves on to PayOtherActivity.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.shop.entity.PayOrderDetailInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PayOrderDetailActivity extends BaseSecondActivity implements View.OnClickListener{

    private TextView tvPayOrderNumber;//公司编码
    private TextView tvPayOrderName;//会员名称
    private TextView tvPayOrderAllMoney;//订单总额
    private TextView tvPayOrderUsableIntegral;//可用积分
    private TextView tvPayOrderPracticalMoney;//合计金额
    private EditText etPayOrderUseIntegral;//使用积分
    private Button btnPayOrder;//提交支付

    /**
     * Copied from the first detail record and 0 until that response arrives. It caps the points at
     * 20% and is the base that the payable total is computed from.
     */
    private double orderSum;//订单总额
    /**
     * Also 0 until the detail response arrives, so until then the watcher rejects every points
     * entry through its zero-points branch.
     */
    private double jfNum;//订单可使用积分
    private String orderNo;//订单编号
    private String payStatus="";
    private String gateway_url;
    /**
     * Set by a dialog button, "12" or "0", just before commitPayMoney sends it as PayType.
     */
    private String payType="";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_detail);
    }

    @Override
    protected void findView() {
        tvPayOrderNumber=(TextView)findViewById(R.id.tv_pay_order_number);
        tvPayOrderName=(TextView)findViewById(R.id.tv_pay_order_name);
        tvPayOrderAllMoney=(TextView)findViewById(R.id.tv_pay_order_all_money);
        tvPayOrderPracticalMoney=(TextView)findViewById(R.id.tv_pay_order_practical_money);
        tvPayOrderUsableIntegral=(TextView)findViewById(R.id.tv_pay_order_usable_integral);
        etPayOrderUseIntegral=(EditText)findViewById(R.id.et_pay_order_use_integral);
        btnPayOrder=(Button)findViewById(R.id.btn_pay_order);

    }

    @Override
    protected void initView() {
        setTitle("支付详情");
        setLeftBtn();
        // Key for both requests; null if the starting intent lacks the extra.
        orderNo=getIntent().getStringExtra("orderNo");
        btnPayOrder.setOnClickListener(this);


        // Returns before the response, so the watcher registered next can fire while the totals
        // are still 0.
        payOrderDetail();

        //计算合计金额
        calculateMoney();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_pay_order:
                choicePayContent();
                break;
        }
    }

    private void choicePayContent(){
        // Final so both button callbacks can dismiss the same dialog after submitting.
        final CommonDialog.Builder mDialog=new CommonDialog.Builder(this);

        mDialog.setTitle("提示")
                .setMessage("请选择支付方式")
                .setNegativeButton("网银支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payType="12";
                        // Reads the points field and payable label as they stand at the moment of
                        // the tap.
                        commitPayMoney();
                        mDialog.dialogCancel();
                    }
                })
                .setPositiveButton("快捷支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payType="0";
                        commitPayMoney();
                        mDialog.dialogCancel();
                    }
                })
                .create().show();
    }

    private void payOrderDetail(){
        RequestParams p=new RequestParams();
        p.put("Userid", ViewConstants.userId);
        p.put("OrderNo", orderNo);

        HttpRestClient.get("QN_ORDER_GEN_PAYLIST", p, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if(httpCode==HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<PayOrderDetailInfo> bean= FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<PayOrderDetailInfo>>() {});
                    // Status "1" is success; any other status shows the server's message.
                    if("1".equals(bean.getStatus())){

                        // An empty list leaves the totals at 0 and the labels untouched, with no
                        // toast.
                        if(bean.getData()!=null&&bean.getData().size()>0){

                            orderSum=bean.getData().get(0).getOrderSum();
                            jfNum=bean.getData().get(0).getJF();

                            payOrderContentShow(bean.getData().get(0));
                        }
                    }else{
                        ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast(bean.getMessage());
                    }
                }else{
                    // A non-success HTTP code gets only the generic error string.
                    Toast.makeText(PayOrderDetailActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payOrderContentShow(PayOrderDetailInfo payOrderDetailInfo){
        tvPayOrderNumber.setText(payOrderDetailInfo.getCorpid());
        tvPayOrderName.setText(payOrderDetailInfo.getCustom());
        // Concatenation renders the double as text, so 150 shows as "150.0".
        tvPayOrderAllMoney.setText(""+payOrderDetailInfo.getOrderSum());
        tvPayOrderUsableIntegral.setText(""+payOrderDetailInfo.getJF());
        // The payable total starts as the full order sum, with no points deducted.
        tvPayOrderPracticalMoney.setText(String.valueOf(payOrderDetailInfo.getOrderSum()));
    }


    private void commitPayMoney(){
        RequestParams p=new RequestParams();
        p.put("Userid",ViewConstants.userId);
        p.put("OrderNo",orderNo);
        p.put("Code","0");
        
        // A blank or whitespace-only entry is sent as "0"; otherwise the trimmed text goes as
        // typed.
        if(TextUtils.isEmpty(etPayOrderUseIntegral.getText().toString().trim())){
            p.put("JF","0");
        }else{
            p.put("JF",etPayOrderUseIntegral.getText().toString().trim());
        }

        // Sends the label text, which holds whatever the watcher last wrote.
        p.put("Smoney",tvPayOrderPracticalMoney.getText().toString());
        p.put("PayType",payType);

        HttpRestClient.get("PayList", p, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if(httpCode==HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<PayOrderDetailInfo> bean=FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<PayOrderDetailInfo>>() {});

                    // "0000" means accepted: the other-payment screen opens with no extras, and
                    // finish() keeps Back from returning here.
                    if("0000".equals(bean.getRet_code())){
                        Intent intent=new Intent();
                        intent.setClass(PayOrderDetailActivity.this,PayOtherActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast(bean.getRet_msg());
                    }
                }else{
                    Toast.makeText(PayOrderDetailActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //计算金额
    private void calculateMoney(){
        // Registered once from initView; it stays attached for the activity's lifetime.
        etPayOrderUseIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone decimal point is no number yet, so it counts as an empty field.
                if(s.toString().trim().length()>0&&!".".equals(s.toString().trim())){
                    if(jfNum>0){
                        //订单总额的20%<使用积分
                        if(orderSum*0.2<Double.valueOf(s.toString().trim())){
                            tvPayOrderPracticalMoney.setText("");
                            // setText re-enters onTextChanged with an empty string, and that empty
                            // branch restores the label to the full orderSum.
                            etPayOrderUseIntegral.setText("");
                            ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast("使用积分不可大于订单金额的20%");
                        }else if(jfNum<Double.valueOf(s.toString().trim())){//可用分<使用积分
                            tvPayOrderPracticalMoney.setText("");
                            etPayOrderUseIntegral.setText("");
                            ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast("使用积分不可大于可用积分");
                        }else if(s.toString().trim().contains(".")&&s.toString().trim().substring(s.toString().trim().indexOf(".")).length()>3){
                            // Truncates toward zero, so "12.345" becomes 12.34. The setText
                            // re-enters the watcher, which then takes the final branch.
                            etPayOrderUseIntegral.setText(""+new BigDecimal(s.toString().trim()).setScale(2,RoundingMode.DOWN).doubleValue());
                            // setText resets the cursor, so it is moved back to the end of the
                            // text.
                            etPayOrderUseIntegral.setSelection(etPayOrderUseIntegral.getText().toString().trim().length());

                            ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast("最多输入小数点后两位");
                        }else {
                            // "#.##" prints at most two decimals and drops trailing zeros.
                            // Examples: 150 - 12.34 gives "137.66", and 150 - 30 gives "120".
                            tvPayOrderPracticalMoney.setText(new DecimalFormat("#.##").format(orderSum-Double.valueOf(s.toString().trim())));
                        }
                    }else{
                        ToastUtils.getStance(PayOrderDetailActivity.this).showShortToast("可用积分为0，不可使用积分");
                        // Clearing the field re-enters the watcher's empty branch, which resets
                        // the label to orderSum.
                        etPayOrderUseIntegral.setText("");
                    }
                }else{
                    // Empty input or a lone dot restores the full sum through concatenation, e.g.
                    // "150.0".
                    tvPayOrderPracticalMoney.setText(""+orderSum);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
