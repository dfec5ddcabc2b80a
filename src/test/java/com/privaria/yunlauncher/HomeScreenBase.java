package com.privaria.yunlauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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

	/** The options menu as the Menu key opens it. */
	protected RoboMenu menu() {
		RoboMenu menu = new RoboMenu(launcher);
		assertTrue(launcher.onCreateOptionsMenu(menu));
		assertTrue(launcher.onPrepareOptionsMenu(menu));
		return menu;
	}

	/** Chooses row of the Add dialog; returns the picker it started. */
	protected Intent addRow(int row) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The picker's result handed back to the launcher. */
	protected void reply(Intent picker, Intent result) {
		shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher closed and started again from HOME. */
	protected Launcher restart() throws Exception {
		controller.pause().stop().destroy();
		controller = LauncherTest.startHome();
		return launcher = controller.get();
	}

	@After
	public void stopStub() {
		stub.stop();
	}
}
