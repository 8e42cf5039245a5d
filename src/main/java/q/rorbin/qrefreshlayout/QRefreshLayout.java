/*
 * Adapts SmartRefreshLayout to a RefreshHandler callback: setRefreshHandler installs a listener
 * that passes this layout to the handler on each refresh, and refreshComplete ends the refresh
 * through finishRefresh.
 */
package q.rorbin.qrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import q.rorbin.qrefreshlayout.listener.RefreshHandler;

public class QRefreshLayout extends SmartRefreshLayout{
    private RefreshHandler mHandler;
    public QRefreshLayout(Context context) {
        super(context);
    }

    public QRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshHandler(RefreshHandler handler) {
        mHandler = handler;
        setOnRefreshListener(refreshlayout -> {
            // Reads the field when the refresh fires, so a null handler makes the listener do
            // nothing.
            if (mHandler != null)
                mHandler.onRefresh(this);
        });
    }

    public void refreshComplete() {
        finishRefresh();
    }
}
