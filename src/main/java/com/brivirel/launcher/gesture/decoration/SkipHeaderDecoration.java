/*
 * A RecyclerView decoration that puts equal space above and below each item row and none around
 * section rows. The spacing is read once from a dimension resource. The row kind comes from the
 * view holder's item type.
 */
package com.brivirel.launcher.gesture.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivirel.launcher.R;

/**
 * Spaces the item rows; header rows (view type 1) keep no space.
 */
public final class SkipHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final int TYPE_SECTION = 1;
    private final int space;

    public SkipHeaderDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.search_item_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Non-section rows get space above and below, so two adjacent rows sit twice the space
        // apart: 8 px gives 16 px.
        if (holder.getItemViewType() == TYPE_SECTION) outRect.setEmpty();
        else outRect.set(0, space, 0, space);
    }
}
