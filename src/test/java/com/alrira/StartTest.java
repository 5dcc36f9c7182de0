/*
 * Runs host.StartApp.Screen as a nested JUnit run with System.out captured. It then checks that
 * the run passed, that it printed the event portal and Twitter server addresses and the login
 * screen's widgets, and that it wrote target/start-screen.png.
 */
package com.alrira;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command (host.StartApp.main without its System.exit) in a plain JUnit run. */
public class StartTest {

	@Test
	public void startCommandOpensTheLoginScreenWithTheStandInsRunning() throws Exception {
		File picture = new File("target", "start-screen.png");
		// The picture is deleted first, so the length check at the end proves this run wrote it.
		picture.delete();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Result result;
		try {
			result = JUnitCore.runClasses(host.StartApp.Screen.class);
		} finally {
			// System.out is restored in finally, so a run that throws cannot leave later output
			// going into the buffer.
			System.setOut(out);
		}
		String text = printed.toString();
		// The failure list is used as the message, so a broken run shows its own errors.
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		for (String line : new String[] { "Event portal stand-in: http://127.0.0.1:", "Twitter stand-in: http://127.0.0.1:",
				"Screen: com.alrira.AlriraMain", "  EditText: [User name]", "  EditText: [Password]", "  Button: Login",
				"  TextView: Powered by EventPortal, Inc." })
			assertTrue(text, text.contains(line));
		assertTrue(picture.length() > 0);
	}
}
