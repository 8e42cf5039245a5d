/*
 * Lists the user's sent items (FadeHongBao) and passes row actions to the onChooseListener given
 * at construction. getView binds the avatar, name, content, received count and creation time,
 * picks a media layout from the type and media count, and wires the delete and data buttons to the
 * listener with the item's id. Tapping a picture in the grid opens AdsDetailActivity directly
 * instead of going through the listener.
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
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.entity.me.FadeHongBao;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;
import cn.welvolio.app.widget.MyGridView;
import cn.welvolio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发红包列表
 */
public class FadeHongBaoAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<FadeHongBao> list = new ArrayList<>();

    /**
     * Receives delete and data actions; it is called only from click handlers, so nothing reaches
     * it until a user taps a button.
     */
    private onChooseListener listener;

    /**
     * Holds the grid adapter of the most recently bound multi-picture row; each such bind creates
     * a new one.
     */
    private PictureShowAdapter mPicAdapter;

    public FadeHongBaoAdapter(Context context, List<FadeHongBao> list, onChooseListener listener) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        this.listener = listener;
        setData(list);
    }

    /**
     * Clears and then copies, so a null list empties the adapter; it does not notify the view of
     * the change.
     */
    public void setData(List<FadeHongBao> lists) {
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
    public FadeHongBao getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; the real item id reaches the listener through the click handlers
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FadeHongBao item = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_fade_hongbao, null);
        }
        MyGridView gridView = ViewHolder.get(convertView, R.id.gridView);
        TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
        TextView txt_content = ViewHolder.get(convertView, R.id.txt_content);
        CircleImageView img = ViewHolder.get(convertView, R.id.img);
        TextView info = ViewHolder.get(convertView, R.id.txt_info);
        OvalImageView img_one = ViewHolder.get(convertView, R.id.img_one);
        ImageView img_play = ViewHolder.get(convertView, R.id.img_play);
        TextView txt_time = ViewHolder.get(convertView, R.id.txt_time);
        TextView txt_delete = ViewHolder.get(convertView, R.id.txt_delete);
        TextView txt_data = ViewHolder.get(convertView, R.id.txt_data);

        ImageUtil.setImageByGlide(mContext, img, item.getUser_avatar_url(), 300, 300);
        ZUtil.setTextOfTextView(txt_content, item.getContent());
        ZUtil.setTextOfTextView(txt_name, item.getUser_name());
        ZUtil.setTextOfTextView(info, String.format(mContext.getResources().getString(R.string.sss_nums_gethongbao), String.valueOf(item.getReceive_number())));
        ZUtil.setTextOfTextView(txt_time, item.getCreate_time());

        // Follows the same media choice as the recommendation list but has no layout_btn: one
        // picture loads at 750 by 400, several go in a grid, and type 2 gets the play overlay.
        // Anything else, including type 1 with no media, hides all media views.
        if (item.getType() == 1 && item.getMedias().size() == 1) {
            gridView.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
            img_one.setVisibility(View.VISIBLE);
            ImageUtil.setImageByGlide(mContext, img_one, item.getMedias().get(0), 750, 400);
        } else if (item.getType() == 1 && item.getMedias().size() > 1) {
            gridView.setVisibility(View.VISIBLE);
            img_one.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
            mPicAdapter = new PictureShowAdapter(mContext, item.getMedias());
            gridView.setAdapter(mPicAdapter);
            // The clicked cell's position is not used; any cell opens the detail screen for this
            // item's id under "ads_id".
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, AdsDetailActivity.class);
                    intent.putExtra("ads_id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item.getType() == 2) {
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.VISIBLE);
            ImageUtil.setImageNormal(mContext, img_one, item.getMedias().get(0));
        } else {
            gridView.setVisibility(View.GONE);
            img_one.setVisibility(View.GONE);
            img_play.setVisibility(View.GONE);
        }

        // New listeners are set on each bind and replace those of the row's previous item, so a
        // recycled row's buttons report the current item's id.
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doDelete(item.getId());
            }
        });

        txt_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doData(item.getId());
            }
        });
        return convertView;
    }

    /**
     * Defines the two row-button callbacks; both receive the item's id as ads_id.
     */
    public interface onChooseListener {
        void doDelete(int ads_id);

        void doData(int ads_id);
    }

}
