/*
 * Moves through the main menu of the running MIDlet and checks the marked item, its help line, and
 * that the background colour changes by itself.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: the main menu's items wrap, the marked item's help line and the cycling colours. */
public class MainMenuTest
{
	static String HelpLine()
	{
		return Main.ms_vText[ModeMenu.ms_iDinamicMenuHelpTxt[Menu.ms_iMarkedOption]];
	}

	@Test
	public void upAndDownWrapAndTheHelpLineFollows()
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		assertEquals(0, Menu.ms_iMarkedOption);
		assertTrue(HelpLine().startsWith("Start a new game"));

		// Up from item 0 wraps to item 4; two downs then go 4, 0, 1.
		Phone.Press(Phone.UP);
		assertEquals(4, Menu.ms_iMarkedOption);
		assertTrue(HelpLine().startsWith("Leave the game"));
		Phone.Press(Phone.DOWN);
		Phone.Press(Phone.DOWN);
		assertEquals(1, Menu.ms_iMarkedOption);
		assertTrue(HelpLine().startsWith("Sound, vibration"));

		final int iColor = ModeMenu.ms_iBgColorDark;
		Phone.WaitFor(() -> ModeMenu.ms_iBgColorDark != iColor);
	}
}
