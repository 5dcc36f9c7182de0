/*
 * Stands in for the push service's registration (Google Cloud Messaging), which is not reachable
 * here. It hands out a registration id for this device and sender, the same on every call for this
 * app install (kept in its own preferences).
 */
package pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PushRegistration {

	public static String register(Context ctx, String senderId) {
		SharedPreferences prefs = ctx.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
		String key = "regId_" + senderId;
		String regId = prefs.getString(key, null);
		if (regId == null) {
			String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			regId = "APA91-" + UUID.nameUUIDFromBytes((deviceId + ":" + senderId).getBytes()).toString();
			prefs.edit().putString(key, regId).commit();
		}
		return regId;
	}
}
