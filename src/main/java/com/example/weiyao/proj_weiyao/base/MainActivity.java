/*
 * Runs a five-tab home screen in which all five fragments stay added to one container and only one
 * is shown at a time. onCreate tints the status bar, inflates the layout, then findView looks up
 * the tab buttons and initView creates the fragments and wires the buttons. setDefaultFragment
 * adds every fragment and shows the home one. Each click runs one transaction that shows the
 * picked fragment, hides the other four, calls that fragment's refresh method and marks its button
 * through showTextManger. The shop and message tabs first need a logged-in user; otherwise
 * LoginActivity opens and onActivityResult finishes the switch.
 */
package com.example.weiyao.proj_weiyao.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.home.fragment.HomeIndexFragment;
import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.activity.message.MessageIndexFragment;
import com.example.weiyao.proj_weiyao.activity.personal.fragment.PersonalIndexFragment;
import com.example.weiyao.proj_weiyao.activity.purchase.fragment.PurchaseIndexFragment;
import com.example.weiyao.proj_weiyao.activity.shop.fragment.ShopIndexFragment;
import com.example.weiyao.proj_weiyao.utils.PreferencesUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Filled by findView; showTextManger marks whichever of them comes first in its argument list
     * as selected.
     */
    private Button radioButton0, radioButton1, radioButton2, radioButton3, radioButton4;
    /**
     * Each fragment is created once in initView and is never removed, so its state lasts across
     * tab switches.
     */
    private HomeIndexFragment homeIndexFragment;
    private MessageIndexFragment messageIndexFragment;
    private PersonalIndexFragment personalIndexFragment;
    private PurchaseIndexFragment purchaseIndexFragment;
    private ShopIndexFragment shopIndexFragment;
    private TextView tv_left, tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView makes and adds the five tab fragments afresh, so saved ones are not brought back
        // beside them.
        super.onCreate(null);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.black)); //设置状态栏颜色
        }
        setContentView(R.layout.base_activity_index2);
        // findView must run before initView, which sets listeners on the buttons found here; in
        // the other order those fields would still be null.
        findView();
        initView();
    }

    public void findView() {
        RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
        LinearLayout base_layout_view = (LinearLayout) findViewById(R.id.base_layout_view);
        // Both the title bar and the base view start hidden; setTitleNone hides layout_bg again
        // later.
        base_layout_view.setVisibility(View.GONE);
        layout_bg.setVisibility(View.GONE);
        radioButton0 = (Button) findViewById(R.id.radio0);
        radioButton1 = (Button) findViewById(R.id.radio1);
        radioButton2 = (Button) findViewById(R.id.radio2);
        radioButton3 = (Button) findViewById(R.id.radio3);
        radioButton4 = (Button) findViewById(R.id.radio4);
    }

    public void initView() {
        PreferencesUtils preferencesUtils = new PreferencesUtils();
        homeIndexFragment = new HomeIndexFragment();
        messageIndexFragment = new MessageIndexFragment();
        personalIndexFragment = new PersonalIndexFragment();
        purchaseIndexFragment = new PurchaseIndexFragment();
        shopIndexFragment = new ShopIndexFragment();
        radioButton0.setOnClickListener(this);
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        // Called last because it uses both the fragments made above and the buttons from findView.
        setDefaultFragment();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each case queues one show and four hides in a single transaction, so no two tabs are
        // visible at once.
        switch (v.getId()) {
            case R.id.radio0:
                // The tab's own refresh call runs before the transaction commits, so the fragment
                // is still hidden while it runs.
                homeIndexFragment.homeIndexMessage();
                showTextManger(radioButton0, radioButton3, radioButton1, radioButton2, radioButton4);
                transaction.show(homeIndexFragment);
                transaction.hide(shopIndexFragment);
                transaction.hide(personalIndexFragment);
                transaction.hide(purchaseIndexFragment);
                transaction.hide(messageIndexFragment);
                break;
            case R.id.radio1:
                // The purchase tab reloads its data and runs screenMessage each time it is picked,
                // not just on first view.
                purchaseIndexFragment.onRefresh();
                purchaseIndexFragment.screenMessage();
                showTextManger(radioButton1, radioButton0, radioButton2, radioButton3, radioButton4);
                transaction.show(purchaseIndexFragment);
                transaction.hide(shopIndexFragment);
                transaction.hide(personalIndexFragment);
                transaction.hide(homeIndexFragment);
                transaction.hide(messageIndexFragment);
                break;
            case R.id.radio2:
                // A userId of "0" counts as not logged in. The tab does not switch and the old
                // button stays selected. Request code 10 tells onActivityResult to open the shop
                // tab.
                if ("0".equals(ViewConstants.userId)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(this, LoginActivity.class);
                    startActivityForResult(intent2, 10);
                } else {
                    showTextManger(radioButton2, radioButton0, radioButton1, radioButton3, radioButton4);
                    shopIndexFragment.shopIndexMessage();
                    transaction.show(shopIndexFragment);
                    transaction.hide(purchaseIndexFragment);
                    transaction.hide(personalIndexFragment);
                    transaction.hide(homeIndexFragment);
                    transaction.hide(messageIndexFragment);
                }
                break;
            case R.id.radio3:
                if ("0".equals(ViewConstants.userId)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(this, LoginActivity.class);
                    // Request code 20 marks the message tab for onActivityResult.
                    startActivityForResult(intent2, 20);
                } else {
                    showTextManger(radioButton3, radioButton0, radioButton1, radioButton2, radioButton4);
                    messageIndexFragment.messageIndexMessage();
                    transaction.show(messageIndexFragment);
                    transaction.hide(purchaseIndexFragment);
                    transaction.hide(personalIndexFragment);
                    transaction.hide(homeIndexFragment);
                    transaction.hide(shopIndexFragment);
                }
                break;
            case R.id.radio4:
                showTextManger(radioButton4, radioButton0, radioButton1, radioButton2, radioButton3);
                transaction.show(personalIndexFragment);
                transaction.hide(purchaseIndexFragment);
                transaction.hide(messageIndexFragment);
                transaction.hide(homeIndexFragment);
                transaction.hide(shopIndexFragment);
                // This runs after the show is queued but before commit, so the fragment's
                // visibility has not changed yet.
                personalIndexFragment.personalShow();
                break;
        }
        // When login was opened instead, nothing was queued and this commits an empty transaction.
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background instead of finishing this activity;
                // the key event still goes on to super.
                moveTaskToBack(true);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up tv_right on each call and shows it with fixed white text and the given listener;
     * the field keeps the last view found.
     */
    public void setRightBtn(View.OnClickListener onClickListener) {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(onClickListener);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(getResources().getColor(R.color.white));
        tv_right.setText("借款记录");
    }

    /**
     * This String overload is chosen for String arguments and writes to the layout's tv_title
     * view, not the window title.
     */
    public void setTitle(String name) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(name);
    }

    public void setTitleNone() {
        RelativeLayout layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
        layout_bg.setVisibility(View.GONE);
    }

    /**
     * 设置默认选中的fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // All five fragments go into the same container once; adding one again would put a second
        // copy on top instead of switching.
        transaction.add(R.id.id_content, homeIndexFragment);
        transaction.add(R.id.id_content, purchaseIndexFragment);
        transaction.add(R.id.id_content, shopIndexFragment);
        transaction.add(R.id.id_content, messageIndexFragment);
        transaction.add(R.id.id_content, personalIndexFragment);
        transaction.show(homeIndexFragment);
        transaction.hide(purchaseIndexFragment);
        transaction.hide(shopIndexFragment);
        transaction.hide(messageIndexFragment);
        transaction.hide(personalIndexFragment);
        transaction.commit();
        // Selects button 0 to match the home fragment shown above.
        showTextManger(radioButton0, radioButton1, radioButton2, radioButton3, radioButton4);
    }

    /**
     * The first button becomes selected and the other four are cleared, in any order. For example,
     * showTextManger(radioButton3, radioButton0, radioButton1, radioButton2, radioButton4) selects
     * only tab 3.
     */
    private void showTextManger(Button textView1, Button textView2, Button textView3, Button textView4, Button textView5) {
        textView1.setSelected(true);
        textView2.setSelected(false);
        textView3.setSelected(false);
        textView4.setSelected(false);
        textView5.setSelected(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Only result code 20 switches tabs. Request 10 opens the shop tab and request 20 the
        // message tab, matching the codes sent from onClick. Any other result leaves the current
        // tab and commits an empty transaction.
        if (requestCode == 10 && resultCode == 20) {
            showTextManger(radioButton2, radioButton0, radioButton1, radioButton3, radioButton4);
            shopIndexFragment.shopIndexMessage();
            transaction.show(shopIndexFragment);
            transaction.hide(purchaseIndexFragment);
            transaction.hide(personalIndexFragment);
            transaction.hide(homeIndexFragment);
            transaction.hide(messageIndexFragment);
        } else if (requestCode == 20 && resultCode == 20) {
            showTextManger(radioButton3, radioButton0, radioButton1, radioButton2, radioButton4);
            messageIndexFragment.messageIndexMessage();
            transaction.show(messageIndexFragment);
            transaction.hide(purchaseIndexFragment);
            transaction.hide(personalIndexFragment);
            transaction.hide(homeIndexFragment);
            transaction.hide(shopIndexFragment);
        }
        transaction.commit();
    }
}
