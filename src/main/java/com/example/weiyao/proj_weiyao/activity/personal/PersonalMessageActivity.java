/*
 * Shows a form for changing the user's contact details, filled in at start with the nickname and
 * address kept in preferences. Pressing confirm checks the fields one at a time and stops with a
 * toast at the first empty name, phone, address or email, or at an email that RegexUtil rejects.
 * Only when all checks pass is the dialog shown and the details sent as a GET request. A reply
 * with status "1" closes the screen and saves the nickname and address fields back to preferences,
 * so the next visit shows them.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.utils.RegexUtil;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class PersonalMessageActivity extends BaseSecondActivity implements View.OnClickListener {
    private EditText etPersonalNickname;
    private EditText etPersonalAddress;
    private EditText etPersonalEmail;
    private Button btnPersonalEnter;
    /**
     * Read from preferences in initView and sent as "Userid" with each change request.
     */
    private String userId;
    private LoadingUtils loadingUtils;
    private EditText etPersonalName;
    private EditText etPersonalPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message_content);
    }

    @Override
    protected void findView() {
        etPersonalNickname = (EditText) findViewById(R.id.et_personal_nickname);
        etPersonalAddress = (EditText) findViewById(R.id.et_personal_address);
        etPersonalEmail = (EditText) findViewById(R.id.et_personal_email);
        btnPersonalEnter = (Button) findViewById(R.id.btn_personal_enter);
        etPersonalName = (EditText) findViewById(R.id.et_personal_name);
        etPersonalPhone = (EditText) findViewById(R.id.et_personal_phone);
    }

    @Override
    protected void initView() {
        setTitle("修改信息");
        setLeftBtn();
        loadingUtils = new LoadingUtils();
        new PreferencesUtils();
        userId = PreferencesUtils.getString(this, "userid");
        String postAddress = PreferencesUtils.getString(this, "postaddress");
        String pname = PreferencesUtils.getString(this, "pname");
        etPersonalNickname.setText(pname);
        etPersonalAddress.setText(postAddress);
        // Puts the cursor after the trimmed text, e.g. "Main St" gives 7; a trimmed length is
        // never longer than the text, so the index stays in range.
        etPersonalNickname.setSelection(etPersonalNickname.getText().toString().trim().length());
        etPersonalAddress.setSelection(etPersonalAddress.getText().toString().trim().length());
        btnPersonalEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_personal_enter:
                // Checks run in this order and only the first failing one gives a toast; the email
                // pattern check runs only once the email is non-empty.
                if(TextUtils.isEmpty(etPersonalName.getText().toString().trim())){
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast("请输入联系人");
                }else if(TextUtils.isEmpty(etPersonalPhone.getText().toString().trim())){
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast("请输入联系电话");
                }else if (TextUtils.isEmpty(etPersonalAddress.getText().toString().trim())) {
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast("请输入联系地址");
                }else if(TextUtils.isEmpty(etPersonalEmail.getText().toString().trim())){
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast("请输入邮箱");
                }else if(!RegexUtil.comfirmationEmaill(etPersonalEmail.getText().toString().trim())){
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast("请输入正确的邮箱地址");
                } else{
                    // The dialog is dismissed in each branch of the reply callback.
                    loadingUtils.LoadingDialogShow(this);
                    modificationMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改个人信息
     */
    private void modificationMessage() {
        RequestParams params = new RequestParams();
        // The server receives name, address, email and phone; the nickname field is not among the
        // sent values.
        params.put("Userid", userId);
        params.put("Name", etPersonalName.getText().toString().trim());
        params.put("Address", etPersonalAddress.getText().toString().trim());
        params.put("Email", etPersonalEmail.getText().toString().trim());
        params.put("Phone", etPersonalPhone.getText().toString().trim());
        HttpRestClient.get("BTN_USER_EDIT", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        // finish only schedules the screen's close, so the preference writes and
                        // the toast below still run.
                        finish();
                        PreferencesUtils.putString(PersonalMessageActivity.this, "pname", etPersonalNickname.getText().toString().trim());
                        PreferencesUtils.putString(PersonalMessageActivity.this, "postaddress", etPersonalAddress.getText().toString().trim());
                    }
                    loadingUtils.LoadingDialogDismiss();
                    // The server's message is shown for every parsed reply, whether the status is
                    // "1" or not.
                    ToastUtils.getStance(PersonalMessageActivity.this).showShortToast(bean.getMessage());
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalMessageActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
