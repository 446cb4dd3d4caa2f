/*
 * Draws a keypad calculator on a MIDP canvas and turns key presses and soft commands into integer
 * messages for a CalMac instance, which holds all calculation state. After each message it
 * repaints, reading CalMac's public display fields. A grid of 17 button positions is computed once
 * from the screen size and shared by two modes. The normal mode labels the buttons with digits and
 * operators; the function mode is entered with the pound key, labels the buttons from cals, sends
 * the stored codes and ends after the next key. Repeated presses of the clear command step through
 * clearing the entry, resetting and clearing memory, tracked in cls_state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class CalCanvas extends Canvas implements CommandListener {
	/**
	 * Posicion de los imagenes
	 */
	private short[] calx = new short[17];
	private short[] caly = new short[17];
	/**
	 * Key label for each button index, drawn in normal mode; index 10 ('.') sits at the star key
	 * and index 16 ('>') at the pound key.
	 */
	private char[] calc = new char[17];
    /**
     * Message codes sent by keys 0-9, star and the four directions in function mode, indexed like
     * calx/caly; the label drawn is Conf.cmds[code - 100], so code 104 uses entry 4.
     */
    public int[] cals = new int[15];
	private int width = getWidth();
	private int height = getHeight();
	/**
	 * Left margin that centres a 110-pixel-wide layout; for example a width of 176 gives (176 -
	 * 110) / 2 + 4 = 37.
	 */
	private int widthoffset = (width - 110) / 2 + 4;
	/**
	 * Index of the button to draw highlighted on the next paint, or -1 for none; paint resets it
	 * after one use.
	 */
	private short updatenum = -1;
	/**
	 * Step of the clear-command sequence: 0 after any other input, 1 after the entry was cleared,
	 * 2 after a reset.
	 */
	private short cls_state = 0;
	/**
	 * True while function mode is shown; it lasts for exactly one following key press.
	 */
	private boolean FunDisp = false;
    public CalMac calmac;
    public Cal midlet;
    public Conf conf;
	/**
	 * Constructor
	 */
	public CalCanvas(Cal midlet0) throws Exception {
		midlet = midlet0;
		// Vertically centres a 128-pixel-high layout and leaves 26 pixels for the header; a height
		// of 208 gives (208 - 128) / 2 + 26 = 66.
		int heightoffset = (getHeight() - 128) / 2 + 26;
		// Buttons lie in three columns at x offsets 13, 53 and 89 and in rows at y offsets 0 to 90
		// in steps of 15; the digits fill rows 45 to 90 like a phone keypad.
		calx[0] = (short) (53 + widthoffset);
		caly[0] = (short) (90 + heightoffset);
		calx[1] = (short) (13 + widthoffset);
		caly[1] = (short) (45 + heightoffset);
		calx[2] = (short) (53 + widthoffset);
		caly[2] = (short) (45 + heightoffset);
		calx[3] = (short) (89 + widthoffset);
		caly[3] = (short) (45 + heightoffset);
		calx[4] = (short) (13 + widthoffset);
		caly[4] = (short) (60 + heightoffset);
		calx[5] = (short) (53 + widthoffset);		
		caly[5] = (short) (60 + heightoffset);
		calx[6] = (short) (89 + widthoffset);
		caly[6] = (short) (60 + heightoffset);
		calx[7] = (short) (13 + widthoffset);
		caly[7] = (short) (75 + heightoffset);
		calx[8] = (short) (53 + widthoffset);
		caly[8] = (short) (75 + heightoffset);
		calx[9] = (short) (89 + widthoffset);
		caly[9] = (short) (75 + heightoffset);
		calx[10] = (short) (13 + widthoffset);
		caly[10] = (short) (90 + heightoffset);
		calx[11] = (short) (53 + widthoffset);
		caly[11] = (short) (0 + heightoffset);
		calx[12] = (short) (53 + widthoffset);
		caly[12] = (short) (30 + heightoffset);
		calx[13] = (short) (13 + widthoffset);
		caly[13] = (short) (15 + heightoffset);
		calx[14] = (short) (89 + widthoffset);
		caly[14] = (short) (15 + heightoffset);
		calx[15] = (short) (53 + widthoffset);
		caly[15] = (short) (15 + heightoffset);
		calx[16] = (short) (89 + widthoffset);
		caly[16] = (short) (90 + heightoffset);
		
		calc[0] = '0';
		calc[1] = '1';
		calc[2] = '2';
		calc[3] = '3';
		calc[4] = '4';
		calc[5] = '5';
		calc[6] = '6';
		calc[7] = '7';
		calc[8] = '8';
		calc[9] = '9';
		calc[10] = '.';
		calc[11] = '+';
		calc[12] = '-';
		calc[13] = '*';
		calc[14] = '/';
		calc[15] = '=';
		calc[16] = '>';
        setItems();
        calmac = new CalMac();
        conf = new Conf(this);
		// The priorities double as identifiers: commandAction switches on 98 for clear and 9999
		// for exit rather than comparing Command objects.
		addCommand(new Command("clear", Command.CANCEL, 98));
		addCommand(new Command("exit", Command.EXIT, 9999));
		setCommandListener(this);
	}

	/**
	 * Repaint el canvas
	 * @param g Object Graphics
	 */
	public void paint(Graphics g) {
		try {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);
			g.setColor(0x01FEFF);
			g.fillRect(0, 0, width, 24);
			g.setColor(0x000000);
            // The header band shows the memory flag and angle mode on the left, and the previous
            // result (DispOld) above the current entry (DispProp) on the right.
            if (calmac.DispMem) g.drawChar('M', widthoffset, 12, g.TOP | g.LEFT);
            if (calmac.modeRadian)
                g.drawString("rad", widthoffset, 0, g.TOP | g.LEFT);
            else
                g.drawString("deg", widthoffset, 0, g.TOP | g.LEFT);
			g.drawString(calmac.DispOld, width - widthoffset, 0, g.TOP | g.RIGHT);
			g.drawString(calmac.DispProp, width - widthoffset, 12, g.TOP | g.RIGHT);
			// DispOp is a single character, with 'E' when CalMac is in its error state.
			g.drawChar(calmac.DispOp, widthoffset + 14, 12, g.TOP | g.LEFT);
			g.drawLine(0, 24, width - 1, 24);
			// Function mode fills all 17 buttons but labels only indices 0-14 from cals; FIRE (15)
			// shows "conf" and pound (16) shows '<' for going back.
			if (FunDisp) {
				g.setColor(0xC0C0C0);
				for (short i = 16; i >= 0; i--)
					g.fillRoundRect(calx[i] - 15, caly[i], 28, 13, 5, 5);
				g.setColor(0x000000);
                for (short i = 14; i >= 0; i--) {
                	g.drawString(Conf.cmds[cals[i] - 100], calx[i], caly[i], g.TOP | g.HCENTER);
                }
                g.drawString("conf", calx[15], caly[15], g.TOP | g.HCENTER);
                g.drawChar('<', calx[16], caly[16], g.TOP | g.HCENTER);
			} else {
				g.setColor(0xC0C0C0);
				for (short i = 16; i >= 0; i--)
					g.fillRoundRect(calx[i] - 15, caly[i], 28, 13, 5, 5);
				// The range check keeps the -1 'no key' value and any stray index from reaching
				// the arrays.
				if (updatenum >= 0 && updatenum <= 16) {
					g.setColor(0xFF7C7F);
					g.fillRoundRect(calx[updatenum] - 15, caly[updatenum], 28, 13, 5, 5);
				}
				g.setColor(0x000000);
				for (short i = 16; i >= 0; i--) {
					g.drawChar(calc[i], calx[i], caly[i], g.TOP | g.HCENTER);
				}
				// Clearing here makes the highlight last for a single paint, so the pressed key
				// flashes once.
				updatenum = -1;
			}
		} catch (Exception t) {
			System.out.println(t);
			t.printStackTrace();
			System.out.println(t.getMessage());
		}
	}

	/**
	 * Cuando se presiona una tecla
	 * @param keyCode int keyCode
	 */
	public void keyPressed(int keyCode) {
		// The switches below mix raw key codes (digits, star, pound) with game actions
		// (directions, FIRE); their constant values do not overlap, so one switch can hold both.
		int gameAction = getMyGameAction(keyCode);
		if (!FunDisp) {
			// Directions send the binary operators 21-24, FIRE sends '=' (25) and star sends the
			// decimal point (11); updatenum names the button that matches on screen.
			switch (gameAction) {
				case Canvas.RIGHT:
					updatenum = 14;
					calmac.SendMessage(24);
					break;
				case Canvas.UP:
					updatenum = 11;
					calmac.SendMessage(21);
					break;
				case Canvas.DOWN:
					updatenum = 12;
					calmac.SendMessage(22);
					break;
				case Canvas.LEFT:
					updatenum = 13;
					calmac.SendMessage(23);
					break;
				case Canvas.FIRE:
					updatenum = 15;
					calmac.SendMessage(25);
					break;
				// Pound sends nothing; it only switches the next paint and the next key to
				// function mode.
				case Canvas.KEY_POUND:
					updatenum = -1;
					FunDisp = true;
					break;
				case Canvas.KEY_STAR:
					updatenum = 10;
					calmac.SendMessage(11);
					break;
				case Canvas.KEY_NUM0:
					updatenum = 0;
					calmac.SendMessage(0);
					break;
				case Canvas.KEY_NUM1:
					updatenum = 1;
					calmac.SendMessage(1);
					break;
				case Canvas.KEY_NUM2:
					updatenum = 2;
					calmac.SendMessage(2);
					break;
				case Canvas.KEY_NUM3:
					updatenum = 3;
					calmac.SendMessage(3);
					break;
				case Canvas.KEY_NUM4:
					updatenum = 4;
					calmac.SendMessage(4);
					break;
				case Canvas.KEY_NUM5:
					updatenum = 5;
					calmac.SendMessage(5);
					break;
				case Canvas.KEY_NUM6:
					updatenum = 6;
					calmac.SendMessage(6);
					break;
				case Canvas.KEY_NUM7:
					updatenum = 7;
					calmac.SendMessage(7);
					break;
				case Canvas.KEY_NUM8:
					updatenum = 8;
					calmac.SendMessage(8);
					break;
				case Canvas.KEY_NUM9:
					updatenum = 9;
					calmac.SendMessage(9);
					break;
				default:
					updatenum = -1;
			}
			// Any key breaks the clear-command sequence, so the next clear starts again from
			// clearing the entry.
			cls_state = 0;
			repaint();
		} else {
			// Function mode is reset before the switch, so every key, including pound and
			// unhandled keys, returns to normal mode.
			FunDisp = false;
			switch (gameAction) {
				case Canvas.RIGHT:
					calmac.SendMessage(cals[14]);
					break;
				case Canvas.UP:
					calmac.SendMessage(cals[11]);
					break;
				case Canvas.DOWN:
					calmac.SendMessage(cals[12]);
					break;
				case Canvas.LEFT:
					calmac.SendMessage(cals[13]);
					break;
				case Canvas.FIRE:
					// FIRE opens the configuration screen instead of sending a message.
					conf.Config();
					break;
				case Canvas.KEY_STAR:
					calmac.SendMessage(cals[10]);
					break;
				case Canvas.KEY_NUM0:
					calmac.SendMessage(cals[0]);
					break;
				case Canvas.KEY_NUM1:
					calmac.SendMessage(cals[1]);
					break;
				case Canvas.KEY_NUM2:
					calmac.SendMessage(cals[2]);
					break;
				case Canvas.KEY_NUM3:
					calmac.SendMessage(cals[3]);
					break;
				case Canvas.KEY_NUM4:
					calmac.SendMessage(cals[4]);
					break;
				case Canvas.KEY_NUM5:
					calmac.SendMessage(cals[5]);
					break;
				case Canvas.KEY_NUM6:
					calmac.SendMessage(cals[6]);
					break;
				case Canvas.KEY_NUM7:
					calmac.SendMessage(cals[7]);
					break;
				case Canvas.KEY_NUM8:
					calmac.SendMessage(cals[8]);
					break;
				case Canvas.KEY_NUM9:
					calmac.SendMessage(cals[9]);
					break;
			}
			cls_state = 0;
			repaint();
		}
    }
    
    public void commandAction(Command com, Displayable d) {
        if (d != this) return;
        // Command priorities are used as message codes, so commands other than exit and clear are
        // passed straight to CalMac.
        int ch = com.getPriority();
        switch(ch) {
            case 9999:
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                return;
            case 98:
                // In the error state CalMac ignores every message except reset (99), so the first
                // clear goes straight to the reset step.
                if (cls_state == 0 && calmac.DispOp == 'E') {
                    cls_state = 1;
                }
                switch (cls_state) {
                    case 0:
                        calmac.SendMessage(98);
                        cls_state = 1;
                        break;
                    // From step 2 a further clear also clears memory (121) and then falls through
                    // to the reset branch, leaving cls_state at 2 so each later clear does the
                    // same.
                    default:
                        calmac.SendMessage(121);
                    case 1:
                        calmac.SendMessage(99);
                        cls_state = 2;
                        FunDisp = false;
                        break;
                }
                repaint();
                return;
            default:
                calmac.SendMessage(ch);
                cls_state = 0;
                repaint();
                return;
        }
    }
    


    private void setItems() {
        cals[0] = 104; //pi
        cals[1] = 109; //sin
        cals[2] = 110; //cos
        cals[3] = 111; //tan
        cals[4] = 112; //asin
        cals[5] = 113; //acos
        cals[6] = 114; //atan
        cals[7] = 106; //sqrt
        cals[8] = 107; //exp
        cals[9] = 108; //log
        cals[10] = 105; //e
        cals[11] = 118; //M+
        cals[12] = 119; //M-
        cals[13] = 121; //MC
        cals[14] = 120; //MR
    }
    /**
     * Restores the default function-key codes and degree mode, shows this canvas again and creates
     * a fresh Conf bound to it.
     */
    public void setDefault() throws Exception {
        setItems();
        calmac.modeRadian = false;
		Display.getDisplay(midlet).setCurrent(this);
        conf = new Conf(this);
    }
    /**
     * Digit, star and pound keys keep their raw key codes, because getGameAction may map number
     * keys to directions and keyPressed must tell them apart.
     */
    private int getMyGameAction(int keyCode) {
     switch (keyCode) {
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
			case Canvas.KEY_POUND:
			case Canvas.KEY_STAR:
				return keyCode;
			default:
				return getGameAction(keyCode);
		}
    }
}
