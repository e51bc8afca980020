/*
 * Customer service screen whose contact text comes entirely from its layout. setContentView places
 * that layout under the title bar, then runs findView and initView.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.os.Bundle;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

/**
 * Customer service: the service contact, shown as fixed text.
 */
public class PersonalServiceActivity extends BaseSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_service);
    }

    /**
     * Left empty because nothing in the layout is read or changed in code.
     */
    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
        setTitle("客服中心");
        setLeftBtn();
    }
}
