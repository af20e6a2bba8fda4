/*
 * Without the file API, choosing the first menu entry shows an alert saying the phone cannot read
 * or write files, instead of the lister.
 */
package zalvaza.ID3Editor;

import static org.junit.Assert.assertEquals;
import static zalvaza.ID3Editor.Phone.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NoFileApiTest {

	@Test
	public void fileEntryTellsThePhoneCannotReadFiles() {
		start(false);
		key(Canvas.FIRE);
		Alert alert = (Alert) waitFor(Alert.class);
		assertEquals("К сожалению.\nВаш телефон не поддерживает чтение и запись файлов .", alert.getString());
	}
}
