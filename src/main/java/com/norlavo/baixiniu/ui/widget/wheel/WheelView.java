/*
 * Vertical picker wheel that draws the item views of a WheelViewAdapter straight onto its canvas.
 * The current item sits in a band at the middle between two lines, with its neighbors above and
 * below. Item views are built once per index and cached; the data-set observer and setViewAdapter
 * clamp the current item and drop that cache. A drag feeds pixel deltas to doScroll, which turns
 * whole item heights into item changes and keeps the rest as scrollingOffset. A fling runs a
 * Scroller whose positions computeScroll passes to doScroll, and justify snaps the leftover offset
 * to the nearest item when motion stops.
 */
package com.norlavo.baixiniu.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.norlavo.baixiniu.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮View: 竖直滚动的列表, 中间一行是当前项. 拖动或快速滑动换项, 点一行选中它.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private boolean drawShadows = true;
    private int lineColor = Color.parseColor("#C7C7C7");
    private int lineWidth;
    /**
     * Cached item height in pixels; 0 means it is measured again on next use.
     */
    private int itemHeight;

    // 拖动中未换成整项的偏移(像素), 向下为正
    private int scrollingOffset;
    private float lastTouchY;
    private float downY;
    private boolean isDragging;
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Scroller position at the previous computeScroll, used to turn its absolute positions into
     * deltas.
     */
    private int lastScrollY;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    // 每一项的View: 项下标 -> View, 数据变化时清空
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Not part of this view's hierarchy; it is handed to the adapter as the parent for building
     * item views.
     */
    private final FrameLayout itemsParent;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps the current item into the new range without telling change listeners; an
            // empty set leaves it at 0.
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(count - 1, 0);
            }
            // Cached views show the old data, so they are dropped and rebuilt on the next draw.
            itemViews.clear();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        lineWidth = dp(1);
        itemsParent = new FrameLayout(context);
        // Both shadows use the same colors, white at the outer edge fading to fully transparent
        // toward the middle; the bottom one runs from bottom to top.
        int[] shadowColors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    /**
     * Converts dp to pixels for this display, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Moves the data observer from the old adapter to the new one, so only the attached
        // adapter can trigger redraws.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // 当前项保持不变(新数据较短时收到最后一项), 这里不通知监听器
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        // Resetting the cached height makes it be measured again from the new adapter's first
        // item.
        itemHeight = 0;
        scrollingOffset = 0;
        itemViews.clear();
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * 清空滚轮: 不再显示任何项
     */
    public void clear() {
        // Unlike setViewAdapter, this also asks the adapter to clear its data before detaching it,
        // and it does not request a new layout.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
            viewAdapter.clearData();
        }
        viewAdapter = null;
        currentItem = 0;
        scrollingOffset = 0;
        itemViews.clear();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Zero or negative counts are ignored.
        if (count > 0) {
            visibleItems = count;
            requestLayout();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * 中间两条线的颜色, 如 "#C7C7C7"; 可以不写 '#'
     */
    public void setLineColorStr(String lineColorStr) {
        if (TextUtils.isEmpty(lineColorStr)) {
            return;
        }
        // Example: "C7C7C7" and "#C7C7C7" parse to the same color; a string that Color.parseColor
        // does not accept throws IllegalArgumentException.
        lineColor = Color.parseColor(lineColorStr.startsWith("#") ? lineColorStr : "#" + lineColorStr);
        invalidate();
    }

    /**
     * 中间两条线的粗细, 单位 dp
     */
    public void setLineWidth(int lineWidth) {
        if (lineWidth > 0) {
            // The argument is in dp and is stored in pixels through dp().
            this.lineWidth = dp(lineWidth);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 换到 index 项; 循环滚轮会把越界的下标绕回来, 否则越界的下标被忽略. 项变化时通知监听器.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Floor-style modulo keeps negative indexes in range: with 10 items, -1 becomes 9 and
            // 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Clears the drag remainder; doScroll relies on this and puts its own remainder back after
        // the call.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener can add listeners during the callback without
            // breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            // Only item 0 is measured, and its height is used for every row.
            View view = getItemView(0);
            if (view != null) {
                // 项布局写了固定高度时用它, 否则量出内容的高度
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params.height > 0) {
                    height = params.height;
                } else {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = view.getMeasuredHeight();
                }
            }
        }
        // Falls back to 40 dp when there are no items or the view reports no height.
        itemHeight = height > 0 ? height : dp(DEF_ITEM_HEIGHT_DP);
        return itemHeight;
    }

    private View getItemView(int index) {
        // Views are cached per index and the adapter gets no convertView, so each index owns its
        // own view; a null result is not cached and is requested again next time.
        View view = itemViews.get(index);
        if (view == null && viewAdapter != null) {
            view = viewAdapter.getItem(index, null, itemsParent);
            if (view != null) {
                itemViews.put(index, view);
            }
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width comes from the parent; with no constraint, the suggested minimum width is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // Example: 40 dp items with 5 visible give 200 dp plus the vertical padding, which
        // resolveSize then fits to the parent's limit.
        int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        int width = getWidth();
        // Top of the middle band, where the current item sits when scrollingOffset is 0.
        int centerTop = getHeight() / 2 - height / 2;
        if (count > 0 && width > 0) {
            // One extra row on each side, so rows sliding into view while scrolling are already
            // drawn; with 5 visible, i runs from -3 to 3.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = getItemView(index);
                if (view == null) {
                    continue;
                }
                // Because the views are never attached, each one is measured and laid out at the
                // row size on every draw, then drawn at its row's offset.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, height);
                canvas.save();
                canvas.translate(0, centerTop + i * height + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        if (drawShadows) {
            // The shadows cover everything above and below the middle band.
            int shadowHeight = centerTop;
            topShadow.setBounds(0, 0, width, shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
            bottomShadow.draw(canvas);
        }
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        // The two lines frame the middle band at its top and bottom edges.
        canvas.drawLine(0, centerTop + height, width, centerTop + height, linePaint);
    }

    /**
     * 滚动 delta 像素(向下为正): 每满一项高度就换一项, 余下的留作偏移
     */
    private void doScroll(int delta) {
        int height = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the sign of the drag.
        // Example: height 40, current 5, offset 0 and delta +90 give steps 2, pos 3 and a
        // remainder of 10.
        int steps = scrollingOffset / height;
        int pos = currentItem - steps;
        if (!isCyclic) {
            // A non-cyclic wheel stops at its ends but allows half an item past them: current 1,
            // offset 100 and height 40 give steps 1, pos 0, an offset capped at 60 and a remainder
            // of 20.
            if (pos < 0) {
                steps = currentItem;
                pos = 0;
                scrollingOffset = Math.min(scrollingOffset, steps * height + height / 2);
            } else if (pos >= count) {
                // The same holds at the last item, with negative steps and the cap mirrored.
                steps = currentItem - count + 1;
                pos = count - 1;
                scrollingOffset = Math.max(scrollingOffset, steps * height - height / 2);
            }
        }
        int offset = scrollingOffset - steps * height;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        // Restored after setCurrentItem, which has just reset the offset to 0.
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, consuming the gesture even when nothing can move.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running fling, so the wheel halts under the finger.
                scroller.forceFinished(true);
                downY = lastTouchY = event.getY();
                isDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count as a drag only once they pass the touch slop; lastTouchY still holds
                // the press point then, so the first scroll includes the slop distance.
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity is in pixels per second; the fling starts at 0 with near-unbounded
                    // limits, and computeScroll turns its positions into scroll deltas.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                    postInvalidateOnAnimation();
                } else {
                    // 点击: 点中的那一行成为当前项
                    int height = getItemHeight();
                    float fromCenter = event.getY() - getHeight() / 2f;
                    // Rows are counted from the center and rounded: height 40, view height 200 and
                    // a tap at y 185 give 85 / 40 = 2.125, so the item two rows down becomes
                    // current; on a non-cyclic wheel, setCurrentItem ignores a target past an end.
                    int items = Math.round(fromCenter / height);
                    setCurrentItem(currentItem + items);
                    for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                        // Listeners get the item that is current after the tap, which is unchanged
                        // if the target was ignored.
                        listener.onItemClicked(this, currentItem);
                    }
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by a parent snaps to the nearest item instead of flinging.
                justify();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing while a fling is active; each step scrolls by the change since the
        // previous step.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            doScroll(delta);
            // 滚到头后停下
            if (!isCyclic && ((currentItem == 0 && scrollingOffset >= getItemHeight() / 2)
                    || (currentItem == getItemsCount() - 1 && scrollingOffset <= -getItemHeight() / 2))) {
                // This matches doScroll's half-item cap at each end, so the fling stops once it
                // reaches that cap.
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // When the fling ends, the remaining offset is snapped to an item.
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * 停下后对齐到最近的一项
     */
    private void justify() {
        int height = getItemHeight();
        // Example: with height 40, an offset of 25 exceeds 20, so the previous item becomes
        // current, since a positive offset means the rows moved down; -25 picks the next item, and
        // 20 or less keeps the current one.
        if (Math.abs(scrollingOffset) > height / 2) {
            int pos = currentItem + (scrollingOffset > 0 ? -1 : 1);
            // On a non-cyclic wheel there is no item past an end, so the current item stays.
            if (isCyclic || (pos >= 0 && pos < getItemsCount())) {
                setCurrentItem(pos);
            }
        }
        scrollingOffset = 0;
        invalidate();
    }
}
