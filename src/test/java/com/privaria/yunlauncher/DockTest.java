/*
 * Checks in one test that the dock buttons and the keys the home screen handles start the expected
 * activities. It uses the launcher that HomeScreenBase starts and registers fake handler apps in
 * the package manager so the dock's intents resolve. It then clicks each dock view and reads
 * Robolectric's queue of started activities through started(), which checks action and data in
 * click order. Keys go through key(), which sends a full press and runs the main looper, so the
 * launcher's posted work is done before each assertion.
 */
package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dock's four buttons and the keys the home screen handles itself: digits dial, letters
 * search, HOME goes back to the default screen and BACK closes the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DockTest extends HomeScreenBase {

	/**
	 * Takes the oldest entry from the queue of started activities, so calls must follow the order
	 * of the clicks. If nothing was started the intent is null and getAction throws.
	 */
	private Intent started(String action, String data) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
		return intent;
	}

	/** Installs an app whose activity takes action (on scheme, when given). */
	private void handler(String packageName, String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		// Implicit starts only resolve to activities whose filter has the default category, so
		// without it no handler would match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		// installApp gets the package name as both package and label, and the filter is attached
		// to the component it returns.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(LauncherTest.installApp(packageName, packageName), filter);
	}

	private void key(int keyCode) {
		// Down then up, as the system delivers a key press; the idle that follows runs whatever
		// the launcher posted in response.
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDockButtonsAndTheHomeKeysStartWhatTheyName() throws Exception {
		// With no contacts app installed, the button says so.
		shadowOf(app).checkActivities(true);
		launcher.findViewById(R.id.hotseat_right_content).performClick();
		assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(app).checkActivities(false);

		// One handler per dock intent; the messaging and contacts handlers declare the content
		// scheme because those intents carry content URIs.
		handler("com.example.dialer", Intent.ACTION_DIAL, null);
		handler("com.example.browser", Intent.ACTION_VIEW, "http");
		handler("com.example.sms", Intent.ACTION_MAIN, "content");
		handler("com.example.contacts", Intent.ACTION_VIEW, "content");
		launcher.findViewById(R.id.hotseat_left).performClick();
		started(Intent.ACTION_DIAL, null);
		launcher.findViewById(R.id.hotseat_right).performClick();
		started(Intent.ACTION_VIEW, "http://www.google.com");
		launcher.findViewById(R.id.hotseat_left_sms).performClick();
		started(Intent.ACTION_MAIN, "content://mms-sms/conversations/");
		launcher.findViewById(R.id.hotseat_right_content).performClick();
		started(Intent.ACTION_VIEW, "content://contacts/people/");

		// A typed digit becomes the dial number: KEYCODE_7 gives the data "tel:7".
		key(KeyEvent.KEYCODE_7);
		started(Intent.ACTION_DIAL, "tel:7");
		// The platform's search service names the global search the typed letters go to.
		ComponentName search = new ComponentName("com.example.search", "com.example.search.Search");
		// Swaps the SearchManager's binder field for a dynamic proxy that answers
		// getGlobalSearchActivity with the fake component and null for every other call, so the
		// launcher finds a global search target.
		ReflectionHelpers.setField(launcher.getSystemService(Context.SEARCH_SERVICE), "mService",
				Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISearchManager.class },
						(proxy, method, args) -> method.getName().equals("getGlobalSearchActivity") ? search : null));
		key(KeyEvent.KEYCODE_Q);
		Intent query = started(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, null);
		assertEquals(search, query.getComponent());
		assertEquals("q", query.getStringExtra(SearchManager.QUERY));

		// From screen 1, a HOME intent delivered to the running activity must bring back screen 4;
		// the one-second idle lets posted steps finish first.
		launcher.workspace.setCurrentScreen(1);
		controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4, launcher.workspace.getCurrentScreen());

		launcher.findViewById(R.id.all_apps_button).performClick();
		assertTrue(launcher.isAllAppsVisible());
		// BACK only closes the drawer: it must start no activity, which the empty queue confirms.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(launcher.isAllAppsVisible());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
