package com.cylerel.molinks.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space between the rows of a vertical list. With includeEdge the first row also gets
 * the space above it and the last row below it.
 */
public class VecItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public VecItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 || includeEdge) {
            outRect.top = space;
        }
        if (includeEdge && position == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
