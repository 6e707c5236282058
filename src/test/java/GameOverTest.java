import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 12: hits, lives, game over, and the hi-score kept in its store. */
public class GameOverTest
{
	/** An enemy bullet right on the character. */
	static void Hit()
	{
		ModeGame.ms_bEBulletActive[0] = true;
		ModeGame.ms_EBullet[0][ModeGame.E_X] = ModeGame.ms_iCharX;
		ModeGame.ms_EBullet[0][ModeGame.E_Y] = ModeGame.ms_iCharY;
		ModeGame.ms_EBullet[0][ModeGame.E_INCX] = 0;
		ModeGame.ms_EBullet[0][ModeGame.E_INCY] = 0;
	}

	@Test
	public void theLastLifeEndsTheGameAndTheHiScoreStays() throws Exception
	{
		Phone.StartStage(0);
		Phone.WaitFor(() -> ModeGame.ms_bCharControl);
		Phone.Freeze();
		ModeGame.ms_iCharPowUps = 3;

		Hit();
		Phone.RunUntil(() -> ModeGame.ms_iCharState == ModeGame.CHARST_DEAD, 1);
		assertEquals(2, ModeGame.ms_iCharLives);
		assertEquals(0, ModeGame.ms_iCharPowUps);
		assertTrue(ModeGame.ms_bPowerUpActive[0]);
		assertEquals(ModeGame.PWUPTYPE_PWUP, ModeGame.ms_PowerUp[0][ModeGame.P_TYPE]);

		// It enters again, and the other two lives go the same way; the dead one took no item
		Phone.RunUntil(() -> ModeGame.ms_iCharState == ModeGame.CHARST_INIT, 60);
		assertEquals(0, ModeGame.ms_iCharPowUps);
		ModeGame.ms_iCharScore = 4321;
		while (ModeGame.ms_iCharLives > 0)
		{
			Phone.RunUntil(() -> ModeGame.ms_bCharVulnerable, 200);
			Hit();
			Phone.RunUntil(() -> !ModeGame.ms_bCharVulnerable, 1);
		}
		Phone.RunUntil(() -> Main.ms_iState == Main.ST_GAME_OVER, 200);
		Phone.Unfreeze();
		assertEquals(4321, ModeMenu.ms_iHiScore);

		RecordStore vStore = RecordStore.openRecordStore(MiscUtils.STORE_NAME_PLY, false);
		byte[] iData = vStore.getRecord(vStore.getNextRecordID() - 1);
		vStore.closeRecordStore();
		assertEquals("0.01", new String(iData, 0, 4));
		assertEquals(4321, MiscUtils.intFromBytes(iData, 4));

		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);

		// A restart loads it from the store at the logo, and character select shows it
		ModeMenu.ms_iHiScore = 0;
		Main.RequestStateChange(Main.ST_INIT_SPLASH);
		Phone.WaitState(Main.ST_INIT_LANGUAGE);
		assertEquals(4321, ModeMenu.ms_iHiScore);
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.GoTo(Main.ST_MENU_SELECTCHARA);
		Phone.Freeze();
		assertTrue(TextRecorder.Frame().m_vLines.containsValue("HI-SCORE 4321"));
		Phone.Unfreeze();
	}
}
