package com.dranelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.service.ShanchuanService;

/**
 * The start command, not a test (surefire leaves it out; README): boots the app under Robolectric as
 * Android would (the manifest's Application, then its launcher activity), runs the main looper and
 * follows each activity that starts. Each screen's class and visible texts are printed and a PNG of
 * it is written to target/screens/. A screen that starts nothing by itself gets one tap on its first
 * clickable text, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A device with its shared storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		serveBinds(ShanchuanService.class, NetworkService.class);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			show(activity, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
			intent = next(activity);
			if (intent == null) {
				TextView tap = firstClickableText(activity.getWindow().getDecorView());
				if (tap != null) {
					System.out.println("  tap: " + tap.getText());
					tap.performClick();
					intent = next(activity);
				}
			}
		}
	}

	/** The host's part in a bind: the service the main screen binds is created and its binder handed over. */
	@SafeVarargs
	static void serveBinds(Class<? extends Service>... types) {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> type : types) {
			Intent bind = new Intent(app, type);
			Service service = Robolectric.buildService(type, bind).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type), service.onBind(bind));
		}
	}

	/** Runs the main looper (and lets worker threads post to it) until the activity starts another one. */
	public static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				// A system screen such as the permission request: the host answers nothing.
				System.out.println("  system: " + next.getAction());
			} else if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : texts) {
			System.out.println("  text: " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  png: " + png.getPath());
	}

	static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	static TextView firstClickableText(View view) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().length() > 0) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = firstClickableText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
