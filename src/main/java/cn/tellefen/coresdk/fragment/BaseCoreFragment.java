/*
 * Base fragment that wraps each subclass's content inside a shared root layout containing a
 * multi-status layout (loading, empty, error, content, layer) and can overlay a toolbar that
 * pushes that content down. Subclasses supply their content through the abstract four-argument
 * onCreateView, which the final three-argument override calls during view creation. Back presses
 * travel down through visible child fragments before reaching this fragment's own onBackPressed.
 * Data travels in arguments and result intents under TRANSMIT_DATA via BaseCoreActivity.putData.
 * Every lifecycle callback is logged with the subclass name.
 */
package cn.tellefen.coresdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.activity.BaseCoreActivity;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.Logger;
import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.tellefen.coresdk.widget.ToolBar;

import java.util.List;

/**
 * 基础Fragment
 * 1. 记录页面生命周期日志
 * 2. 优先把返回键事件分发给可见的子Fragment
 * 3. 提供通用的ToolBar与多状态布局(加载中/空/错误/内容)
 * 4. 提供携带数据的页面跳转与数据传递
 */

public abstract class BaseCoreFragment extends Fragment implements IView {

    /**
     * Key read by getTransmitData and onActivityResult to recover the transmitted object from
     * arguments or a result intent's extras.
     */
    public static final String TRANSMIT_DATA = "activity_transmit_data";
    /**
     * Request code used by the two shorter startActivityForResult overloads;
     * onActivityResult(Object) fires only for this code, so a custom requestCode never reaches it.
     */
    protected static final int REQUEST_CODE = 0x1011;
    private static final String TAG = "StackTraceLog";

    /**
     * Set in onActivityCreated only when the host is a BaseCoreActivity; it stays null before that
     * or for any other host, and the progress dialog methods then do nothing.
     */
    protected BaseCoreActivity mActivity;

    /**
     * Content hook for subclasses; a null return leaves the status layout with no content view.
     */
    public abstract View onCreateView(Context context, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Simple name of the runtime subclass, used as the prefix of every lifecycle log line.
     */
    private final String mClassName = getClass().getSimpleName();
    private MultipleStatusLayout mMultipleStatusLayout;
    private View mContentView;
    private ToolBar mToolBar;
    /**
     * Whether the status layout is pushed below the toolbar; the latest enableToolBar call sets it
     * and the visibility listener reuses it.
     */
    private boolean mToolBarAlignContent;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, mClassName + " : onActivityCreated");

        if (getActivity() != null && getActivity() instanceof BaseCoreActivity) {
            mActivity = (BaseCoreActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, mClassName + " : onCreateView");

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_base_core, container, false);
        mMultipleStatusLayout = (MultipleStatusLayout) rootView.findViewById(R.id.msl_content_base_fragment);
        mContentView = onCreateView(inflater.getContext(), inflater, container, savedInstanceState);
        if (mContentView != null) {
            // Placing the content inside the status layout lets the show methods swap it with the
            // loading, empty and error views.
            mMultipleStatusLayout.addView(mContentView);
        }
        // Clicks reported by the status layout are forwarded to onMultipleStatusClick.
        mMultipleStatusLayout.setOnMultipleStatusClickListener(this::onMultipleStatusClick);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.d(TAG, mClassName + " : onViewCreated");
    }

    public CharSequence getTitle() {
        // Default empty title; subclasses override it to supply one.
        return "";
    }

    /**
     * 传送数据但不跳转
     * @param data 数据
     * @param <E> this
     */
    @SuppressWarnings("unchecked")
    public <E extends BaseCoreFragment> E transmitData(Object data) {
        // putData fills a fresh Intent whose extras replace any previous arguments; as with
        // setArguments, call this before the fragment is added.
        setArguments(BaseCoreActivity.putData(data, new Intent()).getExtras());
        // Returns this cast to the caller's type for chaining, e.g. a DetailFragment variable can
        // be assigned directly from new DetailFragment().transmitData(item).
        return (E) this;
    }

    /**
     * 播发fragment的时候可以在 {@link BaseCoreFragment#transmitData} 设置该数据
     * 也可以在setArguments设置当参数传入fragment中
     * @return 数据
     */
    @SuppressWarnings("unchecked")
    public final <E> E getTransmitData() {
        // Null when there are no arguments or no value under the key; a wrong expected type fails
        // with ClassCastException at the caller's assignment.
        return (E) (getArguments() == null ? null : getArguments().get(TRANSMIT_DATA));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.d(TAG, mClassName + " : onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.d(TAG, mClassName + " : onDetach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, mClassName + " : onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.d(TAG, mClassName + " : onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d(TAG, mClassName + " : onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.d(TAG, mClassName + " : onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.d(TAG, mClassName + " : onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard so it does not stay open after this fragment's views are gone.
        hideInput();
        Logger.d(TAG, mClassName + " : onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, mClassName + " : onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, mClassName + " : onHiddenChanged : " + hidden);

        if (hidden) {
            // Fragments hidden through a transaction close the keyboard as well.
            hideInput();
        }
    }

    /**
     * 分发返回键事件, 先交给可见的子Fragment处理, 都未处理时交给 {@link #onBackPressed()}
     * @return true表示已处理返回键事件
     */
    public final boolean backPressed() {
        // Each visible BaseCoreFragment child runs its own backPressed, so the deepest visible
        // fragment is asked first; e.g. with A holding visible B holding visible C, if C returns
        // false and B returns true, A's onBackPressed is never called.
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        for (Fragment fragment : fragmentList) {
            // Hidden or detached children never consume the back press; children that are not
            // BaseCoreFragment are skipped.
            if (!fragment.isVisible()) {
                continue;
            }
            if (fragment instanceof BaseCoreFragment) {
                BaseCoreFragment childFragment = (BaseCoreFragment) fragment;
                if (childFragment.backPressed()) {
                    return true;
                }
            }
        }
        return onBackPressed();
    }

    /**
     * 子类可复写返回键处理逻辑
     * @return true 表示已处理, false 表示未处理, 应该交给父Fragment或Activity
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 定义通用的ToolBar
     */
    public ToolBar enableToolBar(boolean alignContent) {
        // getView is null before onCreateView returns and after onDestroyView.
        if (super.getView() == null) {
            throw new RuntimeException("enableToolBar must be called after onCreateView or in onViewCreated");
        }

        ViewGroup rootView = (ViewGroup) super.getView();
        mToolBarAlignContent = alignContent;

        // The toolbar is created once per fragment instance and reused when the view is recreated;
        // its visibility listener recomputes the content margin.
        if (mToolBar == null) {
            mToolBar = new ToolBar(getContext());
            mToolBar.setId(R.id.fragment_tool_bar);
            mToolBar.addOnVisibilityChangedListener(new ToolBar.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    adjustMultipleStatusLayout();
                }
            });
        }

        // Adding only when absent keeps repeated calls from adding the toolbar twice.
        if (rootView.indexOfChild(mToolBar) == -1) {
            // A toolbar kept from an earlier view of this fragment leaves that view first.
            if (mToolBar.getParent() != null) {
                ((ViewGroup) mToolBar.getParent()).removeView(mToolBar);
            }
            rootView.addView(mToolBar);
        }
        // Applied immediately so the margin matches the current alignment and visibility without
        // waiting for a visibility change.
        adjustMultipleStatusLayout();
        return mToolBar;
    }

    private void adjustMultipleStatusLayout() {
        if (mToolBar != null) {
            // Assumes the status layout's layout params are MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMultipleStatusLayout.getLayoutParams();
            // E.g. with alignment on and a final toolbar height of 56 px the content's top margin
            // is 56; a GONE toolbar or alignment off gives 0, while INVISIBLE still keeps the 56.
            if (mToolBarAlignContent && mToolBar.getVisibility() != View.GONE) {
                params.topMargin = mToolBar.getFinalHeight();
            } else {
                params.topMargin = 0;
            }
            mMultipleStatusLayout.setLayoutParams(params);
        }
    }

    /**
     * Shorthand that places content below the toolbar.
     */
    public ToolBar enableToolBar() {
        return enableToolBar(true);
    }

    public void showProgressDialog() {
        if (mActivity != null) {
            mActivity.showProgressDialog();
        }
    }

    public void showProgressDialog(String message) {
        if (mActivity != null) {
            mActivity.showProgressDialog(message);
        }
    }

    public void hideProgressDialog() {
        if (mActivity != null) {
            mActivity.hideProgressDialog();

        }
    }

    public void showLoading() {
        // Before onCreateView has run the status layout is null and these calls do nothing.
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLoading();
        }
    }

    public void showEmpty() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showEmpty();
        }
    }

    public void showError() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError();
        }
    }

    public void showError(CharSequence msg) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError(msg);
        }
    }

    public void showContent() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showContent();
        }
    }

    public void showLayer() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer();
        }
    }

    public void showLayer(int color) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer(color);
        }
    }

    public void hideLayer() {
        if (mMultipleStatusLayout != null) {
            // Removing the layer is done by switching back to the content state.
            mMultipleStatusLayout.showContent();
        }
    }

    protected void showToast(String msg) {
        // Null or empty messages and a detached fragment show nothing; the application context
        // keeps the toast independent of the hosting activity.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastL(String msg) {
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("unused")
    protected void onMultipleStatusClick(int targetStatus) {
        // 留给子类实现
    }

    /**
     * 跳转
     * @param clazz 目标activity
     */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 跳转
     * @param clazz 目标activity
     * @param data 传递数据给目标activity
     */
    public void startActivity(Class<?> clazz, Object data) {
        // data may be null, as startActivity(Class) passes; it is handed to putData unchanged.
        Intent intent = new Intent(getActivity(), clazz);
        BaseCoreActivity.putData(data, intent);
        startActivity(intent);
    }


    public void startActivityForResult(Class<?> clazz) {
        // Uses REQUEST_CODE so the result can reach onActivityResult(Object).
        startActivityForResult(clazz, null, REQUEST_CODE);
    }

    public void startActivityForResult(Class<?> clazz, Object data) {
        startActivityForResult(clazz, data, REQUEST_CODE);
    }

    public void startActivityForResult(Class<?> clazz, Object data, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        BaseCoreActivity.putData(data, intent);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with the default request code and RESULT_OK are unpacked; a null intent or
        // missing extras delivers null to the hook.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            onActivityResult(extras == null ? null : extras.get(TRANSMIT_DATA));
        }
    }

    /**
     * Receives the value stored under TRANSMIT_DATA in a successful result for REQUEST_CODE.
     */
    protected void onActivityResult(Object data) {
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        try {
            if (getActivity() != null) {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view there is nothing to hide.
                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
