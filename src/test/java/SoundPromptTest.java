import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the sound prompt, the loading bar and the menu tune. */
public class SoundPromptTest
{
	@Test
	public void soundOnAsksForTheMenuTuneAndSoundOffDoesNot()
	{
		Phone.ToLanguageMenu();
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_INIT_SOUNDMENU);
		assertEquals("Sound off", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
		assertEquals("Sound on", Menu.ms_vText[Menu.ms_iOptionTextID[1][0]]);

		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);
		assertEquals(Main.ST_MENU_LOADING, Main.ms_iPrevState);
		// The bar ran through the nine graphics of the menus and ended
		assertFalse(GfxManager.ms_bLoadingBarActive);
		assertEquals(9, GfxManager.ms_iLoadingBarTotal);
		assertEquals(9, GfxManager.ms_iLoadingBarCurrent);
		assertTrue(SndManager.ms_bSound);
		assertEquals(SndManager.CLIP_MAINMENU, SndManager.ms_iNewSoundClip);
		assertTrue(SndManager.ms_bNewSoundLooping);

		Phone.GoTo(Main.ST_INIT_SOUNDMENU);
		SndManager.ms_iNewSoundClip = SndManager.CLIP_NOSOUND;
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);
		assertFalse(SndManager.ms_bSound);
		assertEquals(SndManager.CLIP_NOSOUND, SndManager.ms_iNewSoundClip);
	}
}
