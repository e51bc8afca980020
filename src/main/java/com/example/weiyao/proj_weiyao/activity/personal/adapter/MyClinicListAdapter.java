/*
 * Binds MyClincInfo entries to rows of item_clinic_content and sends taps on a row's bond-status
 * label to a ClinicOnItemViewClick. Rows are reused through a ViewHolder stored in the row's tag.
 * The label's text, background and colour come from the single flag ViewConstants.isBond rather
 * than from the item. As a result, all rows bound at a given moment show the same bond state.
 */
package com.example.weiyao.proj_weiyao.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyClincInfo;
import com.example.weiyao.proj_weiyao.view.ClinicOnItemViewClick;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

import java.util.ArrayList;

public class MyClinicListAdapter extends BaseAdapter {
	/**
	 * 属性变量
	 */
	private ArrayList<MyClincInfo> array;// 声明数组列表
	/**
	 * Overwritten by every getView call; it only holds the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder = null;// 声明ViewHolder类对象
	private Context context;// 声明上下文对象
	private LayoutInflater inflater;// 声明布局填充对象
	private ViewGroup.LayoutParams para;
	private ClinicOnItemViewClick listener;

	/**
	 * 构造
	 * 
	 * @param array
	 *            数组列表
	 * @param context
	 *            上下文
	 */
	public MyClinicListAdapter(ArrayList<MyClincInfo> array,
							   Context context) {
		super();
		this.array = array;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The click handler reads this field when the tap happens, so a listener set after binding
	 * still receives taps; while it is null, taps do nothing.
	 */
	public void setListener(ClinicOnItemViewClick onItemViewCilck){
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
	public MyClincInfo getItem(int position) {
		return array.get(position);
	}

	/**
	 * 返回指定项的ID，这里始终为0
	 */
	public long getItemId(int position) {
		// Returns 0 for every position, so ids do not identify clinics.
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
					R.layout.item_clinic_content, null);

			// 创建holder类对象
			holder = new ViewHolder();

			// 寻找控件
			holder.tvClinicCompany = (TextView) convertView
					.findViewById(R.id.tv_clinic_company);
			holder.tvClinicBondStatus = (TextView) convertView
					.findViewById(R.id.tv_clinic_bond_status);
			holder.tvClinicName = (TextView) convertView
					.findViewById(R.id.tv_clinic_name);
			holder.tvClinicAddress = (TextView) convertView
					.findViewById(R.id.tv_clinic_address);

			// 将布局显示对象保存在holder对象中
			convertView.setTag(holder);

		} else {

			// 否则提取holder对象
			holder = (ViewHolder) convertView.getTag();
		}

		// 总是需要数据数组中的指定一项
		final MyClincInfo info = array.get(position);

		if (info != null) {
			holder.tvClinicCompany.setText(info.getCORPNAME());
			holder.tvClinicName.setText(info.getLAWMAN());
			holder.tvClinicAddress.setText(info.getADDRESS());

			// The flag is shared, not per row: when it is true every row reads 已绑定. Rows bound
			// before the flag changes keep their old look until the list binds them again.
			if (ViewConstants.isBond) {

				holder.tvClinicBondStatus.setText("已绑定");
				holder.tvClinicBondStatus
						.setBackgroundResource(R.drawable.address_default_bg);
				// Resources.getColor(int) is the deprecated single-argument form, and the method's
				// deprecation suppression covers it.
				holder.tvClinicBondStatus.setTextColor(context.getResources()
						.getColor(R.color.colors_fab53e));
			} else {

				holder.tvClinicBondStatus.setText("点击绑定");
				holder.tvClinicBondStatus
						.setBackgroundResource(R.drawable.address_default_red_bg);
				holder.tvClinicBondStatus.setTextColor(context
						.getResources().getColor(R.color.red));
			}

			// The handler is attached in both states, so a tap calls bondClinic whether the label
			// shows bound or unbound.
			holder.tvClinicBondStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.bondClinic(position, info, v);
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
		TextView tvClinicCompany;// 诊所企业名称
		TextView tvClinicBondStatus;// 诊所绑定状态标记
		TextView tvClinicName;// 诊所负责人名称
		TextView tvClinicAddress;// 诊所地址
	}

}
