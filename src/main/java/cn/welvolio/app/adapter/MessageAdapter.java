/*
 * Lists message categories (MessageItem). setData copies the items, and getView fills each
 * recycled row with the type icon at 300 by 300, the type name, the content, the time and a marker
 * dot for new messages.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.message.MessageItem;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * The adapter's own list, separate from the list object passed to setData.
     */
    private List<MessageItem> list = new ArrayList<>();

    public MessageAdapter(Context context, List<MessageItem> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        setData(list);
    }

    /**
     * Clears and then copies, so a null list empties the adapter. It does not call
     * notifyDataSetChanged, so callers refreshing later must do that themselves.
     */
    public void setData(List<MessageItem> lists) {
        list.clear();
        if (lists != null) {
            list.addAll(lists);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageItem item = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_message, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.txt_title);
        ImageView img = ViewHolder.get(convertView, R.id.img);
        TextView info = ViewHolder.get(convertView, R.id.txt_info);
        TextView time = ViewHolder.get(convertView, R.id.txt_time);
        View view_point = ViewHolder.get(convertView, R.id.view_point);

        ImageUtil.setImageByGlide(mContext, img, item.getType_icon(), 300, 300);
        // The dot shows only when show_new is exactly 1, and any other value hides it. Setting it
        // on every bind stops a recycled row from keeping a stale dot.
        view_point.setVisibility(item.getShow_new() == 1 ? View.VISIBLE : View.GONE);
        ZUtil.setTextOfTextView(title, item.getType_name());
        ZUtil.setTextOfTextView(info, item.getContent());
        ZUtil.setTextOfTextView(time, item.getTime());

        return convertView;
    }

}
