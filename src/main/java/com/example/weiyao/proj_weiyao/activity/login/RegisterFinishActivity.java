/*
 * Shows a waiting-for-review notice whose single button only closes the screen. The button is
 * looked up in findView and wired in initView.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

/**
 * Describe：注册完成、等待后台审核的界面
 */

public class RegisterFinishActivity extends BaseSecondActivity implements View.OnClickListener{
    private Button btnRegisterEnter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish_content); //调用当前注册的布局
    }

    protected void findView()
    {
        btnRegisterEnter = (Button) findViewById(R.id.btn_register_enter);
    }

    protected void initView()
    {
        setTitle("请等待后台审核");
        setLeftBtn();

        btnRegisterEnter.setOnClickListener(this);

    }

    public void onClick(View v)
    {
        // The base class sees the click first, and the register button here then just finishes.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_register_enter:
                finish();
                break;

        }
    }


}
