/*
 * Gives every subclass a side menu. Each setContentView call looks up the layout's menuListView,
 * attaches a MenuAdapter and publishes both through the static fields. The adapter reads the menu
 * tabs from the logged-in user on every call, labels each row with its display name, and shows a
 * cached or built-in icon and a count from HomeScreen. Clicking a row closes the drawer and
 * dispatches by the tab's title.
 */
package com.alrira;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Menu_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import alrira.com.seea.R;

/**
 * Base of the screens with the side menu. The menu list is the layout's
 * menuListView (the dashboard's list, or the drawer's list that
 * MenudrawerSupport builds), found whenever a content view is set. It shows
 * the logged-in user's menu tabs with the counts GetCounts loads.
 */
public class BaseActivity extends Activity {

	/** the menu list of the screen in front */
	public static ListView baseListView;
	/** its adapter; GetCounts refreshes it */
	public static BaseAdapter adapter;

	private ListView menuList;
	private MenuAdapter menuAdapter;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout set through either overload must contain a menuListView, since findMenuList
		// uses it without a null check.
		findMenuList();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		findMenuList();
	}

	private void findMenuList() {
		menuList = (ListView) findViewById(R.id.menuListView);
		menuAdapter = new MenuAdapter();
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenudrawerSupport.closeDrawer(BaseActivity.this);
				Utils.menuItemsClick(BaseActivity.this, menuAdapter.getItem(position).getTitle());
			}
		});
		// The newest screen to set its content takes over the static references.
		baseListView = menuList;
		adapter = menuAdapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reclaims the static references on return to this screen, since a screen opened on top
		// may have replaced them, and redraws so changed counts show.
		if (menuList != null) {
			baseListView = menuList;
			adapter = menuAdapter;
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the statics only when they still point at this screen's list, so destroying a
		// background screen does not wipe the front screen's references.
		if (baseListView == menuList) {
			baseListView = null;
			adapter = null;
		}
		super.onDestroy();
	}

	/**
	 * The count HomeScreen holds for a tab (loaded by GetCounts), or null.
	 */
	static String countForTab(String title) {
		// Matching on the tab title is case-insensitive; any tab other than these four has no
		// count.
		if (title == null) {
			return null;
		} else if (title.equalsIgnoreCase("Messages")) {
			return HomeScreen.MessagesCount;
		} else if (title.equalsIgnoreCase("Meetings")) {
			return HomeScreen.MeetingsCount;
		} else if (title.equalsIgnoreCase("Alerts")) {
			return HomeScreen.AlertsCount;
		} else if (title.equalsIgnoreCase("Business Cards")) {
			return HomeScreen.BusinessCardsCount;
		}
		return null;
	}

	/**
	 * A tab's icon: the image of its IconURL cached in "sponsors/" by
	 * DownloadSponsorImagesService, or null.
	 */
	static Bitmap cachedIcon(Activity a, Menu_BO item) {
		String url = item.getIconURL();
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.trim();
		// The cached file name is the part of the URL after its last slash, e.g.
		// ".../icons/agenda.png" gives "sponsors/agenda.png" under the root directory; decodeFile
		// gives null when the file is missing or unreadable.
		return BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(a.getApplicationContext())
				+ "sponsors/" + url.substring(url.lastIndexOf("/") + 1));
	}

	private class MenuAdapter extends BaseAdapter {
		/**
		 * Decoded icons keyed by IconURL, with a null URL stored under ""; failed lookups are not
		 * stored, so they are retried on every bind.
		 */
		private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

		/**
		 * Read fresh on each call, so the list follows the current user's menu; with no user or no
		 * menu the count is zero.
		 */
		private ArrayList<Menu_BO> items() {
			LoginUserValues user = UservaluesModel.getLoginUserValues();
			if (user == null || user.getMenuItems() == null) {
				return new ArrayList<Menu_BO>();
			}
			return user.getMenuItems();
		}

		@Override
		public int getCount() {
			return items().size();
		}

		@Override
		public Menu_BO getItem(int position) {
			return items().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.listrow, parent, false);
				((TextView) convertView.findViewById(R.id.listname)).setTypeface(StaticData.typeface_bold);
				convertView.findViewById(R.id.dashtext).setVisibility(View.GONE);
				convertView.findViewById(R.id.icon).setVisibility(View.GONE);
			}
			Menu_BO item = getItem(position);

			String name = item.getDpName();
			if (name == null || name.trim().length() == 0) {
				name = item.getTitle();
			}
			((TextView) convertView.findViewById(R.id.listname)).setText(name);

			ImageView iconView = (ImageView) convertView.findViewById(R.id.listicon);
			String key = item.getIconURL() == null ? "" : item.getIconURL();
			Bitmap icon = icons.get(key);
			if (icon == null) {
				icon = cachedIcon(BaseActivity.this, item);
				if (icon != null) {
					icons.put(key, icon);
				}
			}
			// Falls back to the tab's built-in resource icon. Otherwise INVISIBLE keeps the icon's
			// space, so names stay aligned.
			if (icon != null) {
				iconView.setImageBitmap(icon);
				iconView.setVisibility(View.VISIBLE);
			} else if (item.getFooterUnSelIcon() != 0) {
				iconView.setImageResource(item.getFooterUnSelIcon());
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.INVISIBLE);
			}

			TextView countView = (TextView) convertView.findViewById(R.id.listcount);
			String count = countForTab(item.getTitle());
			LoginUserValues user = UservaluesModel.getLoginUserValues();
			// Counts show by default when there is no user or no settings; the settings flag only
			// turns them off.
			boolean showCounts = user == null || user.getAppSettings() == null
					|| user.getAppSettings().isDisplyCounts();
			if (showCounts && count != null && count.trim().length() > 0) {
				countView.setText(count.trim());
				countView.setVisibility(View.VISIBLE);
			} else {
				countView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
