/*
 * Exercises the editing paths of the home screen started from a long press and from the options
 * menu, answering each picker or screen the launcher starts. Answers go through reply() from
 * HomeScreenBase, which hands the result to the launcher and runs the looper, so each step sees
 * the launcher's response to the one before. Checks read the views at cells through
 * LauncherTest.at, rows from LauncherProvider, a SharedPreferences file of launch counts, and the
 * queue of started activities. setUp shows screen 0, so every cell coordinate in the tests refers
 * to that screen.
 */
package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.privaria.yunlauncher.soapwallpaper.SoapWallpaperMenu;
import com.privaria.yunlauncher.soapwallpaper.ThemeSettings;

import org.solnodor.launcherwallpaperapk.StartActivity;

/**
 * The home screen edited from its long press and its menu: the Add dialog's shortcut, application,
 * folder and widget, a folder renamed, the menu's screens, and a theme applied.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherMenuTest extends HomeScreenBase {

	@Before
	public void setUp() {
		launcher.workspace.setCurrentScreen(0);
	}

	/** A long press on the empty cell (cellX, cellY) of the current screen. */
	private void longPressCell(int cellX, int cellY) {
		CellLayout layout = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
		// Layout-local centre of the cell, size × (cell + 0.5) / count. For example, a 320-pixel
		// width with 4 columns and cellX 1 gives 320 × 1.5 / 4 = 120.
		float x = layout.getWidth() * (cellX + 0.5f) / layout.getCountX();
		float y = layout.getHeight() * (cellY + 0.5f) / layout.getCountY();
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, x, y, 0);
		// The down event goes straight to onInterceptTouchEvent so the layout sees where the press
		// is before the long click runs. performLongClick returns true only when a listener
		// handled it.
		layout.onInterceptTouchEvent(down);
		down.recycle();
		assertTrue(layout.performLongClick());
	}

	@Test
	public void aLongPressOnAnEmptyCellAddsAnApplicationThatATapStarts() throws Exception {
		ComponentName notes = LauncherTest.installApp("com.example.notes", "Notes");
		longPressCell(1, 1);
		Intent picker = addRow(0);
		// Row 0 starts a picker. The applications group name makes the launcher start a second
		// picker, whose wrapped intent filters for CATEGORY_LAUNCHER, and the chosen component
		// becomes the shortcut at (1,1).
		assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
		reply(picker, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(R.string.group_applications)));
		Intent apps = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.CATEGORY_LAUNCHER,
				((Intent) apps.getParcelableExtra(Intent.EXTRA_INTENT)).getCategories().iterator().next());
		reply(apps, new Intent(Intent.ACTION_MAIN).setComponent(notes));

		View shortcut = LauncherTest.at(launcher, 0, 1, 1);
		assertEquals("Notes", ((TextView) shortcut).getText());
		shortcut.performClick();
		assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
		// One tap stores a launch count of 1 under this key in the launch-count preferences file.
		assertEquals(1, launcher.getSharedPreferences("17veeAppFreq", Context.MODE_PRIVATE)
				.getInt("com.example.notes.Main", 0));
	}

	@Test
	public void anUpdateKeepsTheLaunchCountsThatAnUninstallDrops() throws Exception {
		android.content.SharedPreferences freq = launcher.getSharedPreferences("17veeAppFreq", Context.MODE_PRIVATE);
		// A count of 4 survives a removal marked as replacing. A plain removal must drop it, so
		// the read falls back to the default 0.
		freq.edit().putInt("com.example.notes.Main", 4).commit();
		android.net.Uri pkg = android.net.Uri.fromParts("package", "com.example.notes", null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, freq.getInt("com.example.notes.Main", 0));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, freq.getInt("com.example.notes.Main", 0));
	}

	@Test
	public void anAddedApplicationTakesItsNewNameWhenItsPackageIsUpdated() throws Exception {
		ComponentName notes = LauncherTest.installApp("com.example.alpha", "Alpha Notes");
		android.net.Uri pkg = android.net.Uri.fromParts("package", "com.example.alpha", null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
		longPressCell(1, 1);
		reply(addRow(0), new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(R.string.group_applications)));
		reply(shadowOf(app).getNextStartedActivity(), new Intent(Intent.ACTION_MAIN).setComponent(notes));
		assertEquals("Alpha Notes", ((TextView) LauncherTest.at(launcher, 0, 1, 1)).getText());

		LauncherTest.installApp("com.example.alpha", "Alpha Notes Pro");
		// The label is changed, then broadcasts are sent in the order an update uses: removal and
		// add, both marked replacing, then replaced. The poll fetches the view at (1,1) again each
		// time, because the launcher may swap it.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, pkg));
		LauncherTest.waitFor(() -> LauncherTest.at(launcher, 0, 1, 1) instanceof TextView
				&& "Alpha Notes Pro".equals(((TextView) LauncherTest.at(launcher, 0, 1, 1)).getText().toString()));
	}

	@Test
	public void addsAShortcutFromItsCreator() throws Exception {
		longPressCell(2, 0);
		Intent picker = addRow(0);
		Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.dial", "com.example.dial.Create");
		// The picker is answered with a creator component instead of a group name, so the launcher
		// starts that component. The creator's result supplies the name, the call intent and a
		// 48×48 icon, and the row is stored with screen 0.
		reply(picker, creator);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(creator.getComponent(), started.getComponent());
		Intent call = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:123"));
		reply(started, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		View shortcut = LauncherTest.at(launcher, 0, 2, 0);
		assertEquals("Call Ann", ((TextView) shortcut).getText());
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "title=?",
				new String[] { "Call Ann" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("screen")));
		c.close();
	}

	@Test
	public void menuAddMakesAFolderThatIsRenamed() throws Exception {
		launcher.onOptionsItemSelected(menu().findItem(2));
		// Row 2 with the folder group name puts a folder icon at (0,0) under the default folder
		// name. Clicking it opens the folder, and clicking the title opens the rename dialog with
		// the current name filled in.
		Intent picker = addRow(2);
		reply(picker, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(R.string.group_folder)));
		View icon = LauncherTest.at(launcher, 0, 0, 0);
		assertTrue(icon instanceof FolderIcon);
		assertEquals(app.getString(R.string.folder_name), ((TextView) icon).getText());

		icon.performClick();
		Folder folder = launcher.workspace.getOpenFolder();
		assertNotNull(folder);
		folder.findViewById(R.id.folder_title).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.folder_name);
		assertEquals(app.getString(R.string.folder_name), name.getText().toString());
		name.setText("Games");
		rename.findViewById(R.id.rename_ok).performClick();
		assertTrue(!rename.isShowing());
		// After OK closes the dialog, the idle lets the rename reach the icon, the open folder's
		// title and the stored row. That row is found through the query on itemType 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Games", ((TextView) icon).getText());
		assertEquals("Games", ((TextView) folder.findViewById(R.id.folder_title)).getText());
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "itemType=?",
				new String[] { "2" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("Games", c.getString(c.getColumnIndexOrThrow("title")));
		c.close();
	}

	@Test
	public void menuAddPlacesAWidgetWithItsSpan() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		int cell = app.getResources().getDimensionPixelSize(R.dimen.workspace_cell_width);
		// A minimum width of one cell width plus 10 pixels needs two columns; a minimum height of
		// 10 fits one row. The test checks a span of 2 by 1.
		provider.minWidth = cell + 10;
		provider.minHeight = 10;
		shadowOf(widgets).addInstalledProvider(provider);

		launcher.onOptionsItemSelected(menu().findItem(2));
		Intent picker = addRow(1);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());
		int id = picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The picker carries the id the launcher allocated. Binding it in the shadow manager gives
		// that id provider info the launcher can read once the id comes back.
		shadowOf(widgets).bindAppWidgetId(id, provider.provider);
		reply(picker, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

		View widget = LauncherTest.at(launcher, 0, 0, 0);
		assertTrue(widget instanceof AppWidgetHostView);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
		assertEquals(2, lp.cellHSpan);
		assertEquals(1, lp.cellVSpan);
	}

	@Test
	public void theMenuOpensTheScreenManagerThemesSettingsAndWallpapers() throws Exception {
		// Item 7 shows the previews, with one child more than the number of screens.
		launcher.onOptionsItemSelected(menu().findItem(7));
		assertEquals(View.VISIBLE, launcher.previewsView.getVisibility());
		assertEquals(launcher.workspace.getScreenCount() + 1, launcher.previewsView.getChildCount());

		// Each of items 8, 9 and 4 must start the class at the same index.
		int[] items = { 8, 9, 4 };
		Class<?>[] screens = { ThemeSettings.class, SoapWallpaperMenu.class, StartActivity.class };
		for (int i = 0; i < items.length; i++) {
			launcher.onOptionsItemSelected(menu().findItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void applyInThemeSettingsRestartsTheHomeScreenInTheTheme() throws Exception {
		controller.pause();
		ActivityController<ThemeSettings> themes = Robolectric.buildActivity(ThemeSettings.class).setup();
		ThemeSettings settings = themes.get();
		// The settings list fills in later, so the test polls until a view with id 2 exists before
		// choosing it and pressing apply.
		LauncherTest.waitFor(() -> settings.findViewById(2) != null);
		settings.findViewById(2).performClick();
		settings.findViewById(R.id.applybtn).performClick();
		themes.pause().stop().destroy();

		// The queue is cleared so that the first activity started after resume is the restart.
		// Within two seconds, ShadowProcess must record the kill of this process and the launcher
		// must be finishing.
		shadowOf(app).clearNextStartedActivities();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(launcher.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());

		controller.destroy();
		Launcher themed = LauncherTest.startHome().get();
		// A fresh launcher must use the theme's hotseat panel and lit dot colour. The final
		// assertion checks that the two dot resources differ, so a match means the theme was
		// applied.
		assertEquals(app.getResources().getDrawable(R.drawable.hotseat_bg_panel).getConstantState(),
				themed.getHotseatLayout().getBackground().getConstantState());
		assertEquals(litColor(app.getResources().getDrawable(R.drawable.screenpoint1)),
				litColor(((ImageView) themed.screenIndicator.getChildAt(0)).getDrawable()));
		assertTrue(litColor(app.getResources().getDrawable(R.drawable.screenpoint1))
				!= litColor(app.getResources().getDrawable(R.drawable.screenpoint)));
	}

	/** The colour of an indicator dot's current-page layer. */
	private static int litColor(Drawable dot) {
		// The casts require a LayerDrawable whose layer 1 is a GradientDrawable, and any other dot
		// throws ClassCastException. The lit colour is the default colour of that layer's colour
		// state list.
		return ((GradientDrawable) ((LayerDrawable) dot).getDrawable(1)).getColor().getDefaultColor();
	}
}
