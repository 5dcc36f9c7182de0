package com.alrira.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.alrira.AgendaMySchedules;
import com.alrira.BarCodeScanner;
import com.alrira.ContentDetailActivity;
import com.alrira.CustomFont;
import com.alrira.FloorPlan;
import com.alrira.GroupDiscussions;
import com.alrira.HomeScreen;
import com.alrira.Jams;
import com.alrira.MyProfile;
import com.alrira.NetworkCheck;
import com.alrira.TrackDetails;
import com.alrira.asynctask.GetAboutMobileAppTask;
import com.alrira.asynctask.GetGamificationReportByPersonTask;
import com.alrira.asynctask.GetPersonDetailsTask;
import com.alrira.asynctask.GetSessionDetailsByIdTask;
import com.alrira.asynctask.GetVideoDetailsByIdTask;
import com.alrira.asynctask.InsertTokenTask;
import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Menu_BO;
import com.alrira.bo.Videos_BO;
import com.alrira.chat.ChatActivity;
import com.alrira.db.DatabaseHandler;
import com.alrira.gallery.ImageGridActivity;
import com.alrira.listener.VideoDoneListener;
import com.alrira.model.UservaluesModel;

import java.util.Locale;

import alrira.com.seea.R;
import pushservice.PushRegistration;

public class Utils {

	/**
	 * Title of the menu tab whose screen was opened last; null on the dashboard.
	 */
	public static String CURRENT_MENU;

	private static final String PUSH_SENDER_ID = "alrira-push";

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertDialog(Context context, String message) {
		showAlert(context, null, message);
	}

	public static void showAlertDialog(Context context, int resId) {
		showAlert(context, null, context.getString(resId));
	}

	public static void showNetworkOfFAlert(Context context) {
		showAlert(context, null, context.getString(R.string.networkmessage));
	}

	public static void showGamificationAlert(Context context, String message) {
		showAlert(context, "Gamification", message);
	}

	private static void showAlert(Context context, String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
	}

	public static Spanned convertHTMLTEXT(String text) {
		return Html.fromHtml(text != null ? text : "");
	}

	/**
	 * A size in bytes as readable text, e.g. "12.3 KB".
	 */
	public static String getFileSize(String bytes) {
		double size = Double.parseDouble(bytes);
		if (size < 1024)
			return (long) size + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = -1;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	public static void setImageUrlInDB(String url, Context context) {
		new DatabaseHandler(context, null).updateUserImageUrl(url);
	}

	/**
	 * The logged-in user's menu tab with this title, or null when there is none.
	 */
	public static Menu_BO checkTabExistsByTitle(String title) {
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		if (user == null || user.getMenuItems() == null)
			return null;
		for (Menu_BO tab : user.getMenuItems()) {
			if (tab.getTitle() != null && tab.getTitle().equalsIgnoreCase(title))
				return tab;
		}
		return null;
	}

	public static String getTabDPNameByTitle(String title) {
		Menu_BO tab = checkTabExistsByTitle(title);
		return tab != null ? tab.getDpName() : null;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Gets this device's push registration id and sends it to the server once for each user
	 * (InsertTokenTask keeps the id sent for a user in the gcmIdPrefs preferences).
	 */
	public static void checkAndRegisterGCM(Context context) {
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		if (user == null)
			return;
		String regId = PushRegistration.register(context, PUSH_SENDER_ID);
		if (regId == null || regId.length() == 0)
			return;
		ChatActivity.myRegId = regId;
		SharedPreferences prefs = context.getSharedPreferences("gcmIdPrefs", Context.MODE_PRIVATE);
		if (!regId.equals(prefs.getString(user.getUserId(), "")))
			new InsertTokenTask(context, regId).execute();
	}

	/**
	 * Opens the screen of a menu tab; a tab whose screen the app does not have does nothing.
	 */
	public static void menuItemsClick(Context context, String title) {
		openTab(context, title);
	}

	/**
	 * Opens what a notification is about: a session, a video (with its discussion for a comment),
	 * or the screen of the tab named by launchFor; anything else opens the dashboard.
	 */
	public static void handleNotificationClick(final Context context, String launchFor, String entityId,
			String entityType) {
		String target = launchFor.trim().toLowerCase(Locale.US);
		boolean hasEntity = entityId != null && entityId.trim().length() > 0;

		if (hasEntity && (target.startsWith("session") || target.startsWith("agenda"))) {
			new GetSessionDetailsByIdTask(context, entityId.trim(), false).execute();
		} else if (hasEntity && target.startsWith("video")) {
			final boolean forComments = target.contains("comment");
			new GetVideoDetailsByIdTask(context, entityId.trim(), entityType, new VideoDoneListener() {
				@Override
				public void onComplete(Videos_BO videoBo) {
					if (videoBo != null) {
						ContentDetailActivity.video = videoBo;
						ContentDetailActivity.selectTab = forComments ? "discussion" : "details";
						context.startActivity(new Intent(context, ContentDetailActivity.class));
					} else {
						showAlertDialog(context, "No data found.");
					}
				}
			}).execute();
		} else if (!openTab(context, launchFor)) {
			context.startActivity(new Intent(context, HomeScreen.class));
		}
	}

	/**
	 * Opens the screen the app has for a tab title. Returns false when it has none.
	 */
	private static boolean openTab(Context context, String title) {
		if (title == null)
			return false;
		String tab = title.trim();
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		Intent intent = null;

		if (tab.equalsIgnoreCase("Home") || tab.equalsIgnoreCase("Dashboard")) {
			CURRENT_MENU = null;
			context.startActivity(new Intent(context, HomeScreen.class));
			return true;
		} else if (tab.equalsIgnoreCase("Scan QR/Bar Code")) {
			intent = new Intent(context, BarCodeScanner.class);
		} else if (tab.equalsIgnoreCase("Agenda")) {
			intent = new Intent(context, AgendaMySchedules.class);
		} else if (tab.equalsIgnoreCase("Social Feed")) {
			Jams.clearStaticValues();
			intent = new Intent(context, Jams.class);
		} else if (tab.equalsIgnoreCase("Gallery")) {
			intent = new Intent(context, ImageGridActivity.class);
		} else if (tab.equalsIgnoreCase("Groups")) {
			GroupDiscussions.clearAllValues();
			GroupDiscussions.selectedPosition = 0;
			intent = new Intent(context, GroupDiscussions.class);
		} else if (tab.equalsIgnoreCase("Floor Plan") && user != null) {
			FloorPlan.pdf = user.getFloorPlanUrl();
			FloorPlan.headerString = getTabDPNameByTitle(tab) != null ? getTabDPNameByTitle(tab) : tab;
			FloorPlan.isShowHome = true;
			intent = new Intent(context, FloorPlan.class);
		} else if (tab.equalsIgnoreCase("About") || tab.equalsIgnoreCase("Gamification")
				|| (tab.equalsIgnoreCase("My Account") && user != null)) {
			// These load their data from the server first
			if (!NetworkCheck.CheckNetwork(context)) {
				showNetworkOfFAlert(context);
				return true;
			}
			CURRENT_MENU = tab;
			TrackDetails.tabName = tab;
			if (tab.equalsIgnoreCase("About")) {
				new GetAboutMobileAppTask(context).execute();
			} else if (tab.equalsIgnoreCase("Gamification")) {
				new GetGamificationReportByPersonTask(context, false).execute();
			} else {
				MyProfile.country_id = "";
				new GetPersonDetailsTask(context, user.getUserId(), user.getFkCompanyId(), 26).execute();
			}
			return true;
		} else {
			return false;
		}

		CURRENT_MENU = tab;
		TrackDetails.tabName = tab;
		context.startActivity(intent);
		return true;
	}
}
