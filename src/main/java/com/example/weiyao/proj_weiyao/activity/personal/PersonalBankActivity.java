/*
 * Lets the user view and save one bank account: the holder's name, the card number and the bank.
 * On start it fetches the list of banks, and only when that list arrives non-empty does it fetch
 * the saved account and fill the form, matching the saved bank code against the list to show the
 * bank's name. Picking a bank in a dialog sets the shown name and bankCode. Saving first sends the
 * card number to an online check on a background thread; the handler receives message 1 or 2 on
 * the main thread and, on 1, submits the name, the number and bankCode.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.BankContentEntity;
import com.example.weiyao.proj_weiyao.activity.personal.entity.BankMessageEntity;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpClientUtil;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：银行账号
 */

public class PersonalBankActivity extends BaseSecondActivity implements View.OnClickListener {
    private EditText etPersonalBankUsername;
    private EditText etPersonalBankCode;
    private TextView tvPersonalBankName;
    private Button btnPersonalBondBank;
    /**
     * Filled by bankContent and read by the picker's adapter and by bankContentShow. It starts
     * empty, so the picker shows no rows until that request succeeds.
     */
    private List<BankContentEntity> bankContentArray;
    private MyAdapert mAdapter;
    private AlertDialog dialog1;
    /**
     * Set by the card check thread from the reply's "bank" field. Only whether it is empty is
     * used, to pick the message sent to the handler.
     */
    private String bankName;// 银行名称
    /**
     * Sent as BANKCARD on save. It is set from the saved account or from a pick in the dialog, and
     * stays null if neither happened.
     */
    private String bankCode;
    private LoadingUtils loadUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_bank_content);
    }

    @Override
    protected void findView() {
        etPersonalBankUsername = (EditText) findViewById(R.id.et_personal_bank_username);
        etPersonalBankCode = (EditText) findViewById(R.id.et_personal_bank_code);
        tvPersonalBankName = (TextView) findViewById(R.id.tv_personal_bank_name);
        btnPersonalBondBank = (Button) findViewById(R.id.btn_personal_bond_bank);
    }

    @Override
    protected void initView() {
        setTitle("银行卡详情");
        setLeftBtn();
        loadUtils = new LoadingUtils();
        bankContentArray = new ArrayList<>();
        // 首先查询是否有存在的银行账号.
        loadUtils.LoadingDialogShow(this); // Loading...
        btnPersonalBondBank.setOnClickListener(this);
        tvPersonalBankName.setOnClickListener(this);
        bankContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // 点击保存账号
            case R.id.btn_personal_bond_bank:
                // The checks stop at the first field that is empty after trimming, so a tap shows
                // at most one toast. The bank name view is filled only by the picker or from the
                // saved account.
                if (TextUtils.isEmpty(etPersonalBankUsername.getText().toString().trim())){
                    ToastUtils.getStance(this).showShortToast("请输入持卡人姓名");
                    return;
                }
                if (TextUtils.isEmpty(etPersonalBankCode.getText().toString().trim())){
                    ToastUtils.getStance(this).showShortToast("请输入银行卡卡号");
                    return;
                }
                if (TextUtils.isEmpty(tvPersonalBankName.getText().toString().trim())){
                    ToastUtils.getStance(this).showShortToast("请输入银行名称");
                    return;
                }
                // Nothing is saved directly from here. The number goes to the online check first,
                // and the save starts from the handler.
                if (!TextUtils.isEmpty(etPersonalBankCode.getText().toString().trim())){
                    // 检查号码是否正确，正确的话则保存银行账号
                    checkBankContent(etPersonalBankCode.getText().toString().trim());
                }
                break;
            case R.id.tv_personal_bank_name:
                // 选择银行
                choiceBankContent();
                break;
        }
    }

    /*
    * 已保存过的银行账户
    * */
    private void haveBankLis(){
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        HttpRestClient.get("PersonBankList", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<BankMessageEntity> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<BankMessageEntity>>() {});
                    // Only the first returned record fills the form, and only then does the button
                    // label change. The server's message is shown whether or not records came
                    // back.
                    if ("1".equals(bean.getStatus()) && bean.getData() != null && bean.getData().size() > 0){
                        bankContentShow(bean.getData().get(0));
                        btnPersonalBondBank.setText("修改");
                    }
                    loadUtils.LoadingDialogDismiss();
                    ToastUtils.getStance(PersonalBankActivity.this).showShortToast(bean.getMessage());
                }else {
                    loadUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalBankActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    * 银行账户
    * */
    private void bankContentShow(BankMessageEntity info){
        // The bank name is found by matching the saved code in the cached bank list. If several
        // entries share the code, the last match sets the text. With an empty list the form is not
        // filled at all.
        if (bankContentArray != null && bankContentArray.size() > 0){
            for (int i = 0;i<bankContentArray.size();i++){
                if (bankContentArray.get(i).getBANKCODE().equals(info.getBankcard())){
                    tvPersonalBankName.setText(bankContentArray.get(i).getBANKNAME());
                }
            }
            etPersonalBankUsername.setText(info.getPersonname());
            etPersonalBankCode.setText(info.getBankcode());
            // Keeping the saved code means a later save made without picking a bank again resends
            // the same bank.
            bankCode = info.getBankcard();
        }
    }

    /*
    * 银行名称
    * */
    private void bankContent(){
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        HttpRestClient.get("QN_BANKLIST", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<BankContentEntity> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<BankContentEntity>>() {});
                    // This is the only caller of haveBankLis, so the saved account is requested
                    // only after the bank list is cached, which lets bankContentShow resolve the
                    // bank's name.
                    if ("1".equals(bean.getStatus()) && bean.getData() != null && bean.getData().size() > 0){
                        bankContentArray.addAll(bean.getData());
                        loadUtils.LoadingDialogShow(PersonalBankActivity.this);
                        haveBankLis();
                    }
                    loadUtils.LoadingDialogDismiss();
                    ToastUtils.getStance(PersonalBankActivity.this).showShortToast(bean.getMessage());
                }else {
                    loadUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalBankActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    * 银行卡联网验证方式
    * */
    private void checkBankContent(final String card){
        // The network call runs off the main thread. Results reach the views only through handler
        // messages, because views must be touched on the main thread.
        new Thread(){
            public void run() {
                // The card number goes into the query string as typed, after trimming.
                String url = HttpRestClient.CardCheck + "validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo="+card+"&cardBinCheck=true";
                String result = HttpClientUtil.getRequest(url);
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    bankName = null;
                    // Without this test, getString would throw when the key is absent. A reply
                    // holding no "bank" text leaves bankName null and sends 2, and a reply that
                    // does not parse as JSON also ends in the catch and sends 2.
                    if (result.contains("bank")) {
                        bankName = jsonObj.getString("bank");
                    }
                    // 1 means the number was accepted and the save goes ahead. 2 means it was
                    // rejected, as is a reply that cannot be read.
                    if (!TextUtils.isEmpty(bankName)){
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            };
        }.start();
    }
    /*
    * 银行卡联网验证方式handler跟新UI
    * */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                loadUtils.LoadingDialogShow(PersonalBankActivity.this); // 开始Loading
                bondBankContent();
            }else if(msg.what == 2){
                ToastUtils.getStance(PersonalBankActivity.this).showShortToast("银行卡号不合法");
            }
        };
    };

    /*
    * 保存或者修改个人信息
    * */
    private void bondBankContent(){
        // One request serves both a first save and a change. The form is read when the request is
        // sent, and bankCode comes from the picker or the saved account.
        RequestParams params = new RequestParams();
        params.put("Userid", ViewConstants.userId);
        params.put("BANKCODE", etPersonalBankCode.getText().toString().trim());
        params.put("PERSONNAME", etPersonalBankUsername.getText().toString().trim());
        params.put("BANKCARD", bankCode);
        HttpRestClient.get("BTN_PERSONBANK", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {});
                    if ("1".equals(bean.getStatus()) && bean.getData() != null && bean.getData().size() > 0){
                    }
                    // Closes the loading dialog that the handler opened before calling this
                    // method, whatever the status. The HTTP failure branch closes it too.
                    loadUtils.LoadingDialogDismiss();
                    ToastUtils.getStance(PersonalBankActivity.this).showShortToast(bean.getMessage());
                }else {
                    loadUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalBankActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    * 选择银行弹出框dialog
    * */
    private void choiceBankContent() {
        // Builds a new dialog and a new adapter on each tap. The rows reflect bankContentArray as
        // it stands at that moment.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_choice_bank_content, null);
        dialog1 = new AlertDialog.Builder(this).create();
        dialog1.show();
        // The layout is set after show() because AlertDialog installs its own content when it is
        // first shown, which would replace a layout set earlier.
        dialog1.getWindow().setContentView(layout);
        dialog1.setCancelable(true);
        // AlertDialog can set this flag to keep the input method away from its window; clearing it
        // lets a keyboard appear for views in this layout.
        dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ListView listBankContent = (ListView) layout.findViewById(R.id.list_bank_content);
        mAdapter = new MyAdapert();
        listBankContent.setAdapter(mAdapter);
        listBankContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bankContentArray directly, because MyAdapert shows that
                // list in the same order.
                BankContentEntity info = bankContentArray.get(position);
                tvPersonalBankName.setText(info.getBANKNAME());
                bankCode = info.getBANKCODE();
                dialog1.dismiss();
            }
        });
    }

    /**
     * Reads the activity's bankContentArray live, so it shows whatever bankContent has added by
     * the time the dialog opens.
     */
    class MyAdapert extends BaseAdapter {
        @Override
        public int getCount() {
            return bankContentArray.size();
        }

        @Override
        public Object getItem(int position) {
            return bankContentArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder tagged on it, so the view lookup runs once per
            // inflated row.
            if (convertView == null) {
                convertView = View.inflate(PersonalBankActivity.this, R.layout.item_bank_show_content, null);
                holder = new ViewHolder();
                holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BankContentEntity info = bankContentArray.get(position);
            if (info != null){
                holder.tvBankName.setText(info.getBANKNAME());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvBankName;
        }
    }
}
