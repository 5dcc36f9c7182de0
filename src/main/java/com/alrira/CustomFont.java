/*
 * Walks a view tree depth first and sets the regular or bold app font from StaticData on each
 * TextView, including its subclasses, keeping bold text bold.
 */
package com.alrira;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app fonts (StaticData) to a view and all its children.
 */
public class CustomFont {

	public void overrideFonts(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				overrideFonts(vg.getChildAt(i));
			}
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			Typeface current = tv.getTypeface();
			// A view without a typeface gets the regular font.
			if (current != null && current.isBold()) {
				tv.setTypeface(StaticData.typeface_bold);
			} else {
				tv.setTypeface(StaticData.typeface_regular);
			}
		}
	}
}
