package com.vincent.filepicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in (see stubs/filepicker/README.md): a thin gap between the grid's cells.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public DividerGridItemDecoration(Context context) {
        mGap = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, mGap, mGap);
    }
}
