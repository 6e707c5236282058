/*
 * Drives the about screen with key presses. Two UPs and FIRE from the main menu open it. The test
 * checks the version text, turns two pages, and checks that three rounds of UP, DOWN, LEFT, RIGHT
 * on the last page turn on the cheat. SOFT_RIGHT then goes back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: three pages of about, the version, and the cheat. */
public class AboutTest
{
	@Test
	public void pagesTurnAndTheCheatShows()
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.Press(Phone.UP);
		Phone.Press(Phone.UP);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_ABOUT);
		assertEquals("Version " + MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Version"),
				Main.ms_vTextAboutHelp[ModeMenu.ABOUT_TEXTID[0][1]]);
		assertEquals("Version 0.01", Main.ms_vTextAboutHelp[3]);

		Phone.Press(Phone.FIRE);
		assertEquals(1, ModeMenu.ms_iAboutPage);
		Phone.Press(Phone.FIRE);
		assertEquals(2, ModeMenu.ms_iAboutPage);

		// The flag is checked off before each round, so only the third full round may set it.
		for (int i = 0; i < 3; i++)
		{
			assertFalse(ModeMenu.ms_bCheatMode);
			Phone.Press(Phone.UP);
			Phone.Press(Phone.DOWN);
			Phone.Press(Phone.LEFT);
			Phone.Press(Phone.RIGHT);
		}
		assertTrue(ModeMenu.ms_bCheatMode);

		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitState(Main.ST_MENU_MAIN);
	}
}
