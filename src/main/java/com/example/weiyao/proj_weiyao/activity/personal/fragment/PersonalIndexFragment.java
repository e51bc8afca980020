/*
 * A personal-center screen as a fragment: it builds its view, binds its widgets, routes every tap
 * through one click handler, and shows either a guest or a logged-in layout. The first build runs
 * onCreateView, then findView, then initView, and initView ends by calling personalShow. Profile
 * editing and login are launched with request code 10, and onActivityResult redraws the screen
 * only when one of them returns result code 20. Logout asks for confirmation first, then resets
 * the stored user id and the static ViewConstants user id and redraws.
 */
package com.example.weiyao.proj_weiyao.activity.personal.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalBankActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalCollectDrugActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMessageIndexActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyAddressActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyClinicActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalMyOrderActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalRegisterClinicActivity;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalServiceActivity;
import com.example.weiyao.proj_weiyao.utils.CommonDialog;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

/**
 * Acts as its own click listener, so every registered row and button reaches the single onClick
 * switch, which branches on the view id.
 */
public class PersonalIndexFragment extends Fragment implements View.OnClickListener{
    private View view;
    /**
     * Filled from preferences by personalShow and shown only in the logged-in layout.
     */
    private String pName;
    private String postAddress;
    private String userId;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvPersonalLogin;
    private TextView tvPersonalName;
    private TextView tvPersonalAddress;
    private Button btnPersonalLogout;
    private Button btnPersonalMyorder;
    private Button btnPersonalCollect;
    private Button btnPersonalBank;
    private Button btnPersonalClinic;
    private Button btnPersonalAddress;
    /**
     * Holds the points label text, such as "0积分" for a guest. It is not registered for clicks,
     * unlike btnPersonalLntegral below.
     */
    private Button btnPersonalIntegralNumber;
    private Button btnPersonalLntegral;
    private Button btnPersonalServer;
    private RelativeLayout relaPersonalMyorder;
    private RelativeLayout relaPersonalCollect;
    private RelativeLayout relaPersonalClinic;
    private RelativeLayout relaPersonalAddress;
    private RelativeLayout relaPersonalIntegral;
    private RelativeLayout relaPersonalServer;
    private RelativeLayout relaPersonalRegister;
    private RelativeLayout relaPersonalLogout;
    private RelativeLayout relaPersonalBank;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, and the fragment returns it for the host to attach.
        // findView searches inside this view, so it has to run after this assignment.
        view = LinearLayout.inflate(getActivity(), R.layout.activity_personal_index,null);
        // findView must run before initView, because initView calls methods on the fields that
        // findView assigns and would otherwise hit null references.
        findView();
        initView();
        return view;
    }

    // 刷新界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both startActivityForResult calls in onClick use request code 10. Only result code 20
        // triggers a redraw, so any other result, such as a cancelled screen, leaves the current
        // display as it is.
        if(requestCode==10){
            if(resultCode==20){
                personalShow();
            }
        }
    }

    /** 查找控件 */
    public void findView(){
        // Each lookup relies on the id existing in activity_personal_index with the matching
        // widget type. A wrong type throws ClassCastException here, and a missing id leaves the
        // field null, which fails later in initView.
        btnPersonalIntegralNumber = (Button) view.findViewById(R.id.btn_personal_integral_number);
        tvPersonalLogin = (TextView) view.findViewById(R.id.tv_personal_login);
        tvPersonalName = (TextView) view.findViewById(R.id.tv_personal_name);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvPersonalAddress = (TextView) view.findViewById(R.id.tv_personal_address);
        relaPersonalMyorder= (RelativeLayout) view.findViewById(R.id.rela_personal_myorder);
        relaPersonalCollect= (RelativeLayout) view.findViewById(R.id.rela_personal_collect);
        relaPersonalClinic= (RelativeLayout) view.findViewById(R.id.rela_personal_clinic);
        relaPersonalAddress= (RelativeLayout) view.findViewById(R.id.rela_personal_address);
        relaPersonalIntegral= (RelativeLayout) view.findViewById(R.id.rela_personal_integral);
        relaPersonalServer= (RelativeLayout) view.findViewById(R.id.rela_personal_server);
        relaPersonalRegister= (RelativeLayout) view.findViewById(R.id.rela_personal_register);
        relaPersonalLogout= (RelativeLayout) view.findViewById(R.id.rela_personal_logout);
        relaPersonalBank= (RelativeLayout) view.findViewById(R.id.rela_personal_bank);
        btnPersonalMyorder= (Button) view.findViewById(R.id.btn_personal_myorder);
        btnPersonalCollect= (Button) view.findViewById(R.id.btn_personal_collect);
        btnPersonalBank= (Button) view.findViewById(R.id.btn_personal_bank);
        btnPersonalClinic= (Button) view.findViewById(R.id.btn_personal_clinic);
        btnPersonalAddress= (Button) view.findViewById(R.id.btn_personal_address);
        btnPersonalLntegral= (Button) view.findViewById(R.id.btn_personal_integral);
        btnPersonalServer= (Button) view.findViewById(R.id.btn_personal_server);
        btnPersonalLogout = (Button) view.findViewById(R.id.btn_personal_logout);
    }

    /** 初始化界面 */
    public void initView(){
        tvTitle.setText("个人中心");
        tvRight.setText("资料修改");
        // Both each row layout and the button inside it get this listener, so tapping either one
        // reaches the same case in onClick.
        tvRight.setOnClickListener(this);
        tvPersonalLogin.setOnClickListener(this);
        relaPersonalMyorder.setOnClickListener(this);
        relaPersonalCollect.setOnClickListener(this);
        relaPersonalClinic.setOnClickListener(this);
        relaPersonalAddress.setOnClickListener(this);
        relaPersonalIntegral.setOnClickListener(this);
        relaPersonalServer.setOnClickListener(this);
        relaPersonalRegister.setOnClickListener(this);
        relaPersonalLogout.setOnClickListener(this);
        relaPersonalBank.setOnClickListener(this);
        btnPersonalMyorder.setOnClickListener(this);
        btnPersonalCollect.setOnClickListener(this);
        btnPersonalBank.setOnClickListener(this);
        btnPersonalClinic.setOnClickListener(this);
        btnPersonalAddress.setOnClickListener(this);
        btnPersonalLntegral.setOnClickListener(this);
        btnPersonalServer.setOnClickListener(this);
        btnPersonalLogout.setOnClickListener(this);
        // Draws the first state from stored values, so the screen is correct before any result
        // comes back.
        personalShow();
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Views with no matching case fall through to default and do nothing. The register row has
        // a case only for the row itself, with no button id.
        switch (v.getId()){
            case R.id.tv_right:
                //编辑修改个人信息
                intent = new Intent();
                intent.setClass(getActivity(),PersonalMessageIndexActivity.class);
                // Request code 10 lets onActivityResult redraw the name and address after editing,
                // provided the editor returns 20.
                startActivityForResult(intent,10);
                break;
            case R.id.tv_personal_login:
                //点击登录
                intent = new Intent();
                intent.setClass(getActivity(),LoginActivity.class);
                // Launched with the same request code as profile editing, so a successful login
                // that returns 20 switches this screen to the logged-in layout.
                startActivityForResult(intent,10);
                break;
            case R.id.btn_personal_myorder:
            case R.id.rela_personal_myorder:
                //点击我的订单
                intent = new Intent();
                intent.setClass(getActivity(),PersonalMyOrderActivity.class);
                // Started without a result, so returning from this screen never triggers a redraw.
                // The same holds for the other plain startActivity cases below.
                startActivity(intent);
                break;
            case R.id.btn_personal_collect:
            case R.id.rela_personal_collect:
                //点击我的收藏
                intent = new Intent();
                intent.setClass(getActivity(),PersonalCollectDrugActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_personal_clinic:
            case R.id.rela_personal_clinic:
                //点击就诊人管理
                intent = new Intent();
                intent.setClass(getActivity(),PersonalMyClinicActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_personal_address:
            case R.id.rela_personal_address:
                //点击收货地址
                intent = new Intent();
                intent.setClass(getActivity(), PersonalMyAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_personal_bank:
            case R.id.rela_personal_bank:
                //点击银行卡
                intent = new Intent();
                intent.setClass(getActivity(), PersonalBankActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_personal_integral:
            case R.id.rela_personal_integral:
                // 点击积分
                ToastUtils.getStance(getActivity()).showShortToast("积分商城正在筹划中。。。");
                break;
            case R.id.btn_personal_server:
            case R.id.rela_personal_server:
                //点击客服
                intent = new Intent();
                intent.setClass(getActivity(),PersonalServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_personal_register:
                // 点击就诊卡
                intent = new Intent();
                intent.setClass(getActivity(),PersonalRegisterClinicActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_personal_logout:
            case R.id.rela_personal_logout:
                // 退出登录
                logOut();
                break;
            default:
                break;
        }
    }

    /** 个人信息展示 */
    public void personalShow(){
        new PreferencesUtils();
        // Values are read again on every call, so a redraw after login or editing shows the latest
        // stored name, address and points.
        userId = PreferencesUtils.getString(getActivity(),"userid");
        postAddress = PreferencesUtils.getString(getActivity(),"postaddress");
        pName = PreferencesUtils.getString(getActivity(),"pname");
        String jf = PreferencesUtils.getString(getActivity(),"jf");
        // The guest check uses the static ViewConstants.userId, not the userId just read from
        // preferences. Putting the literal first avoids a NullPointerException, so a null static
        // id falls into the logged-in branch.
        if("0".equals(ViewConstants.userId)){
            tvRight.setVisibility(View.INVISIBLE);
            relaPersonalMyorder.setVisibility(View.GONE);
            relaPersonalCollect.setVisibility(View.GONE);
            relaPersonalClinic.setVisibility(View.GONE);
            relaPersonalAddress.setVisibility(View.GONE);
            relaPersonalIntegral.setVisibility(View.GONE);
            relaPersonalLogout.setVisibility(View.GONE);

            tvPersonalLogin.setVisibility(View.VISIBLE);
            tvPersonalName.setVisibility(View.GONE);
            tvPersonalAddress.setVisibility(View.GONE);
            relaPersonalBank.setVisibility(View.GONE);
            relaPersonalRegister.setVisibility(View.GONE);
            // A guest always sees zero points, whatever is stored under "jf".
            btnPersonalIntegralNumber.setText("0积分");
        }else{
            // The register row is hidden in this branch as well, so it is never visible after
            // personalShow runs.
            relaPersonalRegister.setVisibility(View.GONE);
            tvPersonalLogin.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            relaPersonalMyorder.setVisibility(View.VISIBLE);
            relaPersonalCollect.setVisibility(View.VISIBLE);
            relaPersonalClinic.setVisibility(View.VISIBLE);
            relaPersonalAddress.setVisibility(View.VISIBLE);
            relaPersonalIntegral.setVisibility(View.VISIBLE);
            relaPersonalLogout.setVisibility(View.VISIBLE);

            tvPersonalName.setVisibility(View.VISIBLE);
            relaPersonalRegister.setVisibility(View.GONE);
            tvPersonalAddress.setVisibility(View.VISIBLE);
            tvPersonalName.setText(pName);
            tvPersonalAddress.setText(postAddress);
            relaPersonalBank.setVisibility(View.VISIBLE);
            // Builds the label by plain concatenation; for example, a stored "jf" of "120"
            // displays "120积分".
            btnPersonalIntegralNumber.setText(jf+"积分");
        }
    }

    /** 退出当前账户 */
    private void logOut(){
        // Declared final so both anonymous button listeners can capture it and call dialogCancel.
        final CommonDialog.Builder mCommonDialog = new CommonDialog.Builder(getActivity());
        mCommonDialog.setTitle("提示")
                .setDialogStatus("normal")
                .setMessage("是否退出当前账户")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preferences and the static fields are both reset before personalShow
                        // runs. personalShow checks the static ViewConstants.userId, so reversing
                        // that order would redraw the logged-in layout.
                        PreferencesUtils.putString(getActivity(),"userid","0");
                        PreferencesUtils.putString(getActivity(),"rid","");
                        ViewConstants.userId = "0";
                        ViewConstants.RID = "";
                        // Redraws immediately, because no activity result arrives to trigger a
                        // refresh after logout.
                        personalShow();
                        mCommonDialog.dialogCancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without touching any stored or static user state.
                        mCommonDialog.dialogCancel();
                    }
                })
                .create()
                .show();
    }


}
