/*
 * Binds a list of MessageIndexInfo entries to the rows of a ListView, one row for each entry in
 * the list given to the constructor. getView inflates a row layout only when it gets no recycled
 * row, and stores that row's four text views in a ViewHolder set as the row's tag. It then sets
 * each row's read or unread look, its title and its content from the entry at that position.
 */
package com.example.weiyao.proj_weiyao.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.message.entity.MessageIndexInfo;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list object itself, so entries the caller adds appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<MessageIndexInfo> array;
    private LayoutInflater inflater; // 绑定布局文件
    /**
     * getView reassigns this at the start of every call, either to a new holder or to the one
     * tagged on the recycled row, so it carries no state from one row to the next.
     */
    private ViewHolder holder = null;
    private ViewGroup.LayoutParams para;

    public MessageListAdapter(ArrayList<MessageIndexInfo> arrays, Context context){
        this.array = arrays;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public MessageIndexInfo getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as a tag, so the findViewById lookups run once
        // per inflated row and not once per bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message_content, null);
            holder = new ViewHolder();
            holder.tvMessgeStatus = (TextView) convertView.findViewById(R.id.tv_messge_status);
            holder.tvMessageTile = (TextView) convertView.findViewById(R.id.tv_message_tile);
            holder.tvMessageRedStatus = (TextView) convertView.findViewById(R.id.tv_message_red_status);
            holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageIndexInfo info = array.get(position);
        // A null entry leaves the row untouched, so a recycled row keeps the text of the entry it
        // showed last.
        if (info != null){
            // Only the exact string "0" counts as unread. Any other value, null included, marks
            // the three status views as selected and labels the row as read.
            if ("0".equals(info.getIsread())){
                holder.tvMessgeStatus.setSelected(false);
                holder.tvMessageTile.setSelected(false);
                holder.tvMessageRedStatus.setSelected(false);
                holder.tvMessageRedStatus.setText("未读");
            }else {
                holder.tvMessgeStatus.setSelected(true);
                holder.tvMessageTile.setSelected(true);
                holder.tvMessageRedStatus.setSelected(true);
                holder.tvMessageRedStatus.setText("已读");
            }
            holder.tvMessageTile.setText(info.getMessageTitle());
            holder.tvMessageContent.setText(info.getMessagecontent());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvMessgeStatus;
        TextView tvMessageTile;
        TextView tvMessageRedStatus;
        TextView tvMessageContent;
    }
}
