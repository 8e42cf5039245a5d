/*
 * Supplies list rows for AdsItem entries to an AdapterView. setData copies the given items into
 * the adapter's own list. getView fills one recycled row per item with the avatar, name, content,
 * distance and a received-count line, then picks a media layout from the item's type and media
 * count. When a row shows several pictures in a grid, tapping any of them opens AdsDetailActivity
 * with the item's id under "ads_id".
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.entity.mian.AdsItem;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;
import cn.welvolio.app.widget.MyGridView;
import cn.welvolio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页列表
 */
public class AdsAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the detail activity from grid clicks.
     */
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * The adapter's own list of items, replaced wholesale by setData and never the same list
     * object the caller passed in.
     */
    private List<AdsItem> list = new ArrayList<>();

    /**
     * Holds the grid adapter of the most recently bound multi-picture row, since each such row
     * gets a fresh PictureShowAdapter.
     */
    private PictureShowAdapter mPicAdapter;

    public AdsAdapter(Context context, List<AdsItem> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        setData(list);
    }

    /**
     * Clears and then copies, so a null argument leaves the adapter empty instead of failing. It
     * does not call notifyDataSetChanged, so a caller that changes data after construction must
     * call it for the list to redraw.
     */
    public void setData(List<AdsItem> lists) {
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
    public AdsItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdsItem item = list.get(position);
        // Rows are recycled, so every branch below sets each visibility it controls; otherwise a
        // row would keep the layout of the item it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_ads, null);
        }
        MyGridView gridView = ViewHolder.get(convertView, R.id.gridView);
        TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
        TextView txt_content = ViewHolder.get(convertView, R.id.txt_content);
        CircleImageView img = ViewHolder.get(convertView, R.id.img);
        TextView info = ViewHolder.get(convertView, R.id.txt_info);
        TextView txt_distance = ViewHolder.get(convertView, R.id.txt_distance);
        TextView txt_1 = ViewHolder.get(convertView, R.id.txt_1);
        TextView txt_2 = ViewHolder.get(convertView, R.id.txt_2);
        TextView txt_end = ViewHolder.get(convertView, R.id.txt_end);
        OvalImageView img_one = ViewHolder.get(convertView, R.id.img_one);
        ImageView img_play = ViewHolder.get(convertView, R.id.img_play);
        LinearLayout layout_btn = ViewHolder.get(convertView, R.id.layout_btn);
        ImageUtil.setImageByGlide(mContext, img, item.getUser_avatar(), 300, 300);
        ZUtil.setTextOfTextView(txt_content, item.getContent());
        // Content and distance are hidden when empty, so blank text takes no space in the row.
        txt_content.setVisibility(ZUtil.isNullOrEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        ZUtil.setTextOfTextView(txt_name, item.getUser_name());
        // The received count is turned into text and put into the sss_nums_gethongbao format
        // string.
        ZUtil.setTextOfTextView(info, String.format(mContext.getResources().getString(R.string.sss_nums_gethongbao), String.valueOf(item.getReceive_number())));
        ZUtil.setTextOfTextView(txt_distance, item.getDistance_text());
        txt_distance.setVisibility(ZUtil.isNullOrEmpty(item.getDistance_text()) ? View.GONE : View.VISIBLE);
        // txt_1 and txt_end are mutually exclusive: an is_packet of 1 shows txt_end, and any other
        // value shows txt_1.
        txt_1.setVisibility(item.getIs_packet() == 1 ? View.GONE : View.VISIBLE);
        txt_end.setVisibility(item.getIs_packet() == 1 ? View.VISIBLE : View.GONE);
        // The two type 1 branches test the media count, so a type 1 item with zero media matches
        // neither and falls to the final branch, where only layout_btn stays visible. A single
        // picture loads into img_one at 750 by 400.
        if (item.getType() == 1 && item.getMedias().size() == 1) {
            layout_btn.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
            img_one.setVisibility(View.VISIBLE);
            ImageUtil.setImageByGlide(mContext, img_one, item.getMedias().get(0), 750, 400);
        } else if (item.getType() == 1 && item.getMedias().size() > 1) {
            layout_btn.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            img_one.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
            // A new adapter and click listener are set on every bind, so the grid in a recycled
            // row always shows and links to the current item's media and id.
            mPicAdapter = new PictureShowAdapter(mContext, item.getMedias());
            gridView.setAdapter(mPicAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, AdsDetailActivity.class);
                    intent.putExtra("ads_id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item.getType() == 2) {
            layout_btn.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.VISIBLE);
            ImageUtil.setImageNormal(mContext, img_one, item.getMedias().get(0));
        } else if (item.getType() == 0) {
            layout_btn.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.VISIBLE);
            ImageUtil.setImageNormal(mContext, img_one, item.getMedias().get(0));
        } else {
            layout_btn.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
        }
        return convertView;
    }

}
