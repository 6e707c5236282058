/*
 * Works on the save stores directly through MiscUtils and the record store API, after starting the
 * MIDlet on its in-memory record store.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The saves: the vibration store round trips; another version's store is not read. */
public class SavesTest
{
	@Test
	public void theVibrationComesBack() throws Exception
	{
		Phone.ToLanguageMenu();
		Game.ms_bVibration = true;
		MiscUtils.SaveData(MiscUtils.SAVE_SYS);
		Game.ms_bVibration = false;
		// The second save must replace the first: loading brings back false, not the true saved
		// before it.
		MiscUtils.SaveData(MiscUtils.SAVE_SYS);
		Game.ms_bVibration = true;
		MiscUtils.LoadData(MiscUtils.LOAD_SYS);
		assertFalse(Game.ms_bVibration);

		// A save replaces the store, so it holds one record
		RecordStore vStore = RecordStore.openRecordStore(MiscUtils.STORE_NAME_SYS, false);
		assertEquals(1, vStore.getNumRecords());
		vStore.closeRecordStore();
	}

	@Test
	public void aStoreOfAnotherVersionIsNotLoaded() throws Exception
	{
		Phone.ToLanguageMenu();
		// Eight bytes: a four-letter version tag, then the hi-score as an int from offset 4. The
		// tag differs from the game's own 0.01.
		byte[] iData = new byte[8];
		iData[0] = '0'; iData[1] = '.'; iData[2] = '0'; iData[3] = '0';
		MiscUtils.asBytes(55555, iData, 4);
		RecordStore vStore = RecordStore.openRecordStore(MiscUtils.STORE_NAME_PLY, true);
		vStore.addRecord(iData, 0, iData.length);
		vStore.closeRecordStore();

		ModeMenu.ms_iHiScore = 1000;
		MiscUtils.LoadData(MiscUtils.LOAD_PLY);
		assertEquals(1000, ModeMenu.ms_iHiScore);
	}
}
