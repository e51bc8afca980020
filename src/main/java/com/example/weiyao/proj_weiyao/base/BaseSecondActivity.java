package com.example.weiyao.proj_weiyao.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;

/**
 * Base of the second-level screens: a shared title bar above the screen's own layout.
 * setContentView puts the layout under the bar, then calls findView and initView.
 */
public abstract class BaseSecondActivity extends Activity implements View.OnClickListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.base_activity_second);
        FrameLayout content = (FrameLayout) findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        findView();
        initView();
    }

    protected abstract void findView();

    protected abstract void initView();

    public void setTitle(String name) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(name);
    }

    /**
     * Shows the back arrow, which closes the screen.
     */
    public void setLeftBtn() {
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            finish();
        }
    }
}
