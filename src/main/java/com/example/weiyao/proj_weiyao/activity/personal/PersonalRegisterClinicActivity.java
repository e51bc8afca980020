/*
 * Collects a clinic's name, legal person, phone and address, checks each in turn, and submits them
 * as a new registration with Userid fixed to "0". On a status of "1" with at least one returned
 * record, it opens PersonalLicenseUploadActivity with that record's corpid and closes itself. A
 * non-success status shows a fixed failure message, and a transport failure shows the app's
 * generic error.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.entity.LoginInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class PersonalRegisterClinicActivity extends BaseSecondActivity implements View.OnClickListener {
    private EditText etClinicUsername;
    private EditText etLegalName;
    private EditText etClinicPhone;
    private EditText etClinicAddress;
    private Button btnClinicEnter;
    private LoadingUtils loadingUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_clinic);
    }

    @Override
    protected void findView() {
        etClinicUsername = ((EditText) findViewById(R.id.et_clinic_username));
        etLegalName = ((EditText) findViewById(R.id.et_legal_name));
        etClinicPhone = ((EditText) findViewById(R.id.et_clinic_phone));
        etClinicAddress = ((EditText) findViewById(R.id.et_clinic_address));
        btnClinicEnter = ((Button) findViewById(R.id.btn_clinic_enter));

    }

    @Override
    protected void initView() {
        setTitle("注册诊所");
        setLeftBtn();
        loadingUtils = new LoadingUtils();
        btnClinicEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_clinic_enter:  //确定注册
                // Each return leaves onClick entirely, so the request is sent only when every
                // check passes.
                if (TextUtils.isEmpty(etClinicUsername.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入诊所名称");
                    return;
                }
                if (TextUtils.isEmpty(etLegalName.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入法人姓名");
                    return;
                }
                if (TextUtils.isEmpty(etClinicPhone.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入联系方式");
                    return;
                }
                // Accepts exactly eleven digits starting with 13, 14, 15, 17 or 18; a number
                // starting with 16, or one with only ten digits, is rejected.
                if (!etClinicPhone.getText().toString().trim().matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$")) {
                    ToastUtils.getStance(this).showShortToast("请正确输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(etClinicAddress.getText().toString().trim())) {
                    ToastUtils.getStance(this).showShortToast("请输入收货地址");
                    return;
                }
                // The dialog shown here is dismissed in every branch of the response callback.
                loadingUtils.LoadingDialogShow(this);
                registerMessage();
                break;
            default:
                break;
        }
    }

    private void registerMessage() {
        RequestParams params = new RequestParams();
        // Sent as the literal "0" rather than a stored user id, so registration works without a
        // logged-in account.
        params.put("Userid", "0");
        params.put("CORPNAME", etClinicUsername.getText().toString().trim());
        params.put("LAWMAN", etLegalName.getText().toString().trim());
        params.put("LINK", etClinicPhone.getText().toString().trim());
        params.put("ADDRESS", etClinicAddress.getText().toString().trim());
        HttpRestClient.get("BTN_CORP_INFO_SAVE", params, new ResponseUtils() {
            @Override
            public void getResult(int tag, String result) {
                if (tag == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<LoginInfo> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<LoginInfo>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    if ("1".equals(bean.getStatus())) {
                        // Status "1" with no data only closes the dialog; the user stays on the
                        // form with no message.
                        if (bean.getData() != null && bean.getData().size() > 0) {

                            Intent intent = new Intent();
                            intent.setClass(PersonalRegisterClinicActivity.this, PersonalLicenseUploadActivity.class);
                            // Only the first returned record is used; its corpid is what the next
                            // screen receives under the "corpid" key.
                            intent.putExtra("corpid", bean.getData().get(0).getCorpid());
                            startActivity(intent);
                            // Finishing after startActivity removes the form from the back stack,
                            // so Back from the upload screen does not return to it.
                            finish();
                        }
                    } else {
                        // Shows a fixed text instead of the server's message.
                        ToastUtils.getStance(PersonalRegisterClinicActivity.this).showShortToast("注册失败");
                    }
                    loadingUtils.LoadingDialogDismiss();
                } else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalRegisterClinicActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
