/*
 * Runs the game's main loop as a Runnable: run() loads graphics and sound, requests the splash
 * state, then repeatedly runs one logic frame, repaints and waits by counting fixed-length ticks.
 * A state change is only recorded by RequestStateChange and is applied at the start of the next
 * Run() through InitState. States below ST_GAME_LOADING go to ModeMenu and the rest go to
 * ModeGame, and InitState, Run and Draw all use this same split. Pause and Unpause share the
 * ms_bPausado flag, which the loop reads each pass, and startApp either attaches the game canvas
 * on the first call or unpauses. Draw puts the loading bar, or a fade transition, over or instead
 * of the mode's own drawing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// ------------------------------------------------------------------------
// ----- Main, game initialization -------------------------------------
// ------------------------------------------------------------------------
public class Main implements Runnable
{

	static final String VERSION	 			= "0.01";

	// Navigation -----------------------------------
	static final int NAVSTATES_OFFSET				= 0;
	/**
	 * The offsets split the state numbers into blocks: navigation from 0, management from 5, race
	 * from 200 and menu from 300. The ST_ constants below from ST_MENU_MAIN on are plain literals,
	 * not built from these offsets.
	 */
	static final int MANAGEMENTSTATES_OFFSET 		= NAVSTATES_OFFSET + 5; // 5
	static final int RACESTATES_OFFSET				= MANAGEMENTSTATES_OFFSET + 195; // 200
	static final int MENUSTATES_OFFSET 				= RACESTATES_OFFSET + 100; 	// 300
    // Init
    static final int ST_INIT_SPLASH				= NAVSTATES_OFFSET + 1;		// 1
    static final int ST_INIT_LANGUAGE			= NAVSTATES_OFFSET + 2;		// 2
    static final int ST_INIT_SOUNDMENU			= NAVSTATES_OFFSET + 3;		// 3
	// Menu more options
	static final int ST_MENU_MAIN			 		= 4;
	static final int ST_MENU_OPTIONS				= 5;
	static final int ST_MENU_QUIT				= 6;
	static final int ST_MENU_LOADING				= 7;
	static final int ST_MENU_ABOUT			 	= 8;
	static final int ST_MENU_HELP		 			= 9;
	static final int ST_MENU_LANGUAGE				= 10;
	static final int ST_MENU_SELECTCHARA			= 11;
	// Game states
	static final int ST_GAME_LOADING				= 20;
	static final int ST_GAME_PLAYING				= 21;
	static final int ST_GAME_BOSSCOMING			= 22;
	static final int ST_GAME_BOSSINTRO			= 23;
	static final int ST_GAME_BOSSFIGHT			= 24;
	static final int ST_GAME_BOSSDEFEAT			= 25;
	static final int ST_GAME_STGCLEAR				= 26;
	static final int ST_GAME_OVER					= 27;

	/**
	 * ms_iState is the running state and ms_iNewState is the requested one. Run re-initializes
	 * when ms_bNewState is set or when the two differ.
	 */
	static int ms_iState			= 0;
	static int ms_iNewState			= 0;
	static int ms_iPrevState		= 0;
	/**
	 * Both counters are reset by InitState. Ticks add up ms_iFrameTicks, while frames count calls
	 * to Run, so at 15 fps after 2 s they read about 30 and at most 30.
	 */
	static int ms_iStateTicks		= 0;
	static int ms_iStateFrames		= 0;
	static boolean ms_bNewState		= false;
	/**
	 * Starts true so nothing is drawn before the first state is initialized. InitState sets it
	 * again while a state is being built.
	 */
	static boolean ms_bNoDraw		= true;

	public static int ms_iFrame			= 0;

	/**
	 * The run loop always keeps this between 1 and 5.
	 */
	public static int ms_iFrameTicks	= 0;		// number of frame ticks since last execution

	// ticks and milliseconds
	static long ms_lCurrentTime		= 0;
	static long ms_lLastFrameTime	= 0;
	public static long ms_lStartTime		= 0;
	static int ms_iTicksPerSecond	= 30;
	/**
	 * At 30 ticks per second this is 33 ms. run() switches to DEFAULT_FPS, giving 1000 / 15 = 66
	 * ms.
	 */
	public static int ms_iMillisPerTick	= 1000 / ms_iTicksPerSecond;	// miliseconds per tick. 1000/maxFPS
	public static final int MAX_FRAMETIME		= 1500; // 1.5 segundo como máximo
	// Next time after ticks
	public static long ms_lTickTime		= 0;
	public static int ms_iSeconds			= 0;

	static Display ms_vDisplay			= null;

	// pause control
	public static boolean ms_bPausado			= false;
	public static boolean ms_bRequestPause		= false;
	public static boolean ms_bRequestUnpause		= false;
	public static boolean ms_bMidletStarted		= false;
	public static boolean ms_bUnpauseFirstFrame	= false;
	// Exit control
	static boolean ms_bFinishApp			= false;

	// Language currently loaded
	static int ms_iCurrentLanguage			= 0;
	static String ms_zMoreGamesLink			= null;

    // FONTS
	static final int DEFAULT_FPS			= 15;
	static final int FONT_SMALL				= 0;
	static final int FONT_BIG				= 1;

	// LANGUAGE
	static byte ms_iLanguage				= 0;

	static final int ENGLISH				= 0;
	static final int SPANISH				= 1;
	static final int JAPANESE				= 2;

	static final String LANGUAGE_SUPPORTED = "EFIGS";

	static final String ms_zBlankString			= "";

    // Section starts
	static final int LANGSECTION_ABOUTHELP		= 1;
	static final int LANGSECTION_GAMETXT		= 0;

    // Strings per language section
	static final int[] TEXT_SECTIONSTRINGS =
	{
		58,	// LANGSECTION_GAMETXT
		24,		// LANGSECTION_ABOUTHELP
	};
	static String []ms_zLanguageSectionTextFile = {"/lng"};

	static String []ms_vText			= new String[TEXT_SECTIONSTRINGS[LANGSECTION_GAMETXT]];
	static String []ms_vTextAboutHelp	= new String[TEXT_SECTIONSTRINGS[LANGSECTION_ABOUTHELP]];
	static String []ms_vTextLanguageMenu= {"English", "Español", "日本語"};

    // GAME TEXTS
	static final int TXT_VERSION			= 3;		// 3

	static final int TXT_PLAY				= 1;		// 1
	static final int TXT_OPTIONS			= 2;		// 2
	static final int TXT_HELP				= 3;		// 3
	static final int TXT_ABOUT				= 4;		// 4
	static final int TXT_EXIT				= 5;		// 5
	static final int TXT_EXIT_				= 6;		// 6
	static final int TXT_YES				= 7;		// 7
	static final int TXT_NO					= 8;		// 8

	static final int TXT_ACTIVATE_SND_		= 9;

	static final int TXT_SOUND_ON			= 10;
	static final int TXT_SOUND_OFF			= 11;
	static final int TXT_SOUND_LOW			= 12;
	static final int TXT_SOUND_MEDIUM		= 13;
	static final int TXT_SOUND_LOUD			= 14;
	static final int TXT_VIBRATION_ON		= 15;
	static final int TXT_VIBRATION_OFF		= 16;
	static final int TXT_LANGUAGE			= 17;
	static final int TXT_BACK				= 18;
	static final int TXT_QUIT_PLAY			= 19;
	static final int TXT_RESUME				= 20;
	static final int TXT_QUIT_PLAY_			= 21;
	static final int TXT_HI_SCORE			= 22;
	static final int TXT_SELECT_PLAYER		= 23;
	static final int TXT_OPTIONSTITLE		= 24;
	static final int TXT_LANGUAGETITLE		= 25;
	static final int TXT_PAUSE				= 26;
	static final int TXT_SCORE				= 27;
	static final int TXT_LIVES				= 28;
	static final int TXT_NAME				= 29;
	static final int TXT_AGE				= 30;
	static final int TXT_POWER				= 31;
	static final int TXT_THUNDER			= 32;
	static final int TXT_WIND				= 33;
	static final int TXT_FIRE				= 34;			// 34
	static final int TXT_GAMEOVER			= 35;
	static final int TXT_LOCKED				= 36;
	static final int TXT_HELPTXT_SOUND			= 37;			// 37
	static final int TXT_HELPTXT_PLAY			= 38;
	static final int TXT_HELPTXT_OPTIONS		= 39;
	static final int TXT_HELPTXT_HELP			= 40;
	static final int TXT_HELPTXT_ABOUT			= 41;
	static final int TXT_HELPTXT_QUIT			= 42;
	static final int TXT_HELPTXT_VIBRATION		= 43;
	static final int TXT_HELPTXT_BACK			= 44;
	static final int TXT_HELPTXT_REALLYQUIT		= 45;
	static final int TXT_HELPTXT_LANGUAGE		= 46;
	static final int TXT_DEMOOVER				= 47;		// 47
	static final int TXT_THANKFOR				= 48;

	static final int TXT_BOSS_APROACHING		= 49;

	static final int TXT_STG1BOSS	= 51;						// 51



	// NAVIGATION ICONS -----------------------------------------------
	static final int NAVICON_BLANK			= -1;

	/**
	 * These values are passed straight to GfxManager.Draw as the image id. NAVICON_BLANK (-1)
	 * makes DrawNavigationIcons skip that side.
	 */
	static final int NAVICON_OK				= 9;
	static final int NAVICON_BACK			= 10;
	static final int NAVICON_CANCEL			= 11;
	static final int NAVICON_CONTINUE		= 12;
	static final int NAVICON_MENU			= 13;

	static int ms_iNavIconLeft				= NAVICON_BLANK;
	static int ms_iNavIconRight				= NAVICON_BLANK;
	static final int NAVICON_SCRDISTANCE		= 2;

	//////////////////////////////////////
	// Style
	//////////////////////////////////////
	// BOXES ----------------------------------
	static final int STYLE_LINEWIDTH	= 1;
	static final int STYLE_LINECOLOR			= 0xFF9C00;
	static final int STYLE_BOXBACKGROUNDCOLOR = 0x000000;
	static boolean ms_bSavedDataFound			= false;
	static boolean ms_bInitGame = false;
	static boolean ms_bContinuePreviousGame = false;
	/*************/
	/* FADING	  */
	/*************/
	static final int FADING_DIVISIONS		= 8;
	/**
	 * 8 / 2 = 4.
	 */
	static final int FADING_ALPHALEVELS	= FADING_DIVISIONS / 2;
	static final int FADING_DIVISION_WIDTH= 30;
	static final int FADING_ALPHALEVEL_VALUE	= 50;

	static boolean ms_bFadingIn				= false;
	static boolean ms_bFadingOut			= false;
	static boolean ms_bFadingOutFinished	= false;
	static int ms_iFadeFrames				= 0;
	/**
	 * Draw moves the fade edge by 240 / 12 = 20 pixels per frame.
	 */
	static final int FADING_FRAMES			= 12;

	/*****************/
	/* RUN MOMENT	 */
	/*****************/
	static int mst_iRunMoment=0;


/********************** LOADING BAR */

static final int LOADINGBAR_SECTIONS = 360;
	static final int LOADING_BOXSIZEY = 40;
	static final int LOADING_BOXY = 140;
	static final int LOADING_BARSIZEX = 80;
	/**
	 * The bar is two pixels shorter than GfxManager.FNTSYS_MAXHEIGHT[1]. LOADING_BARY centres it
	 * on y = 160, the middle of the box from 140 to 180.
	 */
	static final int LOADING_BARSIZEY = GfxManager.FNTSYS_MAXHEIGHT[1] - 2;
	static final int LOADING_BARX = 80;
	static final int LOADING_BARY = 160 - (LOADING_BARSIZEY >> 1);

/**************************/

static final int COLOR_BACK			=	0x000000;
static final int COLOR_MASK			=	0xFF8800;

// ------------------------------------------------------------------------
// ----- Inicialización -------------------------------------
// ------------------------------------------------------------------------

public Main()
{
	// Clears the pause flags and leaves ms_bMidletStarted false, so the first startApp attaches
	// the display. It then reads saved postmortem data and the MIDlet-Info-URL property, which
	// MIDP returns as null when the attribute is absent, and creates the Game.
	System.gc();

	// Sin pausa
	ms_bPausado		= false;
	ms_bRequestPause = false;

	ms_iFrame		= 0;

	// Indicar que aún no ha arrancado
	ms_bMidletStarted = false;

	MiscUtils.ReadPostmortemData();
	ms_zMoreGamesLink = MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Info-URL");
	System.gc();
	// Crear juego
	new Game();
}

// Start or return from pause, so we finish the initialization 
public static void startApp()
{
	System.gc();

	// Set on every start and resume.
	ms_bUnpauseFirstFrame = true;
	// Only the first call gets the Display, makes Game.ms_Game current and records the colour
	// count and platform name. Later calls follow a pause and only clear the pause flag.
	if(!ms_bMidletStarted)
	{
		ms_bMidletStarted = true;	
		// Apuntar al juego

		ms_vDisplay = Display.getDisplay(MisterHachi.ms_vProyecto);
		ms_vDisplay.setCurrent(Game.ms_Game);

		Game.DEVICE_NUMCOLORS = ms_vDisplay.numColors();
		Game.DEVICE_MODEL = System.getProperty("microedition.platform");

		System.gc();
	}
	else
	{
		Unpause();
	}
}

void quitApp()
{
	try
	{
		// Sound is stopped before the MIDlet is destroyed. Any exception in this sequence is
		// swallowed.
		SndManager.StopSound();

		MisterHachi.ms_vProyecto.destroyApp(true);
		MisterHachi.ms_vProyecto.notifyDestroyed();
		MisterHachi.ms_vMain = null;
		return;
	} catch (Exception e)	{	}
}

/**
 * _iFPS must be between 1 and 1000. A value of 0 throws ArithmeticException here, and above 1000
 * integer division gives 0 ms per tick, which run() then divides by.
 */
static void SetMaxFPS(int _iFPS)
{
	ms_iTicksPerSecond = _iFPS;
	ms_iMillisPerTick  = 1000 / ms_iTicksPerSecond;

}

// ------------------------------------------------------------------------
// ----- MAIN METHOD: run -------------------------------------
// ------------------------------------------------------------------------
public void run()
{
	// Graphics are set up and loaded in this order before the loop starts. Timing starts only
	// after loading, so load time never counts as ticks.
	System.gc();

	GfxManager.InitSpriteManager();

	GfxManager.ResetGraphics();

	GfxManager.LoadGraphics();

	// Ticks
	ms_iFrameTicks = 1;
	// Tiempo del frame anterior
	ms_lLastFrameTime = System.currentTimeMillis();

	SetMaxFPS(DEFAULT_FPS);

	// Inicializar sonido
	SndManager.InitSound();
	// This only records the request; the splash is initialized inside the first Run().
	RequestStateChange(ST_INIT_SPLASH);

	// Game loop
	while (!ms_bFinishApp)
	{
		// While paused, no logic runs and nothing is repainted, but the timing below still
		// advances, so the first frame after resuming is capped at 5 ticks.
		if(!ms_bPausado)
		{
			try
			{
				// An exception from a frame is swallowed so the loop carries on, and the frame is
				// still counted and repainted.
				Run();
			}
			catch(Exception ex){}
			ms_iFrame++;

			Game.ms_Game.repaint();
			// serviceRepaints blocks until the pending paint has run, so Draw finishes before the
			// next tick count is taken.
			Game.ms_Game.serviceRepaints();
		}

		ms_lCurrentTime	= System.currentTimeMillis();
		// Ticks! (miliseconds skipped after last frame)
		// Ticks lapsed since last execution
		ms_iFrameTicks	= (int)((ms_lCurrentTime - ms_lLastFrameTime) / ms_iMillisPerTick);

		if(ms_iFrameTicks > 5)
			ms_iFrameTicks = 5;

		// Less than one tick has passed, so the loop yields until a full tick has elapsed and then
		// counts it as exactly one.
		if(ms_iFrameTicks == 0)
		{
			ms_iFrameTicks = 1;	
			// Solo cuando hemos ido muy rápido esperamos
			while( (ms_lTickTime = (System.currentTimeMillis() - ms_lLastFrameTime) )  < ms_iMillisPerTick )
			{
				Thread.yield();
			}
		}

		// This 5 ms sleep is added on every pass, after any wait.
		try	{	Thread.sleep(5); }	catch (InterruptedException ie)	{	}
		// Advancing by whole ticks keeps the leftover time. For example, 150 ms at 66 ms per tick
		// moves the time forward 132 ms, and the other 18 ms count toward the next frame. Time cut
		// off by the 5-tick cap also carries forward, so after a long stall frames keep reporting
		// 5 ticks until caught up, unless RestartFrameLength or a state change resets the base.
		ms_lLastFrameTime += (ms_iFrameTicks * ms_iMillisPerTick);
		// Try to "keep" real ticks, not calculated ones. Same thing, but it does not take several frames to adjust rounding errors
	}

	// Quit!
	quitApp();

	MisterHachi.ms_vMain = null;
}

//-------------------------------------
// TIMING
//-------------------------------------

static void Delay(int _iMilliseconds)
{
	try { Thread.sleep(_iMilliseconds); } catch (Exception e) { }
}



/**
 * Drops any built-up lag so the next frame counts from now. Run does the same after InitState so
 * slow state setup does not turn into catch-up ticks.
 */
static void RestartFrameLength()
{
	ms_lLastFrameTime = System.currentTimeMillis();
}


//---------------------------------------
// Pause. Sets the pause flag and stops sound
//---------------------------------------

static void Pause()
{
	// The flag is set first so the loop stops running frames. The code then polls every 150 ms,
	// for up to 1500 ms, until SndManager.ms_bUpdatingSound clears, so sound is not stopped in the
	// middle of an update.
	ms_bPausado = true;

	// Wait until sound update has finished but with a 1.5 second timeout
	long lStartTime = System.currentTimeMillis();

	while(SndManager.ms_bUpdatingSound && System.currentTimeMillis() - lStartTime < 1.5 * 1000)
	{
		try
		{
			Thread.sleep(150);
		}
		catch(Exception e){}
	}

	SndManager.StopSound();


	// The in-game menu opens only in states where InitState allowed it and only when no menu is
	// already shown.
	if(ModeGame.ms_bAllowMenuActivation == true && ModeGame.ms_iMenuState == ModeGame.MENUST_NOMENU)
	{
		ModeGame.RequestMenuStateChange(ModeGame.MENUST_MENU);
	}

}

/**
 * Only clears the flag and leaves the frame timing untouched.
 */
static void Unpause()
{
	ms_bPausado = false;
}


// ------------------------------------------------------------------------
// ----- STATE CONTROL -------------------------------------
// ------------------------------------------------------------------------

static void RequestStateChange(int _iNewState)
{
	// Deferred until the next Run(). If this is called several times before then, the last request
	// wins.
	ms_iNewState 	= _iNewState;
	ms_bNewState 	= true;
}


/**
 * ms_bNewState is cleared before the mode init runs, so a RequestStateChange made inside
 * InitMenuState or InitGameState survives and triggers another init on the next Run(). If init
 * throws, drawing is still re-enabled and keys are still reset.
 */
static void InitState (int _iNewState)
{
	// Reset fading
	ms_iFadeFrames				= 0;
	ms_bFadingOut 				= false;
	ms_bFadingOutFinished 		= false;

	try
	{
		// Init state
		System.gc();

		MiscUtils.DebugPostmortemMsg("===================================");
		MiscUtils.DebugPostmortemMsg("** Initializing State " + _iNewState);

		ms_bNoDraw 			= true;
		ms_iPrevState		= ms_iState;
		ms_iNewState		= _iNewState;
		ms_iState			= _iNewState;
		ms_iStateFrames 	= 0;
		ms_iStateTicks		= 0;
		ms_bNewState		= false;
		// An interruption opens the in-game menu only while a stage is played
		ModeGame.ms_bAllowMenuActivation = _iNewState >= ST_GAME_PLAYING && _iNewState < ST_GAME_STGCLEAR;

		System.gc();

		// Init menu/game modes
		if(_iNewState < ST_GAME_LOADING)
		{
			ModeMenu.InitMenuState(_iNewState);
		}
		else
		{
			ModeGame.InitGameState(_iNewState);
		}

		MiscUtils.DebugPostmortemMsg("** State " + _iNewState + " initialized");
		MiscUtils.DebugPostmortemMsg("===================================");


	}
	catch (Exception e)
	{
	}

	ms_bNoDraw 	= false;

	Game.ResetKeys();
}


static void Run()
{
	mst_iRunMoment = 0;

	// A pending flag or a mismatched state both cause an init. Re-requesting the current state
	// re-initializes it.
	if(ms_bNewState || ms_iState != ms_iNewState)
	{
		InitState(ms_iNewState);
		// Restarts frame timing so the time spent in InitState is not counted as elapsed ticks.
		ms_lLastFrameTime = System.currentTimeMillis();
	}	

	mst_iRunMoment = 1;

	if(ms_iState < ST_GAME_LOADING)
	{
		ModeMenu.RunMenuState();
	}
	else
	{
		ModeGame.RunGameState();
	}

	mst_iRunMoment = 10;

	SndManager.UpdateSound();

	mst_iRunMoment = 11;

	// These counters advance after the mode has run, so on the first Run of a state both still
	// read 0.
	ms_iStateTicks	+= ms_iFrameTicks;
	ms_iStateFrames++;
}



// ------------------------------------------------------------------------
// ----- DRAWING -----------------------
// ------------------------------------------------------------------------



static void DrawNavigationIcons(int _iLeft, int _iRight)
{
	// Icons are hidden during any fade, including after a fade-out has finished. The left icon is
	// drawn at x = 2 and the right one at x = 238, both at y = 318.
	if(!ms_bFadingIn && !ms_bFadingOut && !ms_bFadingOutFinished)
	{
		if(_iLeft != NAVICON_BLANK)
			GfxManager.Draw(_iLeft, NAVICON_SCRDISTANCE, 316 + NAVICON_SCRDISTANCE, 0, 0);
		if(_iRight != NAVICON_BLANK)
			GfxManager.Draw(_iRight, 240 - NAVICON_SCRDISTANCE, 316 + NAVICON_SCRDISTANCE, 0, 0);
	}
}

static void Draw(Graphics _g)
{
	// The debug view replaces all other drawing.
	if(MiscUtils.ms_bShowDebug)	
	{
		MiscUtils.DrawDebug(_g);
		return;
	}

	// While loading, the bar replaces normal drawing. ms_iLoadingBarFrame counts how many times it
	// has been drawn.
	if(GfxManager.ms_bLoadingBarActive)
	{
		GfxManager.ms_iLoadingBarFrame++;

		// Only the splash state clears the whole 240x320 screen to black first.
		if(ms_iState == Main.ST_INIT_SPLASH)
		{
			GfxManager.setColor(0);
			GfxManager.fillRect(0, 0, 240, 320);
		}

			// Shaded box behind the bar, only on the first loading frame
			if(GfxManager.ms_iLoadingBarFrame == 1)
				GfxManager.fillShadedRect(_g, 0, LOADING_BOXY, 240, LOADING_BOXSIZEY, 0x000000, 200);

			// Bar
				GfxManager.setColor(0xFFFFFF);
				GfxManager.fillRect(0, LOADING_BOXY, 240, 1);
				GfxManager.fillRect(0, LOADING_BOXY + LOADING_BOXSIZEY, 240, 1);
				GfxManager.drawRect(LOADING_BARX - 2, LOADING_BARY - 2, LOADING_BARSIZEX + 3, LOADING_BARSIZEY+3);
				GfxManager.setColor(COLOR_BACK);
				GfxManager.fillRect(LOADING_BARX, LOADING_BARY, LOADING_BARSIZEX, LOADING_BARSIZEY);
	
				GfxManager.setColor(COLOR_MASK);
				// The fill width scales with progress; for example, 30 of 120 gives 80 * 30 / 120
				// = 20 pixels. ms_iLoadingBarTotal must not be zero.
				GfxManager.fillRect(LOADING_BARX, LOADING_BARY, LOADING_BARSIZEX * GfxManager.ms_iLoadingBarCurrent / GfxManager.ms_iLoadingBarTotal, LOADING_BARSIZEY);

				// Using the same example, 30 * 360 / 120 = 90 sections, which shows as 90 * 100 /
				// 360 = 25%.
				int iLoadSections = (GfxManager.ms_iLoadingBarCurrent * LOADINGBAR_SECTIONS / GfxManager.ms_iLoadingBarTotal);

				_g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

				// Percentage text, drawn once over the background and once clipped to the filled part of the bar
				GfxManager.setColor(COLOR_MASK);
				// The text is right-aligned to the bar's right edge and centred on y = 160. It is
				// drawn in the mask colour and then redrawn in the back colour clipped to the
				// filled part, so the text looks inverted where the bar covers it.
				_g.drawString(iLoadSections * 100 / LOADINGBAR_SECTIONS + "%", (LOADING_BARX + LOADING_BARSIZEX) - (_g.getFont().stringWidth( (iLoadSections * 100 / LOADINGBAR_SECTIONS) + "%")) ,  160 - (_g.getFont().getHeight() >> 1), 0);

				_g.setClip(LOADING_BARX, LOADING_BARY, LOADING_BARSIZEX * GfxManager.ms_iLoadingBarCurrent / GfxManager.ms_iLoadingBarTotal, LOADING_BARSIZEY);
				GfxManager.setColor(COLOR_BACK);
				_g.drawString(iLoadSections * 100 / LOADINGBAR_SECTIONS + "%", (LOADING_BARX + LOADING_BARSIZEX) - (_g.getFont().stringWidth( (iLoadSections * 100 / LOADINGBAR_SECTIONS) + "%") ) ,  160 - (_g.getFont().getHeight() >> 1), 0);

				// Resets the clip to a 320x320 area, which covers the full 240x320 screen.
				_g.setClip(0, 0, 320, 320);
		return;	
	}



	// Set during InitState, so a half-built state is never drawn.
	if(ms_bNoDraw)
		return;


	if(ms_iState < ST_GAME_LOADING)
	{
		ModeMenu.Draw(_g);
	}
	else
	{
		ModeGame.Draw(_g);
	}



	// iX grows 20 px per frame from 0 to 220. At frame 0 the two black halves, each with a
	// triangular edge, together cover the screen, and they then slide apart to the left and right.
	// After 12 frames the fade ends and the counter is reset.
	if(ms_bFadingIn)
	{
		int iX = (240 * ms_iFadeFrames) / FADING_FRAMES;

		GfxManager.setColor(STYLE_BOXBACKGROUNDCOLOR);

		//========== HORIZONTAL FADING
		GfxManager.fillRect(120 + iX, 0, 120, 320);
		GfxManager.fillTriangle(iX, 0, iX + 120, 0, iX + 120, 160);
		GfxManager.fillTriangle(iX, 320, iX + 120, 320, iX + 120, 160);

		GfxManager.fillRect(-iX, 0, 120, 320);
		GfxManager.fillTriangle(120 - iX, 0, 240 - iX, 0, 120 - iX, 160);
		GfxManager.fillTriangle(120 - iX, 320, 240 - iX, 320, 120 - iX, 160);


		ms_iFadeFrames++;

		if(ms_iFadeFrames >= FADING_FRAMES)
		{
			ms_bFadingIn = false;
			ms_iFadeFrames = 0;
		}
	}
	else if(ms_bFadingOut)
	{
		int iX = (240 * ms_iFadeFrames) / FADING_FRAMES;

		GfxManager.setColor(STYLE_BOXBACKGROUNDCOLOR);

		//========== HORIZONTAL FADING
		GfxManager.fillRect(-240 + iX, 0, 120, 320);
		GfxManager.fillTriangle(-120 + iX, 0, -120 + iX, 320, iX, 160);

		GfxManager.fillRect(360 - iX, 0, 120, 320);
		GfxManager.fillTriangle(360 - iX, 0, 360 - iX, 320, 240 - iX, 160);

		ms_iFadeFrames++;

		if(ms_iFadeFrames >= FADING_FRAMES)
		{
			ms_bFadingOutFinished = true;
		}
	}
}








//##################
// HANDLE KEYS
//##################
static void HandleKeyPressed()
{
	// Key presses are only passed on to the debug key handling.
	MiscUtils.HandleDebugKeys();
}


static void HandleKeyReleased()
{
}


}
