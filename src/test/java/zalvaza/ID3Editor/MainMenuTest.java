/*
 * Checks the main menu and the about screen on a phone with the file system. The three-entry bar
 * wraps at both ends, both the exit entry and the exit command end the MIDlet, and the about text
 * is wrapped to the screen width, scrolls with wrap-around and reopens at the top.
 */
package zalvaza.ID3Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvaza.ID3Editor.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

	@Test
	public void startsOnTheMenuWhoseBarWrapsAtBothEnds() {
		MainMenu menu = start(true);
		assertEquals("Файл,О программе,Выход", String.join(",", MainMenu.strMenu));
		// UP from the first entry wraps to the last, index 2, and DOWN from the last wraps to 0.
		key(Canvas.UP);
		waitUntil(() -> menu.intMenuSelect == 2);
		key(Canvas.DOWN);
		waitUntil(() -> menu.intMenuSelect == 0);
		key(Canvas.DOWN);
		waitUntil(() -> menu.intMenuSelect == 1);
	}

	@Test
	public void exitEntryAndExitCommandEndTheMidlet() {
		MainMenu menu = start(true);
		command(menu.cmdExit);
		waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ID3Editor));
		start(true);
		// UP from entry 0 wraps to the last entry, exit, which FIRE then chooses.
		key(Canvas.UP);
		key(Canvas.FIRE);
		waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ID3Editor));
	}

	@Test
	public void aboutIsWrappedScrollsWrapsAndReopensAtTheTop() {
		MainMenu menu = start(true);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		AboutWindow about = (AboutWindow) waitFor(AboutWindow.class);
		Vector lines = about.lines;
		assertTrue(lines.size() > 10);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			// Each wrapped line, measured in the small font, fits the screen width less 14 pixels.
			assertTrue(line, about.fntSmall.stringWidth(line) <= about.getWidth() - 14);
		}
		// Held UP at the top wraps to the last line; held DOWN moves on a line.
		int up = about.getKeyCode(Canvas.UP);
		display().keyPressed(up);
		waitUntil(() -> about.topLine == lines.size() - 1);
		display().keyReleased(up);
		int down = about.getKeyCode(Canvas.DOWN);
		display().keyPressed(down);
		waitUntil(() -> about.topLine == 0);
		display().keyReleased(down);
		command(about.cmdBack);
		waitFor(MainMenu.class);
		key(Canvas.FIRE);
		waitFor(AboutWindow.class);
		// Reopened from the menu, the screen starts at its first line with no scroll offset.
		assertEquals(0, about.topLine);
		assertEquals(0, about.scrollOffset);
	}
}
