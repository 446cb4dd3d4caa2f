/*
 * Runs the calculator's settings screens and keeps their choices in three record stores. The
 * constructor reads the stores "btn", "mode" and "key", rebuilding any whose record count is
 * unexpected. From them it adds the enabled function commands to the canvas, sets the angle mode
 * and loads the key map into cv.cals. Config shows the main menu. From then on commandAction acts
 * as a state machine keyed by dispmode: it moves between the menu, display, button, key and
 * function-select screens and writes each saved change back to its store.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public class Conf implements CommandListener {

	private CalCanvas cv;
	private List lt;
	private List blt;
	private List cg;
	private List kfm;
	private Form dfm;
	// current screen: -1 none, 0 menu, 1 display, 2 buttons, 3 keys, 4 function select
	private int dispmode;

	/**
	 * Index i pairs with record id i + 1 in "btn", command priority 100 + i, and key-map value 100
	 * + i in cv.cals.
	 */
	public static final String[] cmds = new String[] { "00", "powr", "past",
			"copy", "PI", "E", "root", "exp", "ln_e", "sin", "cos", "tan",
			"asin", "acos", "atan", "sinh", "cosh", "tanh", "M+", "M-", "MR",
			"MC", "log", "ln_2" };

	/**
	 * cmda[i] is non-null exactly while the command for cmds[i] is on the canvas, which is how the
	 * button screen knows what to preselect and what to remove.
	 */
	private Command[] cmda;

	public Conf(CalCanvas cv) throws Exception {
		this.cv = cv;
		dispmode = -1;
		cmda = new Command[cmds.length];

		// A freshly created record store numbers records from 1, so record i holds "Y" or "N" for
		// cmds[i - 1].
		RecordStore rst = RecordStore.openRecordStore("btn", true);
		if (rst.getNumRecords() != cmds.length) {
			rst.closeRecordStore();
			rst = null;
			RecordStore.deleteRecordStore("btn");
			rst = RecordStore.openRecordStore("btn", true);
			byte[] b = "N".getBytes();
			for (int i = cmds.length - 1; i >= 0; i--)
				rst.addRecord(b, 0, b.length);
			b = "Y".getBytes();
			// Default buttons: records 3 and 4, that is "past" and "copy", matching the two
			// commands added just below.
			rst.setRecord(3, b, 0, b.length);
			rst.setRecord(4, b, 0, b.length);
			rst.closeRecordStore();
			rst = null;
			cv.addCommand(cmda[2] = new Command(cmds[2], Command.ITEM, 102));
			cv.addCommand(cmda[3] = new Command(cmds[3], Command.ITEM, 103));
		} else {
			// Priority 99 + i equals 100 + (i - 1), the same scheme the button screen uses.
			for (int i = cmds.length; i > 0; i--) {
				if (new String(rst.getRecord(i)).equals("Y")) {
					cv.addCommand(cmda[i - 1] = new Command(cmds[i - 1],
							Command.ITEM, 99 + i));
				}
			}
			rst.closeRecordStore();
			rst = null;
		}

		rst = RecordStore.openRecordStore("mode", true);
		// Only record 1 is read: "Y" selects radians, and anything else leaves the mode as it was.
		if (rst.getNumRecords() != 2) {
			rst.closeRecordStore();
			rst = null;
			RecordStore.deleteRecordStore("mode");
			rst = RecordStore.openRecordStore("mode", true);
			byte[] b = "N".getBytes();
			rst.addRecord(b, 0, b.length);
			rst.addRecord(b, 0, b.length);
			rst.closeRecordStore();
		} else {
			if (new String(rst.getRecord(1)).equals("Y"))
				cv.calmac.modeRadian = true;
			rst.closeRecordStore();
		}

		rst = RecordStore.openRecordStore("key", true);
		// Fifteen keys: digits 0-9, *, then up, down, left and right, each kept as its cv.cals
		// value in decimal text; a mis-sized store is rebuilt from what cv.cals already holds.
		if (rst.getNumRecords() != 15) {
			rst.closeRecordStore();
			rst = null;
			RecordStore.deleteRecordStore("key");
			rst = RecordStore.openRecordStore("key", true);
			for (int i = 0; i < 15; i++) {
				byte[] b = Integer.toString(cv.cals[i]).getBytes();
				rst.addRecord(b, 0, b.length);
			}
			rst.closeRecordStore();
		} else {
			for (int i = 14; i >= 0; i--) {
				cv.cals[i] = Integer.parseInt(new String(rst.getRecord(i + 1)));
			}
			rst.closeRecordStore();
		}
		rst = null;
	}

	/**
	 * Every screen shares this listener, so dispmode decides how com is read; any exception,
	 * including a record store failure, ends the MIDlet.
	 */
	public void commandAction(Command com, Displayable d) {
		try {
			switch (dispmode) {
			case 0:
				// Priority 2 is the menu's "exit" command; other commands on the implicit list are
				// selections, handled by index in Config's item order.
				if (com.getPriority() == 2) {
					dispmode = -1;
					Display.getDisplay(cv.midlet).setCurrent(cv);
					lt = null;
					break;
				}
				switch (lt.getSelectedIndex()) {
				case 0:
					dispmode = 1;
					dfm = new Form("Display Config");
					ChoiceGroup sg1 = new ChoiceGroup("degree or radian",
							ChoiceGroup.EXCLUSIVE);
					sg1.append("degree", null);
					sg1.append("radian", null);
					if (cv.calmac.modeRadian)
						sg1.setSelectedIndex(1, true);
					dfm.append(sg1);
					dfm.addCommand(new Command("save", Command.OK, 1));
					dfm.addCommand(new Command("cancel", Command.CANCEL, 1));
					dfm.setCommandListener(this);
					Display.getDisplay(cv.midlet).setCurrent(dfm);
					break;

				case 1:
					dispmode = 2;
					blt = new List("Button Config", Choice.MULTIPLE, cmds, null);
					for (int i = cmds.length - 1; i >= 0; i--) {
						if (cmda[i] != null)
							blt.setSelectedIndex(i, true);
					}
					blt.addCommand(new Command("save", Command.OK, 1));
					blt.addCommand(new Command("cancel", Command.CANCEL, 1));
					blt.setCommandListener(this);
					Display.getDisplay(cv.midlet).setCurrent(blt);
					break;

				case 2:
					dispmode = 3;
					kfm = new List("SubMenu's Key Config", Choice.IMPLICIT);
					// cv.cals[i] - 100 turns a stored value back into a cmds index, so 109 shows
					// "sin".
					for (int i = 0; i < 10; i++)
						kfm
								.append(i + " key > " + cmds[cv.cals[i] - 100],
										null);
					kfm.append("* key > " + cmds[cv.cals[10] - 100], null);
					kfm.append("\u2191 key > " + cmds[cv.cals[11] - 100], null);
					kfm.append("\u2193 key > " + cmds[cv.cals[12] - 100], null);
					kfm.append("\u2190 key > " + cmds[cv.cals[13] - 100], null);
					kfm.append("\u2192 key > " + cmds[cv.cals[14] - 100], null);
					kfm.addCommand(new Command("save", Command.OK, 2));
					kfm.setCommandListener(this);

					// Built once here and reused for every key edited until the key screen is
					// saved.
					cg = new List("Select Function", Choice.IMPLICIT, cmds,
							null);
					cg.addCommand(new Command("cancel", Command.CANCEL, 1));
					cg.setCommandListener(this);
					Display.getDisplay(cv.midlet).setCurrent(kfm);
					break;

				case 3:
					dispmode = -1;
					RecordStore.deleteRecordStore("btn");
					RecordStore.deleteRecordStore("mode");
					RecordStore.deleteRecordStore("key");
					for (int i = cmds.length - 1; i >= 0; i--)
						if (cmda[i] != null)
							cv.removeCommand(cmda[i]);
					cv.setDefault();
					break;

				default:
					dispmode = -1;
					Display.getDisplay(cv.midlet).setCurrent(cv);
					lt = null;
					break;
				}
				break;

			case 1:
				if (com.getCommandType() == Command.OK) {
					ChoiceGroup sg1 = (ChoiceGroup) dfm.get(0);
					RecordStore rst = RecordStore.openRecordStore("mode", true);
					if (sg1.getSelectedIndex() == 0) {
						cv.calmac.modeRadian = false;
						byte[] b = "N".getBytes();
						rst.setRecord(1, b, 0, b.length);
					} else {
						cv.calmac.modeRadian = true;
						byte[] b = "Y".getBytes();
						rst.setRecord(1, b, 0, b.length);
					}
					rst.closeRecordStore();
					rst = null;
				}
				Display.getDisplay(cv.midlet).setCurrent(lt);
				dispmode = 0;
				dfm = null;
				break;

			case 2:
				if (com.getCommandType() == Command.OK) {
					boolean[] b = new boolean[cmds.length];
					blt.getSelectedFlags(b);
					// Add newly ticked commands and remove unticked ones, leaving unchanged ones
					// in place.
					for (int i = cmds.length - 1; i >= 0; i--) {
						if (b[i] && cmda[i] == null) {
							cv.addCommand(cmda[i] = new Command(cmds[i],
									Command.ITEM, 100 + i));
						} else if (!b[i] && cmda[i] != null) {
							cv.removeCommand(cmda[i]);
							cmda[i] = null;
						}
					}

					RecordStore rst = RecordStore.openRecordStore("btn", true);
					byte[] x = "Y".getBytes();
					byte[] y = "N".getBytes();
					// Every record is rewritten, so the store mirrors the ticks just saved.
					for (int i = cmds.length; i > 0; i--)
						if (b[i - 1]) {
							rst.setRecord(i, x, 0, x.length);
						} else {
							rst.setRecord(i, y, 0, y.length);
						}
					rst.closeRecordStore();
					rst = null;
				}
				Display.getDisplay(cv.midlet).setCurrent(lt);
				dispmode = 0;
				blt = null;
				break;

			case 3:
				// Save writes all 15 values; cv.cals was already changed as each key was edited.
				if (com.getCommandType() == Command.OK) {
					RecordStore rst = RecordStore.openRecordStore("key", true);
					for (int i = 14; i >= 0; i--) {
						byte[] b = Integer.toString(cv.cals[i]).getBytes();
						rst.setRecord(i + 1, b, 0, b.length);
					}
					rst.closeRecordStore();
					rst = null;
					Display.getDisplay(cv.midlet).setCurrent(lt);
					dispmode = 0;
					cg = null;
					kfm = null;
					break;
				}
				// Any other command is the implicit selection of a key row, which opens the
				// function list with that key's current function preselected.
				dispmode = 4;
				cg.setSelectedIndex(cv.cals[kfm.getSelectedIndex()] - 100,
						true);
				Display.getDisplay(cv.midlet).setCurrent(cg);
				break;

			case 4:
				// Cancel keeps the old function; a selection maps list index x to key value x +
				// 100, so index 9 gives 109.
				if (com.getCommandType() != Command.CANCEL) {
					int x = cg.getSelectedIndex();
					int y = kfm.getSelectedIndex();
					cv.cals[y] = x + 100;
					// keep the 8-character "<key> key > " prefix
					kfm.set(y, kfm.getString(y).substring(0, 8) + cmds[x],
							null);
				}
				dispmode = 3;
				Display.getDisplay(cv.midlet).setCurrent(kfm);
				break;

			default:
				dispmode = 0;
				break;
			}
		} catch (Exception e) {
			cv.midlet.destroyApp(false);
			cv.midlet.notifyDestroyed();
			return;
		}
	}

	/**
	 * The five items, in order, match cases 0 to 4 of the menu switch in commandAction; the last
	 * falls to default and returns to the canvas.
	 */
	public void Config() {
		dispmode = 0;
		lt = new List("Config", Choice.IMPLICIT);
		lt.append("Display Config", null);
		lt.append("Button Config", null);
		lt.append("Key Config", null);
		lt.append("Clear Setting (go Default)", null);
		lt.append("Exit(back)", null);
		lt.addCommand(new Command("exit", Command.EXIT, 2));
		lt.setCommandListener(this);
		Display.getDisplay(cv.midlet).setCurrent(lt);

	}

}
