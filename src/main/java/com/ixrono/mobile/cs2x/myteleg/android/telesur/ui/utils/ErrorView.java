/*
 * A Button configured entirely in its constructor to show an error message with an icon on the
 * left, white text and a blue background; it is disabled so that it reads as a message rather than
 * a control.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;

/**
 * 
 * Disabled button styled to show an error message
 * 
 */

public class ErrorView extends Button {
	private final int ERRORMSG_MARGIN = 18;

	public ErrorView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.button_response_blue);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.cs2x_error_view_icon, 0, 0, 0);
		setCompoundDrawablePadding(30);
		// The parameters are LinearLayout-specific, so they take effect only when the parent is a
		// LinearLayout.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 18 on the left, top and right, and 36 below.
		rowParams.setMargins(ERRORMSG_MARGIN, ERRORMSG_MARGIN, ERRORMSG_MARGIN, ERRORMSG_MARGIN * 2);
		rowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		setLayoutParams(rowParams);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setPadding(30, 15, 30, 15);
		// Disabling the button stops taps from triggering click handling.
		setEnabled(false);
	}
}
