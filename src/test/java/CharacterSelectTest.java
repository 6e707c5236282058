/*
 * Walks character select with key presses: LEFT and RIGHT cycle through three characters and wrap
 * at both ends, SOFT_RIGHT backs out, and FIRE starts play with the shown character's bullet type.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: character select wraps among the three and starts the game with the one shown. */
public class CharacterSelectTest
{
	/**
	 * The power text of the selected character, looked up through the menu's text table.
	 */
	static String Power()
	{
		return Main.ms_vText[ModeMenu.TXT_CHARA_POWER[ModeMenu.ms_iCharIndex]];
	}

	@Test
	public void leftAndRightWrapAndFireStartsTheGame()
	{
		Phone.ToMainMenu(Main.ENGLISH, false);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_SELECTCHARA);
		Phone.WaitFor(() -> !Main.ms_bFadingIn);
		assertEquals("KAI", ModeMenu.TXT_CHARA_NAMES[ModeMenu.ms_iCharIndex]);
		assertEquals("Thunder", Power());
		assertEquals(1000, ModeMenu.ms_iHiScore);

		// LEFT from KAI wraps to RAIDEN; then two RIGHTs wrap past the end to KAI, then GAIA.
		Phone.Press(Phone.LEFT);
		assertEquals("RAIDEN", ModeMenu.TXT_CHARA_NAMES[ModeMenu.ms_iCharIndex]);
		assertEquals("64", ModeMenu.TXT_CHARA_AGES[ModeMenu.ms_iCharIndex]);
		assertEquals("Fire", Power());
		Phone.Press(Phone.RIGHT);
		Phone.Press(Phone.RIGHT);
		assertEquals("GAIA", ModeMenu.TXT_CHARA_NAMES[ModeMenu.ms_iCharIndex]);

		Phone.Press(Phone.SOFT_RIGHT);
		Phone.WaitState(Main.ST_MENU_MAIN);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_MENU_SELECTCHARA);
		Phone.WaitFor(() -> !Main.ms_bFadingIn);
		Phone.Press(Phone.RIGHT);
		Phone.Press(Phone.FIRE);
		Phone.WaitState(Main.ST_GAME_PLAYING);
		assertEquals(ModeGame.BULLET_TYPE_WIND, ModeGame.ms_iCharFireType);
	}
}
