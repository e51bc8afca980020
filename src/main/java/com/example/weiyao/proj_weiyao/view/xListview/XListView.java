package com.example.weiyao.proj_weiyao.view.xListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a "加载更多" (load more) footer.
 * <p>The header is always row 0 (it is 0 px high unless pulled or refreshing), so the positions
 * that item listeners get are the adapter index + 1. Pulling the list down past the header's
 * height and letting go calls IXListViewListener.onRefresh() until stopRefresh(). The footer
 * follows the items and is shown only while setPullLoadEnable(true); tapping it, or a scroll
 * that stops at the end of the list, calls onLoadMore() until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Finger travel per pixel of header shown. */
	private static final float PULL_RATIO = 1.8f;

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新数据";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String HINT_LOAD_MORE = "加载更多";
	private static final String HINT_LOADING = "正在加载...";

	/** Callbacks of the list. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private float mLastY = -1;

	// header: the height of mHeaderContainer is the visible part of its fixed-height content
	private LinearLayout mHeaderContainer;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	// footer: its content is GONE (row 0 px high) while load-more is off
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		// header and footer are mostly invisible: no dividers next to them
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);

		mHeaderContentHeight = dp(60);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		headerContent.addView(mHeaderProgress);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(HINT_PULL);
		mHeaderHint.setPadding(dp(8), 0, dp(8), 0);
		headerContent.addView(mHeaderHint);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(headerContent,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(12), 0, dp(12));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setText(HINT_LOAD_MORE);
		mFooterHint.setPadding(dp(8), 0, dp(8), 0);
		mFooterContent.addView(mFooterHint);
		mFooterContent.setVisibility(View.GONE);
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterContent,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the first adapter, so it stays after the items
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-to-refresh on or off. Turning it off also ends a running refresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
			setVisibleHeaderHeight(0);
		}
	}

	/**
	 * Shows ("加载更多") or hides the load-more footer. Either way a running load ends.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(HINT_LOAD_MORE);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(HINT_PULL);
			setVisibleHeaderHeight(0);
		}
	}

	/**
	 * Ends a load: the footer shows "加载更多" again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(HINT_LOAD_MORE);
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(HINT_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(HINT_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private int getVisibleHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// at the top of the list a pull down opens the header
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				setVisibleHeaderHeight(getVisibleHeaderHeight() + (int) (deltaY / PULL_RATIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getVisibleHeaderHeight() > mHeaderContentHeight ? HINT_RELEASE : HINT_PULL);
				}
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && getVisibleHeaderHeight() > 0) {
				if (!mPullRefreshing && getVisibleHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
				}
				// a refreshing header stays open at its full height until stopRefresh()
				setVisibleHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// the list listens to its own scrolling and passes the events on
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !mPullRefreshing
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
