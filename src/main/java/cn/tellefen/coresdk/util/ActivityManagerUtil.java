/*
 * Keeps one shared, app-wide stack of open activities so that callers can finish all of them at
 * once. Activities are pushed and removed one by one, and finishAll empties the stack from the top
 * down.
 */
package cn.tellefen.coresdk.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityManagerUtil {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static final ActivityManagerUtil mInstance = new ActivityManagerUtil();
    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityManagerUtil getInstance() {
        return mInstance;
    }

    public void push(Activity activity) {
        mActivities.push(activity);
    }

    public void remove(Activity activity) {
        // Stack.remove drops only the first matching entry, so an activity pushed twice stays on
        // the stack once.
        mActivities.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        while (!mActivities.isEmpty()) {
            // Pop comes before finish, so the most recently pushed activity closes first and each
            // entry leaves the stack before it is finished.
            mActivities.pop().finish();
        }
    }
}
