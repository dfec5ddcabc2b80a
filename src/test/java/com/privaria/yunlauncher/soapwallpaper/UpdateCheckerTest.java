/*
 * Tests UpdateChecker.checkUpdate(false) against a stub server in three cases: a newer version
 * that downloads and goes to the installer, the same version that reports up to date, and an
 * unreachable server. Each test gets a fresh stub and a plain Activity as the host. The checker's
 * updateInfo, checkingDialog and updateDialog fields are read directly to tell when each step has
 * finished.
 */
package com.privaria.yunlauncher.soapwallpaper;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.privaria.yunlauncher.R;

import stubs.SoapCatalogue;
import stubs.SoapService;
import stubs.StubServer;

/** The check SoapWallpaperMenu's "check for update" runs: new UpdateChecker(this).checkUpdate(false). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private StubServer stub;
	private Activity menu;

	@Before
	public void setUp() {
		stub = StubServer.start();
		menu = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void aNewerVersionDownloadsAndGoesToTheInstaller() throws Exception {
		UpdateChecker checker = new UpdateChecker(menu);
		checker.checkUpdate(false);
		// Waits until the update info has been parsed and the checking dialog has closed. The
		// latest dialog is then the offer naming the catalogue's newer version.
		waitFor(() -> checker.updateInfo != null && !checker.checkingDialog.isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains(SoapCatalogue.UPDATE_VERSION_NAME));

		// Accepting the offer downloads the APK and then starts ACTION_VIEW with the
		// package-archive type. The downloaded file starts with the stub's "PK update" bytes, and
		// the offer dialog is closed.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(menu).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()))
				.startsWith("PK update"));
		assertTrue(!checker.updateDialog.isShowing());
	}

	@Test
	public void theSameVersionIsUpToDate() throws Exception {
		// Answers GetUpdateInfo with version name "1.0" and code 1, which the test treats as the
		// installed version, so the checker toasts already_newest instead of offering anything.
		stub.soap().register("GetUpdateInfo", p -> "{\"errorcode\":\"" + SoapService.SUCCESS
				+ "\",\"data\":{\"version_name\":\"1.0\",\"version_code\":\"1\",\"url\":\"" + SoapCatalogue.FILES
				+ "update/yunlauncher.apk\"}}");
		UpdateChecker checker = new UpdateChecker(menu);
		checker.checkUpdate(false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(menu.getString(R.string.already_newest), ShadowToast.getTextOfLatestToast());
		assertTrue(!checker.checkingDialog.isShowing());
	}

	@Test
	public void noNetworkSaysSo() throws Exception {
		// the proxy keeps pointing at the stopped stub's port: no server answers
		int port = stub.port();
		stub.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		try {
			UpdateChecker checker = new UpdateChecker(menu);
			checker.checkUpdate(false);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(menu.getString(R.string.error_cannot_access_net), ShadowToast.getTextOfLatestToast());
			assertTrue(!checker.checkingDialog.isShowing());
		} finally {
			// Clears the proxy so later tests connect directly, and restarts the stub so tearDown
			// has a running server to stop.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			stub = StubServer.start();
		}
	}
}
