import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: the first language choice loads the game's texts from /lng in that language. */
public class LanguageTest
{
	/** Picks the language at the first start's language menu, with _iUps presses of up. */
	static void Pick(int _iUps, int _iDowns)
	{
		Phone.ToLanguageMenu();
		for (int i = 0; i < _iUps; i++)
			Phone.Press(Phone.UP);
		for (int i = 0; i < _iDowns; i++)
			Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_INIT_SOUNDMENU);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);
	}

	static void AssertMainMenu(String[] _zItems)
	{
		assertEquals(_zItems.length, Menu.ms_iNumOptions);
		for (int i = 0; i < _zItems.length; i++)
			assertEquals(_zItems[i], Menu.ms_vText[Menu.ms_iOptionTextID[i][0]]);
	}

	@Test
	public void english()
	{
		Pick(0, 0);
		assertEquals(Main.ENGLISH, Main.ms_iLanguage);
		AssertMainMenu(new String[] { "Play", "Options", "Help", "About", "Exit" });
		assertEquals("Version 0.01", Main.ms_vTextAboutHelp[3]);
		assertEquals("SELECT PLAYER", Main.ms_vText[Main.TXT_SELECT_PLAYER]);
	}

	@Test
	public void spanishTurnsTheTildeIntoEnye()
	{
		Pick(0, 1);
		assertEquals(Main.SPANISH, Main.ms_iLanguage);
		AssertMainMenu(new String[] { "Jugar", "Opciones", "Ayuda", "Acerca de", "Salir" });
		assertEquals("Versión 0.01", Main.ms_vTextAboutHelp[3]);
		assertEquals("Diseño y código", Main.ms_vTextAboutHelp[4]);
		assertTrue(Main.ms_vText[57].contains("años"));
	}

	@Test
	public void japaneseIsDecodedFromItsEscapes()
	{
		// Up from the first item wraps to the last
		Pick(1, 0);
		assertEquals(Main.JAPANESE, Main.ms_iLanguage);
		AssertMainMenu(new String[] { "プレイ", "オプション", "ヘルプ", "クレジット", "終了" });
		assertEquals("バージョン 0.01", Main.ms_vTextAboutHelp[3]);
		assertEquals("MISTER HACHI", Main.ms_vTextAboutHelp[1]);
	}
}
