/*
 * Callbacks for remark and delete on one ShoppingMessageInfo item, each given its position, entry
 * and clicked View.
 */
package com.example.weiyao.proj_weiyao.view;

import android.view.View;

import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;

/**
 * 5.我的购物车页面适配器中控件的监听事件处理
 */
public interface SoppingOnItemViewClick {
    void remark(int pos, ShoppingMessageInfo shoppingMessageInfo, View view);
    void delete(int pos, ShoppingMessageInfo shoppingMessageInfo, View view);
}
