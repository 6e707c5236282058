/*
 * Reaches Help as the main menu's third item and tracks the page being revealed, three letters per
 * frame against the page's letter count.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: two pages of help, revealed letter by letter. */
public class HelpTest
{
	@Test
	public void fireCompletesThePageThenTurnsIt()
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_HELP);
		assertTrue(ModeMenu.ms_iHelpFrame * 3 < GfxManager.ms_iDrawRectFontLetters);

		// The first fire completes the page and the second turns it. On the last page, two fires
		// leave Help; soft right leaves at once.
		Phone.Press(Phone.FIRE);
		assertEquals(0, ModeMenu.ms_iHelpPage);
		assertTrue(ModeMenu.ms_iHelpFrame * 3 >= GfxManager.ms_iDrawRectFontLetters);
		Phone.Press(Phone.FIRE);
		assertEquals(1, ModeMenu.ms_iHelpPage);
		assertTrue(ModeMenu.ms_iHelpFrame * 3 < GfxManager.ms_iDrawRectFontLetters);

		Phone.Press(Phone.FIRE);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_MAIN);

		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_HELP);
		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitState(Main.ST_MENU_MAIN);
	}
}
