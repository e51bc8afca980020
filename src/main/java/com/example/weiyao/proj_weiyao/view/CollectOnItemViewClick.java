/*
 * A single delete callback for one MyCollectInfo item, given its position, entry and clicked View.
 */
package com.example.weiyao.proj_weiyao.view;

import android.view.View;

import com.example.weiyao.proj_weiyao.activity.personal.entity.MyCollectInfo;

/**
 * 3.我的收藏适配器控件的监听事件处理文件
 */
public interface CollectOnItemViewClick {
    void deleteCollect(int pos, MyCollectInfo myCollectInfo, View view);
}
