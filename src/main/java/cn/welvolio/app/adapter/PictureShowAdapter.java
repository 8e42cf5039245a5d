/*
 * Adapter for a grid of image thumbnails, one cell per URL, each loaded through Glide at 300 by
 * 300.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;

import java.util.List;

/**
 * 图片缩略图九宫格
 */
public class PictureShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private LayoutInflater inflater;

	public PictureShowAdapter(Context context, List<String> urls) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The list is used without copying and must not be null, because getCount calls size on
		// it.
		list = urls;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused and only their image is reloaded.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_selected, null);
		}
		ImageView picView = ViewHolder.get(convertView, R.id.image);
		ImageUtil.setImageByGlide(mContext, picView, list.get(position), 300, 300);
		return convertView;
	}
}
