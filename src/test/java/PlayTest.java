import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: stage 1, the character under the player's keys, and the enemies of the stage table. */
public class PlayTest
{
	static boolean Bullet(int _iKey)
	{
		for (int i = 0; i < ModeGame.MAX_BULLETS; i++)
		{
			if (ModeGame.ms_bBulletActive[i] && ModeGame.ms_Bullet[i][ModeGame.B_KEY] == _iKey)
				return true;
		}
		return false;
	}

	@Test
	public void theCharacterEntersMovesFiresAndMeetsTheEnemies()
	{
		Phone.StartStage(0);
		// Eight graphics loaded behind the bar, and the stage tune
		assertFalse(GfxManager.ms_bLoadingBarActive);
		assertEquals(8, GfxManager.ms_iLoadingBarCurrent);
		assertEquals(SndManager.CLIP_STAGE_1, SndManager.ms_iNewSoundClip);
		assertEquals(3, ModeGame.ms_iCharLives);

		// It enters from the bottom edge, then the player has it
		assertTrue(ModeGame.ms_iCharY >> ModeGame.FP_BITS > 240);
		Phone.WaitFor(() -> ModeGame.ms_bCharControl);
		final int iScroll = ModeGame.ms_iScrollY;
		Phone.WaitFor(() -> ModeGame.ms_iScrollY > iScroll && Bullet(ModeGame.BULLET_KEY_A));

		Phone.Hold(Phone.LEFT);
		Phone.WaitFor(() -> ModeGame.ms_iCharX == ModeGame.SCREEN_X0);
		Phone.Sleep(Phone.HOLD);
		assertEquals(ModeGame.SCREEN_X0, ModeGame.ms_iCharX);
		Phone.Release(Phone.LEFT);

		Phone.Press(Phone.KEY_0);
		assertEquals(2, ModeGame.ms_iCharPowUps);
		Phone.Press(Phone.SOFT_LEFT);
		assertEquals(ModeGame.BULLET_TYPE_WIND, ModeGame.ms_iCharFireType);

		// Held fire: the tornado, while the gauge drains
		Phone.Hold(Phone.FIRE);
		Phone.WaitFor(() -> Bullet(ModeGame.BULLET_KEY_B));
		assertTrue(ModeGame.ms_iHeldFireGauge < ModeGame.MAX_HELDFIRE_GAUGE);
		assertEquals(ModeGame.CHARST_SHOOTING, ModeGame.ms_iCharState);
		Phone.Release(Phone.FIRE);
		Phone.WaitFor(() -> !Bullet(ModeGame.BULLET_KEY_B));

		// The first wave comes in when the scroll reaches its row
		Phone.WaitFor(() -> ModeGame.ms_iEnemySpawnIndex == 3);
		assertTrue(ModeGame.ms_iScrollY >= ModeGame.ENEMY_SPAWN[0][2][ModeGame.ESP_SCROLL]);
		assertTrue(ModeGame.ms_bEnemyActive[0] && ModeGame.ms_Enemy[0][ModeGame.E_TYPE] == ModeGame.ENEMYTYPE_ZAKO);
	}
}
