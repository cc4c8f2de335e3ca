// Stand-in for the XRecyclerView library (not served): a RecyclerView that asks its LoadingListener
// to refresh when pulled down at the top and to load more when scrolled to its last item.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * No refresh header or loading footer is shown here, unlike XRecyclerView, which wraps the adapter
 * with them.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (px) the list must be pulled down at its top to refresh. */
    private final float pullDistance;
    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float pullStartY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends a refresh, so the next pull refreshes again. */
    public void refreshComplete() {
        refreshing = false;
    }

    /** Ends a load, so reaching the last item loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The pull is measured from where the finger was when the list was last at its top.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || canScrollVertically(-1)) {
            pullStartY = e.getRawY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getRawY() - pullStartY > pullDistance
                && !refreshing && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only a downward scroll counts, so laying out a short list does not load a next page.
        LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
        if (dy > 0 && !loadingMore && loadingListener != null
                && layout.findLastVisibleItemPosition() == layout.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
