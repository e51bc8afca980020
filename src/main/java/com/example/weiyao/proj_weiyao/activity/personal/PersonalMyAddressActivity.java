/*
 * Lists the user's delivery addresses and lets the user add one, delete one or set a default.
 * myAddressMessage fetches the list and replaces the contents of addressArray, which the adapter
 * was built on, so notifyDataSetChanged shows the new rows. Adding goes through
 * PersonalModificationAddressActivity with request code 10, and onActivityResult reloads the list
 * when that screen returns 20. Deleting, after a confirm dialog, and setting a default both post
 * the same save action with the address's stored fields, then reload on status "1". The add button
 * is visible only while the list is empty.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.adapter.MyAddressListAdapter;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyAddressInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.AddressOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
* Description: 收货地址管理
*/

public class PersonalMyAddressActivity extends BaseSecondActivity implements View.OnClickListener, XListView.IXListViewListener {
  private XListView xlistview;
  private Button btnPersonalAddAddress;

  /**
   * The adapter holds this same list object, and it is only ever cleared and refilled in place. It
   * is assigned once in initView, so the adapter always sees the current rows.
   */
  private ArrayList<MyAddressInfo> addressArray;
  private MyAddressListAdapter mAdapter;

  private LoadingUtils loadingUtils;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_myaddress);
  }

  @Override
  protected void findView() {
    xlistview = (XListView)findViewById(R.id.xlistview);
    btnPersonalAddAddress = (Button)findViewById(R.id.btn_personal_add_address);
  }

  @Override
  protected void initView() {
    setTitle("收货地址管理");
    setLeftBtn();
    addressArray = new ArrayList<MyAddressInfo>();
    loadingUtils = new LoadingUtils();
    mAdapter = new MyAddressListAdapter(addressArray, PersonalMyAddressActivity.this);
    xlistview.setAdapter(mAdapter);
    // Both pull gestures are turned off, so the empty onRefresh and onLoadMore are not reached by
    // pulling. The list is reloaded from onActivityResult and after a delete or a new default.
    xlistview.setPullLoadEnable(false);
    xlistview.setPullRefreshEnable(false);
    xlistview.setXListViewListener(this);
    btnPersonalAddAddress.setOnClickListener(this);
    // The loading dialog is shown before the first fetch. myAddressMessage dismisses it on both
    // the success and the failure path.
    loadingUtils.LoadingDialogShow(PersonalMyAddressActivity.this);
    myAddressMessage();
    // Of the item actions, delete and setDefault do something. edit is left empty.
    onItemMessage();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()){
      case R.id.btn_personal_add_address:
          Intent intent = new Intent();
          intent.setClass(PersonalMyAddressActivity.this,PersonalModificationAddressActivity.class);
          // Request code 10 pairs with the check in onActivityResult that triggers the reload.
          startActivityForResult(intent,10);
        break;
    }
  }

  /**
   * Wires the adapter's per-row callbacks. setDefault posts at once with no confirmation, while
   * delete goes through deleteAddressDialog first.
   */
  private void onItemMessage(){
    mAdapter.setListener(new AddressOnItemViewClick() {
      @Override
      public void setDefault(int pos, MyAddressInfo bean, View v)
      {
        setDefaultAddress(bean);
      }

      @Override
      public void delete(int pos, MyAddressInfo bean, View convertView)
      {
        deleteAddressDialog(bean);
      }

      @Override
      public void edit(int pos, MyAddressInfo bean, View convertView)
      {
      }
    });
  }

  private void myAddressMessage(){  //查询收货地址信息接口
    RequestParams params = new RequestParams();
    params.put("Userid", ViewConstants.userId);
    HttpRestClient.get("QN_CORPADDRESS_LIST", params, new ResponseUtils() {
      @Override
      public void getResult(int code, String msg) {
        if (code == HttpAPI.HTTP_SUCCESS_CODE) {
          ObjectBean<MyAddressInfo> objectBean = FastJsonUtils.json2obj(msg, new TypeReference<ObjectBean<MyAddressInfo>>() {});
          if("1".equals(objectBean.getStatus())){
            // Clearing before addAll makes each reload replace the rows instead of appending to
            // them, so repeated reloads after an add, a delete or a new default never duplicate
            // entries.
            addressArray.clear();
            addressArray.addAll(objectBean.getData());
            // For example, one returned address hides the add button, and zero returned addresses
            // show it again, as happens after the last address is deleted.
            if(addressArray.size()>=1){
              btnPersonalAddAddress.setVisibility(View.GONE);
            }else{
              btnPersonalAddAddress.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
          }else{
            ToastUtils.getStance(PersonalMyAddressActivity.this).showShortToast(objectBean.getMessage());
          }
          loadingUtils.LoadingDialogDismiss();
        } else {
          loadingUtils.LoadingDialogDismiss();
          Toast.makeText(PersonalMyAddressActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  private void deleteAddress(final MyAddressInfo infos){   //删除收货地址
    RequestParams params = new RequestParams();
    params.put("Userid", ViewConstants.userId);
    // A delete resends the address's own id and fields to the same BTN_CORPADDRESS_INFO_SAVE
    // action, with ISVALID "2" instead of the "1" used when saving.
    params.put("ADDRESSID", infos.getADDRESSID());
    params.put("CORPID", ViewConstants.RID);
    params.put("ADDRESS", infos.getADDRESS());
    params.put("POSTCODE", infos.getPOSTCODE());
    params.put("LINK", infos.getLINK());
    params.put("ISVALID", "2");
    HttpRestClient.get("BTN_CORPADDRESS_INFO_SAVE", params, new ResponseUtils() {
      @Override
      public void getResult(int code, String msg) {
        if (code == HttpAPI.HTTP_SUCCESS_CODE) {
          ObjectBean<MyAddressInfo> objectBean = FastJsonUtils.json2obj(msg, new TypeReference<ObjectBean<MyAddressInfo>>() {});
          loadingUtils.LoadingDialogDismiss();
          // On status "1" the list is fetched again, so the deleted row disappears and the add
          // button reappears if no addresses are left.
          if("1".equals(objectBean.getStatus())){
            myAddressMessage();
          }
          loadingUtils.LoadingDialogDismiss();//消除dialog
          ToastUtils.getStance(PersonalMyAddressActivity.this).showShortToast(objectBean.getMessage());
        } else {
          loadingUtils.LoadingDialogDismiss();
          Toast.makeText(PersonalMyAddressActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Unlike deleteAddress, this shows no loading dialog. It adds classcorp "1" to the same save
   * parameters and reloads the list on status "1" so the new default is drawn.
   */
  private void setDefaultAddress(final MyAddressInfo infos){   //设为默认地址
    RequestParams params = new RequestParams();
    params.put("Userid", ViewConstants.userId);
    params.put("ADDRESSID", infos.getADDRESSID());
    params.put("CORPID", ViewConstants.RID);
    params.put("ADDRESS", infos.getADDRESS());
    params.put("POSTCODE", infos.getPOSTCODE());
    params.put("LINK", infos.getLINK());
    params.put("ISVALID", "1");
    params.put("classcorp", "1");
    HttpRestClient.get("BTN_CORPADDRESS_INFO_SAVE", params, new ResponseUtils() {
      @Override
      public void getResult(int code, String msg) {
        if (code == HttpAPI.HTTP_SUCCESS_CODE) {
          ObjectBean<MyAddressInfo> objectBean = FastJsonUtils.json2obj(msg, new TypeReference<ObjectBean<MyAddressInfo>>() {});
          if("1".equals(objectBean.getStatus())){
            myAddressMessage();
          }
          ToastUtils.getStance(PersonalMyAddressActivity.this).showShortToast(objectBean.getMessage());
        } else {
          Toast.makeText(PersonalMyAddressActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * The confirm button shows the loading dialog, sends the delete and closes the dialog. Cancel
   * only closes the dialog and leaves the list as it was.
   */
  private void deleteAddressDialog(final MyAddressInfo infos){   //删除地址弹窗
    final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(this);
    mCommonDialog.setTitle("提示").setMessage("是否删除当前地址")
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          loadingUtils.LoadingDialogShow(PersonalMyAddressActivity.this);
          deleteAddress(infos);
          mCommonDialog.dialogCancel();
        }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          mCommonDialog.dialogCancel();
        }
      }).create().show();
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onLoadMore() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the return from the add screen started with code 10 triggers a reload. That screen sets
    // 20 as soon as it starts, so a reload also happens when the user backs out without saving.
    if( requestCode == 10 && resultCode == 20 ){
      myAddressMessage();
    }
  }
}
