/*
 * Binds a list of PurchaseListInfo entries to rows of the item_purchase_message layout. getView
 * inflates a row only when no recycled view is given, keeps its child views in a ViewHolder stored
 * as the view's tag, and on every call rebinds the image, texts, price and counter from the entry
 * at that position. The decrease, increase and shopping views forward the position, the entry and
 * the tapped view to the PurchaseOnItemViewClick given through setListener. The adapter itself
 * never changes an entry or the list.
 */
package com.example.weiyao.proj_weiyao.activity.purchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.purchase.entity.PurchaseListInfo;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;
import com.example.weiyao.proj_weiyao.view.PurchaseOnItemViewClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class PurchaseListAdapter extends BaseAdapter {

    /**
     * Points at the holder of the row bound by the latest getView call; it is reassigned on each
     * call, so it describes only that row.
     */
    private ViewHolder holder = null;

    private ArrayList<PurchaseListInfo> array;

    private Context context;

    private LayoutInflater inflater;

    private ViewGroup.LayoutParams para;

    /**
     * May stay null. Each click handler reads it at click time, so clicks before setListener are
     * ignored, and a later setListener also applies to rows already bound.
     */
    private PurchaseOnItemViewClick listener;

    /**
     * Keeps the caller's list itself, not a copy, so getCount and getItem always read its current
     * contents.
     */
    public PurchaseListAdapter(ArrayList<PurchaseListInfo> array, Context context) {
        this.array = array;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(PurchaseOnItemViewClick onItemViewCilck) {
        this.listener = onItemViewCilck;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public PurchaseListInfo getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_purchase_message, null);
            holder = new ViewHolder();
            holder.ivPurchaseLogo = (ImageView) convertView.findViewById(R.id.iv_purchase_logo);
            holder.ivPurchaseShoppingLogo = (ImageView) convertView.findViewById(R.id.iv_purchase_shopping_logo);
            holder.tvPurchaseName = (TextView) convertView.findViewById(R.id.tv_purchase_name);
            holder.tvPurchaseSpecification = (TextView) convertView.findViewById(R.id.tv_purchase_specification);
            holder.tvPurchaseAddress = (TextView) convertView.findViewById(R.id.tv_purchase_address);
            holder.tvPurchaseSupplier = (TextView) convertView.findViewById(R.id.tv_purchase_supplier);
            holder.tvPurchasePrice = (TextView) convertView.findViewById(R.id.tv_purchase_price);
            holder.tvPurchaseCountDelete = (TextView) convertView.findViewById(R.id.tv_purchase_count_delete);
            holder.tvPurchaseCount = (TextView) convertView.findViewById(R.id.tv_purchase_count);
            holder.tvPurchaseCountAdd = (TextView) convertView.findViewById(R.id.tv_purchase_count_add);
            holder.tvPurchaseInventory = (TextView) convertView.findViewById(R.id.tv_purchase_inventory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PurchaseListInfo info = array.get(position);
        // When the entry is null nothing below runs, and the row keeps the content and click
        // handlers it last had.
        if (info != null) {
            // The image address is the SmallPic prefix followed by the entry's goodspic value.
            String url = HttpRestClient.SmallPic + info.getGoodspic();
            ImageLoaderUtils.getInstance(context).displayImage(context, url, holder.ivPurchaseLogo);
            holder.tvPurchaseName.setText(info.getCommonName());
            holder.tvPurchaseSpecification.setText("规格：" + info.getSpec() + "\n包装：" + info.getPackNum()+"/件");
            holder.tvPurchaseAddress.setText("产地：" + info.getProducer());
            holder.tvPurchaseSupplier.setText("供应商：" + info.getCorpName());

            // The exact "--" marker is shown as is, and any other qty gets the 件 unit appended. A
            // non-empty jf adds a points part after eight spaces: qty "20" with jf "5" gives
            // 库存：20件        积分：5.
            if("--".equals(info.getQty())){
                if(!TextUtils.isEmpty(info.getJf())){
                    holder.tvPurchaseInventory.setText("库存：" + info.getQty()+"        "+"积分："+info.getJf());
                }else{
                    holder.tvPurchaseInventory.setText("库存：" + info.getQty());
                }
            }else {
                if(!TextUtils.isEmpty(info.getJf())){
                    holder.tvPurchaseInventory.setText("库存：" + info.getQty() + "件" + "        "+"积分："+info.getJf());
                }else{
                    holder.tvPurchaseInventory.setText("库存：" + info.getQty() + "件");
                }
            }

            // TextUtils.isEmpty treats null and "" alike, and both hide the price view.
            if (!TextUtils.isEmpty(info.getAsprice())) {
                holder.tvPurchasePrice.setVisibility(View.VISIBLE);
                // Double.valueOf throws NumberFormatException for a non-numeric asprice.
                // BigDecimal.valueOf goes through Double.toString, so "12.345" stays 12.345, and
                // HALF_UP rounds it to 12.35, shown as ¥12.35/ plus useunit; "3" shows as ¥3.00.
                BigDecimal bd = BigDecimal.valueOf(Double.valueOf(info.getAsprice()));
                holder.tvPurchasePrice.setText("¥" + bd.setScale(2, RoundingMode.HALF_UP) + "/" + info.getUseunit());
            } else {
                holder.tvPurchasePrice.setVisibility(View.GONE);
            }
            // Concatenating with "" turns the int count into text, so a new entry shows "0".
            holder.tvPurchaseCount.setText(info.getCount() + "");
            // Handlers are set anew on every bind, so a recycled row reports the position and
            // entry captured in pos and info for this call.
            holder.tvPurchaseCountDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deleteCount(pos, info, v);
                    }
                }
            });
            holder.tvPurchaseCountAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addCount(pos, info, v);
                    }
                }
            });
            holder.ivPurchaseShoppingLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addShop(pos, info, v);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views. It is created once per inflated row and kept as that row's
     * tag.
     */
    class ViewHolder {
        ImageView ivPurchaseLogo;
        ImageView ivPurchaseShoppingLogo;
        TextView tvPurchaseName;
        TextView tvPurchaseSpecification;
        TextView tvPurchaseAddress;
        TextView tvPurchaseSupplier;
        TextView tvPurchasePrice;
        TextView tvPurchaseCountDelete;
        TextView tvPurchaseCount;
        TextView tvPurchaseCountAdd;
        TextView tvPurchaseInventory;
    }
}
