/*
 * Caches child views found by id in a SparseArray that is kept as the list row's tag.
 */
package cn.welvolio.app.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：找到的子控件存在convertView的tag里，复用时不再查找
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag must be empty or already this cache, because any other tag object fails the
		// cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			// A missing id is stored as null and looked up again on the next call.
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
