/*
 * Stand-in for the Android host (the device): it runs the app under Robolectric.
 * The README's start command: starts the event portal and Twitter stand-ins, opens the launcher
 * screen (AlriraMain), prints the texts it shows and saves a picture of it to
 * target/start-screen.png.
 */
package host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.AlriraMain;

public class StartApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The stand-in servers keep running threads, so the program ends here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {

		@Test
		public void openLauncherScreen() throws Exception {
			System.out.println("Event portal stand-in: " + eventportal.EventPortalServer.start());
			System.out.println("Twitter stand-in: " + twitterstub.TwitterStub.start());

			Activity activity = Robolectric.buildActivity(AlriraMain.class).setup().get();
			// Let the screen's background tasks finish and post their results.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}

			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + activity.getClass().getName());
			printTexts(root);

			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target", "start-screen.png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + file.getAbsolutePath());
		}

		private static void printTexts(View view) {
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				String text = textView.getText().toString();
				if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
					text = "[" + textView.getHint() + "]";
				}
				if (text.length() > 0) {
					System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
				}
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					printTexts(group.getChildAt(i));
				}
			}
		}
	}
}
