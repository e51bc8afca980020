package com.example.weiyao.proj_weiyao.view.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/** 
	 * Gets items count 获取的条目数量
	 * @return the count of wheel items 车轮物品数
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width. 
	 * If -1 is returned there will be used the default wheel width.
	 * @return the maximum item length or -1
	 */
	int getMaximumLength();
}
