/*
 * Binds a list of MyCollectInfo entries to rows of item_collect_list_content and passes taps on a
 * row's delete icon to a CollectOnItemViewClick. getView reuses a recycled row when one is given
 * and keeps that row's child views in a ViewHolder stored as the row's tag. It then fills the
 * logo, the texts and the price from the item at that position. The adapter keeps the reference to
 * the list given to its constructor, so the caller owns that list and its changes show once the
 * widget rebinds its rows.
 */
package com.example.weiyao.proj_weiyao.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.personal.entity.MyCollectInfo;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;
import com.example.weiyao.proj_weiyao.view.CollectOnItemViewClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ColletListAdapter extends BaseAdapter {
	/**
	 * 属性变量
	 */
	private ArrayList<MyCollectInfo> array;// 声明数组列表
	/**
	 * Only a scratch reference: every getView call overwrites it with the holder of the row being
	 * bound, so it carries nothing from one row to the next.
	 */
	private ViewHolder holder = null;// 声明ViewHolder类对象
	private Context context;// 声明上下文对象
	private LayoutInflater inflater;// 声明布局填充对象
	private ViewGroup.LayoutParams para;
	private CollectOnItemViewClick listener;

	/**
	 * 构造
	 * 
	 * @param array
	 *            数组列表
	 * @param context
	 *            上下文
	 */
	public ColletListAdapter(ArrayList<MyCollectInfo> array, Context context) {
		super();
		this.array = array;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * May be called before or after rows are bound, because each delete click reads this field
	 * when the click happens. The latest listener is the one called, and while it is null a click
	 * does nothing.
	 */
	public void setListener(CollectOnItemViewClick onItemViewCilck) {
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
	public MyCollectInfo getItem(int position) {
		return array.get(position);
	}

	/**
	 * 返回指定项的ID，这里始终为0
	 */
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell one collected item from another.
		return 0;
	}

	/**
	 * 返回一个指定布局的视图
	 */
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 首先判断convertView是否为空,即是否有可重用对象
		if (convertView == null) {

			// 填充条目布局
			convertView = View.inflate(context, R.layout.item_collect_list_content, null);

			// 创建holder类对象
			holder = new ViewHolder();

			// 寻找控件
			holder.ivCollectLogo = (ImageView) convertView.findViewById(R.id.iv_collect_logo);
			holder.ivCollectDelete = (ImageView) convertView.findViewById(R.id.iv_collect_delete);
			holder.tvCollectName = (TextView) convertView.findViewById(R.id.tv_collect_name);
			holder.tvCollectSpecification = (TextView) convertView.findViewById(R.id.tv_collect_specification);
			holder.tvCollectAddress = (TextView) convertView.findViewById(R.id.tv_collect_address);
			holder.tvCollectSupplier = (TextView) convertView.findViewById(R.id.tv_collect_supplier);
			holder.tvCollectPrice = (TextView) convertView.findViewById(R.id.tv_collect_price);
			holder.tvCollectNumber = (TextView) convertView.findViewById(R.id.tv_collect_number);

			// 将布局显示对象保存在holder对象中
			convertView.setTag(holder);

		} else {

			// 否则提取holder对象
			holder = (ViewHolder) convertView.getTag();
		}

		// 总是需要数据数组中的指定一项
		final MyCollectInfo info = array.get(position);

		if (info != null) {
			// The item's picture path is appended to the fixed prefix HttpRestClient.SmallPic to
			// form the image address, which is handed to ImageLoaderUtils together with the logo
			// view.
			String url = HttpRestClient.SmallPic + info.getGoodspic();
			// 异步加载选中图片
			ImageLoaderUtils.getInstance(context).displayImage(context, url, holder.ivCollectLogo);
			holder.tvCollectName.setText(info.getCommonName());
			holder.tvCollectSpecification.setText("规格：" + info.getSpec());
			holder.tvCollectNumber.setText("包装：" + info.getPackNum() + "/件");
			holder.tvCollectAddress.setText("产地：" + info.getProducer());
			// Next, the price is rounded to two places with HALF_UP, working from the double's
			// shortest decimal form, so "0.675" gives "¥0.68". For example, 12.5 shows as
			// "¥12.50/" followed by the use unit.
			holder.tvCollectSupplier.setText("供应商：" + info.getCorpName());

			// 使用java中的BigDecimal对double类型变量进行运算
			BigDecimal bd = BigDecimal.valueOf(Double.valueOf(info.getAsprice()));

			// 利用方法保留两位小数，四舍五入
			holder.tvCollectPrice.setText("¥" + bd.setScale(2, RoundingMode.HALF_UP) + "/" + info.getUseunit());

			// A new listener replaces the old one on every bind, so a recycled delete icon reports
			// the position and item of the row it shows now, not of the row it was first built
			// for.
			holder.ivCollectDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.deleteCollect(position, info, v);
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
		ImageView ivCollectLogo;// 收藏商品logo
		ImageView ivCollectDelete;// 删除收藏按钮
		TextView tvCollectName;// 收藏商品名称
		TextView tvCollectSpecification;// 收藏商品规格
		TextView tvCollectAddress;// 收藏商品产地
		TextView tvCollectSupplier;// 收藏商品供应商
		TextView tvCollectPrice;// 收藏商品价格
		TextView tvCollectNumber;// 收藏商品包装单位
	}

}
