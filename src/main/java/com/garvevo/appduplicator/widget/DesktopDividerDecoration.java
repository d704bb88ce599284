/*
 * Resolves the dimension resource to whole pixels once, at construction. It then gives every item
 * that same inset on all four sides, so two neighbouring items end up twice the space apart and
 * the outer edge gets it once.
 */
package com.garvevo.appduplicator.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a grid by the given dimension on every side.
 */
public class DesktopDividerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public DesktopDividerDecoration(Context context, @DimenRes int spaceRes) {
        space = context.getResources().getDimensionPixelSize(spaceRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
