package com.cyrelin.client.fairy.home.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the cards of the two-column grid: half on each inner side, so the gap between the
 * columns equals the gap at the edges.
 */
public class NewerRecycleDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public NewerRecycleDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean left = position % 2 == 0;
        outRect.left = left ? space : space / 2;
        outRect.right = left ? space / 2 : space;
        outRect.bottom = space;
        outRect.top = position < 2 ? space : 0;
    }
}
