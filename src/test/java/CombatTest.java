/*
 * Drives the game's rules without the emulator: each test sets character, enemy and item state by
 * hand, calls one step such as BulletsCollision, RunEnemies, RunPowerUps or RunGameState, and
 * checks the fields that step changed. All of this state is static and shared, so the @Before
 * method rebuilds it before every test. Positions are in fixed-point units built from PX.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules of play: hits both ways, kills, items, the held-fire gauge and the boss's phases. */
public class CombatTest
{
	/**
	 * One pixel in the game's fixed-point units, so 120 * PX is 120 pixels.
	 */
	static final int PX = 1 << ModeGame.FP_BITS;

	/**
	 * Starts each test in the playing state with the character at 120, 280 px, under control, with
	 * its initial lives and no keys. Without this, state left by the previous test would carry
	 * over.
	 */
	@Before
	public void Init()
	{
		GfxManager.InitSpriteManager();
		Main.ms_iState = Main.ST_GAME_PLAYING;
		ModeGame.InitGameState(Main.ST_GAME_PLAYING);
		ModeGame.ms_iCharLives = ModeGame.INITIAL_LIVES;
		ModeGame.ms_iCharX = 120 * PX;
		ModeGame.ms_iCharY = 280 * PX;
		ModeGame.ms_iCharState = ModeGame.CHARST_NORMAL;
		ModeGame.ms_bCharControl = true;
		ModeGame.ms_bCharShooting = true;
		// Enemies fire only at a vulnerable character
		ModeGame.ms_bCharVulnerable = false;
		Game.ResetKeys();
	}

	/**
	 * Reuses enemy-bullet slot 0 and sets only its position; the slot's other fields keep whatever
	 * they held.
	 */
	static void EnemyBulletAt(int _iX, int _iY)
	{
		ModeGame.ms_bEBulletActive[0] = true;
		ModeGame.ms_EBullet[0][ModeGame.E_X] = _iX;
		ModeGame.ms_EBullet[0][ModeGame.E_Y] = _iY;
	}

	@Test
	public void anEnemyBulletKillsOnlyInsideFourPixels()
	{
		ModeGame.ms_bCharVulnerable = true;
		// A bullet exactly four pixels to the right is outside the kill range, so the state stays
		// normal.
		EnemyBulletAt(ModeGame.ms_iCharX + 4 * PX, ModeGame.ms_iCharY);
		ModeGame.BulletsCollision();
		assertEquals(ModeGame.CHARST_NORMAL, ModeGame.ms_iCharState);

		// One fixed-point unit inside four pixels on both axes is a hit. The character dies and
		// loses one life, and the bullet's slot is freed.
		EnemyBulletAt(ModeGame.ms_iCharX + 4 * PX - 1, ModeGame.ms_iCharY - 4 * PX + 1);
		ModeGame.BulletsCollision();
		assertEquals(ModeGame.CHARST_DEAD, ModeGame.ms_iCharState);
		assertEquals(2, ModeGame.ms_iCharLives);
		assertFalse(ModeGame.ms_bEBulletActive[0]);
	}

	@Test
	public void aShotHitsTheFirstEnemyInItsBoxAndAKillScores()
	{
		// InitEnemy returns the slot it used; the item enemy starts with 80 life, as the first
		// assertion shows.
		int iEnemy = ModeGame.InitEnemy(ModeGame.ENEMYTYPE_ITEMZAKO, 100 * PX, 100 * PX, 0, 0);
		// 16 px either side of the enemy, less the shot's half width, misses
		ModeGame.InitBullet(ModeGame.BULLET_KEY_A, ModeGame.BULLET_TYPE_THUNDER, 1, 117 * PX + 512, 100 * PX, 0, 0);
		ModeGame.BulletsCollision();
		assertEquals(80, ModeGame.ms_Enemy[iEnemy][ModeGame.E_LIFE]);

		ModeGame.InitBullet(ModeGame.BULLET_KEY_A, ModeGame.BULLET_TYPE_THUNDER, 1, 110 * PX, 110 * PX, 0, 0);
		ModeGame.BulletsCollision();
		// The expected damage is read from the power table rather than written as a number. The
		// hit also sets the enemy's effect field to 1.
		assertEquals(80 - ModeGame.BULLETS_POWER[0][0][1], ModeGame.ms_Enemy[iEnemy][ModeGame.E_LIFE]);
		assertEquals(1, ModeGame.ms_Enemy[iEnemy][ModeGame.E_EFFECT]);

		// With life 1, any shot kills. The slot is only freed and the 200 points only counted
		// after RunEnemies has run a frame.
		ModeGame.ms_Enemy[iEnemy][ModeGame.E_LIFE] = 1;
		ModeGame.InitBullet(ModeGame.BULLET_KEY_A, ModeGame.BULLET_TYPE_THUNDER, 1, 100 * PX, 100 * PX, 0, 0);
		ModeGame.BulletsCollision();
		ModeGame.RunEnemies();
		assertFalse(ModeGame.ms_bEnemyActive[iEnemy]);
		assertEquals(200, ModeGame.ms_iCharScore);
		// Its blasts are no smaller than the smallest size
		for (int i = 0; i < ModeGame.MAX_EXPLOSIONS; i++)
			if (ModeGame.ms_bExplossionActive[i])
				assertTrue(ModeGame.ms_Explossion[i][ModeGame.EXP_INITSIZE] >= ModeGame.EXP_SMALL_0);
		// The item enemy leaves an item where it fell
		assertTrue(ModeGame.ms_bPowerUpActive[0]);
		assertEquals(100 * PX, ModeGame.ms_PowerUp[0][ModeGame.P_X]);
	}

	@Test
	public void theFireBeamStopsAtTheLowestEnemyItTouches()
	{
		int iHigh = ModeGame.InitEnemy(ModeGame.ENEMYTYPE_ZAKO, 120 * PX, 100 * PX, 0, 0);
		int iLow = ModeGame.InitEnemy(ModeGame.ENEMYTYPE_ZAKO, 125 * PX, 200 * PX, 0, 0);
		// A fire beam at the character's x, starting from the top of the screen. Both enemies lie
		// near that column, at 100 px and 200 px down.
		ModeGame.InitBullet(ModeGame.BULLET_KEY_B, ModeGame.BULLET_TYPE_FIRE, 1, ModeGame.ms_iCharX, 0, 0, 0);
		ModeGame.BulletsCollision();
		// The beam's y is cut to the lower enemy's. Only that enemy takes damage, so the upper one
		// keeps its 40 life.
		assertEquals(200 * PX, ModeGame.ms_Bullet[0][ModeGame.B_Y]);
		assertEquals(40 - ModeGame.BULLETS_POWER[2][1][1], ModeGame.ms_Enemy[iLow][ModeGame.E_LIFE]);
		assertEquals(40, ModeGame.ms_Enemy[iHigh][ModeGame.E_LIFE]);
	}

	/**
	 * Places an item on the character and runs one item frame, which collects it.
	 */
	static void PickUp(int _iType)
	{
		ModeGame.InitPowerUp(_iType, ModeGame.ms_iCharX, ModeGame.ms_iCharY);
		ModeGame.RunPowerUps();
	}

	@Test
	public void aPowerUpAtFullPowerGivesAThousandPoints()
	{
		// From 3, a power-up raises the level to 4. At 4, the next one leaves the level alone and
		// gives 1000 points instead, and its slot, the second, shows the 1000 item.
		ModeGame.ms_iCharPowUps = 3;
		PickUp(ModeGame.PWUPTYPE_PWUP);
		assertEquals(4, ModeGame.ms_iCharPowUps);
		assertEquals(0, ModeGame.ms_iCharScore);

		PickUp(ModeGame.PWUPTYPE_PWUP);
		assertEquals(4, ModeGame.ms_iCharPowUps);
		assertEquals(1000, ModeGame.ms_iCharScore);
		assertEquals(ModeGame.PWUPTYPE_1000, ModeGame.ms_PowerUp[1][ModeGame.P_TYPE]);

		PickUp(ModeGame.PWUPTYPE_1UP);
		assertEquals(ModeGame.INITIAL_LIVES + 1, ModeGame.ms_iCharLives);
	}

	@Test
	public void anEmptyGaugeLocksHeldFireUntilItIsFullAgain()
	{
		// Sets the fire bit once and never clears it, so fire reads as held in every frame both
		// loops run.
		Game.ms_iKeyInt_Map = 1 << Game.KEYINT_FIRE;
		int iFrames = 0;
		while (ModeGame.ms_bHeldAvailable)
		{
			ModeGame.RunGameState();
			assertEquals(ModeGame.CHARST_SHOOTING, ModeGame.ms_iCharState);
			iFrames++;
		}
		// Expects the gauge to drain 170 per frame, plus one frame to lock: a gauge of 1700 would
		// take 11 frames.
		assertEquals(ModeGame.MAX_HELDFIRE_GAUGE / 170 + 1, iFrames);

		// Still held, but locked: normal fire while the gauge fills
		iFrames = 0;
		while (!ModeGame.ms_bHeldAvailable)
		{
			ModeGame.RunGameState();
			assertEquals(ModeGame.CHARST_NORMAL, ModeGame.ms_iCharState);
			iFrames++;
		}
		assertEquals(ModeGame.MAX_HELDFIRE_GAUGE, ModeGame.ms_iHeldFireGauge);
		// Expects refilling at 340 per frame, rounded up: a gauge of 1700 would take 5 frames, and
		// the frame after that allows held fire again.
		assertEquals((ModeGame.MAX_HELDFIRE_GAUGE + 339) / 340, iFrames);
		ModeGame.RunGameState();
		assertEquals(ModeGame.CHARST_SHOOTING, ModeGame.ms_iCharState);
	}

	static void BossFrames(int _iFrames)
	{
		for (int i = 0; i < _iFrames; i++)
			ModeGame.RunEnemies();
	}

	@Test
	public void theBossChangesPhaseAtTwoThirdsAndOneThirdOfItsLife()
	{
		Main.ms_iState = Main.ST_GAME_BOSSFIGHT;
		int iBoss = ModeGame.InitEnemy(ModeGame.ENEMYTYPE_BOSSSTG1, 120 * PX, 80 * PX, 0, 0);
		// The boss gauge's maximum is the boss type's full life from the enemy table.
		ModeGame.ms_iBossMaxLifeGauge = ModeGame.ENEMY_DATA[ModeGame.ENEMYTYPE_BOSSSTG1][ModeGame.EDATA_LIFE];
		BossFrames(1);
		assertEquals(1, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);

		// 3200 and 1600 are the limits the test's name calls two thirds and one third. Exactly at
		// a limit the phase holds; one below it, the phase changes.
		ModeGame.ms_Enemy[iBoss][ModeGame.E_LIFE] = 3200;
		BossFrames(1);
		assertEquals(1, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);
		ModeGame.ms_Enemy[iBoss][ModeGame.E_LIFE] = 3199;
		BossFrames(1);
		assertEquals(2, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);
		// Entering phase 2 starts the screen shake; 31 more frames carry the boss on to phase 3.
		assertTrue(ModeGame.ms_bEarthQuaque);
		BossFrames(31);
		assertEquals(3, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);

		ModeGame.ms_Enemy[iBoss][ModeGame.E_LIFE] = 1600;
		BossFrames(1);
		assertEquals(3, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);
		ModeGame.ms_Enemy[iBoss][ModeGame.E_LIFE] = 1599;
		// Below the second limit, 32 frames take the boss to phase 5, and it stays active.
		BossFrames(32);
		assertEquals(5, ModeGame.ms_Enemy[iBoss][ModeGame.E_STATE]);
		assertTrue(ModeGame.ms_bEnemyActive[iBoss]);
	}
}
