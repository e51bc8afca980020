package com.example.weiyao.proj_weiyao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner that shows its pages in an AbInnerViewPager and, once startPlay() is called, moves on
 * to the next page every few seconds (back to the first after the last). A row of dots at the
 * bottom marks the current page. Pages are added with addView(View) and removed with
 * removeAllViews(); a tap on a page is reported with its position through AbOnItemClickListener.
 */
public class AbSlidingPlayView extends FrameLayout {
	/** Time each page is shown while playing, in ms. */
	private static final int PLAY_INTERVAL = 3000;

	/** Tap on a page. */
	public interface AbOnItemClickListener {
		/**
		 * @param position index of the tapped page, in the order the pages were added
		 */
		void onClick(int position);
	}

	private AbInnerViewPager mViewPager;
	private LinearLayout mNavLayout;
	private final ArrayList<View> mPages = new ArrayList<View>();
	private AbOnItemClickListener mOnItemClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mPlaying;

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			schedulePlay();
		}
	};

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages may have been removed: let the pager rebuild them all
			return POSITION_NONE;
		}
	};

	private final OnClickListener mPageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = mPages.indexOf(v);
			if (mOnItemClickListener != null && position >= 0) {
				mOnItemClickListener.onClick(position);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new AbInnerViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// no automatic move while the user drags; the wait starts again after it
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					mHandler.removeCallbacks(mPlayRunnable);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					schedulePlay();
				}
			}
		});
		super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
		mNavLayout.setGravity(Gravity.CENTER);
		int padding = dp(6);
		mNavLayout.setPadding(padding, padding, padding, padding);
		super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	/**
	 * Adds a page at the end of the banner.
	 */
	@Override
	public void addView(View child) {
		mPages.add(child);
		child.setOnClickListener(mPageClickListener);
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
		lp.leftMargin = dp(3);
		lp.rightMargin = dp(3);
		mNavLayout.addView(dot, lp);
		mAdapter.notifyDataSetChanged();
		updateNav(mViewPager.getCurrentItem());
	}

	/**
	 * Removes all pages of the banner.
	 */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mNavLayout.removeAllViews();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets where the row of dots sits horizontally, e.g. Gravity.CENTER_HORIZONTAL.
	 */
	public void setNavHorizontalGravity(int gravity) {
		mNavLayout.setHorizontalGravity(gravity);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Starts moving to the next page every PLAY_INTERVAL ms.
	 */
	public void startPlay() {
		mPlaying = true;
		schedulePlay();
	}

	/**
	 * Stops the automatic page moves.
	 */
	public void stopPlay() {
		mPlaying = false;
		mHandler.removeCallbacks(mPlayRunnable);
	}

	private void schedulePlay() {
		mHandler.removeCallbacks(mPlayRunnable);
		if (mPlaying) {
			mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
		}
	}

	private void updateNav(int position) {
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			mNavLayout.getChildAt(i).setBackground(dot);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedulePlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// keeps mPlaying, so playing goes on when the banner is attached again
		mHandler.removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
