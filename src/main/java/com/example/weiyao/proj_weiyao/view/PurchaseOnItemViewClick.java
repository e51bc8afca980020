/*
 * Callbacks for count and add actions on one PurchaseListInfo item, each given the item position,
 * its entry and the clicked View.
 */
package com.example.weiyao.proj_weiyao.view;

import android.view.View;

import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;

/**
 * 4.代购申请页面界面控件的监听事件
 */
public interface PurchaseOnItemViewClick {
    void addCount(int pos, PurchaseListInfo purchaseListInfo, View view);
    void deleteCount(int pos, PurchaseListInfo purchaseListInfo, View view);
    void addShop(int pos, PurchaseListInfo purchaseListInfo, View view);
}
