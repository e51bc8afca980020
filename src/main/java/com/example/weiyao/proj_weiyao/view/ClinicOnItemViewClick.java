/*
 * A single callback for one MyClincInfo item, given its position, entry and clicked View.
 */
package com.example.weiyao.proj_weiyao.view;

import android.view.View;

import com.example.weiyao.proj_weiyao.activity.personal.entity.MyClincInfo;

/**
 * 2.我的诊所适配器中的控件的点击监听事件
 */
public interface ClinicOnItemViewClick {
    void bondClinic(int pos, MyClincInfo myClincInfo, View view);
}
