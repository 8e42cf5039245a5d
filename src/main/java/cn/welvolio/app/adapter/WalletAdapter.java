/*
 * Lists wallet records, one row each with a title, the over time and the amount formatted with the
 * yuan-unit string. The record type drives two choices: type 4 shows only its type name and a gray
 * amount, and every other type appends a from-part naming the origin user and shows the amount in
 * the accent color. setData copies the list, so the caller still has to refresh the view.
 */
package cn.welvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.me.MyWallet;
import cn.welvolio.app.utils.ViewHolder;
import cn.welvolio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyWallet> list=new ArrayList<>();
    private LayoutInflater inflater;

    public WalletAdapter(Context context, List<MyWallet> arrayList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        setData(arrayList);
    }
    public void setData(List<MyWallet> arrayList){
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
    public MyWallet getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before inflating, so an out-of-range position fails before any view
        // work.
        MyWallet item=list.get(position);
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_list_wallet,null);
        }
        TextView title= ViewHolder.get(convertView,R.id.txt_title);
        TextView time= ViewHolder.get(convertView,R.id.txt_time);
        TextView money= ViewHolder.get(convertView,R.id.txt_money);
        String info=item.getType_name();
        // For a type-2 record the title is the type name followed by the sss_wallet_from string
        // filled with the origin user name; a type-4 record keeps the bare type name.
        if (item.getType()!=4){
            info+=String.format(mContext.getResources().getString(R.string.sss_wallet_from),item.getOrigin_user_name());
        }
        ZUtil.setTextOfTextView(title,info);
        ZUtil.setTextOfTextView(time,item.getOver_time());
        ZUtil.setTextOfTextView(money,String.format(mContext.getResources().getString(R.string.sss_danwei_yuan),item.getMoney()));
        // The color is set on every bind, not only for type 4, because a recycled row may carry
        // the other color.
        money.setTextColor(item.getType()==4?mContext.getResources().getColor(R.color.txt_gray_dark3):mContext.getResources().getColor(R.color.colorAccent));
        return convertView;
    }
}
