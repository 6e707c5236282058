/*
 * Calls the MIDlet's pauseApp and startApp as a host would, once in play and once in the main
 * menu, and checks what the game shows when it comes back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: the host's pauseApp stops the loop and the sound; startApp resumes it. */
public class InterruptionTest
{
	/**
	 * The first sleep lets a frame already under way finish. Then 200 ms with no new frame shows
	 * the loop has stopped, and more than two frames after startApp show it running again.
	 */
	static void PauseAndResume()
	{
		MisterHachi.ms_vProyecto.pauseApp();
		assertTrue(Main.ms_bPausado);
		Phone.Sleep(100);
		int iFrame = Main.ms_iFrame;
		Phone.Sleep(200);
		assertEquals(iFrame, Main.ms_iFrame);
		MisterHachi.ms_vProyecto.startApp();
		Phone.WaitFor(() -> Main.ms_iFrame > iFrame + 2);
	}

	@Test
	public void anInterruptionInPlayComesBackInTheMenu()
	{
		Phone.StartStage(0);
		Phone.WaitFor(() -> SndManager.ms_iCurrentSoundClip == SndManager.CLIP_STAGE_1);

		PauseAndResume();
		assertEquals(Long.MAX_VALUE, SndManager.ms_lCurrentClipStartTime);
		assertEquals(Main.ST_GAME_PLAYING, Main.ms_iState);
		assertEquals(ModeGame.MENUST_MENU, ModeGame.ms_iMenuState);
	}

	@Test
	public void anInterruptionInTheMainMenuLeavesTheMenus()
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.Press(Phone.DOWN);

		PauseAndResume();
		assertEquals(Main.ST_MENU_MAIN, Main.ms_iState);
		assertEquals(1, Menu.ms_iMarkedOption);
		assertFalse(ModeGame.ms_bNewMenuState);
	}
}
