/*
 * Shows a grid of money options, each formatted with the yuan-unit string, and marks the one at
 * the stored index as selected. A tap does not change the selection itself: it reports the
 * position and money value to onSelectedListener, which is expected to call setSelected and then
 * notifyDataSetChanged so the marks are redrawn.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.mian.TiXianInfo;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;

import java.util.List;

public class TXItemGViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes show on the next redraw; a null
     * list fails in getCount.
     */
    private List<TiXianInfo.MoneyListBean> list;
    private LayoutInflater inflater;
    private onSelectedListener listener;
    /**
     * Starts at 0, so the first option is marked until setSelected is called; an index outside the
     * list marks none.
     */
    private int index=0;

    public TXItemGViewAdapter(Context context, List<TiXianInfo.MoneyListBean> list, onSelectedListener selected) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.listener = selected;
    }
    public void setData(List<TiXianInfo.MoneyListBean> mData){
        this.list=mData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; the marks change after the next notifyDataSetChanged.
     */
    public void setSelected(int position){
        this.index=position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TiXianInfo.MoneyListBean item=list.get(position);
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_list_tixian_item,null);
        }
        RelativeLayout layout_item=ViewHolder.get(convertView,R.id.layout_item);
        TextView txt_value=ViewHolder.get(convertView,R.id.txt_value);
        ImageView img_sel=ViewHolder.get(convertView,R.id.img_sel);

        ZUtil.setTextOfTextView(txt_value,String.format(mContext.getResources().getString(R.string.sss_danwei_yuan),item.getMoney()));

        // Both branches set the selected state because a recycled view may still carry the mark
        // from another position.
        if (position==index){
            img_sel.setSelected(true);
            layout_item.setSelected(true);
        }else {
            img_sel.setSelected(false);
            layout_item.setSelected(false);
        }
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a non-null one must be passed to
                // the constructor.
                listener.doSelected(position,item.getMoney());
            }
        });

        return convertView;
    }

    public interface onSelectedListener{
        void doSelected(int position,String value);
    }
}
