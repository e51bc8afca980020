/*
 * Shows the clinics linked to the current user in a read-only list. initView shows a loading
 * dialog and calls myClinicMessage once. The response is parsed and appended to clinicArray, which
 * the adapter was built on, and notifyDataSetChanged redraws the list. Pull refresh and load-more
 * are turned off, so the empty onRefresh and onLoadMore are not reached by gestures and the list
 * loads once per screen.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.adapter.MyClinicListAdapter;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyClincInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
* Description: 我的诊所
*/

public class PersonalMyClinicActivity extends BaseSecondActivity implements View.OnClickListener, XListView.IXListViewListener {
  private XListView xlistview;

  private ArrayList<MyClincInfo> clinicArray;
  private MyClinicListAdapter mAdapter;

  /**
   * Sent unchanged as the WebPara parameter of the Custom query; nothing in this class modifies
   * it.
   */
  private String webPara = ",10,1";
  private LoadingUtils loadingUtils;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_my_clinic);
  }

  @Override
  protected void findView() {
    xlistview = (XListView)findViewById(R.id.xlistview);
  }

  @Override
  protected void initView() {
    setTitle("我的诊所");
    setLeftBtn();
    // Sets the shared static flag isBond to true every time this screen is set up; this class
    // never sets it back.
    ViewConstants.isBond = true;
    clinicArray = new ArrayList<MyClincInfo>();
    loadingUtils = new LoadingUtils();
    mAdapter = new MyClinicListAdapter(clinicArray, PersonalMyClinicActivity.this);
    xlistview.setAdapter(mAdapter);
    xlistview.setPullLoadEnable(false);
    xlistview.setPullRefreshEnable(false);
    xlistview.setXListViewListener(this);
    loadingUtils.LoadingDialogShow(PersonalMyClinicActivity.this);
    myClinicMessage();
  }

  private void myClinicMessage(){  //查询我的诊所列表
    RequestParams params = new RequestParams();
    // The query goes to the generic Custom action, with the user id as UserID and
    // ViewConstants.RID as Parastr.
    params.put("UserID", ViewConstants.userId);
    params.put("WebPara", webPara);
    params.put("Parastr", ViewConstants.RID);
    HttpRestClient.get("Custom", params, new ResponseUtils() {
      @Override
      public void getResult(int code, String msg) {
        if (code == HttpAPI.HTTP_SUCCESS_CODE) {
          ObjectBean<MyClincInfo> objectBean = FastJsonUtils.json2obj(msg, new TypeReference<ObjectBean<MyClincInfo>>(){});
          loadingUtils.LoadingDialogDismiss();
          if("1".equals(objectBean.getStatus())){
            // Rows are appended without clearing first. This is correct only because the method
            // runs once per activity; a second call would add its results after the first ones.
            clinicArray.addAll(objectBean.getData());
            mAdapter.notifyDataSetChanged();
          }else{
            ToastUtils.getStance(PersonalMyClinicActivity.this).showShortToast(objectBean.getMessage());
          }
          loadingUtils.LoadingDialogDismiss();//消除dialog
        } else {
          loadingUtils.LoadingDialogDismiss();
          Toast.makeText(PersonalMyClinicActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onLoadMore() {

  }
}
