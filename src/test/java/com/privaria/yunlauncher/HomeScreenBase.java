package com.privaria.yunlauncher;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.Manifest;
import android.app.Activity;

import stubs.StubServer;

/**
 * The home screen as the system starts it, with the stub server, past its first-run screen.
 */
public abstract class HomeScreenBase {
	protected LauncherApplication app;
	protected StubServer stub;
	protected ActivityController<Launcher> controller;
	protected Launcher launcher;

	@Before
	public void startHome() throws Exception {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		stub = StubServer.start();
		controller = LauncherTest.startHome();
		launcher = controller.get();
		// The first-run screen over the launcher is left.
		shadowOf(launcher).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	@After
	public void stopStub() {
		stub.stop();
	}
}
