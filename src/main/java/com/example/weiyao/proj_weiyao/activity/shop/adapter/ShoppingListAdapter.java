/*
 * Binds the purchase list, a list of ShoppingMessageInfo, to item_shopping_message rows and
 * forwards each row's remark and delete taps to a SoppingOnItemViewClick listener. getView
 * recycles rows through a ViewHolder kept in the view tag, fills text, picture, quantity and price
 * from the item, and shows the choice icon as selected when the item's choiceStatus is "1". The
 * listener can be set at any time with setListener, and taps while it is null do nothing. The
 * adapter reads choiceStatus but never changes it, so selection state lives in the items the
 * caller owns.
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
import com.example.weiyao.proj_weiyao.view.SoppingOnItemViewClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 功能:进货清单
 */
public class ShoppingListAdapter extends BaseAdapter {
    private ArrayList<ShoppingMessageInfo> array;
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder = null;
    private ViewGroup.LayoutParams para;
    /**
     * Optional; each click handler checks it for null at tap time, so it can be set or replaced
     * after rows are already bound.
     */
    private SoppingOnItemViewClick listener;
    public ShoppingListAdapter(ArrayList<ShoppingMessageInfo> arrays, Context context) {
        this.array = arrays;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void setListener(SoppingOnItemViewClick onItemViewCilck){
        listener=onItemViewCilck;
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
        // All rows share id 0, so callers must identify a row by its position or item.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_message, null);
            holder = new ViewHolder();
            //两种状态的标签：选择与备注
            holder.ivShoppingChoice = (ImageView) convertView.findViewById(R.id.iv_shopping_choice);
            holder.ivShoppingLogo = (ImageView) convertView.findViewById(R.id.iv_shopping_logo);
            holder.ivShoppingRemark = (ImageView) convertView.findViewById(R.id.iv_shopping_remark);
            holder.ivShoppingDelete = (ImageView) convertView.findViewById(R.id.iv_shopping_delete);
            holder.tvShoppingName = (TextView) convertView.findViewById(R.id.tv_shopping_name);
            holder.tvShoppingSpecification = (TextView) convertView.findViewById(R.id.tv_shopping_specification);
            holder.tvShoppingAddress = (TextView) convertView.findViewById(R.id.tv_shopping_address);
            holder.tvShoppingSupplier = (TextView) convertView.findViewById(R.id.tv_shopping_supplier);
            holder.tvShoppingPrice = (TextView) convertView.findViewById(R.id.tv_shopping_price);
            holder.tvShoppingCount = (TextView) convertView.findViewById(R.id.tv_shopping_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // pos and info are final so the click handlers below can capture them; they hold the
        // values for this binding, not for the view's first use.
        final ShoppingMessageInfo info = array.get(pos);
        if (info != null) {
            String url = HttpRestClient.SmallPic + info.getGoodspic();
            ImageLoaderUtils.getInstance(context).displayImage(context, url, holder.ivShoppingLogo);
            holder.tvShoppingName.setText(info.getGoodsname());
            holder.tvShoppingSpecification.setText("规格：" + info.getSpec());
            // Origin comes from prodarea here, while CommitListAdapter shows producer in its
            // origin line.
            holder.tvShoppingAddress.setText("产地：" + info.getProdarea());
            holder.tvShoppingSupplier.setText("供应商：" + info.getCorpName());
            // The amount string is shown as it is after "x", so "3" becomes x3 and a null amount
            // becomes xnull.
            holder.tvShoppingCount.setText("x" + info.getAmount());
            if(!TextUtils.isEmpty(info.getSellprice())){
                holder.tvShoppingPrice.setVisibility(View.VISIBLE);
                // A sellprice that is not a number makes Double.valueOf throw
                // NumberFormatException out of getView.
                BigDecimal bd = new BigDecimal(Double.valueOf(info.getSellprice()));
                holder.tvShoppingPrice.setText("¥" + bd.setScale(2, RoundingMode.HALF_UP) + "/" + info.getUseunit());
            }else{
                holder.tvShoppingPrice.setVisibility(View.GONE);
            }

            //是否选中
            if("1".equals(info.getChoiceStatus())){
                holder.ivShoppingChoice.setSelected(true);
            }else{
                holder.ivShoppingChoice.setSelected(false);
            }
            // New handlers are set on every bind, replacing those from the view's previous item,
            // so a recycled row reports its current position and item.
            holder.ivShoppingRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.remark(pos,info,v);
                    }
                }
            });
            holder.ivShoppingDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.delete(pos,info,v);
                    }
                }
            });
        }
        return convertView;
    }
    class ViewHolder {
        ImageView ivShoppingChoice, ivShoppingLogo, ivShoppingRemark, ivShoppingDelete;
        TextView tvShoppingName, tvShoppingSpecification, tvShoppingAddress,
                tvShoppingSupplier, tvShoppingPrice, tvShoppingCount, tvPurchaseCountDelete;
    }
}
