/*
 * Shows a fixed agreement text under the shared title bar. setContentView builds the bar, inserts
 * this layout, then runs findView, which fills in the text, and initView, which sets the title and
 * back arrow.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

/**
 * Registration screen that shows the fixed registration agreement in a single TextView, like
 * RegisterPrivacyAgreementAtivity shows the privacy statement.
 */
public class RegisterAgreementAtivity extends BaseSecondActivity {
    private TextView tvRegisterAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate. BaseSecondActivity's override calls findView and initView
        // from here, so the views only exist after this call.
        setContentView(R.layout.activity_register_agreement);
    }

    @Override
    protected void findView() {
        tvRegisterAgreement = (TextView) findViewById(R.id.tv_register_agreement);
        // The heading is pushed right with leading spaces, and each clause ends with a newline.
        // The text is plain, not HTML.
        tvRegisterAgreement.setText("                                       注册协议\n" +
                "\n" +
                "欢迎注册本平台。注册前请仔细阅读本协议，点击同意即表示您接受本协议的全部条款。" +
                "\n" +
                "一、注册资格：本平台面向依法取得药品经营或医疗机构资质的单位，注册时须上传真实有效的营业执照或许可证，经后台审核通过后方可采购。" +
                "\n" +
                "二、帐号管理：您应妥善保管用户名和密码，因帐号保管不善造成的损失由您自行承担；发现帐号被盗用时请及时联系客服。" +
                "\n" +
                "三、采购与支付：商品价格、库存以下单时页面显示为准；订单提交后请按约定方式支付，积分抵扣按平台规则执行。" +
                "\n" +
                "四、信息真实：您提交的企业名称、地址、联系人及联系方式应真实准确，信息变更时请及时修改。" +
                "\n" +
                "五、协议变更：平台可根据业务需要修改本协议，修改后的协议在本平台公布后生效。" +
                "\n");
    }

    @Override
    protected void initView() {
        setTitle("注册协议");
        setLeftBtn();
    }
}
