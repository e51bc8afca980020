/*
 * Binds a list of ShoppingMessageInfo items to rows of the item_collect_list_content layout for
 * the submitted-order list. getView inflates a row only when none is recycled, caches its child
 * views in a ViewHolder stored as the view's tag, and on reuse reads that holder back. It then
 * fills the picture, name, spec, origin, supplier and price from the item at that position. The
 * row's delete icon is hidden on every bind, so these rows offer no actions.
 */
package com.example.weiyao.proj_weiyao.activity.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.shop.entity.ShoppingMessageInfo;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 功能:已提交订单
 */
public class CommitListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so items added or removed there appear once the
     * adapter is notified of the change.
     */
    private ArrayList<ShoppingMessageInfo> array;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only carries
     * state within one call.
     */
    private ViewHolder holder = null;
    private ViewGroup.LayoutParams para;
    public CommitListAdapter(ArrayList<ShoppingMessageInfo> arrays, Context context) {
        this.array = arrays;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public ShoppingMessageInfo getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available; only then is the layout inflated
        // and its views looked up, which keeps scrolling from repeating findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collect_list_content, null);
            holder = new ViewHolder();

            holder.ivCollectLogo = (ImageView) convertView.findViewById(R.id.iv_collect_logo);
            holder.ivCollectDelete = (ImageView) convertView.findViewById(R.id.iv_collect_delete);
            holder.tvCollectName = (TextView) convertView.findViewById(R.id.tv_collect_name);
            holder.tvCollectSpecification = (TextView) convertView.findViewById(R.id.tv_collect_specification);
            holder.tvCollectAddress = (TextView) convertView.findViewById(R.id.tv_collect_address);
            holder.tvCollectSupplier = (TextView) convertView.findViewById(R.id.tv_collect_supplier);
            holder.tvCollectPrice = (TextView) convertView.findViewById(R.id.tv_collect_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShoppingMessageInfo data = array.get(position);
        // A null item returns the row unchanged, so a recycled view keeps the previous item's
        // content.
        if (data != null) {
            // The picture name is appended to the HttpRestClient.SmallPic prefix; a null name
            // gives a URL ending in "null" through string concatenation.
            String url = HttpRestClient.SmallPic + data.getGoodspic();
            ImageLoaderUtils.getInstance(context).displayImage(context, url, holder.ivCollectLogo);
            holder.tvCollectName.setText(data.getGoodsname());
            holder.tvCollectSpecification.setText("规格：" + data.getSpec());
            holder.tvCollectAddress.setText("产地：" + data.getProducer());
            holder.tvCollectSupplier.setText("供应商：" + data.getCorpName());
            // A null or empty sellprice hides the price view, as in the cart's adapter. Otherwise
            // the value is rounded HALF_UP to two places, so "8.5" with unit "盒" shows ¥8.50/盒.
            if (!TextUtils.isEmpty(data.getSellprice())) {
                holder.tvCollectPrice.setVisibility(View.VISIBLE);
                // Double.valueOf throws NumberFormatException for a non-numeric price, and it
                // propagates out of getView.
                BigDecimal bd = new BigDecimal(Double.valueOf(data.getSellprice()));
                holder.tvCollectPrice.setText("¥" + bd.setScale(2, RoundingMode.HALF_UP) + "/" + data.getUseunit());
            } else {
                holder.tvCollectPrice.setVisibility(View.GONE);
            }
            // INVISIBLE hides the icon but keeps its space in the row layout.
            holder.ivCollectDelete.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivCollectLogo, ivCollectDelete;//收藏清单：Logo,删除按钮
        TextView tvCollectName, tvCollectSpecification, tvCollectAddress, tvCollectSupplier, tvCollectPrice;
    }
}
