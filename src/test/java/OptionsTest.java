import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 5: sound and vibration, the language menu and back. */
public class OptionsTest
{
	/** The last record saved, the one the game loads. */
	static byte SavedVibration() throws Exception
	{
		RecordStore vStore = RecordStore.openRecordStore(MiscUtils.STORE_NAME_SYS, false);
		byte[] iData = vStore.getRecord(vStore.getNextRecordID() - 1);
		vStore.closeRecordStore();
		return iData[0];
	}

	@Test
	public void optionsChangeTheSoundTheVibrationAndTheLanguage() throws Exception
	{
		Phone.ToMainMenu(Main.ENGLISH, true);
		// This host has no vibrator; a phone with one lists the item
		Game.VIBRATION_SUPPORTED = true;
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_OPTIONS);
		assertEquals(4, Menu.ms_iNumOptions);

		// Sound: right turns it off, fire turns it on and the tune starts again
		Phone.Press(Phone.RIGHT);
		assertFalse(SndManager.ms_bSound);
		Phone.Press(Phone.FIRE);
		assertTrue(SndManager.ms_bSound);
		assertEquals(SndManager.CLIP_MAINMENU, SndManager.ms_iNewSoundClip);
		assertTrue(SndManager.ms_lCurrentClipStartTime > System.currentTimeMillis());

		// Vibration, saved to its store
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.LEFT);
		assertFalse(Game.ms_bVibration);
		assertEquals(0, SavedVibration());
		Phone.Press(Phone.RIGHT);
		assertTrue(Game.ms_bVibration);
		assertEquals(1, SavedVibration());

		// Language: Spanish, and back to Options in Spanish
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_LANGUAGE);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_OPTIONS);
		assertEquals("Opciones", Main.ms_vText[Main.TXT_OPTIONSTITLE]);
		assertEquals("Volver", Menu.ms_vText[Menu.ms_iOptionTextID[3][0]]);

		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitState(Main.ST_MENU_MAIN);
		assertEquals("Jugar", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
	}
}
