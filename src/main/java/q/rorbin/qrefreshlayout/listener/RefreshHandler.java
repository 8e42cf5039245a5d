/*
 * Callback for a QRefreshLayout refresh; onLoadMore defaults to a no-op.
 */
package q.rorbin.qrefreshlayout.listener;

import q.rorbin.qrefreshlayout.QRefreshLayout;

public interface RefreshHandler {
    void onRefresh(QRefreshLayout refresh);

    @Deprecated
    default void onLoadMore(QRefreshLayout refresh) {}
}
