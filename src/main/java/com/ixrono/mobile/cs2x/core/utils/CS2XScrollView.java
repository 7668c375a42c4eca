package com.ixrono.mobile.cs2x.core.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The {@link ScrollView} holding the contents of the main screen
 *
 */
public class CS2XScrollView extends ScrollView {

	public CS2XScrollView(Context context) {
		super(context);
	}

	public CS2XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
