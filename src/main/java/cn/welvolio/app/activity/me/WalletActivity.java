/*
 * Shows the current user's wallet entries as a paged list. A header row carries the total money
 * and a button that opens TiXianActivity. WalletManager holds the paging state: loadData fetches
 * the first page, loadMore asks for the next, and onLoad reads isLastPage to turn pull-up loading
 * on or off. The activity is registered on the EventBus from onCreate to onDestroy, so a
 * REFRESH_MONEY event, for example one posted after a completed cash-out, reloads the list and the
 * total.
 */
package cn.welvolio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.adapter.WalletAdapter;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.MyWallet;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.WalletManager;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {


    private XListView mListView;
    private WalletAdapter mAdapter;
    private LoadStateView mLoadStateView;

    /**
     * Created lazily by the first loadData, which runs from onCreate. That happens before loadMore
     * or onLoad can run, and both of them use it.
     */
    private WalletManager mManager;

    /**
     * The header is inflated and added only once. Later loads only rewrite its total, because
     * adding it again would stack a second header above the list.
     */
    private boolean isFirst = true;


    private List<MyWallet> mList;

    private RelativeLayout layout_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_wallet);
        // Paired with unregister in onDestroy, so the bus stops delivering to this activity once
        // it is gone.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        // Hides the list and shows the loading view before the first request goes out.
        showSearchView();
        loadData();
    }


    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_bang).setOnClickListener(this);
        findViewById(R.id.txt_getmore).setOnClickListener(this);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }


    /**
     * Used for the first load, for pull-to-refresh, for retry after an error, and for
     * REFRESH_MONEY events. An empty page hides the list and shows the no-item state. A non-empty
     * page gets a new adapter, which drops any pages loaded earlier. Every path ends in onLoad, so
     * the pull indicators always stop.
     */
    private void loadData() {
        if (mManager == null) {
            mManager = new WalletManager(this);
        }
        mManager.getList(Constant.getUserId(), new HttpCallback<ListBean<MyWallet>>() {
            @Override
            public void success(ListBean<MyWallet> result) {
                mList = result.getData();
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new WalletAdapter(WalletActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                    addHeaderTop(result);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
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


    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean<MyWallet>>() {
            @Override
            public void success(ListBean<MyWallet> result) {
                // Takes the manager's accumulated list instead of the single result page, so the
                // adapter shows every page fetched so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
                onLoad();
            }
        });
    }


    /**
     * On the first non-empty load it inflates the header, fills in the total and wires the
     * cash-out button. After that it only updates the total text.
     */
    private void addHeaderTop(ListBean<MyWallet> result) {
        if (isFirst) {
            isFirst = false;
            layout_top = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_wallet_top, null);

            TextView money = (TextView) layout_top.findViewById(R.id.txt_money);
            TextView tixian = (TextView) layout_top.findViewById(R.id.txt_tixian);

            ZUtil.setTextOfTextView(money, result.getTotal_money());
            tixian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WalletActivity.this, TiXianActivity.class));
                }
            });
            mListView.addHeaderView(layout_top);
        } else {
            ZUtil.setTextOfTextView(layout_top.findViewById(R.id.txt_money), result.getTotal_money());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_getmore:
                Intent intent = new Intent(this, WapActivity.class);
                // The page address is a fixed prefix followed by the current user's code.
                intent.putExtra("url", ServiceUrl.WEB_HONGBAO_GONGLUE + Constant.getUserCode());
                intent.putExtra("title", getResources().getString(R.string.me_gonglue));
                startActivity(intent);
                break;
            case R.id.txt_bang:
                startActivity(new Intent(this, ShouRuBangActivity.class));
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void onEvent(BaseEvent event) {
        if(event.what == EventType.REFRESH_MONEY){
            loadData();
        }
    }


    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        // Clearing the listener means a tap on the spinner cannot start a second request while the
        // first is still running.
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    /**
     * Pull-up loading stays enabled only while the manager reports more pages. Both indicators are
     * stopped whichever gesture started the load, and the refresh time is stamped.
     */
    private void onLoad() {
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to the analytics session; onPause closes the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
