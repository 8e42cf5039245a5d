/*
 * Base activity that places each subclass's page inside a status layout from activity_base_core,
 * so loading, empty, error, layer and content states can be switched over the page. super.onCreate
 * must run first: it finds the platform content container and the status layout, routes status
 * clicks to onMultipleStatusClick, and pushes the activity into ActivityManagerUtil, which
 * onDestroy removes it from and exitAppImpl uses to finish everything. Data sent to activities,
 * back as results, and to fragments all passes through putData and is read back from the
 * TRANSMIT_DATA key. Back presses go first to visible BaseCoreFragment children, then to the
 * optional double-press exit.
 */
package cn.tellefen.coresdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.fragment.BaseCoreFragment;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.ActivityManagerUtil;
import cn.tellefen.coresdk.util.DisplayUtil;
import cn.tellefen.coresdk.util.Logger;
import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.tellefen.coresdk.widget.ToolBar;

import java.io.Serializable;
import java.util.List;

/**
 * 所有Activity的基类
 * 1. 添加了mMultipleStatusLayout状态布局，可用于展示页面状态。
 * 2. application可继承此Activity
 */
public abstract class BaseCoreActivity extends AppCompatActivity implements IView {
    /**
     * for debug log
     */
    private final String mClassName = getClass().getSimpleName();
    /**
     * content layout
     */
    protected ViewGroup mContentView;
    /**
     * 页面状态布局
     */
    public MultipleStatusLayout mMultipleStatusLayout;
    /**
     * 返回键时是否启用退出整个应用程序
     */
    private boolean mExitFunctionIsShow;
    /**
     * 是否退出整个应用程序提示
     */
    private boolean mExitTipsIsShow;
    protected static final int REQUEST_CODE = 0x1010;
    public static final String TRANSITION_VIEW_NAME = "transition_view_name";
    /**
     * 与Activity传递的数据
     */
    public static final String TRANSMIT_DATA = "activity_transmit_data";

    /**
     * Returns the application context rather than this activity, so IView callers get a context
     * that is not tied to this screen's lifecycle.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because the final overrides below do nothing while
        // mMultipleStatusLayout is still null; this installs the base layout that contains the
        // status layout.
        super.setContentView(R.layout.activity_base_core);
        // mContentView is the platform content container; the toolbar is added to it, and its id
        // is cleared once the status layout takes over android.R.id.content.
        mContentView = (ViewGroup) findViewById(android.R.id.content);
        mMultipleStatusLayout = (MultipleStatusLayout) findViewById(R.id
                .msl_content_base_activity);
        // The status layout reports clicks with its status code, and they reach the overridable
        // onMultipleStatusClick hook.
        mMultipleStatusLayout.setOnMultipleStatusClickListener(this::onMultipleStatusClick);
        // push
        ActivityManagerUtil.getInstance().push(this);
        // Each lifecycle callback logs under the "StackTraceLog" tag with the subclass's simple
        // name, for example "MainActivity : onCreate".
        Logger.d("StackTraceLog", mClassName + " : onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("StackTraceLog", mClassName + " : onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("StackTraceLog", mClassName + " : onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("StackTraceLog", mClassName + " : onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("StackTraceLog", mClassName + " : onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("StackTraceLog", mClassName + " : onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove from activity stack
        ActivityManagerUtil.getInstance().remove(this);
        // hide softInput
        hideInput();
        // Dismisses any dialog still shown by showProgressDialog so it is not left attached to a
        // destroyed activity.
        hideProgressDialog();
        Logger.d("StackTraceLog", mClassName + " : onDestroy");
    }

    @Override
    public void onBackPressed() {
        // handle fragments backPressed
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Only visible fragments that extend BaseCoreFragment are asked; the first whose
        // backPressed returns true consumes the event, and later fragments and the activity never
        // see it.
        for (Fragment fragment : fragments) {
            if (fragment.isVisible() && fragment instanceof BaseCoreFragment) {
                if (((BaseCoreFragment) fragment).backPressed()) {
                    return;
                }
            }
        }
        // handle backPressed
        if (mExitFunctionIsShow) {
            // With exit mode on, default back navigation never runs; exitApp chooses between
            // showing the tip and exiting.
            exitApp();
        } else {
            super.onBackPressed();
        }
    }

    // -----------------页面状态.START-------------

    /**
     * 页面状态点击回调
     */
    protected void onMultipleStatusClick(int status) {
    }

    /**
     * 显示进度框
     */
    private ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        // Uses msl_loading_tips as the default message.
        showProgressDialog(getResources().getString(R.string.msl_loading_tips));
    }

    public void showProgressDialog(String message) {
        // Any dialog already shown is dismissed first, so only the newest one stays on screen and
        // the field always refers to it.
        hideProgressDialog();
        mProgressDialog = ProgressDialog.show(this, "", message);
    }

    public void hideProgressDialog() {
        // The reference is not cleared after dismiss, so isProgressDialogShowing checks isShowing
        // as well as null.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * 显示数据载入页
     */
    public void showLoading() {
        // The null checks let these state methods run before onCreate has found the layout, in
        // which case they do nothing.
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLoading();
        }
    }

    /**
     * 显示数据为空页
     */
    public void showEmpty() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showEmpty();
        }
    }

    /**
     * 显示网络请求失败页
     */
    public void showError() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError();
        }
    }

    public void showError(CharSequence errorMessage) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError(errorMessage);
        }
    }

    /**
     * 显示正常数据页
     */
    public void showContent() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showContent();
        }
    }

    /**
     * 显示图层，用于数据接口请求时阻断用户操作
     */
    public void showLayer() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer();
        }
    }

    public void showLayer(int layerColor) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer(layerColor);
        }
    }

    /**
     * 隐藏图层
     */
    public void hideLayer() {
        if (mMultipleStatusLayout != null) {
            // Hiding the layer is done by switching the status layout to its content state.
            mMultipleStatusLayout.showContent();
        }
    }

    // -----------------页面状态.END-------------

    // -----------------ToolBar.START-------------

    private ToolBar mToolBar;
    /**
     * Whether the status layout is pushed down below a visible toolbar; set by enableToolBar and
     * read by adjustMultipleStatusLayout.
     */
    private boolean mToolBarAlignContent;

    public ToolBar enableToolBar() {
        return enableToolBar(true);
    }

    public ToolBar enableToolBar(boolean alignContent) {
        // Both fields are set only in onCreate, so calling this earlier throws.
        if (mMultipleStatusLayout == null || mContentView == null) {
            throw new RuntimeException("enableToolBar must be called after super.onCreate");
        }
        mToolBarAlignContent = alignContent;
        // The toolbar is built once and reused on later calls, which only update the alignment
        // flag; its back icon is 15dp and finishes with finishAfterTransition so a shared-element
        // return can play.
        if (mToolBar == null) {
            mToolBar = new ToolBar(this);
            mToolBar.setId(R.id.activity_tool_bar);
            mToolBar.addLeftView(mToolBar.newViewBuilder()
                    .icon(R.drawable.ic_back)
                    .iconSize(DisplayUtil.dp2px(15))
                    .onClick(v -> {
                        ActivityCompat.finishAfterTransition(this);
                    })
                    .build());
            // Re-running the margin adjustment on every visibility change keeps the content
            // aligned when the toolbar is shown or hidden.
            mToolBar.addOnVisibilityChangedListener(visibility -> {
                adjustMultipleStatusLayout();
            });
        }
        // The child check stops repeated calls from adding the same toolbar to the container
        // twice.
        if (mContentView.indexOfChild(mToolBar) == -1) {
            mContentView.addView(mToolBar);
        }
        adjustMultipleStatusLayout();
        return mToolBar;
    }

    private void adjustMultipleStatusLayout() {
        if (mToolBar != null) {
            // The status layout's params must be MarginLayoutParams or this cast fails.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    mMultipleStatusLayout.getLayoutParams();
            // Example: align true and a toolbar whose final height is 120px gives topMargin 120;
            // align false or a GONE toolbar gives 0 and the page sits under the toolbar. INVISIBLE
            // still counts as shown here.
            if (mToolBarAlignContent && mToolBar.getVisibility() != View.GONE) {
                layoutParams.topMargin = mToolBar.getFinalHeight();
            } else {
                layoutParams.topMargin = 0;
            }
            mMultipleStatusLayout.setLayoutParams(layoutParams);
        }
    }

    // -----------------ToolBar.END-------------

    // -----------------重载setContentView.START-------------

    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        if (mMultipleStatusLayout != null) {
            // Inflating against the status layout without attaching lets the root's layout params
            // be resolved for that parent; the view is then added by the overload below.
            View view = LayoutInflater.from(this).inflate(layoutResID, mMultipleStatusLayout, false);
            setContentView(view, null);
        }
    }

    @Override
    public final void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mMultipleStatusLayout != null) {
            // The status layout takes over android.R.id.content and the original container drops
            // that id, so later lookups of the content id reach the page's own container.
            mMultipleStatusLayout.setId(android.R.id.content);
            mContentView.setId(View.NO_ID);
            // Each call replaces the previous page view.
            mMultipleStatusLayout.removeAllViews();
            // With null params the view keeps whatever params it already has, such as those set
            // during inflation.
            if (params != null) {
                mMultipleStatusLayout.addView(view, params);
            } else {
                mMultipleStatusLayout.addView(view);
            }
        }
    }

    // -----------------重载setContentView.END-------------

    // -----------------打开页面.START-------------
    public static void startActivity(View transitionView, Activity fromActivity,
                                     Class<? extends Activity> toActivity, Bundle data) {
        Intent intent = new Intent(fromActivity, toActivity);
        if (data != null) {
            intent.putExtras(data);
        }
        // The transition name is fixed, so the target activity must give its shared view
        // TRANSITION_VIEW_NAME too; starting for REQUEST_CODE lets a RESULT_OK reply reach
        // onActivityResult(Object) when fromActivity is a BaseCoreActivity.
        ViewCompat.setTransitionName(transitionView, TRANSITION_VIEW_NAME);
        ActivityCompat.startActivityForResult(fromActivity, intent, REQUEST_CODE,
                ActivityOptionsCompat.makeSceneTransitionAnimation(fromActivity, transitionView,
                        ViewCompat.getTransitionName(transitionView)).toBundle());
    }

    public static void startActivity(View transitionView, Activity fromActivity,
                                     Class<? extends Activity> toActivity) {
        startActivity(transitionView, fromActivity, toActivity, null);
    }

    public void startActivity(Class<?> toActivity) {
        startActivity(toActivity, null);
    }

    public void startActivity(Class<?> toActivity, Object data) {
        // Data goes through putData, so unsupported types throw before anything starts.
        startActivity(putData(data, new Intent(this, toActivity)));
    }

    public void startActivityForResult(Class<?> toActivity) {
        startActivityForResult(toActivity, null, REQUEST_CODE);
    }

    public void startActivityForResult(Class<?> toActivity, Object data) {
        startActivityForResult(toActivity, data, REQUEST_CODE);
    }

    public void startActivityForResult(Class<?> toActivity, Object data, int requestCode) {
        startActivityForResult(putData(data, new Intent(this, toActivity)), requestCode);
    }

    public static Intent putData(Object data, Intent intent) {
        // Order matters: a Bundle is checked first so its entries are merged as extras instead of
        // stored under TRANSMIT_DATA, and a value that is both Parcelable and Serializable is put
        // as Parcelable. Null leaves the intent unchanged; any other type throws
        // IllegalStateException.
        if (data != null) {
            if (data instanceof Bundle) {
                intent.putExtras((Bundle) data);
            } else if (data instanceof Parcelable) {
                intent.putExtra(TRANSMIT_DATA, (Parcelable) data);
            } else if (data instanceof Serializable) {
                intent.putExtra(TRANSMIT_DATA, (Serializable) data);
            } else {
                throw new IllegalStateException("Cannot transmit this data");
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    public final <E> E getTransmitData() {
        // Returns null when there are no extras or no TRANSMIT_DATA entry, which includes data
        // sent as a Bundle; the unchecked cast means a wrong E fails with ClassCastException where
        // the caller assigns it.
        Bundle bundle = getIntent().getExtras();
        return bundle == null ? null : (E) (bundle.get(TRANSMIT_DATA) == null ? null : bundle.get(
                TRANSMIT_DATA));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE with RESULT_OK is forwarded; the hook receives the TRANSMIT_DATA
        // value, or null when the result carried nothing or a Bundle.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            onActivityResult(extras == null ? null : extras.get(TRANSMIT_DATA));
        }
    }

    /**
     * 打开页面返回结果
     */
    protected void onActivityResult(Object data) {
        // empty
    }

    /**
     * 设置结果
     */
    protected void setActivityResult(Object data) {
        // The result reuses the intent that started this activity, so it also carries those
        // extras; a new TRANSMIT_DATA value overwrites the incoming one, and null data returns the
        // start intent unchanged.
        setResult(Activity.RESULT_OK, putData(data, getIntent()));
    }

    // -----------------打开页面.END-------------

    // -----------------退出整个应用程序.START-------------

    /**
     * 设置返回键时是否提示并退出APP
     */
    public void showExitAppTips(boolean isShow) {
        // Only arms exit mode; the tip and exit happen in exitApp on back press.
        mExitFunctionIsShow = isShow;
    }

    private void exitApp() {
        // First press shows exit_tips and sets the flag; a second press within 1000 ms calls
        // exitAppImpl; after 1000 ms the flag resets and the next press shows the tip again.
        if (mExitTipsIsShow) {
            this.exitAppImpl();
        } else {
            showToast(getString(R.string.exit_tips));
            mExitTipsIsShow = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitTipsIsShow = false;
                }
            }, 1000);
        }
    }

    /**
     * 真正实现退出Application
     */
    protected void exitAppImpl() {
        // Delegates to finishAll on the same ActivityManagerUtil instance that onCreate pushes
        // into; subclasses can override to add their own teardown.
        ActivityManagerUtil.getInstance().finishAll();
    }

    /**
     * 显示Toast
     */
    protected void showToast(String msg) {
        // Null or empty messages are skipped; the application context is used, so the toast does
        // not depend on this activity.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastL(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    // -----------------退出整个应用程序.END-------------

    // -----------------收起/显示输入法.START-------------

    /**
     * 收起输入法
     */
    protected void hideInput() {
        try {
            // Hiding needs a window token, so nothing happens when no view has focus; exceptions
            // are printed and swallowed so onDestroy keeps going.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示输入法
     */
    protected void showInput(View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT requests the keyboard as a non-explicit request; failures are printed
            // and ignored.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------收起/显示输入法.END-------------

    // -----------------fragment.START-------------

    public final void putFragment(int container, Fragment fragment) {
        putFragment(container, fragment, null);
    }

    public final void putFragment(int container, Fragment fragment, Object data) {
        putFragment(container, fragment, null, data);
    }

    public final void putFragment(int container, String backStackName, Fragment fragment) {
        putFragment(container, fragment, backStackName, null);
    }

    public final void putFragment(int container, Fragment fragment, String backStackName, Object data) {
        // Non-null data is packed by putData into a throwaway Intent whose extras become the
        // fragment's arguments, replacing any set before; a back-stack entry is added only for a
        // non-empty name.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (data != null) {
            Intent intent = putData(data, new Intent());
            fragment.setArguments(intent.getExtras());
        }
        transaction.add(container, fragment);
        if (!TextUtils.isEmpty(backStackName)) {
            transaction.addToBackStack(backStackName);
        }
        // Committing allowing state loss permits this after state is saved, and executing pending
        // transactions makes the change take effect before the method returns.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public final void replaceFragment(int container, Fragment fragment) {
        replaceFragment(container, fragment, null);
    }

    public final void replaceFragment(int container, Fragment fragment, Object data) {
        replaceFragment(container, fragment, null, data);
    }

    public final void replaceFragment(int container, Fragment fragment, String backStackName) {
        replaceFragment(container, fragment, backStackName, null);
    }

    public final void replaceFragment(int container, Fragment fragment, String backStackName, Object data) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (data != null) {
            Intent intent = putData(data, new Intent());
            fragment.setArguments(intent.getExtras());
        }
        // Replace removes the fragments already in the container before adding this one, unlike
        // putFragment, which stacks on top.
        transaction.replace(container, fragment);
        if (!TextUtils.isEmpty(backStackName)) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public final void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Showing and hiding keep the fragment attached; this visibility decides whether
        // onBackPressed offers it the back event.
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public final void hideFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public final void removeFragment(Fragment fragment) {
        removeFragment(fragment, null);
    }

    public final void removeFragment(Fragment fragment, String backStackName) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        // With a name, the removal is recorded on the back stack so pressing back can bring the
        // fragment back.
        if (!TextUtils.isEmpty(backStackName)) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    // -----------------fragment.END-------------
}
