/*
 * Lists message categories for the logged-in user and opens a per-category message screen when one
 * is tapped. initView finds the views, wires pull-to-refresh and item clicks, shows the loading
 * state and starts loadData. loadData returns unless logged in with a token. Otherwise it fetches
 * the list and either shows the empty-state view or sets a new MessageAdapter. Success and failure
 * both end in onLoad, which stops the list's refresh indicators. Reloads also follow a login event
 * and an OK result from the opened category screen.
 */
package cn.welvolio.app.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.ListMessageActivity;
import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.adapter.MessageAdapter;
import cn.welvolio.app.entity.message.MessageItem;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

// 消息列表页面
public class FragmentMessage extends Fragment implements View.OnClickListener {
    /**
     * UI
     **/
    private LoadStateView mLoadStateView;

    /**
     * xlist
     **/
    private XListView mListView;
    private MessageAdapter mAdapter;
    private List<MessageItem> mList;


    private OthersService mService;


    private View fragmentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_message, container, false);
        EventBus.getDefault().register(this);
        mService = new OthersService(getActivity());
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * 初始化UI
     */
    private void initView(View v) {
        mLoadStateView = (LoadStateView) v.findViewById(R.id.load_state_view);
        mListView = (XListView) v.findViewById(R.id.listview);

        setListener();
        // The loading view is shown before the request. If the user is not logged in, loadData
        // returns early and the loading view stays until a later login event reloads.
        showSearchView();
        loadData();

    }

    private void setListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the whole load. Load-more does nothing, and onLoad keeps
                // it disabled after every load.
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter the list actually holds, so position is
                // resolved by that adapter rather than by indexing mList.
                MessageItem item = (MessageItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), ListMessageActivity.class);
                // The opened activity must read these exact keys: the type under "typc" and the
                // type name under "type_name".
                intent.putExtra("typc", item.getType());
                intent.putExtra("type_name", item.getType_name());
                // Request code 1001 is matched in onActivityResult, which reloads on RESULT_OK.
                // The host's message count is also refreshed right after the screen is started.
                startActivityForResult(intent, 1001);
                ((MainActivity) getActivity()).getMessageCount();
            }
        });
    }

    public void loadData() {
        // Same login precondition as elsewhere: no token means no request and no change to the
        // views.
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            return;
        }
        mService.getMeesageList(new HttpCallback<List<MessageItem>>() {
            @Override
            public void success(List<MessageItem> result) {
                mList = result;
                // An empty list hides the list and shows the empty icon and text. A non-empty one
                // builds a fresh adapter on each load instead of updating the old one.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new MessageAdapter(getActivity(), mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // The exception message is formatted into the sss_load_fail_reason text. Tapping
                // the load-state view then retries the whole load.
                mLoadStateView.showCustomNullTextView(
                        String.format(getResources().getString(R.string.sss_load_fail_reason),
                                e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                onLoad();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK does anything. Code 1001 reloads the list and refreshes the host's
        // message count.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    loadData();
                    ((MainActivity) getActivity()).getMessageCount();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * eventbus事件处理函数
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        // Only login triggers a reload here. Other event types are ignored.
        if (event.what == EventType.LOGIN) {
            loadData();
        }
    }

    // 显示加载中视图
    private void showSearchView() {
        // The retry listener is cleared so taps on the loading view do nothing until an error sets
        // it again.
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Runs after success and failure alike. Load-more stays disabled, both refresh and
        // load-more animations stop, and the refresh time text is set to "刚刚".
        mListView.setPullLoadEnable(false);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragmentMessage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentMessage");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
