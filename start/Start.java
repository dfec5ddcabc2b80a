import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import stubs.StockLauncherProvider;
import stubs.StubServer;

/**
 * The app's start: runs it in its host, Robolectric, with the stub server. Without -Dactivity it resolves the
 * app's HOME activity from the manifest as Android does; -Dactivity=CLASS starts that component instead. It prints
 * what the screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		StockLauncherProvider.install(RuntimeEnvironment.getApplication());
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			String name = System.getProperty("activity", "");
			if (name.isEmpty()) {
				intent.addCategory(Intent.CATEGORY_HOME);
				// The app's own HOME activity: the stock launcher stand-in is a HOME activity too.
				intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
				ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
				name = info.activityInfo.name;
			}
			intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			System.out.println("Starting " + name + " in " + RuntimeEnvironment.getApplication().getClass().getName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			View root = activity.getWindow().getDecorView();
			dump(root, "");
			File png = new File("target/" + cls.getSimpleName() + ".png");
			save(activity, root, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void dump(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** Draws the screen as the system would: the wallpaper (or black) first when the window shows it. */
	private static void save(Activity activity, View root, File file) throws Exception {
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
			// Robolectric keeps the very bitmap the app set, which the app may have recycled since.
			Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
			if (wallpaper != null && !wallpaper.isRecycled()) {
				canvas.drawBitmap(wallpaper, null, new Rect(0, 0, width, height), null);
			} else {
				canvas.drawColor(Color.BLACK);
			}
		}
		// A first frame starts the drawables' transitions; the second shows where they settle.
		root.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		root.draw(canvas);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
