package com.velrino;

import java.io.IOException;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the portal stand-in (stubs/PortalStub.java) in a process of its own, away from
 * Robolectric's security providers, before the tests run, and stops it when the JVM ends.
 */
public class PortalListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		Process portal = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
				"stubs/PortalStub.java").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(portal::destroy));
		for (int i = 0;; i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException e) {
				if (i == 150 || !portal.isAlive()) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}
}
