import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CalExitTest {
	@Test
	public void exitCommandEndsTheMidlet() throws Exception {
		CalCanvas canvas = Phone.start();
		canvas.commandAction(Phone.command(canvas, "exit"), canvas);
		// The emulator shows its own launcher again in place of the calculator.
		assertNotNull(MIDletBridge.getCurrentMIDlet());
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
