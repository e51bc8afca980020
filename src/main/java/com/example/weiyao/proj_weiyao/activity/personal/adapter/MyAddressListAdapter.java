/*
 * Binds MyAddressInfo entries to rows of item_myaddress_content and forwards row actions to an
 * AddressOnItemViewClick. getView reuses recycled rows through a ViewHolder kept in the row's tag
 * and fills three texts from the item. It then attaches set-default, edit and delete click
 * handlers, and each one passes the position, the item and the tapped view. The remark and delete
 * views are hidden on every bind, so while they stay hidden a tap can only reach the set-default
 * handler.
 */
package com.example.weiyao.proj_weiyao.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyAddressInfo;
import com.example.weiyao.proj_weiyao.view.AddressOnItemViewClick;

import java.util.ArrayList;

public class MyAddressListAdapter extends BaseAdapter {
	/**
	 * 属性变量
	 */
	private ArrayList<MyAddressInfo> array;// 声明数组列表
	/**
	 * Overwritten by every getView call; it only holds the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder = null;// 声明ViewHolder类对象
	private Context context;// 声明上下文对象
	private LayoutInflater inflater;// 声明布局填充对象
	private ViewGroup.LayoutParams para;
	private AddressOnItemViewClick listener;

	/**
	 * 构造
	 * 
	 * @param array
	 *            数组列表
	 * @param context
	 *            上下文
	 */
	public MyAddressListAdapter(ArrayList<MyAddressInfo> array,
			Context context) {
		super();
		this.array = array;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The handlers read this field at click time, so setting it after rows are bound still takes
	 * effect; while it is null, taps do nothing.
	 */
	public void setListener(AddressOnItemViewClick onItemViewCilck){
		this.listener = onItemViewCilck;
	}

	// getCount、getItem、getItemId、getView四个方法是实现一个适配器必须实现的
	// getCount－－－－返回整个数据量
	// getItem－－－－返回指定的项
	// getItemId－－－返回指定项的ID
	// getView－－－－获取控件
	/**
	 * 返回数组列表数据的"条"数
	 */
	public int getCount() {
		return array.size();
	}

	/**
	 * 返回数组列表中指定位置的项
	 */
	public MyAddressInfo getItem(int position) {
		return array.get(position);
	}

	/**
	 * 返回指定项的ID，这里始终为0
	 */
	public long getItemId(int position) {
		// Returns 0 for every position, so ids do not identify addresses.
		return 0;
	}

	/**
	 * 返回一个指定布局的视图
	 */
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		// 首先判断convertView是否为空,即是否有可重用对象
		if (convertView == null) {

			// 填充条目布局
			convertView = View.inflate(context,
					R.layout.item_myaddress_content, null);

			// 创建holder类对象
			holder = new ViewHolder();

			// 寻找控件
			holder.tvAddressName = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.tvAddressDefault = (TextView) convertView
					.findViewById(R.id.tv_address_default);
			holder.tvAddressPhone = (TextView) convertView
					.findViewById(R.id.tv_address_phone);
			holder.tvAddressAddress = (TextView) convertView
					.findViewById(R.id.tv_address_address);
			holder.tvAddressRemark = (TextView) convertView
					.findViewById(R.id.tv_address_remark);
			holder.tvAddressDelete = (TextView) convertView
					.findViewById(R.id.tv_address_delete);

			holder.tvSetDefault = (TextView)convertView.findViewById(R.id.tv_set_default);

			// 将布局显示对象保存在holder对象中
			convertView.setTag(holder);

		} else {

			// 否则提取holder对象
			holder = (ViewHolder) convertView.getTag();
		}

		// 总是需要数据数组中的指定一项
		final MyAddressInfo info = array.get(position);
		
		// Both views are set GONE on every bind, before the null check, so a recycled row hides
		// them too. Views that are gone take no taps, so the edit and delete handlers below are
		// not reachable unless the views are made visible again.
		holder.tvAddressRemark.setVisibility(View.GONE);
		holder.tvAddressDelete.setVisibility(View.GONE);
		

		if (info != null) {
			// The name view is filled from getPOSTCODE and the phone view from getLINK, exactly as
			// the item's getters stand.
			holder.tvAddressName.setText(info.getPOSTCODE());
			holder.tvAddressPhone.setText(info.getLINK());
			holder.tvAddressAddress.setText(info.getADDRESS());

			// Handlers are replaced on each bind, so a recycled row reports its current position
			// and item.
			holder.tvSetDefault.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.setDefault(position, info, v);
					}
				}
			});
			
			holder.tvAddressRemark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.edit(position, info, v);
					}
				}
			});
			
			
			holder.tvAddressDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.delete(position, info, v);
					}
				}
			});

		}

		// 返回显示视图
		return convertView;
	}

	/**
	 * Holder类
	 * 
	 * 
	 */
	class ViewHolder {
		TextView tvAddressName;// 地址姓名
		TextView tvAddressDefault;// 默认地址标记
		TextView tvAddressPhone;// 地址联系方式
		TextView tvAddressAddress;// 联系人地址
		TextView tvAddressRemark;// 地址编辑控件
		TextView tvAddressDelete;// 删除标签

		TextView tvSetDefault;//设为默认地址标签
	}

}
