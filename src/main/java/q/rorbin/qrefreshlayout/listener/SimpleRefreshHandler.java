/*
 * Handler base that seals onLoadMore as empty, so subclasses implement only onRefresh.
 */
package q.rorbin.qrefreshlayout.listener;

import q.rorbin.qrefreshlayout.QRefreshLayout;

public abstract class SimpleRefreshHandler implements RefreshHandler {
    @Override
    public final void onLoadMore(QRefreshLayout refresh) {
    }
}
