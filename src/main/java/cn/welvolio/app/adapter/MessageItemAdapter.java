/*
 * Lists MessageDetail entries. Each recycled row shows the sender's avatar, name and creation
 * time. getView then uses cate, and for other cate values also type, to choose what the info line,
 * the content line and img_one show.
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
import cn.welvolio.app.entity.message.MessageDetail;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageItemAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * The adapter's own list, filled only through setData.
     */
    private List<MessageDetail> list = new ArrayList<>();

    public MessageItemAdapter(Context context, List<MessageDetail> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        setData(list);
    }

    /**
     * Clears and then copies, so a null list leaves the adapter empty; it does not notify the
     * view.
     */
    public void setData(List<MessageDetail> lists) {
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
    public MessageDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageDetail item = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_message_item, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.txt_title);
        ImageView img = ViewHolder.get(convertView, R.id.img);
        ImageView img_one = ViewHolder.get(convertView, R.id.img_one);
        TextView info = ViewHolder.get(convertView, R.id.txt_info);
        TextView time = ViewHolder.get(convertView, R.id.txt_time);
        TextView contnet = ViewHolder.get(convertView, R.id.txt_content);
        ImageUtil.setImageByGlide(mContext, img, item.getUser_avatar(), 300, 300);
        ZUtil.setTextOfTextView(title, item.getUser_name());
        ZUtil.setTextOfTextView(time, item.getCreate_time());
        // Cate 0 puts the item's content in the info line, and cate 1 puts its notice there. Both
        // clear and hide the content line and hide the image, so a recycled row carries nothing
        // over.
        if (item.getCate() == 0) {
            contnet.setVisibility(View.GONE);
            img_one.setVisibility(View.GONE);
            ZUtil.setTextOfTextView(info, item.getContent());
            ZUtil.setTextOfTextView(contnet, "");
        } else if (item.getCate() == 1) {
            contnet.setVisibility(View.GONE);
            img_one.setVisibility(View.GONE);
            ZUtil.setTextOfTextView(info, item.getNotice());
            ZUtil.setTextOfTextView(contnet, "");
        } else {
            ZUtil.setTextOfTextView(info, item.getNotice());
            ZUtil.setTextOfTextView(contnet, item.getContent());
            if (item.getType() == 1) {
                contnet.setVisibility(View.GONE);
                img_one.setVisibility(View.VISIBLE);
                ImageUtil.setImageByGlide(mContext, img_one, item.getAds_media(), 500, 500);
            } else if (item.getType() == 2) {
                img_one.setVisibility(View.VISIBLE);
                contnet.setVisibility(View.GONE);
                ImageUtil.setImageNormal(mContext, img_one, item.getAds_media());
            } else {
                contnet.setVisibility(View.VISIBLE);
                img_one.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
