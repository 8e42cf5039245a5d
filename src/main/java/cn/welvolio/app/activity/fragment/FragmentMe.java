/*
 * Shows the signed-in user's own tab: avatar, display name and wallet total, plus links to wallet,
 * withdrawal, red-packet, settings, profile and guide screens. The fragment is registered on the
 * default EventBus when its view is created and unregistered when the view is destroyed, so events
 * reach it only while the view exists. fillUserInfo reads the shared login state in Constant,
 * fills the header, then starts a wallet request whose callback writes the total into the view. It
 * runs from refreshInfo or from login, user-info and money-refresh events, and every click goes
 * through one switch on view id.
 */
package cn.welvolio.app.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.activity.me.FadeHongBaoActivity;
import cn.welvolio.app.activity.me.TiXianActivity;
import cn.welvolio.app.activity.me.WalletActivity;
import cn.welvolio.app.activity.setting.SettingActivity;
import cn.welvolio.app.activity.user.PersonalActivity;
import cn.welvolio.app.application.MyApplication;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.MyWallet;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.MainService;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;
import cn.welvolio.app.widget.LoadStateView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

// 个人中心页面
public class FragmentMe extends Fragment implements View.OnClickListener {
    /**
     * UI
     **/
    private LoadStateView mLoadStateView;


    private TextView txt_username;
    private CircleImageView img_header;


    private MainService mService;
    private MyApplication mApp;


    private View fragmentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_me, container, false);
        // Paired with the unregister in onDestroyView, so registration repeats each time the view
        // is recreated rather than once per fragment.
        EventBus.getDefault().register(this);
        // The cast only succeeds when the application object is a MyApplication.
        mApp = (MyApplication) getActivity().getApplicationContext();
        mService = new MainService(getActivity());
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * 初始化UI
     */
    private void initView(View v) {
        mLoadStateView = (LoadStateView) v.findViewById(R.id.load_state_view);
        txt_username = (TextView) v.findViewById(R.id.txt_username);
        img_header = (CircleImageView) v.findViewById(R.id.img_header);

        // setListener uses the img_header and txt_username fields directly, so it must run after
        // they are found above.
        setListener(v);
    }

    private void setListener(View v) {
        v.findViewById(R.id.txt_tixian).setOnClickListener(this);
        v.findViewById(R.id.txt_hongbao).setOnClickListener(this);
        v.findViewById(R.id.txt_wallet).setOnClickListener(this);
        v.findViewById(R.id.txt_jilu).setOnClickListener(this);
        v.findViewById(R.id.txt_gonglue).setOnClickListener(this);
        v.findViewById(R.id.txt_setting).setOnClickListener(this);
        v.findViewById(R.id.ibtn_sao).setOnClickListener(this);
        v.findViewById(R.id.ibtn_setting).setOnClickListener(this);
        img_header.setOnClickListener(this);
        txt_username.setOnClickListener(this);
    }

    /**
     * Returns without touching the views when not logged in or when the token is null or empty, so
     * whatever was shown before stays. Otherwise the avatar is loaded through Glide at 200 by 200
     * only if a URL exists, and the name falls back to the mobile number passed through
     * ZUtil.getSecretPhone when the name is empty. The wallet request always follows.
     */
    private void fillUserInfo() {
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            return;
        }
        if (!ZUtil.isNullOrEmpty(Constant.getUserInfo().getAvatar_url())) {
            ImageUtil.setImageByGlide(getActivity(), img_header, Constant.getUserInfo().getAvatar_url(), 200, 200);
        }


        String name = Constant.getUserInfo().getName();
        if (ZUtil.isNullOrEmpty(name))
            name = ZUtil.getSecretPhone(Constant.getUserInfo().getMobile());
        ZUtil.setTextOfTextView(txt_username, name);
        getWallet();
    }

    private void getWallet() {
        OthersService service = new OthersService(getActivity());
        // Only the result's total money is used, written into txt_money. The error callback is
        // empty, so a failed request leaves the previous amount on screen.
        service.getMyWalletList(String.valueOf(Constant.getUserId()), 1, 10, new HttpCallback<ListBean<MyWallet>>() {
            @Override
            public void success(ListBean<MyWallet> result) {
                // txt_money is looked up from fragmentView when the callback runs instead of being
                // kept in a field.
                ZUtil.setTextOfTextView(fragmentView.findViewById(R.id.txt_money), result.getTotal_money());
            }

            @Override
            public void error(Exception e) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both setting ids open the same screen, as do the avatar and the name. Ids with no case
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.txt_hongbao:
                startActivity(new Intent(getActivity(), FadeHongBaoActivity.class));
                break;
            case R.id.txt_tixian:
                startActivity(new Intent(getActivity(), TiXianActivity.class));
                break;
            case R.id.txt_wallet:
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            // Switches the host to tab index 2 instead of starting an activity. This needs the
            // host to be a MainActivity, or the cast fails.
            case R.id.txt_jilu:
                ((MainActivity) getActivity()).setTab(2);
                break;
            case R.id.txt_gonglue:
                Intent intent = new Intent(getActivity(), WapActivity.class);
                // The url extra is the fixed ServiceUrl base with the user's code appended, and
                // the title extra comes from the me_gonglue string resource.
                intent.putExtra("url", ServiceUrl.WEB_HONGBAO_GONGLUE + Constant.getUserCode());
                intent.putExtra("title", getActivity().getResources().getString(R.string.me_gonglue));
                startActivity(intent);
                break;
            case R.id.txt_setting:
            case R.id.ibtn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.img_header:
            case R.id.txt_username:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;


        }
    }

    /**
     * eventbus事件处理函数
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        // Login, user-info change and money refresh all rerun the same fill, which includes a new
        // wallet request.
        if (event.what == EventType.LOGIN || event.what == EventType.CHANGE_USER_INFO || event.what == EventType.REFRESH_MONEY) {
            fillUserInfo();
        }
        // Logout only moves the host to tab 1. The name, avatar and money already shown are not
        // cleared here.
        if (event.what == EventType.LOGOUT) {
            ((MainActivity) getActivity()).setTab(1);
        }
    }


    /**
     * 刷新数据
     */
    public void refreshInfo() {
        fillUserInfo();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same page name in onResume and onPause, so
        // analytics count only the time the page is in the foreground.
        MobclickAgent.onPageStart("FragmentMe");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentMe");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
