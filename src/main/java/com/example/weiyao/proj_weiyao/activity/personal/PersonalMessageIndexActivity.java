/*
 * Hub screen for profile editing. It shows two rows, and each one opens its own screen: the
 * details editor or the password editor. findView must run before initView, because initView
 * attaches this activity as the click listener to the two rows that findView looks up. A result
 * code of 20 is set while the view is built. An activity that started this one for a result
 * therefore gets 20 back however the user leaves.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

/**
* Description: 个人资料修改首页
*/

public class PersonalMessageIndexActivity extends BaseSecondActivity  implements View.OnClickListener {
  private RelativeLayout relaModificationMessage;
  private RelativeLayout relaModificationPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_message);
  }

  @Override
  protected void findView() {
    relaModificationMessage = (RelativeLayout)findViewById(R.id.rela_personal_modification_message);
    relaModificationPassword = (RelativeLayout)findViewById(R.id.rela_personal_modification_password);
  }

  @Override
  protected void initView() {
    setTitle("资料修改");
    setLeftBtn();
    setResult(20);
    relaModificationMessage.setOnClickListener(this);
    relaModificationPassword.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Only the two row ids are handled; a click on any other view falls through the switch and
    // does nothing here.
    switch (v.getId()){
      case R.id.rela_personal_modification_message://资料修改
        Intent intent = new Intent();
        intent.setClass(PersonalMessageIndexActivity.this,PersonalMessageActivity.class);
        startActivity(intent);
        break;
      case R.id.rela_personal_modification_password://密码修改
        Intent intents = new Intent();
        intents.setClass(PersonalMessageIndexActivity.this,PersonalPasswordActivity.class);
        startActivity(intents);
        break;

    }
  }
}
