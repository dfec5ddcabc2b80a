/*
 * Robolectric tests of the one-key move of home screen rows from the stock launcher's provider
 * into this launcher's provider, and of the backup and restore entries of the provider backup
 * settings screen. Each test seeds rows with row(), then drives the dialogs as a user would; yes()
 * presses the positive button of the latest alert. It then waits for the worker's completion toast
 * with awaitDone and compares the rows that home() reads back. StockLauncherProvider.install has
 * to run before any insert into its CONTENT_URI, and every operation that starts the worker needs
 * its own awaitDone.
 */
package com.privaria.yunlauncher.onkeymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;

import com.privaria.yunlauncher.LauncherProvider;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.soapwallpaper.ProviderBackupPreferenceActivity;

import stubs.StockLauncherProvider;

@RunWith(RobolectricTestRunner.class)
public class OneKeyMoveTest {

	/**
	 * Builds a one-cell favourites row with a fixed intent, container and icon package.
	 * iconResource is derived from the title, so "Mail" gives "com.example.icons:drawable/Mail",
	 * which lets home() show whether the icon columns came through a move or restore intact.
	 */
	private static ContentValues row(String title, int itemType, int screen, int x, int y) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("intent", "#Intent;action=android.intent.action.VIEW;end");
		values.put("itemType", itemType);
		values.put("container", -100);
		values.put("screen", screen);
		values.put("cellX", x);
		values.put("cellY", y);
		values.put("spanX", 1);
		values.put("spanY", 1);
		values.put("iconPackage", "com.example.icons");
		values.put("iconResource", "com.example.icons:drawable/" + title);
		return values;
	}

	/** This launcher's items of types 0-2, as "title@screen:x,y iconPackage iconResource", sorted. */
	private static List<String> home(ContentResolver resolver) {
		List<String> items = new ArrayList<String>();
		// The "itemType < 3" filter keeps types 0 to 2 and drops rows such as the type 4 row of
		// the first test. The cursor is closed by try-with-resources.
		try (Cursor c = resolver.query(LauncherProvider.CONTENT_URI, null, "itemType < 3", null, null)) {
			while (c.moveToNext()) {
				// Each row becomes one string, for example "Mail@0:1,1 com.example.icons
				// com.example.icons:drawable/Mail".
				items.add(c.getString(c.getColumnIndexOrThrow("title")) + "@" + c.getInt(c.getColumnIndexOrThrow("screen")) + ":"
						+ c.getInt(c.getColumnIndexOrThrow("cellX")) + "," + c.getInt(c.getColumnIndexOrThrow("cellY")) + " "
						+ c.getString(c.getColumnIndexOrThrow("iconPackage")) + " " + c.getString(c.getColumnIndexOrThrow("iconResource")));
			}
		}
		// Sorting makes the comparison independent of the provider's row order. Each string starts
		// with the title, so "Games@…" comes before "Mail@…".
		Collections.sort(items);
		return items;
	}

	/**
	 * Needs an AlertDialog to be the latest dialog, otherwise the cast fails. Idling the main
	 * looper afterwards runs the work that the click posted, such as showing the next dialog,
	 * before the caller looks for it.
	 */
	private static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the mover's worker says it is done. */
	private static void awaitDone(Activity activity) throws InterruptedException {
		String done = activity.getString(R.string.provider_complete);
		// Polls at most 100 times. Each pass sleeps 50 ms of real time so the worker thread can
		// progress, then advances the main looper 50 ms so a posted toast gets shown. That gives
		// roughly 5 seconds before the assert below fails.
		for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// Clearing the toast stops a second awaitDone in the same test from seeing this completion
		// toast and returning at once.
		ShadowToast.reset();
	}

	@Test
	public void theMoveBringsTheStockLauncherItemsOntoFreeCells() throws Exception {
		// Registers the stock provider first, so the inserts below have a provider to land in.
		StockLauncherProvider.install(RuntimeEnvironment.getApplication());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(StockLauncherProvider.CONTENT_URI, row("Mail", 1, 0, 1, 1));
		resolver.insert(StockLauncherProvider.CONTENT_URI, row("Games", 2, 0, 2, 1));
		resolver.insert(StockLauncherProvider.CONTENT_URI, row("Clock", 1, 4, 1, 1));
		// A type 4 row, which falls outside home()'s filter whether or not it is moved.
		resolver.insert(StockLauncherProvider.CONTENT_URI, row("Widget", 4, 1, 0, 0));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new LauncherMover(activity).showMoveConfirmDialog();
		yes();
		// The latest dialog is the one opened by the confirmation. Its checkbox is left unchecked,
		// so button1 starts the move with no backup first.
		ShadowDialog.getLatestDialog().findViewById(R.id.ifmove_button1).performClick();
		awaitDone(activity);

		// Clock lands on the weather slot of the default screen, so it stays behind; widgets are not moved.
		assertEquals(List.of("Games@0:2,1 com.example.icons com.example.icons:drawable/Games",
				"Mail@0:1,1 com.example.icons com.example.icons:drawable/Mail"), home(resolver));
	}

	@Test
	public void backingUpFirstBacksUpThenMovesUnderOneProgressDialog() throws Exception {
		StockLauncherProvider.install(RuntimeEnvironment.getApplication());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(StockLauncherProvider.CONTENT_URI, row("Mail", 1, 0, 1, 1));
		// Games goes straight into this launcher's provider, so it is the one row the backup can
		// capture (count 1 below).
		resolver.insert(LauncherProvider.CONTENT_URI, row("Games", 2, 1, 3, 3));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new LauncherMover(activity).showMoveConfirmDialog();
		yes();
		Dialog move = ShadowDialog.getLatestDialog();
		((CheckBox) move.findViewById(R.id.ifmove_checkBox1)).setChecked(true);
		move.findViewById(R.id.ifmove_button1).performClick();
		yes();
		awaitDone(activity);

		// After completion no ProgressDialog may still be showing, so the backup and the move
		// share one progress dialog and both close it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
		// The backup holds the home screen from before the move.
		try (Cursor backup = resolver.query(LauncherBackupProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, backup.getCount());
		}
		// Two rows: Games kept, plus Mail moved in from the stock provider.
		assertEquals(2, home(resolver).size());
	}

	@Test
	public void restoringWithNoBackupKeepsTheHomeScreen() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(ProviderBackupPreferenceActivity.class).setup().get();
		ContentResolver resolver = settings.getContentResolver();
		resolver.insert(LauncherProvider.CONTENT_URI, row("Mail", 1, 0, 0, 0));

		// Calls onPreferenceTreeClick directly, as a tap on the restore entry would. With no
		// backup taken, the single Mail row has to survive.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("check_rebackup"));
		yes();
		awaitDone(settings);
		assertEquals(1, home(resolver).size());
	}

	@Test
	public void restoringTheBackupBringsTheHomeScreenBackAsItWas() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(ProviderBackupPreferenceActivity.class).setup().get();
		ContentResolver resolver = settings.getContentResolver();
		// Keeps Mail's row Uri so it can be updated after the backup.
		Uri mail = resolver.insert(LauncherProvider.CONTENT_URI, row("Mail", 1, 0, 0, 0));
		resolver.insert(LauncherProvider.CONTENT_URI, row("Games", 2, 1, 3, 3));
		List<String> before = home(resolver);

		// check_startprebackup takes the backup of the two rows captured in before.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("check_startprebackup"));
		yes();
		awaitDone(settings);
		// Moving Mail to cellX 2 and adding Extra makes the home screen differ from the backup in
		// both position and count.
		ContentValues moved = new ContentValues();
		moved.put("cellX", 2);
		resolver.update(mail, moved, null, null);
		resolver.insert(LauncherProvider.CONTENT_URI, row("Extra", 1, 0, 3, 0));

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("check_rebackup"));
		yes();
		awaitDone(settings);
		// Equality means the restore removed Extra and put Mail back at 0,0.
		assertEquals(before, home(resolver));
	}
}
