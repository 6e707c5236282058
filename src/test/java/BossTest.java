import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: the warning, the boss's talk, the fight, its defeat and the stage clear. */
public class BossTest
{
	@Test
	public void theBossComesTalksFightsAndFalls()
	{
		Phone.StartStage(0);
		Phone.WaitFor(() -> ModeGame.ms_bCharControl);

		// Close to the end of the scroll, the warning starts and the boss comes down
		Phone.Freeze();
		ModeGame.ms_iScrollY = (ModeGame.STG_SCROLL_SIZE[0] - 320) << ModeGame.FP_BITS;
		ModeGame.ms_iEnemySpawnIndex = ModeGame.ENEMY_SPAWN[0].length - 1;
		Phone.RunUntil(() -> Main.ms_iState == Main.ST_GAME_BOSSCOMING, 5);
		assertEquals(ModeGame.ENEMYTYPE_BOSSSTG1, ModeGame.ms_Enemy[ModeGame.ms_iBossIndex][ModeGame.E_TYPE]);
		assertFalse(ModeGame.ms_bCharShooting);
		Phone.RunUntil(() -> Main.ms_iState == Main.ST_GAME_BOSSINTRO, 400);
		Phone.Unfreeze();

		// KAI's talk has three lines; fire shows a line whole, then moves on
		Phone.WaitState(Main.ST_GAME_BOSSINTRO);
		assertEquals(0, ModeGame.ms_iSpeechIndex);
		for (int i = 0; i < 12 && Main.ms_iState == Main.ST_GAME_BOSSINTRO; i++)
			Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_GAME_BOSSFIGHT);
		assertEquals(3, ModeGame.ms_iSpeechIndex);
		assertEquals(4800, ModeGame.ms_iBossMaxLifeGauge);
		Phone.WaitFor(() -> ModeGame.ms_Enemy[ModeGame.ms_iBossIndex][ModeGame.E_STATE] == 1);

		// Down to its last point of life, the next hit kills it
		Phone.Freeze();
		int iScore = ModeGame.ms_iCharScore;
		ModeGame.ms_Enemy[ModeGame.ms_iBossIndex][ModeGame.E_LIFE] = 0;
		Phone.RunUntil(() -> Main.ms_iState == Main.ST_GAME_BOSSDEFEAT, 3);
		assertEquals(iScore + 200, ModeGame.ms_iCharScore);
		assertFalse(ModeGame.ms_bEnemyActive[ModeGame.ms_iBossIndex]);
		assertTrue(ModeGame.ms_bEarthQuaque);
		Phone.Unfreeze();

		// The stage clear, its text screen, and back to the menus
		Phone.WaitState(Main.ST_GAME_STGCLEAR);
		Phone.WaitFor(() -> Main.ms_iStateFrames >= ModeGame.STGCLEAR_TRANSITION_FRAMES);
		assertTrue(ModeGame.ms_iCharY < 0);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);
	}
}
