package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dots under a {@link SlideView}: one dot a page, the current page's dot
 * drawn with the active drawable, the others with the inactive one
 *
 */
public class SlidePageControl extends LinearLayout {
	private static final int DOT_SIZE = 6;
	private static final int DOT_PADDING = 3;

	private ShapeDrawable activeDrawable;
	private ShapeDrawable inactiveDrawable;
	private int currentPage;

	public SlidePageControl(Context context) {
		super(context);
		init();
	}

	public SlidePageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int size = (int) (DOT_SIZE * getResources().getDisplayMetrics().density);
		activeDrawable = new ShapeDrawable(new OvalShape());
		activeDrawable.setIntrinsicWidth(size);
		activeDrawable.setIntrinsicHeight(size);
		inactiveDrawable = new ShapeDrawable(new OvalShape());
		inactiveDrawable.setIntrinsicWidth(size);
		inactiveDrawable.setIntrinsicHeight(size);
	}

	public void setActiveColor(int color) {
		activeDrawable.getPaint().setColor(color);
	}

	public void setInactiveColor(int color) {
		inactiveDrawable.getPaint().setColor(color);
	}

	public ShapeDrawable getActiveDrawable() {
		return activeDrawable;
	}

	public ShapeDrawable getInactiveDrawable() {
		return inactiveDrawable;
	}

	/**
	 * Shows one dot a page
	 *
	 * @param pageCount
	 *            The number of pages
	 */
	public void setPageCount(int pageCount) {
		removeAllViews();
		int padding = (int) (DOT_PADDING * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, padding, padding, padding);
			addView(dot);
		}
		setCurrentPage(currentPage);
	}

	/**
	 * Marks the dot of the given page as the active one
	 *
	 * @param page
	 *            The current page
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i == page ? activeDrawable : inactiveDrawable);
		}
	}
}
