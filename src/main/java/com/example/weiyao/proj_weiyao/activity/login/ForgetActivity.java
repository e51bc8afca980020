/*
 * Lets a user reset a password by phone. One button checks the mobile number, starts a 60-second
 * countdown on itself and requests an SMS code; the other validates the whole form and posts the
 * number, the code and the new password. initView must run after findView, because it attaches
 * listeners to the buttons that findView looks up and it creates the timer and the loading helper.
 * Both requests answer through ResponseUtils callbacks that show the server's message, a
 * successful reset closes the screen, and onDestroy cancels the countdown.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

/**
 * Describe：找回密码的界面
 */

public class ForgetActivity extends BaseSecondActivity implements View.OnClickListener{
    private EditText etForgetMobile;
    private EditText etForgetPassword;
    private EditText etForgetSecendPassword;
    private EditText etForgetCode;
    private Button btnForgetCode;
    private Button btnForgetEnter;


    /**
     * Shown in checkContent just before the reset request and dismissed in both branches of that
     * request's callback.
     */
    LoadingUtils loadUtils;



    private TimeCount time;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_content); //调用当前活动的布局
    }

    protected void findView()
    {
        etForgetMobile = (EditText) findViewById(R.id.et_forget_mobile);
        etForgetPassword = (EditText) findViewById(R.id.et_forget_password);
        etForgetSecendPassword = (EditText) findViewById(R.id.et_forget_secendPassword);
        etForgetCode = (EditText) findViewById(R.id.et_forget_code);
        btnForgetCode = (Button) findViewById(R.id.btn_forget_code);
        btnForgetEnter = (Button) findViewById(R.id.btn_forget_enter);
    }

    protected void initView()
    {
        setTitle("找回密码");
        setLeftBtn();

        btnForgetCode.setOnClickListener(this);
        btnForgetEnter.setOnClickListener(this);

        // A 60000 ms span with a 1000 ms step gives roughly sixty ticks before onFinish restores
        // the button.
        time = new TimeCount(60000, 1000); // 第一个参数表示总的时间数，第二个参数表示计时的时间间隔

        loadUtils = new LoadingUtils();
    }

    public void onClick(View v)
    {
        // The base class sees every click first; the switch below reacts only to this screen's two
        // buttons.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_forget_code:
                if ( TextUtils.isEmpty(etForgetMobile.getText().toString().trim()) )
                {
                    ToastUtils.getStance(this).showShortToast("请输入手机号码");
                }
                else
                {
                    // The pattern takes exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then eight
                    // more digits, so a number starting 16 or one with ten digits fails. The
                    // countdown starts before the request goes out, so the button stays locked
                    // whatever the server answers.
                    if ( etForgetMobile.getText().toString().trim().matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$") ) //看看是不是手机号码！
                    {
                        time.start();
                        getPhoneCode();
                    }
                    else
                    {
                        ToastUtils.getStance(this).showShortToast("请正确输入手机号码");
                    }
                }
                break;

            case R.id.btn_forget_enter:
                checkContent();
                break;
        }
    }

    /**
     * Stops at the first failing check with a single toast, in this order: mobile present, mobile
     * matching the pattern, code, password, repeated password, both passwords equal after
     * trimming. The dialog opens only when every check passes, so a validation failure never
     * leaves it showing.
     */
    private void checkContent()
    {
        if ( TextUtils.isEmpty(etForgetMobile.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请输入手机号码");
        }
        else if ( !etForgetMobile.getText().toString().trim().matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$") )
        {
            ToastUtils.getStance(this).showShortToast("请正确输入手机号码");
        }
        else if ( TextUtils.isEmpty(etForgetCode.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写短信验证码");
        }
        else if ( TextUtils.isEmpty(etForgetPassword.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写密码");
        }
        else if ( TextUtils.isEmpty(etForgetSecendPassword.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请再次输入密码");
        }
        else if ( !etForgetPassword.getText().toString().trim().equals(etForgetSecendPassword.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("密码不一致，请重新输入");
        }
        else
        {
            loadUtils.LoadingDialogShow(this);
            forgetEnter();
        }
    }

    /**
     * On an HTTP success the server's message is shown whatever status the body carries; any other
     * code shows the generic app_error text.
     */
    private void getPhoneCode()
    {
        RequestParams params = new RequestParams();
        params.put("HANDPHONE", etForgetMobile.getText().toString().trim());
        HttpRestClient.get(HttpAPI.BTN_SEND_SMSCODE, params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    ToastUtils.getStance(ForgetActivity.this).showShortToast(bean.getMessage());
                } else {
                    Toast.makeText(ForgetActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void forgetEnter()
    {
        RequestParams params = new RequestParams();
        params.put("HANDPHONE", etForgetMobile.getText().toString().trim());
        params.put("CODE", etForgetCode.getText().toString().trim());
        // The repeated password only serves the equality check and is not sent.
        params.put("NEWPASS", etForgetPassword.getText().toString().trim());
        HttpRestClient.post(HttpAPI.BTN_USER_FORGETPASS, params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    // Dismissed first so the dialog closes whether or not the screen finishes.
                    loadUtils.LoadingDialogDismiss();
                    // Only status "1" closes the screen; otherwise the form stays as typed. The
                    // toast below appears in both cases.
                    if ("1".equals(bean.getStatus())) {
                        finish();
                    }
                    ToastUtils.getStance(ForgetActivity.this).showShortToast(bean.getMessage());
                } else {
                    loadUtils.LoadingDialogDismiss();
                    Toast.makeText(ForgetActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // A countdown still running would keep ticking on the closed screen.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Each tick keeps the code button unclickable and shows the whole seconds left; the finish
     * restores the label, enables the button and clears its background.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()//计时完毕时触发
        {
            btnForgetCode.setText("获取验证码");
            btnForgetCode.setEnabled(true);
            btnForgetCode.setBackgroundResource(R.color.transparent);
            btnForgetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)//计时过程显示
        {
            btnForgetCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows as 45秒.
            btnForgetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
