import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the logo plays its colour phases, and fire cuts it short. */
public class StartTest
{
	@Test
	public void theLogoPlaysItsPhasesAndFiveSkipsToTheLanguageMenu()
	{
		Phone.Start();
		assertEquals(Main.ST_INIT_SPLASH, Main.ms_iState);
		Phone.WaitFor(() -> ModeMenu.ms_iLogoSt == 2);

		Phone.Press(Phone.KEY_5);
		Phone.WaitState(Main.ST_INIT_LANGUAGE);
		assertTrue(ModeMenu.ms_iLogoSt < 4);
		assertEquals(3, Menu.ms_iNumOptions);
		assertEquals("English", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
	}
}
