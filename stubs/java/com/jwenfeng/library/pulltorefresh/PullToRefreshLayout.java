// Stand-in for the pull-to-refresh library's layout (written from its callers in this repo): it
// wraps one scrolling child; pulling down while the child is at its top calls refresh(), pulling
// up while it is at its end calls loadMore(). Each stays busy until finishRefresh/finishLoadMore.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private final int slop;
    private BaseRefreshListener listener;
    private boolean refreshing, loading;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    private View child() {
        return getChildAt(0);
    }

    /** Which way the content may be pulled by dy: down (>0) at the top, up (<0) at the end. */
    private boolean pullable(float dy) {
        return dy > slop ? !child().canScrollVertically(-1) : dy < -slop && !child().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullable(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                child().setTranslationY(pullable(dy) ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                child().setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && pullable(dy)) {
                    if (dy > 0 && !refreshing) {
                        refreshing = true;
                        listener.refresh();
                    } else if (dy < 0 && !loading) {
                        loading = true;
                        listener.loadMore();
                    }
                }
                break;
        }
        return true;
    }
}
