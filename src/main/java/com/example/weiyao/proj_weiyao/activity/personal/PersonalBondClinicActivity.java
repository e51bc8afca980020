/*
 * Lists the clinics returned by one "Custom" request in an XListView, with pull-to-refresh and
 * load-more turned off. The adapter reports a row's bond action through a ClinicOnItemViewClick
 * listener. That opens RegisterActivity with the clinic's CORPID as the "rid" extra and then
 * finishes this screen. ViewConstants.isBond is set to false each time the screen is set up.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.RegisterActivity;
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
import com.example.weiyao.proj_weiyao.view.ClinicOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.example.weiyao.proj_weiyao.view.xListview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 描述：我的诊所
 */

public class PersonalBondClinicActivity extends BaseSecondActivity implements View.OnClickListener,XListView.IXListViewListener{
    private XListView xlistview;
    private ArrayList<MyClincInfo> clinicArray;
    private MyClinicListAdapter mAdapter;
    private LoadingUtils loadingUtils;
    /**
     * Sent unchanged as the WebPara parameter of the single request this screen makes.
     */
    private String webPara =",10,1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_clinic);
    }

    @Override
    protected void findView() {
        xlistview = (XListView) findViewById(R.id.xlistview);
    }

    @Override
    protected void initView() {
        setTitle("关联已注册的诊所");
        setLeftBtn();
        ViewConstants.isBond  = false;
        clinicArray = new ArrayList<>();
        loadingUtils = new LoadingUtils();
        // The adapter is built over clinicArray while it is still empty. The request callback
        // fills the list later and calls notifyDataSetChanged.
        mAdapter = new MyClinicListAdapter(clinicArray,this);
        xlistview.setAdapter(mAdapter);
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setXListViewListener(this);
        loadingUtils.LoadingDialogShow(this);
        myClinicMessage();
        onItemChoice();
    }

    private void onItemChoice(){
        mAdapter.setListener(new ClinicOnItemViewClick() {
            @Override
            public void bondClinic(int pos, MyClincInfo info, View view) {
                Intent intent = new Intent();
                intent.setClass(PersonalBondClinicActivity.this,RegisterActivity.class);
                intent.putExtra("rid",info.getCORPID()); // 诊所id
                startActivity(intent);
                // Finishing takes this screen off the back stack, so pressing back in
                // RegisterActivity does not return to the clinic list.
                PersonalBondClinicActivity.this.finish(); // finish当前Activity
            }
        });
    }

    /*
    * 我的诊所
    * */
    private void myClinicMessage(){
        RequestParams params = new RequestParams();
        params.put("UserID", ViewConstants.userId);
        params.put("WebPara", webPara);
        params.put("Parastr", "");
        HttpRestClient.get("Custom", params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                // Every path through this callback dismisses the loading dialog that initView
                // showed.
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE){
                    ObjectBean<MyClincInfo> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<MyClincInfo>>() {});
                    loadingUtils.LoadingDialogDismiss();
                    // On status "1" the rows are added after any already in clinicArray. Any other
                    // status leaves the list as it is and shows the server's message.
                    if ("1".equals(bean.getStatus())){
                        clinicArray.addAll(bean.getData());
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.getStance(PersonalBondClinicActivity.this).showShortToast(bean.getMessage());
                    }
                    loadingUtils.LoadingDialogDismiss();
                }else {
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalBondClinicActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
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
