/*
 * Callbacks for actions on one MyAddressInfo item, each passed the item's position, its entry and
 * the clicked View.
 */
package com.example.weiyao.proj_weiyao.view;

import android.view.View;

import com.example.weiyao.proj_weiyao.activity.personal.entity.MyAddressInfo;

/**
 * 1.我的收货地址适配器相应的按钮监听事件接口文件
 */
public interface AddressOnItemViewClick {
    void setDefault(int pos, MyAddressInfo myAddressInfo, View view);
    void edit(int pos, MyAddressInfo myAddressInfo, View view);
    void delete(int pos, MyAddressInfo myAddressInfo, View view);
}
