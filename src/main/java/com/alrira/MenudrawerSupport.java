/*
 * Wraps an activity's layout in a frame built in code: a vertical column holding the layout, an
 * optional sponsor banner and optional footer tabs, with a hidden drawer frame laid over it. The
 * header's drawer_icon toggles the drawer, and closeDrawer finds it again through its tag.
 * footerSponsor reads cached banner entries from shared preferences and decodes their image files
 * from the app files folder. footerTabs builds one equal-width cell per footer item from the
 * user's app settings, using fixed colours when a configured colour cannot be parsed.
 */
package com.alrira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.asynctask.GetSponsorImagesTask;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Menu_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import org.json.JSONArray;

import alrira.com.seea.R;

/**
 * Sets a screen's layout inside the menu drawer: a panel with the menu list
 * (menuListView, filled by BaseActivity) that the header's drawer_icon opens
 * and closes, and below the layout the footer sponsor banner and the footer
 * tabs, as the app settings ask.
 */
public class MenudrawerSupport {
	/**
	 * Lets closeDrawer find the drawer from the activity alone, without holding a reference to it.
	 */
	private static final String DRAWER_TAG = "menudrawer";

	/**
	 * Calls setContentView itself, so the activity must call this instead, and look up its views
	 * only afterwards.
	 */
	public void intializeMenudrawer(final Activity a, int layoutResId) {
		LinearLayout column = new LinearLayout(a);
		column.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the layout all the height that the banner and tabs leave.
		column.addView(a.getLayoutInflater().inflate(layoutResId, column, false),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		View sponsor = footerSponsor(a);
		if (sponsor != null) {
			column.addView(sponsor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(a, 50)));
		}
		View footer = footerTabs(a);
		if (footer != null) {
			column.addView(footer);
		}

		// Added to the root after the column, so the drawer is drawn over the screen when visible.
		final FrameLayout drawer = new FrameLayout(a);
		drawer.setTag(DRAWER_TAG);
		drawer.setVisibility(View.GONE);
		View shade = new View(a);
		// A half-transparent black shade covers the screen behind the list; tapping it closes the
		// drawer.
		shade.setBackgroundColor(0x80000000);
		shade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.setVisibility(View.GONE);
			}
		});
		drawer.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ListView list = new ListView(a);
		// The list gets a fixed id so it can be looked up with findViewById once the content is
		// set.
		list.setId(R.id.menuListView);
		list.setBackgroundColor(Color.WHITE);
		// The panel takes four fifths of the screen width on the left; for example, 1080 px gives
		// 864 px.
		drawer.addView(list, new FrameLayout.LayoutParams(
				a.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		final FrameLayout root = new FrameLayout(a);
		root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(drawer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		a.setContentView(root);

		// A layout without drawer_icon gets no toggle, so the drawer can then only be hidden,
		// never opened here.
		final View icon = root.findViewById(R.id.drawer_icon);
		if (icon != null) {
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (drawer.getVisibility() == View.VISIBLE) {
						drawer.setVisibility(View.GONE);
					} else {
						// The drawer opens below the header, so drawer_icon stays at hand
						View header = (View) icon.getParent();
						int[] headerAt = new int[2], rootAt = new int[2];
						header.getLocationInWindow(headerAt);
						root.getLocationInWindow(rootAt);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawer.getLayoutParams();
						// The top margin is the header's top relative to the root plus the
						// header's height. For example, header and root both at y 75 with a header
						// 150 px high gives 0 + 150 = 150.
						lp.topMargin = headerAt[1] - rootAt[1] + header.getHeight();
						drawer.setLayoutParams(lp);
						drawer.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Closes the activity's menu drawer, if it has one.
	 */
	static void closeDrawer(Activity a) {
		// Returns without effect when the activity's content was not built by intializeMenudrawer.
		View drawer = a.getWindow().getDecorView().findViewWithTag(DRAWER_TAG);
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		}
	}

	/**
	 * The user's footer tabs (bottom tab setting): icon and name, the current
	 * tab selected.
	 */
	private View footerTabs(final Activity a) {
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		// No row is built when there is no user or settings, the bottom tab setting is off, or
		// there are no footer items.
		if (user == null || user.getAppSettings() == null || !user.getAppSettings().isBottomtabEnabled()
				|| user.getFooterItems() == null || user.getFooterItems().isEmpty()) {
			return null;
		}
		AppSettings_Bo settings = user.getAppSettings();
		LinearLayout row = new LinearLayout(a);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Both colours fall back to fixed values when the setting is null or not a valid colour
		// string.
		row.setBackgroundColor(color(settings.getUnselectedColor(), "#353535"));
		for (final Menu_BO item : user.getFooterItems()) {
			// A tab counts as current when its title equals Utils.CURRENT_MENU, ignoring case.
			boolean selected = item.getTitle() != null && item.getTitle().equalsIgnoreCase(Utils.CURRENT_MENU);
			LinearLayout cell = new LinearLayout(a);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, dp(a, 4), 0, dp(a, 4));
			if (selected) {
				cell.setBackgroundColor(color(settings.getSelectedColor(), "#404040"));
			}
			int iconRes = selected ? item.getFooterSelIcon() : item.getFooterUnSelIcon();
			// A resource id of 0 means no icon, and the cell shows only its name.
			if (iconRes != 0) {
				ImageView img = new ImageView(a);
				img.setImageResource(iconRes);
				cell.addView(img, new LinearLayout.LayoutParams(dp(a, 28), dp(a, 28)));
			}
			TextView name = new TextView(a);
			// The display name is preferred, and the title is used when the display name is null
			// or blank.
			name.setText(item.getDpName() != null && item.getDpName().trim().length() > 0
					? item.getDpName() : item.getTitle());
			name.setTextColor(Color.WHITE);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			name.setSingleLine(true);
			name.setTypeface(StaticData.typeface_regular);
			cell.addView(name);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.menuItemsClick(a, item.getTitle());
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		return row;
	}

	/**
	 * The first footer sponsor banner cached by GetSponsorImagesTask (footer
	 * sponsor setting); a tap opens the sponsor's site.
	 */
	private View footerSponsor(final Activity a) {
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		if (user == null || user.getAppSettings() == null || !user.getAppSettings().isFooterSponsorEnabled()) {
			return null;
		}
		try {
			// The "[]" default makes a missing entry an empty array, and the method then returns
			// null.
			JSONArray sponsors = new JSONArray(a.getSharedPreferences("app_settings_pref", Context.MODE_PRIVATE)
					.getString(GetSponsorImagesTask.PREF_KEY, "[]"));
			for (int i = 0; i < sponsors.length(); i++) {
				// Each entry is the image URL, optionally followed by the literal separator ~~^^
				// and a website.
				String[] parts = sponsors.optString(i).split("~~\\^\\^");
				String url = parts[0];
				// The file name is the text after the URL's last "/". A URL without "/" uses the
				// whole string, since -1 + 1 = 0.
				Bitmap bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(a.getApplicationContext())
						+ "sponsors/" + url.substring(url.lastIndexOf("/") + 1));
				// Entries whose file is missing or cannot be decoded are skipped, so the first
				// decodable one becomes the banner.
				if (bitmap != null) {
					ImageView banner = new ImageView(a);
					banner.setScaleType(ImageView.ScaleType.FIT_XY);
					banner.setImageBitmap(bitmap);
					final String website = parts.length > 1 ? parts[1].trim() : "";
					// With no website the banner is shown but does nothing when tapped.
					if (website.length() > 0) {
						banner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (NetworkCheck.CheckNetwork(a)) {
									new TrackDetails(a, website, "FooterSponsor");
									// FloorPlan's statics are set before it is started, since it
									// reads the page and header from them.
									FloorPlan.pdf = website;
									FloorPlan.headerString = "Sponsor";
									FloorPlan.isShowHome = false;
									a.startActivity(new Intent(a, FloorPlan.class));
								} else {
									Utils.showNetworkOfFAlert(a);
								}
							}
						});
					}
					return banner;
				}
			}
		} catch (Exception e) {
			// Unparsable JSON yields no banner rather than failing the screen.
			e.printStackTrace();
		}
		return null;
	}

	private static int color(String value, String fallback) {
		try {
			// Color.parseColor throws on a null or unknown colour string, which triggers the
			// fallback.
			return Color.parseColor(value);
		} catch (Exception e) {
			return Color.parseColor(fallback);
		}
	}

	private static int dp(Context c, int dp) {
		// Converts dp to pixels, rounded to nearest; for example, 50 dp at density 2.625 gives
		// 131.25 + 0.5, which becomes 131.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}
}
