/*
 * Collects a new account's details and hands them to the licence upload screen rather than
 * registering here. The code button checks the mobile number, starts a 60-second countdown and
 * requests an SMS code. The agree button flips agreeState, which gates the register button, and
 * the two read buttons open the agreement and privacy screens. When checkContent passes,
 * registerEnter forwards five trimmed fields as intent extras to PersonalLicenseUploadActivity and
 * closes this screen; onDestroy cancels the countdown.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalLicenseUploadActivity;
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
 * Describe：注册界面
 */

public class RegisterActivity extends BaseSecondActivity implements View.OnClickListener{
    private EditText etRegisterMobile;
    private EditText etRegisterPassword;
    private EditText etRegisterSecendPassword;
    private EditText etRegisterCode;
    private EditText etRegisterUsername;
    private EditText etRegisterCompanyName;
    private EditText etRegisterCompanyAddress;
    private EditText etRegisterRemark;

    private Button btnRegisterCode;
    private Button btnRegisterEnter;
    private Button btnRegisterAgree;
    private Button btnRegisterRead;
    private Button btnRegisterPrivacyRead;


    LoadingUtils loadUtils;


    private TimeCount time;
    /**
     * Starts true and flips on each click of the agree button; the register button proceeds only
     * while it is true.
     */
    private boolean agreeState = true;
    /**
     * Read from the launching intent's "rid" extra in initView, and null when that extra is
     * absent.
     */
    private String rid;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_content); //调用当前注册的布局
    }

    protected void findView()
    {
        etRegisterUsername = (EditText) findViewById(R.id.et_register_username);
        etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        etRegisterSecendPassword = (EditText) findViewById(R.id.et_register_secendPassword);
        etRegisterMobile = (EditText) findViewById(R.id.et_register_mobile);
        etRegisterCode = (EditText) findViewById(R.id.et_register_code);


        btnRegisterCode = (Button) findViewById(R.id.btn_register_code);
        btnRegisterEnter = (Button) findViewById(R.id.btn_register_enter);
        btnRegisterAgree = (Button) findViewById(R.id.btn_register_agree);
        btnRegisterRead = (Button) findViewById(R.id.btn_register_read);
        btnRegisterPrivacyRead = (Button) findViewById(R.id.btn_register_privacy_read);

        etRegisterCompanyName = (EditText) findViewById(R.id.et_register_company_name);
        etRegisterCompanyAddress = (EditText) findViewById(R.id.et_register_company_address);
        etRegisterRemark = (EditText) findViewById(R.id.et_register_remark);
    }

    protected void initView()
    {
        setTitle("注册");
        setLeftBtn();

        rid = getIntent().getStringExtra("rid");

        btnRegisterCode.setOnClickListener(this);
        btnRegisterEnter.setOnClickListener(this);
        btnRegisterAgree.setOnClickListener(this);
        btnRegisterRead.setOnClickListener(this);
        btnRegisterPrivacyRead.setOnClickListener(this);


        // Roughly sixty one-second ticks; TimeCount below draws the label.
        time = new TimeCount(60000, 1000);//第一个参数表示总的时间数，第二个参数表示计时的时间间隔

        loadUtils = new LoadingUtils();
    }

    public void onClick(View v)
    {
        // The base class receives each click first; the switch handles this screen's five buttons.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_register_agree:
                // The button is drawn selected exactly when agreeState is false: the first click
                // selects it and sets false, and the second clears it and sets true.
                if (agreeState)
                {
                    btnRegisterAgree.setSelected(true);
                    agreeState = false;
                }
                else
                {
                    btnRegisterAgree.setSelected(false);
                    agreeState = true;
                }
                break;
            case R.id.btn_register_code:
                if ( TextUtils.isEmpty(etRegisterMobile.getText().toString().trim()) )
                {
                    ToastUtils.getStance(this).showShortToast("请输入手机号码");
                }
                else
                {
                    // Exactly 11 digits starting 13, 14, 15, 17 or 18. The timer starts before the
                    // request, so the button stays locked for the full countdown whatever the
                    // reply.
                    if ( etRegisterMobile.getText().toString().trim().matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$") ) //看看是不是手机号码！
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
            case R.id.btn_register_enter:
                // With agreeState false the form is not checked at all, and only the agreement
                // prompt appears.
                if (agreeState)
                {
                    checkContent();
                }
                else
                {
                    ToastUtils.getStance(this).showShortToast("请先同意注册协议");
                }
                break;
            case R.id.btn_register_privacy_read:
                Intent intent1 = new Intent();
                intent1.setClass(RegisterActivity.this, RegisterPrivacyAgreementAtivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_register_read:
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, RegisterAgreementAtivity.class); //跳转到注册协议界面
                startActivity(intent);
                break;
        }
    }


    /**
     * Stops at the first failing check with a single toast, in this order: mobile present, mobile
     * matching the pattern, username, company name, company address, and the contact name held in
     * the remark field. registerEnter runs only when all of them pass.
     */
    private void checkContent()
    {
        if ( TextUtils.isEmpty(etRegisterMobile.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请输入手机号码");
        }
        else if ( !etRegisterMobile.getText().toString().trim().matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$") )
        {
            ToastUtils.getStance(this).showShortToast("请正确输入手机号码");
        }
        else if ( TextUtils.isEmpty(etRegisterUsername.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写用户名");
        }
        else if ( TextUtils.isEmpty(etRegisterCompanyName.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写企业名称");
        }
        else if ( TextUtils.isEmpty(etRegisterCompanyAddress.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写企业地址");
        }
        else if ( TextUtils.isEmpty(etRegisterRemark.getText().toString().trim()) )
        {
            ToastUtils.getStance(this).showShortToast("请填写联系人姓名");
        }
        else
        {
            registerEnter();
        }
    }

    /**
     * Sends the trimmed mobile as HANDPHONE in a GET. On an HTTP success the server message is
     * shown whatever its status, and any other code shows the generic app_error text.
     */
    private void getPhoneCode()
    {
        RequestParams params = new RequestParams();
        params.put("HANDPHONE", etRegisterMobile.getText().toString().trim());
        HttpRestClient.get(HttpAPI.BTN_SEND_SMSCODE, params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    ToastUtils.getStance(RegisterActivity.this).showShortToast(bean.getMessage());
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * No request is made here. Company name, address, username, mobile and remark travel as the
     * CORPNAME, ADDRESSNAME, WORK_NO, HANDPHONE and MEMO extras. finish removes this form, so
     * coming back from the next screen does not show it again.
     */
    private void registerEnter()
    {
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, PersonalLicenseUploadActivity.class);
        intent.putExtra("CORPNAME", etRegisterCompanyName.getText().toString().trim());
        intent.putExtra("ADDRESSNAME", etRegisterCompanyAddress.getText().toString().trim());
        intent.putExtra("WORK_NO", etRegisterUsername.getText().toString().trim());
        intent.putExtra("HANDPHONE", etRegisterMobile.getText().toString().trim());
        intent.putExtra("MEMO", etRegisterRemark.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // A countdown still running would keep ticking on the closed screen.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Ticks lock the code button and show whole seconds left; the finish restores the label,
     * enables the button and clears its background.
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
            btnRegisterCode.setText("获取验证码");
            btnRegisterCode.setEnabled(true);
            btnRegisterCode.setBackgroundResource(R.color.transparent);
            btnRegisterCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)//计时过程显示
        {
            btnRegisterCode.setClickable(false);
            // 45300 ms left reads 45秒, because the division truncates.
            btnRegisterCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
