/*
 * Binds a BottomNavigationView to a list of support Fragments, so that tapping a tab shows the
 * fragment at the same index in a container and hides the rest. setupWithFragment builds a
 * NavigationFragmentManager, which registers itself as the view's item listener and shows position
 * 0 at once. The manager is stored as a view tag, so a later setup can detach the old one first.
 * Item positions and the menu's shift and scale fields are read and written through ReflectUtil on
 * private fields of the design library views.
 */
package cn.tellefen.coresdk.util;

import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import cn.tellefen.coresdk.R;

import java.util.List;

/**
 * Description: BottomNavigationView帮助类
 * <p>
 */
public class BottomNavigationHelper {

    public interface NavigationSelectListener {
        void onNavigationSelect(int position);
    }

    /**
     * Owns one binding between a navigation view and its fragments; list index i belongs to tab i.
     */
    private static class NavigationFragmentManager {
        private FragmentManager mManager;
        private int mContainerResid;
        private List<Fragment> mFragments;
        private BottomNavigationView mNavView;
        private OnFragmentSelectedListener mListener;
        private NavigationSelectListener mNavigationSelectListener;

        NavigationFragmentManager(FragmentManager manager, List<Fragment> fragments, BottomNavigationView navigationView) {
            this.mManager = manager;
            this.mFragments = fragments;
            this.mNavView = navigationView;
            mListener = new OnFragmentSelectedListener();
            navigationView.setOnNavigationItemSelectedListener(mListener);
        }

        /**
         * The delegated constructor installs the item listener while the container id is still 0.
         * The id must be assigned before changeFragment runs, since a zero id blocks every add.
         */
        NavigationFragmentManager(FragmentManager manager, int containerResid, List<Fragment> fragments, BottomNavigationView navigationView, NavigationSelectListener navigationSelectListener) {
            this(manager, fragments, navigationView);
            this.mContainerResid = containerResid;
            this.mNavigationSelectListener = navigationSelectListener;
            changeFragment();
        }

        void changeFragment() {
            changeFragment(0);
            if (mNavigationSelectListener != null) {
                mNavigationSelectListener.onNavigationSelect(0);
            }
        }

        /**
         * Adds each fragment the manager does not hold yet, then shows exactly one fragment and
         * hides the others, all in one transaction. Skipping fragments already held keeps a repeat
         * call from adding the same instance twice.
         */
        void changeFragment(int position) {
            FragmentTransaction ft = mManager.beginTransaction();
            List<Fragment> addedFragments = mManager.getFragments();
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                boolean fragmentCanAdd = (addedFragments == null || !addedFragments.contains(fragment)) && mContainerResid != 0;
                if (fragmentCanAdd) {
                    ft.add(mContainerResid, fragment);
                }
                // Out-of-range positions fall back to the last fragment: with three fragments,
                // position 1 shows index 1 and hides 0 and 2, while position 5 shows index 2.
                boolean fragmentCanShow = (mFragments.size() > position && i == position) || (mFragments.size() <= position && i == mFragments.size() - 1);
                if (fragmentCanShow) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
            // Committing now, even after state was saved, makes the show and hide take effect
            // before the selection callback runs.
            ft.commitNowAllowingStateLoss();
            mManager.executePendingTransactions();
        }

        /**
         * Removes every fragment and drops all references, including the listener on the
         * navigation view, so this instance must not be used afterwards.
         */
        void detach() {
            FragmentTransaction ft = mManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                ft.remove(fragment);
            }
            ft.commit();
            mManager.executePendingTransactions();
            mManager = null;
            mFragments = null;
            mNavView.setOnNavigationItemSelectedListener(null);
            mListener = null;
            mNavView = null;
        }

        private class OnFragmentSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The listener returns false, which tells BottomNavigationView not to mark the
                // item selected, so the item is checked here by hand.
                item.setChecked(true);
                // The index comes from the menu view's private mSelectedItemPosition field, read
                // by reflection, and falls back to 0 when that field is unreadable.
                int selectedPosition = getSelectedPosition(getBottomNavigationMenuView(mNavView));
                changeFragment(selectedPosition);
                if (mNavigationSelectListener != null) {
                    mNavigationSelectListener.onNavigationSelect(selectedPosition);
                }
                return false;
            }
        }
    }

    /**
     * 将底部导航控件和fragment绑定进行托管
     *
     * @param navigationView 导航
     * @param manager        fragment管理者
     * @param fragments      fragment列表
     * @param containerResid fragment容器
     */
    public static void setupWithFragment(BottomNavigationView navigationView, FragmentManager manager, List<Fragment> fragments, @IdRes int containerResid) {
        setupWithFragment(navigationView, manager, fragments, containerResid, null);
    }

    public static void setupWithFragment(BottomNavigationView navigationView, FragmentManager manager, List<Fragment> fragments, @IdRes int containerResid, NavigationSelectListener navigationSelectListener) {
        // 上次托管
        Object tag = navigationView.getTag(R.id.navigation_fragment);
        // A previous binding on the same view is detached first, which removes its fragments and
        // clears its listener before the new manager registers its own.
        if (tag != null && tag instanceof NavigationFragmentManager) {
            ((NavigationFragmentManager) tag).detach();
        }
        NavigationFragmentManager m = new NavigationFragmentManager(manager, containerResid, fragments, navigationView, navigationSelectListener);
        // Stored under R.id.navigation_fragment so that the next setup call can find and detach
        // it.
        navigationView.setTag(R.id.navigation_fragment, m);
    }

    /**
     * 不是用默认的动画和选中状态
     *
     * @param navigationView 导航
     */
    public static void disableShiftModeAndScaleAnim(BottomNavigationView navigationView) {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView(navigationView);
        // ReflectUtil.setField prints and swallows failures, so a field that cannot be found or
        // set keeps its current value.
        ReflectUtil.setField(menuView.getClass(), menuView, "mShiftingMode", false);

        BottomNavigationItemView[] mButtons = getBottomNavigationItemViews(menuView);
        for (BottomNavigationItemView button : mButtons) {
            button.setShiftingMode(false);
            TextView mLargeLabel = ReflectUtil.getField(button.getClass(), button, "mLargeLabel");
            TextView mSmallLabel = ReflectUtil.getField(button.getClass(), button, "mSmallLabel");
            // Zero shift and unit scale factors are written so that selected and unselected items
            // share one layout. Both labels are then set to 12sp bold so that their text matches.
            ReflectUtil.setField(button.getClass(), button, "mShiftAmount", 0);
            ReflectUtil.setField(button.getClass(), button, "mScaleUpFactor", 1);
            ReflectUtil.setField(button.getClass(), button, "mScaleDownFactor", 1);
            if (mSmallLabel != null) {
                mSmallLabel.setTextSize(12);
                mSmallLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (mLargeLabel != null) {
                mLargeLabel.setTextSize(12);
                mLargeLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
        menuView.updateMenuView();
    }

    /**
     * 禁用动画
     *
     * @param navigationView 导航
     */
    public static void disableShiftMode(BottomNavigationView navigationView) {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView(navigationView);
        ReflectUtil.setField(menuView.getClass(), menuView, "mShiftingMode", false);

        BottomNavigationItemView[] mButtons = getBottomNavigationItemViews(menuView);
        for (BottomNavigationItemView button : mButtons) {
            button.setShiftingMode(false);
        }
        menuView.updateMenuView();
    }

    private static int getSelectedPosition(BottomNavigationMenuView menuView) {
        Object p = ReflectUtil.getField(BottomNavigationMenuView.class, menuView, "mSelectedItemPosition");
        // Anything other than an Integer, including null from a failed read, yields position 0.
        if (p != null && p instanceof Integer) {
            return (int) p;
        }
        return 0;
    }

    private static BottomNavigationItemView[] getBottomNavigationItemViews(BottomNavigationMenuView menuView) {
        return ReflectUtil.getField(BottomNavigationMenuView.class, menuView, "mButtons");
    }

    /**
     * Both lookups read private fields declared on the design library classes; ReflectUtil returns
     * null when a field is absent.
     */
    private static BottomNavigationMenuView getBottomNavigationMenuView(BottomNavigationView navigationView) {
        return ReflectUtil.getField(BottomNavigationView.class, navigationView, "mMenuView");
    }
}
