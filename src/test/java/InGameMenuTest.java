/*
 * Opens the in-game menu with soft right during play and checks its items. With the menu open, ten
 * frozen frames leave the scroll and the state's frame count unchanged, and soft right closes it
 * so scrolling resumes. The test then turns on vibration support to get a fourth item, switches
 * sound and vibration off, and quits through a No/Yes prompt.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: the in-game menu, with the play standing still behind it. */
public class InGameMenuTest
{
	@Test
	public void theMenuShowsThePowerAndQuitsToTheMainMenu()
	{
		// Plays as the third character.
		Phone.StartStage(2);
		Phone.WaitFor(() -> ModeGame.ms_bCharControl);
		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitFor(() -> ModeGame.ms_iMenuState == ModeGame.MENUST_MENU);

		// Resume, sound, quit: this phone has no vibrator
		assertEquals(3, Menu.ms_iNumOptions);
		assertEquals("Resume", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
		assertEquals("Sound on", Menu.ms_vText[Menu.ms_iOptionTextID[1][Menu.ms_iSubOption[1]]]);
		assertEquals("Quit", Menu.ms_vText[Menu.ms_iOptionTextID[2][0]]);

		Phone.Freeze();
		int iScroll = ModeGame.ms_iScrollY;
		int iFrames = Main.ms_iStateFrames;
		for (int i = 0; i < 10; i++)
			Main.Run();
		assertEquals(iScroll, ModeGame.ms_iScrollY);
		assertEquals(iFrames, Main.ms_iStateFrames);
		assertTrue(TextRecorder.Frame().m_vLines.containsValue("Fire x" + ModeGame.ms_iCharPowUps));
		Phone.Unfreeze();
		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitFor(() -> ModeGame.ms_iMenuState == ModeGame.MENUST_NOMENU && ModeGame.ms_iScrollY > iScroll);

		// On a phone that vibrates the item comes before Quit
		Game.VIBRATION_SUPPORTED = true;
		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitFor(() -> ModeGame.ms_iMenuState == ModeGame.MENUST_MENU);
		assertEquals(4, Menu.ms_iNumOptions);
		// The items are now Resume, Sound, Vibration and Quit. Right on Sound, then right on
		// Vibration, turns each off.
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.RIGHT);
		assertFalse(SndManager.ms_bSound);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.RIGHT);
		assertFalse(Game.ms_bVibration);

		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitFor(() -> ModeGame.ms_iMenuState == ModeGame.MENUST_QUIT);
		assertEquals("No", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
		assertEquals("Yes", Menu.ms_vText[Menu.ms_iOptionTextID[1][0]]);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);
	}
}
