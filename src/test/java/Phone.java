import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Cal in MicroEmulator in this JVM, as the phone does, and works its screens as a user would.
 */
final class Phone {
	static Cal midlet;

	static CalCanvas start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Cal" });
		midlet = (Cal) MIDletBridge.getCurrentMIDlet();
		return (CalCanvas) shown();
	}

	/** The screen shown once the events queued so far have run. */
	static Displayable shown() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await();
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Presses keys: digits, '*' and '#' as they are, U D L R for the arrows and F for FIRE. Returns
	 * what the display then shows.
	 */
	static String press(CalCanvas canvas, String keys) {
		for (char k : keys.toCharArray()) {
			int action = "UDLRF".indexOf(k);
			canvas.keyPressed(action < 0 ? k : canvas.getKeyCode(new int[] { Canvas.UP, Canvas.DOWN,
					Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE }[action]));
		}
		return canvas.calmac.DispProp;
	}

	/** The command labelled so on the screen, or null where it isn't offered. */
	static Command command(Displayable screen, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen))
			if (((Command) c).getLabel().equals(label))
				return (Command) c;
		return null;
	}
}
