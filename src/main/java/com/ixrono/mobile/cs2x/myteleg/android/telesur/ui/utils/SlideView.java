package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal pager: the pages added with {@link #addView(View)} are laid
 * out side by side in {@link #getChildContainer()}. A swipe longer than the
 * slide threshold moves one page, a shorter one snaps back to the current page.
 *
 */
public class SlideView extends HorizontalScrollView {

	/**
	 * Told of every move from one page to another
	 */
	public interface OnPageChangedListener {
		public void onPageChanged(int oldPage, int newPage);
	}

	private LinearLayout childContainer;
	private OnPageChangedListener onPageChangedListener;
	private SlidePageControl pageControl;
	private int slideThreshold;
	private int pageWidth;
	private int currentPage;
	private float startX;

	public SlideView(Context context) {
		super(context);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		childContainer = new LinearLayout(context);
		childContainer.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(childContainer);
	}

	/**
	 * Adds a page
	 */
	@Override
	public void addView(View page) {
		childContainer.addView(page);
	}

	public LinearLayout getChildContainer() {
		return childContainer;
	}

	public int getPageCount() {
		return childContainer.getChildCount();
	}

	/**
	 * Sizes a page
	 *
	 * @param width
	 *            The page width in pixels
	 * @return the side margin that centres a page on the screen
	 */
	public int setPageWidth(int width) {
		pageWidth = width;
		return (getResources().getDisplayMetrics().widthPixels - width) / 2;
	}

	public void setSlideThreshold(int slideThreshold) {
		this.slideThreshold = slideThreshold;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		onPageChangedListener = listener;
	}

	public void setPageControl(SlidePageControl pageControl) {
		this.pageControl = pageControl;
		pageControl.setPageCount(getPageCount());
		pageControl.setCurrentPage(currentPage);
	}

	public SlidePageControl getPageControl() {
		return pageControl;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo(currentPage * getPageWidth() + (int) (startX - ev.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float distance = startX - ev.getX();
			int newPage = currentPage;
			if (distance > slideThreshold && currentPage < getPageCount() - 1) {
				newPage++;
			} else if (-distance > slideThreshold && currentPage > 0) {
				newPage--;
			}
			moveToPage(newPage);
			break;
		}
		return true;
	}

	private int getPageWidth() {
		if (pageWidth == 0 && getPageCount() > 0) {
			return childContainer.getChildAt(0).getWidth();
		}
		return pageWidth;
	}

	private void moveToPage(int newPage) {
		int oldPage = currentPage;
		currentPage = newPage;
		smoothScrollTo(newPage * getPageWidth(), 0);
		if (newPage != oldPage) {
			if (onPageChangedListener != null) {
				onPageChangedListener.onPageChanged(oldPage, newPage);
			}
			if (pageControl != null) {
				pageControl.setCurrentPage(newPage);
			}
		}
	}
}
