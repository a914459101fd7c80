package com.solrero.app.android.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the letter of the topmost section pinned above its rows. With a
 * SectionedListAdapter, each scroll lets the adapter hide the header now under the pinned one and
 * name the current section, and the adapter's sticky header view is drawn over the top.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedListAdapter sectionedAdapter;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        sectionedAdapter = adapter instanceof SectionedListAdapter ? (SectionedListAdapter) adapter : null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionedAdapter != null && totalItemCount > 0) {
            sectionedAdapter.hideHeadersFor(firstVisibleItem);
            invalidate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter != null && getChildCount() > 0) {
            View header = sectionedAdapter.getStickyHeaderView();
            if (header.getLayoutParams() == null) {
                // Inflated without a parent: without params, a later setText on it cannot relayout.
                header.setLayoutParams(generateDefaultLayoutParams());
            }
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            header.draw(canvas);
            canvas.restore();
        }
    }
}
