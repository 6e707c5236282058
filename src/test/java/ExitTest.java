/*
 * Opens the quit prompt twice through the running MIDlet. Up from Play wraps to Exit. No returns
 * with Exit still marked, so fire reopens the prompt. Yes stops the MIDlet's thread and clears its
 * main reference.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: Exit asks first; Yes ends the MIDlet. */
public class ExitTest
{
	@Test
	public void noReturnsAndYesEndsTheMidlet() throws Exception
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.Press(Phone.UP);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_QUIT);
		assertEquals("Exit the game?", Main.ms_vText[ModeMenu.MENU_TITLE[Main.ST_MENU_QUIT]]);
		assertEquals("No", Menu.ms_vText[Menu.ms_iOptionTextID[0][0]]);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);

		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_QUIT);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		MisterHachi.ms_vThread.join(Phone.TIMEOUT);
		assertFalse(MisterHachi.ms_vThread.isAlive());
		assertNull(MisterHachi.ms_vMain);
	}
}
