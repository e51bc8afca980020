/*
 * Signs a user in with a username and a password. After blank-field and network checks it shows a
 * loading dialog and posts the credentials. On a success status with at least one record it stores
 * that record's fields in preferences and in ViewConstants, sets result code 20 and closes. The
 * close icon just finishes, the register link opens RegisterActivity, and the forgot-password link
 * only shows a notice.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.entity.LoginInfo;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.NetUtil;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.utils.StatusBarUtil;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText etLoginUsername;
    private EditText etLoginPassword;

    private Button btnLogin;

    private TextView tvLoginForget;
    private TextView tvLoginRegister;

    private ImageView ivLoginClose;

    /**
     * Created in initView, shown just before loginEnter and dismissed in both branches of its
     * callback.
     */
    private LoadingUtils loadingUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.immersiveStatusBar(getWindow(), 0);
        setContentView(R.layout.activity_login_content);
        // findView must come first: initView attaches listeners to the views it looks up.
        findView();
        initView();
    }

    protected void findView() {
        ivLoginClose = (ImageView) findViewById(R.id.iv_login_close);
        etLoginUsername = (EditText) findViewById(R.id.et_login_username);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvLoginForget = (TextView) findViewById(R.id.tv_login_forget);
        tvLoginRegister = (TextView) findViewById(R.id.tv_login_register);
    }

    protected void initView() {
        loadingUtils = new LoadingUtils();

        ivLoginClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginForget.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (TextUtils.isEmpty(etLoginUsername.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入用户名");
                } else if (TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入密码");
                } else {
                    // Checked only after both fields pass, so while offline no dialog opens and no
                    // request is sent.
                    if (NetUtil.isNetworkConnected(this)) {
                        loadingUtils.LoadingDialogShow(this);
                        loginEnter();
                    } else {
                        ToastUtils.getStance(this).showShortToast("当前网络不可用，请检查网络");
                    }

                }
                break;
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.tv_login_forget:
                // This link does not open ForgetActivity; it only shows a notice.
                ToastUtils.getStance(this).showShortToast("暂不支持密码找回功能，如有需要请及时联系客服！");
                break;
            case R.id.tv_login_register:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both values are trimmed, so leading or trailing spaces in the password are not sent. They
     * go in the POST body, not in the URL.
     */
    private void loginEnter() {
        RequestParams params = new RequestParams();
        params.put("Username", etLoginUsername.getText().toString().trim());
        params.put("Password", etLoginPassword.getText().toString().trim());
        HttpRestClient.post("v6_Login", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<LoginInfo> bean = FastJsonUtils.json2obj(result,
                            new TypeReference<ObjectBean<LoginInfo>>() {
                            });
                    // Dismissed first so the dialog closes whatever the status says.
                    loadingUtils.LoadingDialogDismiss();
                    // Success needs status "1" and a non-empty data list. With status "1" but no
                    // records the screen stays open and only the message is shown.
                    if ("1".equals(bean.getStatus())) {
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            // Result code 20 with an empty intent is what a caller that started
                            // this screen for a result receives on success.
                            setResult(20, new Intent());
                            // Only the first record is read. Its values go under the keys userid,
                            // pname, postaddress, rid and jf, and userid and RID are also copied
                            // into the static ViewConstants fields.
                            PreferencesUtils.putString(LoginActivity.this, "userid", bean.getData().get(0).getP_LSM());
                            PreferencesUtils.putString(LoginActivity.this, "pname", bean.getData().get(0).getP_NAME());
                            PreferencesUtils.putString(LoginActivity.this, "postaddress", bean.getData().get(0).getPostAddress());
                            PreferencesUtils.putString(LoginActivity.this, "rid", bean.getData().get(0).getRID());
                            PreferencesUtils.putString(LoginActivity.this, "jf", bean.getData().get(0).getJF());
                            ViewConstants.userId = bean.getData().get(0).getP_LSM();
                            ViewConstants.RID = bean.getData().get(0).getRID();
                            LoginActivity.this.finish();
                        }
                    }
                    // Shown for every HTTP success, including right after finish above.
                    ToastUtils.getStance(LoginActivity.this).showShortToast(bean.getMessage());
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(LoginActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
