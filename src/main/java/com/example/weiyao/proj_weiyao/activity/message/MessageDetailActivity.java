/*
 * Shows one message's title and content on a detail screen, taking the MessageIndexInfo that the
 * launching intent carries under the key "info", as MessageIndexFragment sends it.
 */
package com.example.weiyao.proj_weiyao.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.message.entity.MessageIndexInfo;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

public class MessageDetailActivity extends BaseSecondActivity {

    private TextView tvMessageTitle;

    private TextView tvMessageContent;

    private MessageIndexInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void findView() {
        // The two views looked up here are used by initView, so they must be found before it runs.
        tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);

        tvMessageContent = (TextView) findViewById(R.id.tv_message_content);

    }

    @Override
    protected void initView() {
        setTitle("消息详情");
        setLeftBtn();

        // The launching intent must carry a MessageIndexInfo under "info"; without it info is null
        // and the next line throws.
        info = (MessageIndexInfo) getIntent().getSerializableExtra("info");
        tvMessageTitle.setText(info.getMessageTitle());

        tvMessageContent.setText(info.getMessagecontent());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
