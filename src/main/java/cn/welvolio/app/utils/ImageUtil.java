/*
 * Loads images from a URL into an ImageView through Glide, showing the default drawable while
 * loading and again if loading fails.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.welvolio.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载网络图片
 */
public class ImageUtil {

	/**
	 * 按给定宽高（px）加载并居中裁剪
	 */
	public static void setImageByGlide(Context context, ImageView view, String url, int w, int h) {
		// override asks Glide to decode to w by h pixels, and centerCrop then fills that box by
		// trimming the longer side.
		Glide.with(context).load(url).apply(new RequestOptions().override(w, h).centerCrop()
				.placeholder(R.drawable.img_default).error(R.drawable.img_default)).into(view);
	}

	/**
	 * 按原尺寸加载
	 */
	public static void setImageNormal(Context context, ImageView view, String url) {
		Glide.with(context).load(url).apply(new RequestOptions()
				.placeholder(R.drawable.img_default).error(R.drawable.img_default)).into(view);
	}
}
