package com.example.weiyao.proj_weiyao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls its text vertically, like a news ticker: while it is attached
 * to a window the text moves in from the bottom, stays for a while, moves out at the top, and
 * this repeats. The text itself is set with the normal setText.
 */
public class AutoVerticalScrollTextView extends TextView {
	/** Time the text takes to move in or out, in ms. */
	private static final long SCROLL_DURATION = 500;
	/** Time the text stays still, in ms. */
	private static final long SHOW_DURATION = 3000;
	private static final long CYCLE = SCROLL_DURATION + SHOW_DURATION + SCROLL_DURATION;

	/** Vertical offset of the text from its normal place, in pixels. */
	private float mOffset;
	private long mStartTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			long t = (SystemClock.uptimeMillis() - mStartTime) % CYCLE;
			int height = getHeight();
			if (t < SCROLL_DURATION) {
				// moving in from below
				mOffset = height * (1f - (float) t / SCROLL_DURATION);
				postOnAnimation(this);
			} else if (t < SCROLL_DURATION + SHOW_DURATION) {
				mOffset = 0;
				postOnAnimationDelayed(this, SCROLL_DURATION + SHOW_DURATION - t);
			} else {
				// moving out at the top
				mOffset = -height * (float) (t - SCROLL_DURATION - SHOW_DURATION) / SCROLL_DURATION;
				postOnAnimation(this);
			}
			invalidate();
		}
	};

	public AutoVerticalScrollTextView(Context context) {
		this(context, null);
	}

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mStartTime = SystemClock.uptimeMillis();
		removeCallbacks(mFrame);
		post(mFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mFrame);
		mOffset = 0;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mOffset == 0) {
			super.onDraw(canvas);
			return;
		}
		// clip to the view first, so the moved text is cut at the view's edges
		canvas.save();
		canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		canvas.translate(0, mOffset);
		super.onDraw(canvas);
		canvas.restore();
	}
}
