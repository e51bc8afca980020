/*
 * Form for adding one delivery address. The user enters a consignee, a phone number and an
 * address, and the button saves them to the server with one request. onClick checks the fields in
 * order and stops at the first failure with a toast, so the loading dialog and addAddress are
 * reached only with valid input. addAddress always toasts the server's message and closes the
 * screen only on status "1".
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
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;

/**
* Description: 添加地址
*/

public class PersonalModificationAddressActivity extends BaseSecondActivity implements View.OnClickListener {
  private EditText etModificationUsername;
  private EditText etModificationPhone;
  private EditText etModificationAddress;
  private Button btnModificationEnter;

  private LoadingUtils loadingUtils;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modification_address);
  }

  @Override
  protected void findView() {
    etModificationUsername = (EditText)findViewById(R.id.et_modification_username);
    etModificationPhone = (EditText)findViewById(R.id.et_modification_phone);
    etModificationAddress = (EditText)findViewById(R.id.et_modification_address);
    btnModificationEnter = (Button)findViewById(R.id.btn_modification_enter);
  }

  @Override
  protected void initView() {
    setTitle("添加地址");
    setLeftBtn();
    // Result code 20 is set before any input, so a caller checking for 20 gets it whether the user
    // saved an address or backed out, unless a later setResult replaces it.
    setResult(20,new Intent());
    loadingUtils = new LoadingUtils();
    btnModificationEnter.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()){
      case R.id.btn_modification_enter:
        if(TextUtils.isEmpty(etModificationUsername.getText().toString().trim())){
          ToastUtils.getStance(PersonalModificationAddressActivity.this).showShortToast("请输入收货人");
          return;
        }
        // The trimmed phone must be 11 digits starting with 13, 14, 15, 17 or 18. For example
        // 13812345678 passes, 16612345678 fails on its prefix and 1381234567 fails on length.
        if(TextUtils.isEmpty(etModificationPhone.getText().toString().trim())){
          ToastUtils.getStance(PersonalModificationAddressActivity.this).showShortToast("请输入手机号码");
          return;
        }else if(!etModificationPhone.getText().toString().trim()
                   .matches("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$")){
          ToastUtils.getStance(PersonalModificationAddressActivity.this).showShortToast("请正确输入手机号码");
          return;
        }
        if(TextUtils.isEmpty(etModificationAddress.getText().toString().trim())){
          ToastUtils.getStance(PersonalModificationAddressActivity.this).showShortToast("请输入收货地址");
          return;
        }
        loadingUtils.LoadingDialogShow(PersonalModificationAddressActivity.this);
        addAddress();
        break;
    }
  }

  private void addAddress(){   //添加收货地址
    RequestParams params = new RequestParams();
    params.put("Userid", ViewConstants.userId);
    // A new address is sent with ADDRESSID "0" and ISVALID "1". PersonalMyAddressActivity posts
    // the same action with an address's stored id to set a default, and with ISVALID "2" to
    // delete.
    params.put("ADDRESSID", "0");
    params.put("CORPID", ViewConstants.RID);
    params.put("ADDRESS", etModificationAddress.getText().toString().trim());
    // The consignee typed into the username field goes out as POSTCODE and the phone as LINK.
    // PersonalMyAddressActivity sends the stored values back under these same keys.
    params.put("POSTCODE", etModificationUsername.getText().toString().trim());
    params.put("LINK", etModificationPhone.getText().toString().trim());
    params.put("ISVALID", "1");
    HttpRestClient.get("BTN_CORPADDRESS_INFO_SAVE", params, new ResponseUtils() {
      @Override
      public void getResult(int code, String msg) {
        if (code == HttpAPI.HTTP_SUCCESS_CODE) {
          ObjectBean<String> objectBean = FastJsonUtils.json2obj(msg, new TypeReference<ObjectBean<String>>() {});
          loadingUtils.LoadingDialogDismiss();
          // On status "1" the screen finishes, and the server's message is still toasted after
          // that. On any other status the form stays open with the message shown, so the user can
          // correct the input and press the button again.
          if("1".equals(objectBean.getStatus())){
            finish();
          }
          loadingUtils.LoadingDialogDismiss();//消除dialog
          ToastUtils.getStance(PersonalModificationAddressActivity.this).showShortToast(objectBean.getMessage());
        } else {
          loadingUtils.LoadingDialogDismiss();
          Toast.makeText(PersonalModificationAddressActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
