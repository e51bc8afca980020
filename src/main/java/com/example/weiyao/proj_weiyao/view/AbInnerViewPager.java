/*
 * A ViewPager that keeps horizontal swipes from being taken by an enclosing ScrollView or
 * ListView, while still letting vertical drags reach them. dispatchTouchEvent feeds every event to
 * a GestureDetector. Its onScroll compares the two scroll distances and, through
 * setParentScrollAble, tells the registered parents whether they may intercept. Separately,
 * onInterceptTouchEvent claims the gesture once the x movement between events exceeds 4 pixels.
 * The parents are known only after setParentScrollView or setParentListView is called, and until
 * then the parent toggling does nothing.
 */
package com.example.weiyao.proj_weiyao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 *	AbViewPager 解决内部滑动冲突。
 */
public class AbInnerViewPager  extends ViewPager {
	
	//touch事件相关变量	
	private float preX;
	//手势判断
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	//Y轴滚动监听器
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean flag = false;
			// Ties count as horizontal: a distanceX of 5 with a distanceY of 5 stops the parents
			// from intercepting and reports the scroll as consumed.
			if(Math.abs(distanceX) >= Math.abs(distanceY)){	//左右滑动
				setParentScrollAble(false);
				flag = true;
			}else{											//上下滑动
				setParentScrollAble(true);
				flag = false;
			}
			return flag;
		}

	}
	
    public AbInnerViewPager(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    public AbInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//横向移动超过4像素时由ViewPager拦截事件
		boolean res = super.onInterceptTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			preX = event.getX();
		}else{
			// preX is reset on every event under the threshold, so the test compares consecutive
			// events and does not add up over the drag: preX 100, then x 103 keeps res and moves
			// preX to 103, then x 109 gives 6 > 4 and intercepts.
			if(Math.abs(event.getX()-preX)>4){
				res = true;
			}else{
				preX = event.getX();
			}
		}
		return res;
	}

	// Every event of a gesture passes here, so the detector sees it and onScroll can run.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
    
	
	
	
	
	private ScrollView parentScrollView;
	private ListView parentListView;
	/**
	 * flag true lets the parents intercept again, and flag false forbids it; a parent that was
	 * never set is skipped.
	 */
	private void setParentScrollAble(boolean flag){
		//父亲要不要拦截
		if(parentScrollView != null)
			parentScrollView.requestDisallowInterceptTouchEvent(!flag);
		if(parentListView != null)
			parentListView.requestDisallowInterceptTouchEvent(!flag);
	}
	
	/**
	 * 设置ParentScrollView
	 * @param parentScrollView
	 */
	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	/**
	 * 设置ParentListView
	 * @param parentListView
	 */
	public void setParentListView(ListView parentListView) {
		this.parentListView = parentListView;
	}
	
}
