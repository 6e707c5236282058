import org.microemu.app.Headless;

/**
 * Test harness: starts MisterHachi in MicroEmulator's headless host inside the test JVM, presses
 * the phone's keys on the game's canvas and waits on the game's state.
 */
public class Phone
{
	// The device's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final int KEY_0 = '0', KEY_5 = '5';

	static final long TIMEOUT = 10000;
	// A little over two frames at the game's 30 frames per second
	static final long HOLD = 80;

	/** Starts the MIDlet once per JVM; each test class runs in a JVM of its own. */
	static void Start()
	{
		if (MisterHachi.ms_vProyecto != null)
			return;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
				"--propertiesjad", System.getProperty("midlet.jad", "src/main/jad/MisterHachi.jad"), "MisterHachi" });
		WaitFor(new Condition() { public boolean Met() { return Game.ms_Game != null && Main.ms_iState != 0; } });
	}

	interface Condition
	{
		boolean Met();
	}

	/** Waits until the condition holds; fails the test after TIMEOUT. */
	static void WaitFor(Condition _vCondition)
	{
		long lEnd = System.currentTimeMillis() + TIMEOUT;
		while (!_vCondition.Met())
		{
			if (System.currentTimeMillis() > lEnd)
				throw new AssertionError("timed out in state " + Main.ms_iState);
			Sleep(10);
		}
	}

	/** Waits until the state is the one given and its first frame has run. */
	static void WaitState(final int _iState)
	{
		WaitFor(new Condition() { public boolean Met() { return Main.ms_iState == _iState && !Main.ms_bNewState && Main.ms_iStateFrames > 0; } });
	}

	static void Sleep(long _lMillis)
	{
		try { Thread.sleep(_lMillis); } catch (InterruptedException e) { }
	}

	static void Hold(int _iKeyCode)
	{
		Game.ms_Game.keyPressed(_iKeyCode);
	}

	static void Release(int _iKeyCode)
	{
		Game.ms_Game.keyReleased(_iKeyCode);
	}

	/** Presses a key for a few frames, as a thumb does. */
	static void Press(int _iKeyCode)
	{
		Hold(_iKeyCode);
		Sleep(HOLD);
		Release(_iKeyCode);
		Sleep(HOLD);
	}

	/** Asks the game for a state, as its own menus do, and waits until it runs. */
	static void GoTo(int _iState)
	{
		Main.RequestStateChange(_iState);
		WaitState(_iState);
	}

	/** The first start's language menu, after the logo or asked for again. */
	static void ToLanguageMenu()
	{
		Start();
		if (Main.ms_iState != Main.ST_INIT_SPLASH)
			GoTo(Main.ST_INIT_LANGUAGE);
		WaitState(Main.ST_INIT_LANGUAGE);
	}

	/** From the first start: picks the language and the sound, and waits for the main menu. */
	static void ToMainMenu(int _iLanguage, boolean _bSound)
	{
		ToLanguageMenu();
		for (int i = 0; i < _iLanguage; i++)
			Press(DOWN);
		Press(FIRE);
		WaitState(Main.ST_INIT_SOUNDMENU);
		if (_bSound)
			Press(DOWN);
		Press(FIRE);
		WaitState(Main.ST_MENU_MAIN);
	}

	/** From the first start, in English with sound on: Play, the character, and the stage. */
	static void StartStage(int _iCharacter)
	{
		ToMainMenu(Main.ENGLISH, true);
		Press(FIRE);
		WaitState(Main.ST_MENU_SELECTCHARA);
		WaitFor(() -> !Main.ms_bFadingIn);
		for (int i = 0; i < _iCharacter; i++)
			Press(RIGHT);
		Press(FIRE);
		WaitState(Main.ST_GAME_PLAYING);
	}

	/** Stops the game loop, so that the test can run its frames one by one. */
	static void Freeze()
	{
		Main.ms_bPausado = true;
		Sleep(100);
	}

	static void Unfreeze()
	{
		Main.ms_bPausado = false;
	}

	/** Runs frames of the frozen game, as its loop does, until the condition holds. */
	static void RunUntil(Condition _vCondition, int _iMaxFrames)
	{
		for (int i = 0; !_vCondition.Met(); i++)
		{
			if (i == _iMaxFrames)
				throw new AssertionError("not met in " + _iMaxFrames + " frames, state " + Main.ms_iState);
			Main.Run();
			Main.ms_iFrame++;
		}
	}
}
