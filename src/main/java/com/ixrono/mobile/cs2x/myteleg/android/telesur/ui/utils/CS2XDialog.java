/*
 * Builds a reusable dialog shell from one inflated layout. The constructor looks up the title bar,
 * title text, divider, title image with its caption, content area and button row, then installs
 * the layout as the dialog's view. Callers fill it through the mutators: they put one view in the
 * content area with addDialogContent, and buttons made by createDialogButton into the row with
 * addDialogButton. The user cannot cancel the dialog, so the code that shows it must also dismiss
 * it.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrono.mobile.cs2x.myteleg.android.app.CS2XApp;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;

public class CS2XDialog extends Dialog {
	private CS2XApp app;
	private View customDialog;

	private TextView dialogTitleTextView;
	private RelativeLayout dialogTitleLayout;
	private View dialogTitleDivider;
	private ImageView dialogTitleImageButton;
	private TextView dialogTitleImageButtonWord;
	private LinearLayout dialogContents;
	private LinearLayout dialogButtonsLayout;

	private String dialogTitle;

	public CS2XDialog(Context context) {
		super(context, R.style.FullHeightDialog);
		// The context must be an Activity, or this cast throws ClassCastException. The app object
		// is kept only to read the screen density in createDialogButton.
		app = (CS2XApp) ((Activity) context).getApplication();
		customDialog = getLayoutInflater().inflate(R.layout.dialog_custom, null);
		dialogTitleLayout = (RelativeLayout) customDialog.findViewById(R.id.dialog_title_layout);
		dialogTitleTextView = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialogTitleDivider = customDialog.findViewById(R.id.vertical_divider);
		dialogTitleImageButton = (ImageView) customDialog.findViewById(R.id.login_signup_button);
		// The caption beside the title image is found by its tag, not by an id.
		dialogTitleImageButtonWord = (TextView) customDialog.findViewWithTag("login_signup_word");
		dialogContents = (LinearLayout) customDialog.findViewById(R.id.dialog_contents);
		dialogButtonsLayout = (LinearLayout) customDialog.findViewById(R.id.ll_btn_dialog);

		// Colour value 0 is fully transparent, so only the inflated layout's own background shows,
		// not the window's default frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// setContentView needs a view with no parent, so any parent is detached first.
		if (customDialog.getParent() != null) {
			((ViewGroup) customDialog.getParent()).removeView(customDialog);
		}

		setContentView(customDialog);

		// Neither the back key nor a touch outside closes the dialog; a button handler or other
		// code has to call dismiss.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public View getCustomDialog() {
		return customDialog;
	}

	/**
	 * Only swaps the stored reference; the content view set in the constructor stays on screen.
	 */
	public void setCustomDialog(View customDialog) {
		this.customDialog = customDialog;
	}

	public TextView getDialogTitleTextView() {
		return dialogTitleTextView;
	}

	public void setDialogTitleTextView(TextView dialogTitleTextView) {
		this.dialogTitleTextView = dialogTitleTextView;
	}

	public ImageView getDialogTitleImageButton() {
		return dialogTitleImageButton;
	}

	public void setDialogTitleImageButton(ImageView dialogTitleImageButton) {
		this.dialogTitleImageButton = dialogTitleImageButton;
	}

	public RelativeLayout getDialogTitleLayout() {
		return dialogTitleLayout;
	}

	public void setDialogTitleLayout(RelativeLayout dialogTitleLayout) {
		this.dialogTitleLayout = dialogTitleLayout;
	}

	public LinearLayout getDialogContents() {
		return dialogContents;
	}

	public void setDialogContents(LinearLayout dialogContents) {
		this.dialogContents = dialogContents;
	}

	public LinearLayout getButtonsLayout() {
		return dialogButtonsLayout;
	}

	public void setButtonsLayout(LinearLayout dialogButtonsLayout) {
		this.dialogButtonsLayout = dialogButtonsLayout;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void showDialogTitleDivider() {
		dialogTitleDivider.setVisibility(View.VISIBLE);
	}

	public void hideDialogTitleDivider() {
		dialogTitleDivider.setVisibility(View.GONE);
	}

	/**
	 * Keeps the text so getDialogTitle can return it, as well as showing it.
	 */
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
		dialogTitleTextView.setText(dialogTitle);
	}

	public void setDialogTitleImageButtonLoginSrc() {
		dialogTitleImageButton.setImageResource(R.drawable.cs2x_btn_login);
		dialogTitleImageButtonWord.setText(R.string.app_btn_text_login);
	}

	public void setDialogTitleImageButtonSignupSrc() {
		dialogTitleImageButton.setImageResource(R.drawable.cs2x_btn_register);
		dialogTitleImageButtonWord.setText(R.string.register_title);
	}

	/**
	 * Resource id 0 leaves the image view with no drawable, and the caption is emptied to match.
	 */
	public void removeDialogTitleImageButtonSrc() {
		dialogTitleImageButton.setImageResource(0);
		dialogTitleImageButtonWord.setText(null);
	}

	/**
	 * Replaces rather than appends: any earlier content is removed, so the area holds at most one
	 * view.
	 */
	public void addDialogContent(View view) {
		dialogContents.removeAllViews();
		dialogContents.addView(view);
	}

	/**
	 * Also replaces earlier buttons, and adds the new ones in argument order; calling it with no
	 * arguments leaves the row empty.
	 */
	public void addDialogButton(Button... buttons) {
		dialogButtonsLayout.removeAllViews();

		for (Button btn : buttons) {
			dialogButtonsLayout.addView(btn);
		}

	}

	/**
	 * Builds a styled button but does not attach it. Margins and padding are raw pixel values. On
	 * screens with density above 1.5 (for example 2.0) the padding grows from 15/17 to 17/23. Text
	 * size 12 is in scaled pixels by default.
	 */
	public Button createDialogButton(Context context) {
		Button btnDialog = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.setMargins(5, 1, 5, 4);
		btnDialog.setLayoutParams(params);
		btnDialog.setBackgroundResource(R.drawable.blue_button_selector);
		btnDialog.setPadding(15, 17, 15, 17);
		if (app.getAppDensity() > 1.5) {
			btnDialog.setPadding(17, 23, 17, 23);
		}
		btnDialog.setGravity(Gravity.CENTER);
		btnDialog.setTextSize(12);
		btnDialog.setTextColor(Color.WHITE);
		return btnDialog;
	}
}
