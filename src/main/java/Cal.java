import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Cal extends MIDlet {
	public Cal() {
		CalCanvas canvas;
		try {
			/* Create an instance of the Canvas class */
			canvas = new CalCanvas(this);
			/* Switch the display to our canvas */
			Display.getDisplay(this).setCurrent(canvas);
		} catch (Exception t) {
			// A failed canvas setup leaves nothing to show, so the MIDlet logs the message and
			// asks the platform to end it.
			System.out.println(t.getMessage());
			destroyApp(false);
			this.notifyDestroyed();
		}
	}

	/**
	 * Inicio de la aplicación
	 */
	public void startApp() {
	}

	/**
	 * Pausa de la applicacion
	 */
	public void pauseApp() {
	}

	/**
	 * Destruccion de la applicacion
	 * @param unconditional T/F
	 */
	public void destroyApp(boolean unconditional) {
	}
}
