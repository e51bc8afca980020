/*
 * Binds MyOrderInfo entries to rows of item_order_content, one row per order, and builds a nested
 * list of goods lines inside each row. getView reuses the row's ViewHolder for the order header.
 * It then empties the row's goods container and inflates a fresh item_order_detail_content view
 * for each entry of the order's goods list. Money texts are parsed, rounded HALF_UP to two places
 * and prefixed with ¥, and an empty amount hides its view instead.
 */
package com.example.weiyao.proj_weiyao.activity.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyOrderInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * 属性变量
	 */
	private ArrayList<MyOrderInfo> array;// 声明数组列表
	/**
	 * Overwritten by every getView call; it only holds the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder = null;// 声明ViewHolder类对象
	private Context context;// 声明上下文对象
	private LayoutInflater inflater;// 声明布局填充对象
	private ViewGroup.LayoutParams para;

	/**
	 * 构造
	 * 
	 * @param array
	 *            数组列表
	 * @param context
	 *            上下文
	 */
	public MyOrderAdapter(ArrayList<MyOrderInfo> array, Context context) {
		super();
		this.array = array;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
	public MyOrderInfo getItem(int position) {
		return array.get(position);
	}

	/**
	 * 返回指定项的ID，这里始终为0
	 */
	public long getItemId(int position) {
		// Returns 0 for every position, so ids do not identify orders.
		return 0;
	}

	/**
	 * 返回一个指定布局的视图
	 */
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		// 首先判断convertView是否为空,即是否有可重用对象
		if (convertView == null) {

			// 填充条目布局
			convertView = View.inflate(context, R.layout.item_order_content,
					null);

			// 创建holder类对象
			holder = new ViewHolder();

			// 寻找控件
			holder.tvOrderId = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			holder.tvOrderTime = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tOrderIntegral = (TextView) convertView
					.findViewById(R.id.tv_order_integral);
			holder.tvOrderMoney = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			holder.tvProviderName = (TextView) convertView
					.findViewById(R.id.tv_provider_name);
			holder.linContent = (LinearLayout) convertView
					.findViewById(R.id.lin_content);

			// 将布局显示对象保存在holder对象中
			convertView.setTag(holder);

		} else {

			// 否则提取holder对象
			holder = (ViewHolder) convertView.getTag();
		}

		// 总是需要数据数组中的指定一项
		MyOrderInfo info = array.get(position);

		if (info != null) {
			holder.tvOrderId.setText("订单号：" + info.getORDERNO());
			holder.tvOrderTime.setText(info.getCREATETIME());
			holder.tOrderIntegral.setText("积分：" + info.getINTEGRAL());
			holder.tvProviderName.setText(info.getPRONAME());

			// Null or empty text hides the total. Otherwise the text must parse as a number,
			// because Double.valueOf throws NumberFormatException on anything else. For example,
			// "19.995" becomes ¥20.00 and "8" becomes ¥8.00.
			if (!TextUtils.isEmpty(info.getORDERSUMS())) {
				// Visibility is set back on each bind because a recycled row may have hidden the
				// total for an earlier order.
				holder.tvOrderMoney.setVisibility(View.VISIBLE);
				BigDecimal bd1 = BigDecimal.valueOf(Double.valueOf(info.getORDERSUMS()));
				holder.tvOrderMoney.setText("¥" + bd1.setScale(2, RoundingMode.HALF_UP));
			} else {
				holder.tvOrderMoney.setVisibility(View.GONE);
			}
			// A recycled row still holds the goods views of the order it showed before, so
			// clearing first keeps them from piling up. The loop then inflates new child views on
			// every bind rather than reusing them.
			holder.linContent.removeAllViews();
			// A null goods list leaves the container empty after the clear above.
			if(info.getGoodsList() != null){
				for (int i = 0; i < info.getGoodsList().size(); i++) {
					View view1 = LinearLayout.inflate(context, R.layout.item_order_detail_content,
							null);

					TextView tvOrderDetaiNumber = (TextView) view1
							.findViewById(R.id.tv_order_detai_number);
					TextView tvOrderDetaiName = (TextView) view1
							.findViewById(R.id.tv_order_detai_name);
					TextView tvOrderDetaiCount = (TextView) view1
							.findViewById(R.id.tv_order_detai_count);
					TextView tvOrderDetaiMoney = (TextView) view1
							.findViewById(R.id.tv_order_detai_money);
					TextView tvOrderDetaiAddress = (TextView) view1
							.findViewById(R.id.tv_order_detai_address);
					TextView tvOrderDetaiStatus = (TextView) view1
							.findViewById(R.id.tv_order_detai_status);




					// Lines are numbered from 1, so the first goods entry reads "1.".
					tvOrderDetaiNumber.setText((i + 1) + ".");
					tvOrderDetaiStatus.setText("状态：" + info.getGoodsList().get(i).getNAME()
							+ "      积分计数:" + info.getGoodsList().get(i).getPayBill());
					tvOrderDetaiAddress.setText("产地："
							+ info.getGoodsList().get(i).getPRODUCER());
					tvOrderDetaiName.setText(info.getGoodsList().get(i)
							.getGOODSNAME()
							+ "/"
							+ info.getGoodsList().get(i).getSPEC());
					// 数量只显示整数部分
					String orderAmount = info.getGoodsList().get(i).getORDERAMOUNT();
					// The amount is cut at the first dot, not rounded: "3.00" shows as x3, "2.9"
					// as x2 and "12" as x12. The amount must not be null, since indexOf is called
					// on it directly.
					int dotIndex = orderAmount.indexOf(".");
					tvOrderDetaiCount
							.setText("x"
									+ (dotIndex >= 0 ? orderAmount.substring(0, dotIndex) : orderAmount));
					// Each line's price follows the same rule as the order total: it is hidden
					// when empty, and otherwise parsed and rounded HALF_UP to two places.
					if (!TextUtils.isEmpty(info.getGoodsList().get(i)
							.getSELLPRICE())) {
						tvOrderDetaiMoney.setVisibility(View.VISIBLE);
						BigDecimal bd = BigDecimal.valueOf(Double.valueOf(info.getGoodsList().get(i)
								.getSELLPRICE()));
						tvOrderDetaiMoney.setText("¥" + bd.setScale(2, RoundingMode.HALF_UP));
					} else {
						tvOrderDetaiMoney.setVisibility(View.GONE);
					}


					// Each goods line is appended in list order, so the numbering above matches
					// the display order.
					holder.linContent.addView(view1);
				}
			}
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
		TextView tvOrderId;// 订单号
		TextView tvOrderTime;// 订单时间
		TextView tOrderIntegral;// 订单积分
		TextView tvOrderMoney;// 订单金额
		TextView tvProviderName;// 供应商名称
		LinearLayout linContent;// 订单详情布局
	}

}
