/*
 * Backs a grid of picked media items: each cell shows the item's image loaded from its path and,
 * while the item count is below the limit, one trailing cell shows the add-photo image. setData
 * copies the given list into the adapter's own list, so later changes to the caller's list only
 * show after another setData call and a notifyDataSetChanged. Taps on any cell, the add cell
 * included, reach the ItemListener with the cell position, so a position equal to the item count
 * marks the add cell.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureEditAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Own copy filled by setData, never null.
     */
    private List<LocalMedia> list=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Default limit of 99 when setMaxCount is never called.
     */
    private int maxPicNum=99;

    public PictureEditAdapter(Context context, List<LocalMedia> arrayList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        setData(arrayList);
    }
    public void setData(List<LocalMedia> arrayList){
        // A null list leaves the adapter empty, so with a positive limit getCount returns 1, the
        // add cell alone.
        list.clear();
        if (arrayList!=null){
            list.addAll(arrayList);
        }
    }
    public void setMaxCount(int maxCount){
        // Only stores the limit: items already past it are kept, and the grid changes only after
        // notifyDataSetChanged.
        this.maxPicNum=maxCount;
    }
    // One extra cell for the "add photo" button while below the limit
    @Override
    public int getCount() {
        // With a limit of 9, three items give 4 cells and nine or more items give exactly the item
        // count, with no add cell.
        return list.size()>=maxPicNum?list.size():list.size()+1;
    }

    @Override
    public LocalMedia getItem(int position) {
        // Valid only for positions below the item count; the add cell's position has no item
        // behind it.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_image_selected,null);
        }
        ImageView picView=ViewHolder.get(convertView,R.id.image);
        // Each branch loads an image into picView, so a recycled view never keeps a previous
        // cell's picture.
        if (position<list.size()){
            LocalMedia file=list.get(position);
            if (!TextUtils.isEmpty(file.getPath())) {
                File file0 = new File(file.getPath());
                Glide.with(mContext).load(file0).apply(new RequestOptions().placeholder(R.mipmap.bg_addphotos).error(R.mipmap.bg_addphotos)).into(picView);
            }else {
                // Reached when the path is null or empty; the path is handed to Glide as is with
                // disk caching off, and the add-photo image serves as placeholder and error image.
                Glide.with(mContext).load(file.getPath()).apply(new RequestOptions().placeholder(R.mipmap.bg_addphotos).error(R.mipmap.bg_addphotos).diskCacheStrategy(DiskCacheStrategy.NONE)).into(picView);
            }
        }else {
            Glide.with(mContext).load(R.mipmap.bg_addphotos).into(picView);
        }
        // The click handler is rebuilt on every bind to capture the current position, and it reads
        // the listener at click time, so setItemListener takes effect without rebinding.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClick(position);
                }
            }
        });
        return convertView;
    }
    private ItemListener listener;

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener{
        void onClick(int position);
    }
}
