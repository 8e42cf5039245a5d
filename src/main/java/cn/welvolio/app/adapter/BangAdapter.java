/*
 * Builds ranking rows from BangItem entries. setData copies the items, and getView shows each
 * item's avatar, name and total money with its rank, which is its position plus one. The first
 * three ranks show icons from Nos instead of a number.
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
import cn.welvolio.app.entity.me.BangItem;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BangAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<BangItem> list = new ArrayList<>();

    /**
     * Holds one icon per top rank, indexed by positions 0 to 2; getView reads it only when the
     * position is below 3, which keeps the index in range.
     */
    private int Nos[] = new int[]{R.mipmap.icon_no1, R.mipmap.icon_no2, R.mipmap.icon_no3};

    public BangAdapter(Context context, List<BangItem> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        setData(list);
    }

    /**
     * Clears and then copies, so null gives an empty ranking. Callers must call
     * notifyDataSetChanged themselves after later updates.
     */
    public void setData(List<BangItem> lists) {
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
    public BangItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BangItem item = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_bang, null);
        }
        TextView no = ViewHolder.get(convertView, R.id.txt_no);
        ImageView no_img = ViewHolder.get(convertView, R.id.img_no);
        CircleImageView header = ViewHolder.get(convertView, R.id.img_header);
        TextView name = ViewHolder.get(convertView, R.id.txt_name);
        TextView money = ViewHolder.get(convertView, R.id.txt_money);

        ImageUtil.setImageByGlide(mContext, header, item.getUser_avatar_url(), 300, 300);
        // The rank text is set for every row, for example "4" at position 3. For the top three it
        // is set but hidden behind the icon.
        ZUtil.setTextOfTextView(no, String.valueOf((position + 1)));

        // Both branches set the visibility of the icon and of the number because rows are recycled
        // and may have shown the other rank style before.
        if (position < 3) {
            no_img.setVisibility(View.VISIBLE);
            no.setVisibility(View.GONE);
            no_img.setImageResource(Nos[position]);
        } else {
            no_img.setVisibility(View.GONE);
            no.setVisibility(View.VISIBLE);
        }
        ZUtil.setTextOfTextView(name, item.getUser_name());
        ZUtil.setTextOfTextView(money, item.getTotal_money());

        return convertView;
    }

}
