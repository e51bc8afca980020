/*
 * Lets a logged-in user change their password. checkContent requires all four fields to be
 * non-empty and the two new-password entries to match after trimming, then shows a loading dialog
 * and calls modificationEnter. That method posts the user id read from preferences together with
 * the phone, old password and new password, and closes the screen only when the server reports
 * success with a non-empty data list.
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
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class PersonalPasswordActivity extends BaseSecondActivity implements View.OnClickListener {
    private EditText etModificationMobile;
    private EditText etModificationPassword;
    private EditText etModificationSecendPassword;
    private EditText etMoificationOld;
    private Button btnModificationEnter;
    private LoadingUtils loadUtils;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_password);
    }

    @Override
    protected void findView() {
        etModificationMobile = ((EditText) findViewById(R.id.et_modification_mobile));
        etMoificationOld = ((EditText) findViewById(R.id.et_modification_old));
        etModificationPassword = ((EditText) findViewById(R.id.et_modification_password));
        etModificationSecendPassword = ((EditText) findViewById(R.id.et_modification_secendPassword));
        btnModificationEnter = ((Button) findViewById(R.id.btn_modification_enter));
    }

    @Override
    protected void initView() {
        setTitle("修改密码");
        setLeftBtn();
        new PreferencesUtils();
        // Read once at startup from the "userid" preference and sent as Userid with the change
        // request.
        userId = PreferencesUtils.getString(this, "userid");
        btnModificationEnter.setOnClickListener(this);
        loadUtils = new LoadingUtils();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modification_enter: //确定
                checkContent();
                break;
        }
    }

    private void checkContent() {
        // Checks run in screen order and stop at the first failure, so only one toast shows per
        // tap.
        if (TextUtils.isEmpty(etModificationMobile.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("请输入手机号码/账号");
            return;
        }
        if (TextUtils.isEmpty(etMoificationOld.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("请填写旧密码");
            return;
        }
        if (TextUtils.isEmpty(etModificationPassword.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("请填写密码");
            return;
        }
        if (TextUtils.isEmpty(etModificationSecendPassword.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("请再次输入密码");
            return;
        }
        // Both values are trimmed before comparing, so "abc " and "abc" count as the same
        // password.
        if (!etModificationPassword.getText().toString().trim().equals(etModificationSecendPassword.getText().toString().trim())) {
            ToastUtils.getStance(this).showShortToast("密码不一致，请重新输入");
            return;
        }
        // The dialog shown here is dismissed in each branch of the response callback.
        loadUtils.LoadingDialogShow(this);
        modificationEnter();
    }

    private void modificationEnter() {
        RequestParams params = new RequestParams();
        params.put("Userid", userId);
        params.put("Phone", etModificationMobile.getText().toString().trim());
        params.put("OldPass", etMoificationOld.getText().toString().trim());
        // The confirmation field is not sent; it only serves the match check above.
        params.put("NewPass", etModificationPassword.getText().toString().trim());
        HttpRestClient.post("BTN_USER_EDITPASS", params, new ResponseUtils() {
            @Override
            public void getResult(int tag, String result) {
                if (tag == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    if ("1".equals(bean.getStatus())) {
                        // A status of "1" with empty or missing data leaves the screen open,
                        // though the server's message is still shown.
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            finish();
                        }
                    }
                    loadUtils.LoadingDialogDismiss();
                    // Shown for success and failure alike, so the user always sees the server's
                    // own message.
                    ToastUtils.getStance(PersonalPasswordActivity.this).showShortToast(bean.getMessage());
                } else {
                    loadUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalPasswordActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
