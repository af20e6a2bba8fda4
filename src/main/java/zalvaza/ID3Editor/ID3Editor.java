package zalvaza.ID3Editor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. MainMenu takes dsp1 from it for all its screens.
 */
public class ID3Editor extends MIDlet {

	public Display dsp1=null;
	
	protected void startApp() {
		dsp1=Display.getDisplay(this);
		dsp1.setCurrent(new MainMenu(this));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
