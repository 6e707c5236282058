/*
 * Builds one three-item text menu and runs a single Menu.Run frame per key, then checks the marked
 * item, sub-option and selection flags that frame set.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The menu's rules: wrapping, sub-options, and what fire does. */
public class MenuRulesTest
{
	static final String[] TEXTS = { "Resume", "Sound off", "Sound on", "Quit" };

	@Before
	public void Init()
	{
		// Item 1 has two texts, so only it has sub-options; the other items have one text each.
		Menu.InitTextMenu(TEXTS, new byte[][] { { 0 }, { 1, 2 }, { 3 } }, (byte) -1, (short) 15, (short) 180,
				0, 3, 6, 0, 0, 0, 0, 2, 19);
		Menu.ms_bAllowFireChange = true;
	}

	/**
	 * Clears the keys, sets only the given bit and runs one menu frame.
	 */
	static void Key(byte _iKey)
	{
		Game.ResetKeys();
		Game.ms_iKeyInt_Map = 1 << _iKey;
		Menu.Run();
	}

	@Test
	public void downWrapsFromTheLastItem()
	{
		// Two downs reach item 2, the last; a third wraps to 0.
		Key(Game.KEYINT_DOWN);
		Key(Game.KEYINT_DOWN);
		assertEquals(2, Menu.ms_iMarkedOption);
		Key(Game.KEYINT_DOWN);
		assertEquals(0, Menu.ms_iMarkedOption);
		assertTrue(Menu.ms_bOptChanged);
	}

	@Test
	public void leftAndRightChangeOnlyItemsWithSubOptions()
	{
		Key(Game.KEYINT_RIGHT);
		assertFalse(Menu.ms_bSubOptChanged);
		assertEquals(0, Menu.ms_iSubOption[0]);

		Key(Game.KEYINT_DOWN);
		Key(Game.KEYINT_RIGHT);
		assertTrue(Menu.ms_bSubOptChanged);
		assertEquals(1, Menu.ms_iSubOption[1]);
		// Sub-options wrap both ways: right from 1 goes to 0, and left from 0 goes to 1.
		Key(Game.KEYINT_RIGHT);
		assertEquals(0, Menu.ms_iSubOption[1]);
		Key(Game.KEYINT_LEFT);
		assertEquals(1, Menu.ms_iSubOption[1]);
		assertFalse(Menu.ms_bSelected);
	}

	@Test
	public void fireChangesASubOptionOrSelects()
	{
		Key(Game.KEYINT_DOWN);
		Key(Game.KEYINT_FIRE);
		assertEquals(1, Menu.ms_iSubOption[1]);
		assertFalse(Menu.ms_bSelected);

		// Where fire may not change, it selects, as it does on an item of one text
		Menu.ms_bAllowFireChange = false;
		// Key 5 selects, as fire does.
		Key(Game.KEYINT_5);
		assertTrue(Menu.ms_bSelected);
		assertEquals(1, Menu.ms_iMarkedOption);

		// A selected menu takes no more keys
		Key(Game.KEYINT_DOWN);
		assertEquals(1, Menu.ms_iMarkedOption);
	}
}
