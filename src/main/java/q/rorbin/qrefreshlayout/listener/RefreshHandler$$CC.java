package q.rorbin.qrefreshlayout.listener;

import q.rorbin.qrefreshlayout.QRefreshLayout;

/**
 * Static form of RefreshHandler's default onLoadMore; it takes the handler as an argument and does
 * nothing.
 */
public abstract class RefreshHandler$$CC
{
  @Deprecated
  public static void onLoadMore(RefreshHandler handler, QRefreshLayout refresh)
  {
  }
}
