/*
 * Shows a fixed privacy statement during registration. onCreate inflates the agreement layout.
 * findView looks up that layout's text view and fills it with one long hard-coded Chinese string.
 * initView sets the screen title and calls setLeftBtn. findView and initView override hooks from
 * BaseSecondActivity, which decides when they run. findView only works once
 * activity_register_agreement is the content view, because it looks up a view id from that layout.
 * The activity keeps no state beyond the one text view reference.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

public class RegisterPrivacyAgreementAtivity extends BaseSecondActivity {
    /**
     * Only findView assigns and uses this reference. It stays null until findView runs, and no
     * other method reads it.
     */
    private TextView tvRegisterAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs before the layout is set, as Android expects for activity
        // setup.
        super.onCreate(savedInstanceState);
        // This layout must contain tv_register_agreement, because findView looks that id up rather
        // than building the view itself.
        setContentView(R.layout.activity_register_agreement);
    }

    @Override
    protected void findView() {
        // findViewById returns null if the current content view lacks this id, and then the
        // setText call below would throw a NullPointerException.
        tvRegisterAgreement = (TextView) findViewById(R.id.tv_register_agreement);
        // The statement is one concatenated literal, and each "\n" ends a line, so headings and
        // numbered clauses each start on a new line. The run of leading spaces pushes the first
        // heading toward the middle of the view, though the exact position depends on screen width
        // and font. Its sections cover data collection, use, sharing and disclosure, minors, links
        // to other sites and updates to the statement.
        tvRegisterAgreement.setText("                                       隐私声明\n" +
                "\n" +
                "本网站由示例网络公司运营并提供各种支持，以下简称“我们”。" +
                " 我们注重对您个人隐私的保护。有时候我们需要某些信息才能为您提供您请求的服务，本隐私声明解释了这些情况下的数据收集和使用情况。本隐私声明适用于本网站的所有相关服务。如果您访问本网站、使用本网站的任何服务，那么您便接受了本隐私声明。" +
                "\n" +
                "一、客服信息获取" +
                "\n" +
                "我们获取客户信息的主要目的在于向您提供一个顺畅、高效的购物体验，并致力于不断完善和提升您的体验。\n" +
                "我们可能获取的客户信息类型包括：" +
                "\n" +
                "1. 注册信息（如，用户名、在注册过程中提供的信息）" +
                "\n" +
                "1) 个人或公司联系方式（如，姓名、公司名称、真实地址、电邮地址、电话、手机号码、传真号码）；" +
                "\n" +
                "2) 订购信息（如，(i) 订购人和收货人名称、真实地址、电邮地址和电话号码等与订购相关的任何信息，(ii) 在交付文件上的签名，(iii) 示例商城帐号及帐号信息，(iv) 为帮助我们提供服务（包括特定服务）而提供给我们的信息。" +
                "\n" +
                "3) 指示我们将商品或服务提供给其他人士时提供的该人士的有关信息（如该人士的姓名、电邮地址和电话号码）；" +
                "\n" +
                "4) 支付信息（包括但不限于支付详情或在线支付服务信息和账单寄送地址）和财务信息（如，银行账号）；" +
                "\n" +
                "5) 其他个人、公司、单位或社会实体信息我们。" +
                "\n" +
                "可能会就下列各种情况，获得您的客户信息：" +
                "\n" +
                "1) 您在访问或使用本网站服务时提供的信息；" +
                "\n" +
                "2) 您在与我们的沟通中自动获取的信息：无论您何时与我们沟通，我们接收并储存的信息；" +
                "\n" +
                "3) 从其他来源获取的信息：如您参加我们或我们与合作伙伴组织的任何活动。" +
                "\n" +
                "2. 顾客信息的使用" +
                "\n" +
                "我们可能会利用我们获取的顾客信息：" +
                "\n" +
                "1) 向您提供所需要的产品或服务（如，定向采购、货物配送）；" +
                "\n" +
                "2) 处理和收取款项；" +
                "\n" +
                "3) 就您的要求向您提供咨询服务，或向您做出回应或与您沟通；" +
                "\n" +
                "4) 向您提供我们认为您可能会感兴趣的产品或服务；" +
                "\n" +
                "5) 为提升我们的服务，联系您进行调研；" +
                "\n" +
                "6) 进行数据分析（如，购买行为或趋势分析、市场或顾客调查、财务分析）；" +
                "\n" +
                "7) 管理或认可您参加各种活动的资格，如线上或线下活动、优惠或促销活动；" +
                "\n" +
                "8) 经营、评估和完善我们的业务（包括开发新产品和服务；管理我们的通信；判断我们的销售、营销和广告效果；分析和强化我们的产品、服务和网站；开展会计、审计、记账、对账和收集活动）；" +
                "\n" +
                "9) 在事先获得您同意的情况下，向您指定的联系人发送信息；" +
                "\n" +
                "10) 防止各种违法或犯罪活动和其他法律责任；" +
                "\n" +
                "11) 遵守法律规定和我们的政策规则。" +
                "\n" +
                "3. 顾客信息的共享、披露与转让" +
                "\n" +
                "客户的信息是我们业务的重要组成部分，我们不会出售或以其他方式共享您的个人信息，但本《隐私声明》中已列明的情况除外。" +
                "\n" +
                "1) 合作商家：" +
                "\n" +
                "我们可能会与我们的关联公司、合作商家或联合营销合作伙伴共享顾客信息。" +
                "\n" +
                "2) 第三方服务提供者：" +
                "\n" +
                "我们有可能聘请外部公司或个人代表我们提供某些商品或服务，如：处理订单、配送货物、发送信函或电子邮件、清除客户名单中的重复信息、分析数据、提供市场营销帮助、提供搜索结果和链接（包括付费搜索名单和链接）、处理收/付款事项以及提供客户服务。在该等情况下，我们可能会共享顾客信息。" +
                "\n" +
                "3) 征得您的同意：" +
                "\n" +
                "除以上规定及本《隐私声明》已列明的情况外，当您的信息有可能披露给第三方时，您将会得到通知，并且您将有机会选择不与第三方共享此信息。" +
                "\n" +
                "4. 购物内容隐私保证" +
                "\n" +
                "您在示例商城平台所购买的商品的信息，只作为您个人的隐私信息。我们通过严密的流程控制确保有关您的购物内容等信息，均不会被泄露或是作为其他用途被使用。" +
                "\n" +
                "5. 包装快递隐私保证" +
                "\n" +
                "您在示例商城平台所购买的任何商品，在包装发货时，包装箱外表只有您的送货地址等必要信息，不会出现您所购买商品的名称。具体商品的购物清单在包装箱中，其他人（包括快递员）都是无法看到的。" +
                "\n" +
                "二、在下列情况下，我们可能还会披露您的相关信息：" +
                "\n" +
                "1) 根据法律、法规或法律程序（如，法院法令或传召出庭令）的规定；" +
                "\n" +
                "2) 根据政府部门（如，行政机构、执法机构）的要求；" +
                "\n" +
                "3) 为了保护本网站、我们的用户或其他人的权利及其财产或安全，或当我们认为对防止实际损害或财务损失，或调查可疑或实际非法活动来说，披露乃属必要或适当时。这也包括为防止欺诈等违法活动和减少信用风险而与其他公司和组织交换信息。" +
                "\n" +
                "为持续发展我们的业务，我们可能会出售、转让或收购我们所有或部分自身业务或资产、子公司或业务部门（包括重组、解散或破产清算）。在这些交易中，顾客信息一般是所转让企业资产中的一部分。我们保留权利，以在前述该等交易中，转让我们所拥有的与您相关的任何信息。如果本网站或其关联公司或他们各自的全部或部分资产被收购时，您已在此不可撤消的同意顾客信息应是被转让资产的一部分并一并转让給资产的购买方。" +
                "\n" +
                "三、未成年人信息的保护" +
                "\n" +
                "我们非常重视对未成年人（依照现行法律的定义）个人信息的保护。我们不希望未成年人直接使用本网站提供的产品或服务，我们希望未成年人与其监护人一起，或在监护人的监督下使用本网站的产品或服务。" +
                "\n" +
                "我们既不主动寻求、也不希望收到直接来自未成年人的个人信息；但我们无法保证时刻都能准确地了解到访问或使用本网站的访问者年龄。 如果未成年人在无监护人同意的情况下向我们提供了他/她的个人信息，我们建议他/她的监护人与我们联系以删除该信息，并且通知我们以后不再向该未成年人发送任何信息。" +
                "\n" +
                "四、其他网站链接" +
                "\n" +
                "为给您提供更多便利和商业信息，本网站可能会包含至其他网站的链接。该等网站的运营商有可能不是我们的关联公司。所链接的网站也可能拥有其自身的隐私政策或声明，所以，我们强烈建议您，在访问任何所链接的网站时查看该等隐私政策或声明。对于非由我们运营之任何网站的内容、对该等网站的任何使用或该等网站的隐私政策，我们概不负责。" +
                "\n" +
                "五、《隐私声明》的更新" +
                "\n" +
                "我们可能会不时更新本《隐私声明》，恕不提前通知。我们将在本网站上醒目位置发布公告，告知您我们《隐私声明》的任何重大变动。" +
                "\n");
    }

    @Override
    protected void initView() {
        // The title is set here rather than in the layout. setLeftBtn takes no arguments, so the
        // button's look and action come entirely from the base class.
        setTitle("用户协议");
        setLeftBtn();
    }
}
