// Stand-in for the pull-to-refresh library's listener (written from its callers in this repo).
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
