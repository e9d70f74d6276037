package com.velrino;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.PortalStub;

/** Starts the portal stand-in once, outside Robolectric's sandbox, before the tests run. */
public class PortalListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		PortalStub.start();
	}
}
