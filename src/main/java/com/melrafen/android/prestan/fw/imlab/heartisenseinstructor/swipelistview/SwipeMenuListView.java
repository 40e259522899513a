/*
 * Adds swipe-to-reveal menus to a ListView. setAdapter wraps the caller's adapter so every row
 * becomes a SwipeMenuLayout, content first and menu beside it. Touch handling records the row
 * under ACTION_DOWN and claims the gesture once it turns horizontal. The row then scrolls with the
 * finger, and on release it settles open or closed. At most one row is tracked as open, and
 * touching another row closes it.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped left, reveal the menu that the SwipeMenuCreator builds. Tapping a
 * menu item calls OnMenuItemClickListener.onMenuItemClick(position, menu, index) and closes the
 * row unless the listener returns true; a plain tap on a row still reaches the OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The scaled distance a finger may move before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * The ACTION_DOWN point; every later move is measured from it.
     */
    private float downX, downY;
    private boolean swiping;
    /**
     * The row under the finger at ACTION_DOWN, or null when the touch began outside any row.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The one row left scrolled open, or null.
     */
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list holds the wrapper, so getAdapter returns that, not the adapter passed in.
        super.setAdapter(new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Outside any row, pointToPosition gives -1, getChildAt returns null, and touchedRow
            // becomes null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // A new touch anywhere but the open row closes that row before anything else happens.
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also detects the swipe here, for moves that reach this method without passing through
        // intercept.
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
        }
        // Vertical drags and taps go to ListView, which keeps scrolling and item clicks working.
        if (!swiping) return super.onTouchEvent(ev);
        int menuWidth = touchedRow.getMenuWidth();
        // Dragging an open row starts from fully open, so the finger moves it relative to where it
        // already is.
        int start = touchedRow == openRow ? menuWidth : 0;
        // Clamped to 0..menuWidth. With a 300 px menu: a closed row dragged 120 px left gives 120,
        // and an open row dragged 100 px right gives 300 - 100 = 200.
        int offset = Math.max(0, Math.min(menuWidth, start + (int) (downX - ev.getX())));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(offset, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // It snaps open past half the menu width; in the example above, 200 > 150, so the
                // row stays open.
                boolean open = offset > menuWidth / 2;
                touchedRow.scrollTo(open ? menuWidth : 0, 0);
                openRow = open ? touchedRow : null;
                swiping = false;
                break;
        }
        // Every event of a swipe is consumed so the list does not scroll during it.
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Needs a row under the finger, a move beyond the touch slop, and more horizontal than
        // vertical travel.
        return touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout with its menu.
     */
    private class SwipeMenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go on both adapters, so notifyDataSetChanged on the wrapped adapter
            // reaches the ListView directly.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views recycled here were all built by this method, so a non-null convertView is a
            // SwipeMenuLayout.
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            // The wrapped adapter gets back its own earlier content view, so its recycling still
            // works.
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                // The menu is built only when a row is first created; recycled rows keep their
                // menu for any position.
                if (menuCreator != null) menuCreator.create(menu);
                row = new SwipeMenuLayout(getContext(), content, menu);
            }
            // Updated on every bind because the menu click reports this field's position.
            row.position = position;
            // A recycled row may have been open, so it is closed here and forgotten as openRow.
            row.scrollTo(0, 0);
            if (row == openRow) openRow = null;
            return row;
        }
    }

    /**
     * A row: its content at full width, then the menu items to its right, shown by scrolling.
     */
    private class SwipeMenuLayout extends FrameLayout {
        /**
         * The adapter position last bound to this row.
         */
        int position;
        private final LinearLayout menuView;

        /**
         * The content is child 0 and the menu is added after it; onMeasure and getView rely on
         * that order.
         */
        SwipeMenuLayout(Context context, View content, final SwipeMenu menu) {
            super(context);
            addView(content);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                final int index = i;
                itemView.setOnClickListener(v -> {
                    // A listener returning true keeps the row open; with no listener, the row
                    // closes.
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        scrollTo(0, 0);
                        openRow = null;
                    }
                });
                // Each button's width is its item's fixed pixel width, and its height fills the
                // row.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        int getMenuWidth() {
            // This is 0 until the row has been measured; after that it is the sum of the item
            // widths.
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            // The content gets the row's width but an unspecified height, so its own height
            // decides the row's height.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            // The menu takes its natural width at exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            getChildAt(0).layout(0, 0, width, bottom - top);
            // The menu sits just past the right edge, off screen until the row is scrolled left by
            // up to its width.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), bottom - top);
        }
    }
}
