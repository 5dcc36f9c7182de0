/*
 * A LinearLayout that paints itself with a top-to-bottom two-color linear gradient as soon as it
 * is built. Every constructor calls the matching LinearLayout constructor and then setBG. setBG
 * reads the selected and unselected colors from the logged-in user's app settings held by
 * UservaluesModel. The colors are read only here, so a later change to those settings does not
 * repaint an existing instance unless setBG runs again.
 */
package com.alrira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

public class HeaderActionIconLayout extends LinearLayout  {

	/**
	 * Each constructor must finish the super call before setBG, since setBackground needs an
	 * initialised view.
	 */
	@SuppressLint("NewApi")
	public HeaderActionIconLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setBG();
	}

	@SuppressLint("NewApi")
	public HeaderActionIconLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBG();
	}

	public HeaderActionIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBG();
	}

	public HeaderActionIconLayout(Context context) {
		super(context);
		setBG();
	}

	/**
	 * Method to set the background gradient for Header from the app settings
	 * colors, falling back to the default colors when they are missing or
	 * invalid
	 */
	@SuppressLint("NewApi")
	void setBG() {
		GradientDrawable gd;
		try {
			// Both colors must be non-null, non-blank and not the literal "0", which is treated as
			// unset; if either fails the check, both defaults are used rather than mixing one
			// custom color with one default.
			if (UservaluesModel.getLoginUserValues() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings()
							.getSelectedColor() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings()
							.getSelectedColor().trim().length() > 0
					&& UservaluesModel.getLoginUserValues().getAppSettings()
							.getUnselectedColor() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings()
							.getUnselectedColor().trim().length() > 0
					&& !UservaluesModel.getLoginUserValues().getAppSettings()
							.getUnselectedColor().trim().equals("0") && !UservaluesModel.getLoginUserValues().getAppSettings()
							.getSelectedColor().trim().equals("0")) {
				// The selected color becomes the top of the gradient and the unselected color the
				// bottom.
				int[] colors = {
						Color.parseColor(UservaluesModel.getLoginUserValues()
								.getAppSettings().getSelectedColor()),
						Color.parseColor(UservaluesModel.getLoginUserValues()
								.getAppSettings().getUnselectedColor()) };
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			} else {
				int[] colors = { Color.parseColor("#08468f"),
						Color.parseColor("#003676") };

				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			}
		} catch (IllegalArgumentException e) {
			int[] colors = { Color.parseColor("#08468f"),
					Color.parseColor("#003676") };
			gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

		}
		// Every branch above assigns gd, so it is never null at this point.
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// setBackground is used when Utils.hasJellyBean() is true, otherwise the older
		// setBackgroundDrawable.
		if (Utils.hasJellyBean()) {
			setBackground(gd);
		} else {
			setBackgroundDrawable(gd);
		}
	}
}
