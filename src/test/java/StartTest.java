import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theLogoPassesToTheLanguageMenu()
	{
		Phone.Start();
		assertEquals(Main.ST_INIT_SPLASH, Main.ms_iState);
		Phone.WaitState(Main.ST_INIT_LANGUAGE);
		assertEquals(4, ModeMenu.ms_iLogoSt);
		assertEquals(3, Menu.ms_iNumOptions);
		assertEquals("English", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
	}
}
