package com.example.weiyao.proj_weiyao.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.view.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelViewAdapter. It shows VISIBLE_ITEMS rows with the
 * current item in the middle between two lines (empty rows pad both ends), scrolls by touch and
 * fling, and snaps to the nearest item when it stops. Listeners hear of current item changes,
 * of scrolling start and end, and of taps on an item.
 */
public class WheelView extends View {
	/** Rows shown; odd, so one is in the middle. */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** Height of one row, in pixels. */
	private int itemHeight;
	/** How far the rows are moved from the rest position; > 0 is down, toward lower indices. */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean touching;
	private float scrollRemainder;

	/** Detached holder of the rows around the current item; it is drawn by onDraw. */
	private final LinearLayout itemsLayout;
	/** Adapter index of the first row in itemsLayout. */
	private int firstItem;
	/** Items count when itemsLayout was built, to tell item rows from empty rows. */
	private int builtCount;

	private final Scroller scroller;
	private int lastScrollY;
	private final GestureDetector gestureDetector;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	/** One step of a fling or snap animation. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollY;
				lastScrollY = y;
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!touching) {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				scrollRemainder -= distanceY;
				int delta = (int) scrollRemainder;
				scrollRemainder -= delta;
				doScroll(delta);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				removeCallbacks(animationStep);
				postOnAnimation(animationStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					int rows = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / itemHeight);
					int index = currentItem + rows;
					if (index >= 0 && index < getItemsCount()) {
						for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
		linePaint.setColor(context.getColor(R.color.colors_3975e2));
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/**
	 * Sets the adapter that supplies the rows; the current item is kept when the new adapter has it.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// rows of the old adapter are not handed to the new one
		itemsLayout.removeAllViews();
		onDataChanged();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item at once (out-of-range indices are clamped).
	 */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Sets the current item, either at once or by scrolling the wheel to it.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (animated && itemHeight > 0) {
			int distance = (currentItem - index) * itemHeight - scrollingOffset;
			if (distance != 0) {
				startScrolling();
				animateScroll(distance);
			}
			return;
		}
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			removeCallbacks(animationStep);
		}
		scrollingOffset = 0;
		changeCurrent(index);
		finishScrolling();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void onDataChanged() {
		int count = getItemsCount();
		buildItems();
		if (count > 0 && currentItem >= count) {
			scrollingOffset = 0;
			changeCurrent(count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** Makes index the current item and tells the changing listeners; the offset is left as is. */
	private void changeCurrent(int index) {
		if (index == currentItem) {
			invalidate();
			return;
		}
		int old = currentItem;
		currentItem = index;
		buildItems();
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the rows by delta pixels (> 0 is down); every full row moved changes the current item.
	 * The wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		int pos = currentItem - scrollingOffset / itemHeight;
		pos = Math.max(0, Math.min(pos, count - 1));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrent(pos);
	}

	private void animateScroll(int distance) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	/** Scrolls to the nearest item, or ends the scrolling when the wheel rests on one. */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight == 0) {
			scrollingOffset = 0;
			finishScrolling();
			return;
		}
		int distance = -scrollingOffset;
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			distance += scrollingOffset > 0 ? itemHeight : -itemHeight;
		}
		animateScroll(distance);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Fills itemsLayout with the rows around the current item, reusing the rows it had. */
	private void buildItems() {
		List<View> oldItems = new ArrayList<View>();
		List<View> oldEmpties = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			int index = firstItem + i;
			(index >= 0 && index < builtCount ? oldItems : oldEmpties).add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		builtCount = count;
		// one extra row at each end, for the row that comes in while scrolling
		firstItem = currentItem - VISIBLE_ITEMS / 2 - 1;
		if (viewAdapter == null) {
			return;
		}
		for (int index = firstItem; index <= currentItem + VISIBLE_ITEMS / 2 + 1; index++) {
			View row;
			if (index >= 0 && index < count) {
				row = viewAdapter.getItem(index, oldItems.isEmpty() ? null : oldItems.remove(0), itemsLayout);
			} else {
				row = viewAdapter.getEmptyItem(oldEmpties.isEmpty() ? null : oldEmpties.remove(0), itemsLayout);
			}
			itemsLayout.addView(row);
		}
		if (getWidth() > 0) {
			layoutItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		}
	}

	/** Measures and lays out the rows; the middle row gives the row height. */
	private void layoutItems(int widthSpec) {
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		View center = itemsLayout.getChildAt(currentItem - firstItem);
		itemHeight = center == null ? 0 : center.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		layoutItems(widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), widthMode));
		int width = resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutItems(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View center = itemsLayout.getChildAt(currentItem - firstItem);
		if (center == null || itemHeight == 0) {
			return;
		}
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.translate(0, centerTop - center.getTop() + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			scrollRemainder = 0;
			scroller.forceFinished(true);
			removeCallbacks(animationStep);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		// a release without a fling or a scroll to a tapped item snaps to the nearest item
		if (!touching && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// a scroll cut short ends on the current item
		removeCallbacks(animationStep);
		scroller.forceFinished(true);
		touching = false;
		scrollingOffset = 0;
		finishScrolling();
		super.onDetachedFromWindow();
	}
}
