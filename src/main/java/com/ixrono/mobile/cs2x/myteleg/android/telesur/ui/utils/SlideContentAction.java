/*
 * Page-change listener that limits which slide pages hold content. The layouts list is indexed
 * like the slide view's page frames. On each change, the frame just ahead in the direction of
 * travel gets its layout, while the frame two steps behind is emptied.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SlideContentAction implements SlideView.OnPageChangedListener {

	private SlideView slideView;
	private ArrayList<LinearLayout> layouts;

	public SlideContentAction(SlideView slideView, ArrayList<LinearLayout> layouts) {
		super();
		this.slideView = slideView;
		this.layouts = layouts;
	}

	@Override
	public void onPageChanged(int oldPage, int newPage) {
		// Keeps content only in the pages next to the current one

		if (newPage > oldPage) {
			// on swipe left
			if (newPage != slideView.getPageCount() - 1) {
				ViewGroup frame = (ViewGroup) slideView.getChildContainer().getChildAt(newPage + 1);
				final View child = layouts.get(newPage + 1);
				// Removing the child before adding it avoids adding a view the frame already
				// holds, which addView rejects with an exception.
				frame.removeView(child);
				frame.addView(child);
			}

			if (oldPage != 0) {
				ViewGroup frame = (ViewGroup) slideView.getChildContainer().getChildAt(oldPage - 1);
				if (frame != null && frame.getChildCount() > 0) {
					frame.removeAllViews();
				}
			}

		} else {
			// on swipe right
			if (newPage != 0) {
				ViewGroup frame = (ViewGroup) slideView.getChildContainer().getChildAt(newPage - 1);
				final View child = layouts.get(newPage - 1);
				frame.removeView(child);
				frame.addView(child);
			}

			if (oldPage != slideView.getPageCount() - 1) {
				ViewGroup frame = (ViewGroup) slideView.getChildContainer().getChildAt(oldPage + 1);
				if (frame != null && frame.getChildCount() > 0) {
					frame.removeAllViews();
				}
			}

		}

	}

	public SlideView getSliderView() {
		return slideView;
	}

}
