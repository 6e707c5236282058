/*
 * Feeds the device's key codes to the game canvas and reads the game's key bit map. The loop is
 * frozen, so no frame reads or clears the bits between a press and its assertion.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The key map: the device's key codes set and clear the game's key bits. */
public class KeysTest
{
	/**
	 * Reads a key without consuming it.
	 */
	static boolean Held(byte _iKey)
	{
		return Game.GameKeyPressed(_iKey, false);
	}

	@Test
	public void keyCodesMapToTheGamesKeysAndAReadingConsumesThem()
	{
		Phone.ToLanguageMenu();
		Phone.Freeze();
		Game.ResetKeys();

		int[] iCodes = { Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE, Phone.SOFT_LEFT, Phone.SOFT_RIGHT, '#', '*', '0', '5' };
		byte[] iKeys = { Game.KEYINT_UP, Game.KEYINT_DOWN, Game.KEYINT_LEFT, Game.KEYINT_RIGHT, Game.KEYINT_FIRE, Game.KEYINT_SKLEFT,
				Game.KEYINT_SKRIGHT, Game.KEYINT_POUND, Game.KEYINT_STAR, Game.KEYINT_0, Game.KEYINT_5 };
		// Each code sets exactly its own bit and its release clears it; the map is reset before
		// the next code.
		for (int i = 0; i < iCodes.length; i++)
		{
			Game.ms_Game.keyPressed(iCodes[i]);
			assertEquals(1 << iKeys[i], Game.ms_iKeyInt_Map);
			Game.ms_Game.keyReleased(iCodes[i]);
			assertFalse(Held(iKeys[i]));
			Game.ResetKeys();
		}

		// Keys held together; reading with reset consumes one press
		Game.ms_Game.keyPressed(Phone.UP);
		Game.ms_Game.keyPressed(Phone.FIRE);
		assertTrue(Game.GameKeyPressed(Game.KEYINT_FIRE, true));
		assertFalse(Held(Game.KEYINT_FIRE));
		assertTrue(Held(Game.KEYINT_UP));
		assertTrue(Game.GameKeyPressed(Game.KEYINT_UP, true));
		assertEquals(0, Game.ms_iKeyInt_Map);
		Phone.Unfreeze();
	}
}
