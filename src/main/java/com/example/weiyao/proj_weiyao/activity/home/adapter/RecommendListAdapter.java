/*
 * Supplies the home recommendation grid's cells from a list of RecommendMessageInfo. getView
 * reuses a recycled row when it gets one and sizes the picture and the two text lines from the
 * screen width. It then fills them from the item at the position. The list is held by reference,
 * so its owner changes it in place and calls notifyDataSetChanged to redraw.
 */
package com.example.weiyao.proj_weiyao.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.home.entity.RecommendMessageInfo;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.utils.ImageLoaderUtils;
import com.example.weiyao.proj_weiyao.view.SoppingOnItemViewClick;

import java.util.ArrayList;

/**
 * 功能：底部推荐适配器
 *
 */
public class RecommendListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount and getItem read it directly, so changes made
     * by the owner show up here.
     */
    private ArrayList<RecommendMessageInfo> array;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A shared field that each getView call reassigns to the holder of the row being bound; it
     * carries nothing from one call to the next.
     */
    private ViewHolder holder = null;
    private SoppingOnItemViewClick listener;
    private ViewGroup.LayoutParams para;

    public RecommendListAdapter(ArrayList<RecommendMessageInfo> arrays, Context context) {
        array = arrays;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //设置监听
    public void setListener(SoppingOnItemViewClick onItemViewCilck) {
        listener = onItemViewCilck;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public RecommendMessageInfo getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the id argument of an item click cannot tell items
        // apart; the fragment's click handler uses the position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendMessageInfo info;
        // A new row is inflated only when nothing is recycled. Its child views are found once and
        // kept in a ViewHolder stored as the row's tag, so a reused row skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_activity_content, null);
            holder = new ViewHolder();
            holder.linActivityContent = (LinearLayout) convertView.findViewById(R.id.lin_activity_content);
            holder.ivActivityPic = (ImageView) convertView.findViewById(R.id.iv_activity_pic);
            holder.tvActivityName = (TextView) convertView.findViewById(R.id.tv_activity_name);
            holder.tvActivitySpecification = (TextView) convertView.findViewById(R.id.tv_activity_specification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        info = array.get(position);
        // A null element skips all binding, so a recycled row keeps whatever it showed before.
        if (info != null) {
            //图片宽高为半屏宽度减60
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams para = holder.ivActivityPic.getLayoutParams();
            // Example: a display 1080 pixels wide gives 1080 / 2 - 60 = 480, so the picture is set
            // to 480 by 480 pixels.
            para.width = width / 2 - 60;
            para.height = width / 2 - 60;
            holder.ivActivityPic.setLayoutParams(para);

            //名称和规格宽度与图片一致
            WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width1 = wm1.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams para1 = holder.tvActivityName.getLayoutParams();
            // In the same example both text lines get width 480. The name and spec views are given
            // the very same params object.
            para1.width = width1 / 2 - 60;
            holder.tvActivityName.setLayoutParams(para1);
            holder.tvActivitySpecification.setLayoutParams(para1);

            String url = HttpRestClient.BigPic + info.getGoodspic();
            //加载图片
            ImageLoaderUtils.getInstance(context).displayImage(context, url, holder.ivActivityPic);
            //设置名称
            holder.tvActivityName.setText(info.getCommonName());
            //规格-单位
            holder.tvActivitySpecification.setText("规格：" + info.getSpec() + "/" + info.getUseunit());


        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout linActivityContent;
        ImageView ivActivityPic;
        TextView tvActivityName;
        TextView tvActivitySpecification;
    }


}
