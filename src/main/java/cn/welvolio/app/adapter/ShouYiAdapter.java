/*
 * Renders one row per ShouYiItem, with texts chosen by a status fixed at construction: status 1
 * shows the money, create time and view time in seconds and hides the third info line, while
 * status 2 shows the view money, last share time, view count and last view time. Each bind builds
 * a UMWeb share object from the item's share URL, title, description and a resized thumbnail. Both
 * row buttons pass that object and the item's share code to the onShareListener. Items whose ads
 * status is 0 swap both buttons for the end label. setData copies the list, so the caller still
 * has to refresh the view.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.mian.ShouYiItem;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShouYiAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShouYiItem> list=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Only 1 and 2 fill the amount, button and info texts; any other value leaves them as the
     * inflated or recycled view had them.
     */
    private int status;
    /**
     * Called from the button clicks without a null check, so it must be non-null whenever a button
     * can be tapped.
     */
    private onShareListener listener;

    public ShouYiAdapter(Context context, List<ShouYiItem> arrayList, int mStatus, onShareListener shareListener) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.status=mStatus;
        this.listener=shareListener;
        setData(arrayList);
    }
    public void setData(List<ShouYiItem> arrayList){
        list.clear();
        if (arrayList!=null){
            list.addAll(arrayList);
        }
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShouYiItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShouYiItem item=list.get(position);
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_list_shouyi,null);
        }
        CircleImageView img_header= ViewHolder.get(convertView,R.id.img_header);
        TextView name=ViewHolder.get(convertView,R.id.txt_name);
        TextView shouyi= ViewHolder.get(convertView,R.id.txt_shouyi);
        TextView info= ViewHolder.get(convertView,R.id.txt_info);
        TextView info2= ViewHolder.get(convertView,R.id.txt_info2);
        TextView info3= ViewHolder.get(convertView,R.id.txt_info3);
        TextView btn = ViewHolder.get(convertView,R.id.txt_to_pyq);
        TextView btn2q = ViewHolder.get(convertView,R.id.txt_to_q);
        TextView end = ViewHolder.get(convertView,R.id.txt_end);

        ZUtil.setTextOfTextView(name,item.getAdvertiser_name());
        ImageUtil.setImageByGlide(mContext,img_header,item.getAdvertiser_avatar_url(),300,300);
        // Status 1 never fills info3, so it is hidden there; every other status shows it, though
        // only status 2 writes its text.
        info3.setVisibility(this.status==1?View.GONE:View.VISIBLE);

        if (status==1){
            ZUtil.setTextOfTextView(shouyi, String.format(mContext.getResources().getString(R.string.sss_danwei_yuan),item.getMoney()));
            ZUtil.setTextOfTextView(btn,mContext.getResources().getString(R.string.button_sy_share_pyq));
            ZUtil.setTextOfTextView(btn2q,mContext.getResources().getString(R.string.button_sy_share_q));
            ZUtil.setTextOfTextView(info,String.format(mContext.getResources().getString(R.string.sss_shouyi_lookdata),item.getCreate_time()));
            // Two-step format: the view time is first put into the seconds string, and that result
            // is then put into the look-time string.
            ZUtil.setTextOfTextView(info2,String.format(mContext.getResources().getString(R.string.sss_shouyi_looktime),String.format(mContext.getResources().getString(R.string.sss_danwei_miao),item.getView_time())));
        }
        if (status==2){
            ZUtil.setTextOfTextView(shouyi, String.format(mContext.getResources().getString(R.string.sss_danwei_yuan),item.getView_money()));
            ZUtil.setTextOfTextView(btn,mContext.getResources().getString(R.string.button_sy_2share_pyq));
            ZUtil.setTextOfTextView(btn2q,mContext.getResources().getString(R.string.button_sy_2share_q));
            ZUtil.setTextOfTextView(info,String.format(mContext.getResources().getString(R.string.sss_shouyi_share_time),item.getLast_share_time()));
            // The view count goes through String.valueOf, so the format string receives it as a
            // string.
            ZUtil.setTextOfTextView(info2,String.format(mContext.getResources().getString(R.string.sss_shouyi_share_looks),String.valueOf(item.getView_times())));
            ZUtil.setTextOfTextView(info3,String.format(mContext.getResources().getString(R.string.sss_shouyi_share_last_looketime),item.getLast_view_time()));
        }
        // Visibility is set in both branches because a recycled row may have been bound to an item
        // with the other status.
        if (item.getAds_status()==0){
            end.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            btn2q.setVisibility(View.GONE);
        }else {
            end.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            btn2q.setVisibility(View.VISIBLE);
        }

        // Thumbnail is requested resized to 100x100 by the image server
        final UMImage image=new UMImage(mContext,item.getShare_image()+ "?x-oss-process=image/resize,m_fill,h_100,w_100");
        // Built fresh on each bind; both click handlers capture this object and the item, so a tap
        // always shares the row's current item.
        final UMWeb web=new UMWeb(item.getShare_url());
        web.setTitle(item.getShare_title());
        web.setThumb(image);
        web.setDescription(item.getShare_content());
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doShareCircle(web,item.getShare_code());
            }
        });
        btn2q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doShareFriends(web,item.getShare_code());
            }
        });

        return convertView;
    }
    /**
     * Implemented by the caller to carry out the actual share; the two methods differ only in
     * which button triggered them.
     */
    public interface onShareListener{
        void doShareCircle(UMWeb web, String code);
        void doShareFriends(UMWeb web,String code);
    }
}
