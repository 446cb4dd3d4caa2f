/*
 * Tests the calculator by pressing keys through Phone and reading the calmac display fields
 * DispProp, DispOp and DispMem. The BeforeClass start must run first because it sets Phone.midlet,
 * which fresh() and Phone.shown() use. Each test after the first startup check builds its own
 * keypad with fresh(). Settings saved in one keypad are read by later fresh() keypads, so the
 * settings test resets them at its end and checks that a new keypad starts with the defaults.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CalTest {
	private static CalCanvas keypad;

	@BeforeClass
	public static void start() throws Exception {
		keypad = Phone.start();
	}

	/** A calculator as Cal builds one, reading the saved settings as at the next start. */
	private static CalCanvas fresh() throws Exception {
		return new CalCanvas(Phone.midlet);
	}

	private static String press(CalCanvas c, String keys) {
		return Phone.press(c, keys);
	}

	private static void clear(CalCanvas c) throws Exception {
		c.commandAction(Phone.command(c, "clear"), c);
	}

	/** A soft-key command as Conf adds it: the priority is the message code. */
	private static String soft(CalCanvas c, int code) {
		// Codes start at 100 and Conf.cmds starts at 0, so code 100 takes the label at cmds[0].
		c.commandAction(new Command(Conf.cmds[code - 100], Command.ITEM, code), c);
		return c.calmac.DispProp;
	}

	private static void choose(CalCanvas c, List list, int index) {
		// Selecting the item and then sending SELECT_COMMAND to conf does what the List's implicit
		// selection does.
		list.setSelectedIndex(index, true);
		c.conf.commandAction(List.SELECT_COMMAND, list);
	}

	@Test
	public void startShowsZeroInDegreesWithItsCommands() throws Exception {
		assertEquals("0", keypad.calmac.DispProp);
		assertFalse(keypad.calmac.modeRadian);
		for (String label : new String[] { "clear", "past", "copy", "exit" })
			assertNotNull(label, Phone.command(keypad, label));
	}

	@Test
	public void numberEntryKeepsItsLimits() throws Exception {
		CalCanvas c = fresh();
		// Leading zeros collapse to "0". '*' is the decimal point, and a second '*' is ignored.
		// Entry holds nine digits: a leading minus from D takes one place, and the part after the
		// point keeps only what is left.
		assertEquals("0", press(c, "00"));
		assertEquals("1.5", press(c, "1*5*"));
		assertEquals("1.52345", press(c, "23456"));
		assertEquals("123456789", press(fresh(), "1234567890"));
		assertEquals("-12345678", press(fresh(), "D123456789"));
		assertEquals("12345678.1", press(fresh(), "12345678*12"));
	}

	@Test
	public void arithmeticRunsLeftToRight() throws Exception {
		CalCanvas c = fresh();
		// U, D, L and R are plus, minus, times and divide, run left to right, so (2+3)*4 gives 20,
		// not 14.
		assertEquals("20", press(c, "2U3L4F"));
		assertEquals("-3", press(fresh(), "D5U2F"));
		// D straight after an operator negates the next entry (5*-3), and a second operator
		// replaces the first (5UL3F gives 5*3).
		assertEquals("-15", press(fresh(), "5LD3F"));
		assertEquals("15", press(fresh(), "5UL3F"));
		assertEquals("2", press(fresh(), "1*5U*5F"));
		assertEquals("1", press(fresh(), "1*5UD*5F"));
		assertEquals("5", press(fresh(), "D*U5F"));
		c = fresh();
		// Dividing by zero sets the error 'E', which stays through later keys and a soft-key
		// command.
		press(c, "1R0F");
		assertEquals('E', c.calmac.DispOp);
		press(c, "5U2F");
		soft(c, 100);
		assertEquals('E', c.calmac.DispOp);
	}

	@Test
	public void clearTakesTheEntryThenResets() throws Exception {
		CalCanvas c = fresh();
		press(c, "7U8");
		// The first clear drops only the entry 8, so 7 plus the later 2 gives 9. A second clear
		// drops the pending operator, as does a single clear after an error.
		clear(c);
		assertEquals("0", c.calmac.DispProp);
		assertEquals("9", press(c, "2F"));
		press(c, "U5");
		clear(c);
		clear(c);
		assertEquals(' ', c.calmac.DispOp);
		assertEquals("3", press(c, "3F"));
		press(c, "1R0F");
		clear(c);
		assertEquals(' ', c.calmac.DispOp);
		assertEquals("4", press(c, "4F"));
	}

	@Test
	public void functionPadSendsTheKeysFunction() throws Exception {
		CalCanvas c = fresh();
		// '#' and a digit run a function, in degrees by default: sin 30 = 0.5, #4 turns .5 back
		// into 30, and #0 gives pi to five decimals.
		assertEquals("0.5", press(c, "30#1"));
		assertEquals("30", press(c, "*5#4"));
		assertEquals("7", press(c, "7"));
		assertEquals("3.14159", press(c, "#0"));
		c.calmac.modeRadian = true;
		assertEquals("0.84147", press(c, "1#1"));
		assertEquals("0.5236", press(c, "*5#4"));
	}

	@Test
	public void memoryAddsSubtractsRecallsAndClears() throws Exception {
		CalCanvas c = fresh();
		// #U adds the entry to memory and lights DispMem, #D subtracts (5-2=3), #R recalls and #L
		// empties. Three clears in a row also empty memory.
		press(c, "5#U");
		assertTrue(c.calmac.DispMem);
		assertEquals("3", press(c, "2#D#R"));
		press(c, "#L");
		assertFalse(c.calmac.DispMem);
		assertEquals("0", press(c, "#R"));
		press(c, "4#U");
		clear(c);
		clear(c);
		clear(c);
		assertFalse(c.calmac.DispMem);
		assertEquals("0", press(c, "#R"));
	}

	@Test
	public void softKeyCommandsSendTheirCodes() throws Exception {
		CalCanvas c = fresh();
		press(c, "5");
		assertEquals("500", soft(c, 100));
		// Copy keeps 500, and paste brings it back as the divisor, so 500/500 = 1.
		c.commandAction(Phone.command(c, "copy"), c);
		press(c, "R");
		c.commandAction(Phone.command(c, "past"), c);
		assertEquals("1", press(c, "F"));
		press(c, "2");
		// Code 101 acts as the operator that gives 2 and 10 the result 1024.
		soft(c, 101);
		assertEquals("1024", press(c, "10F"));
		press(c, "100");
		assertEquals("2", soft(c, 122));
		press(c, "*001");
		assertEquals("-3", soft(c, 122));
		press(c, "8");
		assertEquals("3", soft(c, 123));
		c.calmac.modeRadian = true;
		press(c, "1");
		assertEquals("1.1752", soft(c, 115));
	}

	@Test
	public void settingsAreSavedReadBackAndCleared() throws Exception {
		CalCanvas c = fresh();
		// #F opens the settings list. Item 0 is the display form, where choice 1 turns on radians.
		press(c, "#F");
		List menu = (List) Phone.shown();
		choose(c, menu, 0);
		Form display = (Form) Phone.shown();
		((ChoiceGroup) display.get(0)).setSelectedIndex(1, true);
		c.conf.commandAction(Phone.command(display, "save"), display);
		assertTrue(c.calmac.modeRadian);

		choose(c, menu, 1);
		List buttons = (List) Phone.shown();
		// Selecting button 22 adds "log" to the keypad, and clearing button 2 removes "past".
		buttons.setSelectedIndex(22, true);
		buttons.setSelectedIndex(2, false);
		c.conf.commandAction(Phone.command(buttons, "save"), buttons);
		assertNull(Phone.command(c, "past"));
		press(c, "1000");
		c.commandAction(Phone.command(c, "log"), c);
		assertEquals("3", c.calmac.DispProp);

		choose(c, menu, 2);
		List keys = (List) Phone.shown();
		// The list reassigns key 1 to entry 23 and then goes back to the key list with the new
		// label. A later keypad then gets 3 from 8#1.
		choose(c, keys, 1);
		choose(c, (List) Phone.shown(), 23);
		assertSame(keys, Phone.shown());
		assertEquals("1 key > ln_2", keys.getString(1));
		c.conf.commandAction(Phone.command(keys, "save"), keys);
		assertSame(menu, Phone.shown());

		CalCanvas next = fresh();
		assertTrue(next.calmac.modeRadian);
		assertNull(Phone.command(next, "past"));
		assertNotNull(Phone.command(next, "log"));
		assertEquals("3", press(next, "8#1"));

		// Item 3 resets everything and returns to the keypad. This reset is also what a later
		// fresh() keypad reads.
		choose(c, menu, 3);
		assertSame(c, Phone.shown());
		assertFalse(c.calmac.modeRadian);
		assertNotNull(Phone.command(c, "past"));
		assertNull(Phone.command(c, "log"));
		assertEquals("0.5", press(c, "30#1"));
		next = fresh();
		assertFalse(next.calmac.modeRadian);
		assertNull(Phone.command(next, "log"));
	}

	@Test
	public void settingsListReturnsToTheKeypad() throws Exception {
		CalCanvas c = fresh();
		press(c, "#F");
		// Both item 4 and the list's exit command return to the keypad.
		choose(c, (List) Phone.shown(), 4);
		assertSame(c, Phone.shown());
		press(c, "#F");
		List menu = (List) Phone.shown();
		c.conf.commandAction(Phone.command(menu, "exit"), menu);
		assertSame(c, Phone.shown());
	}

	@Test
	public void myMathRoundsAndKeepsItsRange() throws Exception {
		// 123456789.5 has no room for a decimal, so it rounds up. 2/3 shows 0.66666.
		assertEquals("123456790", press(fresh(), "123456789U*5F"));
		assertEquals("0.66666", press(fresh(), "2R3F"));
		assertEquals("100000", press(fresh(), "99999L1*00001F"));
		assertEquals("152.39902", press(fresh(), "*12345L*12345U0L10000F"));
		assertEquals("152.39902", press(fresh(), "*12345L*12345D0L10000F"));
		CalCanvas c = fresh();
		// 1000000000 exceeds nine digits and gives 'E'.
		press(c, "999999999U1F");
		assertEquals('E', c.calmac.DispOp);
	}

	@Test
	public void resultsThatDoNotExistShowE() throws Exception {
		// Each key sequence asks a function for a value outside its domain, for instance #4 on 2.
		for (String keys : new String[] { "D4#7", "0#9", "2#4" }) {
			CalCanvas c = fresh();
			press(c, keys);
			assertEquals(keys, 'E', c.calmac.DispOp);
		}
		CalCanvas c = fresh();
		press(c, "D8");
		soft(c, 101);
		press(c, "*5F");
		assertEquals('E', c.calmac.DispOp);
	}
}
