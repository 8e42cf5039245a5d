/*
 * Lets the user pick an amount from a server-supplied list, checks it against the account balance,
 * and opens the web page whose URL the server returns for that amount. onCreate builds the service
 * and wires the views, and setListener starts the first info request. When that request succeeds,
 * fillData preselects the first amount. The commit button sends the selected amount to doTiXian.
 * When the web page returns RESULT_OK, the activity reloads itself and posts REFRESH_MONEY so
 * other screens on the EventBus can reload their balances.
 */
package cn.welvolio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.adapter.TXItemGViewAdapter;
import cn.welvolio.app.dialog.RulesDialog;
import cn.welvolio.app.dialog.ShareDialog;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.mian.TiXianInfo;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.MyGridView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 提现
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener {

    private MyGridView gridview;
    private LoadStateView mLoadStateView;
    private TextView txt_money;

    private OthersService mService;

    private TXItemGViewAdapter mAdapter;

    private List<TiXianInfo.MoneyListBean> mList;

    /**
     * Stays null until the first info request succeeds; the balance check and the rules dialog
     * both read from it.
     */
    private TiXianInfo detail;


    /**
     * The amount that doTiXian will submit, kept as text. "0" means nothing is chosen yet.
     * fillData sets it to the first list entry, and each grid tap replaces it.
     */
    private String money_T = "0";//提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        // The service has to exist before initView runs, because initView leads through
        // setListener to loadData, which uses mService straight away.
        mService = new OthersService(this);
        initView();
    }

    private void initView() {
        gridview = (MyGridView) findViewById(R.id.gridview);
        txt_money = (TextView) findViewById(R.id.txt_money);
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        setListener();
    }


    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_commit).setOnClickListener(this);
        findViewById(R.id.txt_getmore).setOnClickListener(this);
        findViewById(R.id.txt_guize).setOnClickListener(this);
        loadData();
    }


    /**
     * This runs on first open, on a tap on the error view, and after the web page returns. On
     * success it hides the state view and rebuilds the grid from the new result. On failure it
     * shows the error message and makes the whole view a retry button.
     */
    private void loadData() {
        mService.getTiXianInfo(new HttpCallback<TiXianInfo>() {
            @Override
            public void success(TiXianInfo result) {
                mLoadStateView.setVisibility(View.GONE);
                detail = result;
                mList = detail.getMoney_list();
                fillData();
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
            }
        });
    }

    /**
     * The stored amount and the highlighted cell both start at index 0, so what is shown matches
     * what gets sent. For example, with amounts 10, 20 and 50, money_T becomes "10" and cell 0 is
     * highlighted; tapping position 2 sets "50" and moves the highlight there.
     */
    private void fillData() {
        money_T = String.valueOf(detail.getMoney_list().get(0).getMoney());//默认提现第一个

        txt_money.setText(detail.getAccount_money());
        mAdapter = new TXItemGViewAdapter(this, mList, new TXItemGViewAdapter.onSelectedListener() {
            @Override
            public void doSelected(int position, String money) {
                money_T = money;
                // The adapter only redraws the highlight after notifyDataSetChanged.
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setSelected(0);
        gridview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_commit:
                doTiXian();
                break;
            case R.id.txt_getmore:
                ShareDialog shareDialog = new ShareDialog(this, R.style.dialog);
                shareDialog.show();
                break;
            case R.id.txt_guize:
                // The rules come with the info request, so there are none to show before it
                // answers.
                if (detail != null) {
                    RulesDialog dialog = new RulesDialog(this, detail.getRule(), R.style.dialog_center);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void doTiXian() {
        Log.i("xliang_money", "money_T---" + money_T + "    money_const----" + (Constant.getUserInfo() == null ? null : Constant.getUserInfo().getAccount_money()) + "    money_page----" + (detail == null ? null : detail.getAccount_money()));
        // A request is sent only for a nonzero amount that is strictly below the balance. With a
        // balance of "50.00", choosing "20" passes, while "50" falls through to the prompt toast.
        if (!money_T.equals("0") && Float.parseFloat(money_T) < Float.parseFloat(detail.getAccount_money())) {
            mService.getTiXianUrl(money_T, new HttpCallback<EntityString>() {
                @Override
                public void success(EntityString result) {
                    Intent intent = new Intent(TiXianActivity.this, WapActivity.class);
                    intent.putExtra("url", result.getUrl());
                    intent.putExtra("title", getResources().getString(R.string.title_tixian));
                    // Request code 1001 is what onActivityResult matches to decide whether to
                    // refresh.
                    startActivityForResult(intent, 1001);
                }

                @Override
                public void error(Exception e) {
                    showToast(e.getMessage());
                }
            });
        } else {
            showToast(getResources().getString(R.string.tip_choose_tixian_money));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the 1001 page reloads this screen and tells EventBus
        // subscribers, such as the wallet list, to reload too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    loadData();
                    BaseEvent event = new BaseEvent();
                    event.what = EventType.REFRESH_MONEY;
                    EventBus.getDefault().post(event);
                    break;
                default:
                    break;
            }
        }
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
}
