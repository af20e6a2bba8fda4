/*
 * Every helper polls, because the MIDlet runs its screens on the emulator's threads. waitUntil
 * retries a condition every 20 ms for up to 5 seconds and fails with "timed out", and start and
 * waitFor build on it. key and command act on whatever screen is current, so callers wait for the
 * right screen first.
 */
package zalvaza.ID3Editor;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator inside the test JVM, as the phone does, and works its screens
 * through the emulator's display.
 */
class Phone {

	/** Starts a new ID3Editor; with fileApi the phone has the file system of stubs/. */
	static MainMenu start(boolean fileApi) {
		System.setProperty("java.awt.headless", "true");
		final MIDlet before = MIDletBridge.getCurrentMIDlet();
		// With fileApi the emulator loads PositionedFileSystem for its file connections; the
		// system class loader lets tests cast screens to the MIDlet's own classes.
		Headless.main(fileApi
				? new String[] { "--appclassloader", "system", "--impl", "emulator.PositionedFileSystem", ID3Editor.class.getName() }
				: new String[] { "--appclassloader", "system", ID3Editor.class.getName() });
		// Waits for a MIDlet other than the one running before, so an ID3Editor left by an earlier
		// start is not taken for the new one.
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof ID3Editor);
		return (MainMenu) waitFor(MainMenu.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable waitFor(Class<?> screen) {
		waitUntil(() -> screen.isInstance(display().getCurrent()));
		return display().getCurrent();
	}

	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void key(int gameAction) {
		DisplayAccess display = display();
		// Only a Canvas maps a game action to a key code, so the current screen must be a Canvas.
		int code = ((Canvas) display.getCurrent()).getKeyCode(gameAction);
		display.keyPressed(code);
		display.keyReleased(code);
	}

	static void command(Command c) {
		display().commandAction(c, display().getCurrent());
	}
}
