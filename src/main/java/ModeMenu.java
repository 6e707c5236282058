/*
 * Runs the game's front-end screens as a state machine keyed on Main.ms_iState: InitMenuState
 * prepares a screen when its state is entered, RunMenuState reads input each frame and requests
 * the next state, and Draw paints the current screen. List menus are assembled by InitMenu, which
 * copies only the entries that apply to this device into the shared ms_iDinamicMenu arrays, so
 * that Menu.ms_iMarkedOption indexes the right next state and help text. The start-up path goes
 * splash logo phases, then language (when "EFIGS"), sound, loading and the main menu.
 * DrawMenuBackground, driven by RunInterfaceColor, paints a slowly cross-fading gradient behind
 * most screens. All state is static and shared between these calls, so a state's InitMenuState
 * must run before its RunMenuState and Draw.
 */
import javax.microedition.lcdui.Graphics;

public class ModeMenu 
{	
	
	// all the menu data is created here
	static final byte[] 				MENU_TITLE = new byte[]  
	{ -1, -1, -1, Main.TXT_ACTIVATE_SND_, -1, Main.TXT_OPTIONSTITLE, Main.TXT_EXIT_, -1, -1, -1, Main.TXT_LANGUAGETITLE, -1};
					
	/**
	 * Each list menu is three parallel tables read by position: TEXTID rows hold the item's text
	 * id (two ids mark an item whose value toggles in place), NEXTST the state that selecting it
	 * requests, and HELPTXT the text id scrolled in the help bar.
	 */
	static final byte [][] 				LANGUAGE_TEXTID = new byte[][]{	{Main.ENGLISH}, {Main.SPANISH}, {Main.JAPANESE}};
	static final byte[] 				LANGUAGE_NEXTST = new byte[] 	{-1, -1};
	static final byte [] 				LANGUAGE_HELPTXT = new byte [] {Main.TXT_HELPTXT_LANGUAGE, Main.TXT_HELPTXT_LANGUAGE, Main.TXT_HELPTXT_LANGUAGE};
	
	static final byte [][] 				SOUNDMENU_TEXTID = new byte[][]	{ {Main.TXT_SOUND_OFF}, {Main.TXT_SOUND_ON}, };
	static final byte[] 				SOUNDMENU_NEXTST = new byte[] {-1, -1};
	static final byte [] 				SOUNDMENU_HELPTXT = new byte [] {Main.TXT_HELPTXT_SOUND, Main.TXT_HELPTXT_SOUND};
	
	static final byte [][] 				MAINMENU_TEXTID = new byte[][]	{ {Main.TXT_PLAY}, {Main.TXT_OPTIONS}, {Main.TXT_HELP}, {Main.TXT_ABOUT}, {Main.TXT_EXIT} };
	/**
	 * Order must match MAINMENU_TEXTID and MAINMENU_HELPTXT, because InitMenu copies all three by
	 * the same fixed index 0 to 4.
	 */
	static final byte[] 				MAINMENU_NEXTST = new byte[] {Main.ST_MENU_SELECTCHARA, Main.ST_MENU_OPTIONS, Main.ST_MENU_HELP, Main.ST_MENU_ABOUT, Main.ST_MENU_QUIT};	
	static final byte [] 				MAINMENU_HELPTXT = new byte [] {Main.TXT_HELPTXT_PLAY, Main.TXT_HELPTXT_OPTIONS, Main.TXT_HELPTXT_HELP, Main.TXT_HELPTXT_ABOUT, Main.TXT_HELPTXT_QUIT};
	
	/**
	 * Sub-option 0 of the sound row is the off text and of the vibration row the on text, which is
	 * why InitMenu sets sound as ms_bSound ? 1 : 0 but vibration as ms_bVibration ? 0 : 1.
	 */
	static final byte [][] 				OPTIONS_TEXTID = new byte[][] {{Main.TXT_SOUND_OFF, Main.TXT_SOUND_ON}, {Main.TXT_VIBRATION_ON, Main.TXT_VIBRATION_OFF}, {Main.TXT_LANGUAGE}, {Main.TXT_BACK}, };
	static final byte[] 				OPTIONS_NEXTST = new byte[] {-1, -1, Main.ST_MENU_LANGUAGE, Main.ST_MENU_MAIN}; // -1 the menu changes internally, >=0 the menu changes to next State
	static final byte [] 				OPTIONS_HELPTXT = new byte [] {Main.TXT_HELPTXT_SOUND, Main.TXT_HELPTXT_VIBRATION, Main.TXT_HELPTXT_LANGUAGE, Main.TXT_HELPTXT_BACK};
	
	/**
	 * No next-state table: RunMenuState handles index 0 (no, back to main) and 1 (yes, finish)
	 * directly.
	 */
	static final byte [][] 				MENUQUIT_NO_YES_TEXTID = new byte[][]	{ {Main.TXT_NO}, {Main.TXT_YES} };
	static final byte [] 				MENUQUIT_HELPTXT = new byte [] {Main.TXT_HELPTXT_REALLYQUIT, Main.TXT_HELPTXT_REALLYQUIT};
	
	
	// called when init menu state, created dinamically
	static byte[][] 		ms_iDinamicMenuTxt;
	/**
	 * Rebuilt by InitMenu and indexed by Menu.ms_iMarkedOption; positions can differ from the
	 * static tables when optional items are left out. Only the main and options menus refill
	 * ms_iDinamicMenuNewSt.
	 */
	static byte[] 		ms_iDinamicMenuNewSt;
	static byte[] 		ms_iDinamicMenuHelpTxt;
	
	static final short MENU_X								= 15;
	static final short MENU_Y								= 180;
	static final int   MENU_Y_HEIGHT						= 19;
	static final int   SMALL_FNT_SPACINGX					= 2;
	
	static final int HELPTXT_BARSIZEY						= 26;
	/**
	 * Half of the 26-pixel bar, 13, added to HELPTXT_BARY_DOWN gives the help text's y of 269
	 * inside the bar.
	 */
	static final int HELPTXT_BARSIZEY2			  			= HELPTXT_BARSIZEY >> 1; // Must be even
	static final int HELPTXT_BARY_DOWN						= 256; // DownY
	static final int HELPTXT_BARY_UP						= 38; // UpY
	
	// LOGO variables
	static final int[] LOGO_COLORS = {0x0000FF, 0x1111FF, 0x2222FF, 0x3333FF, 0x4444FF, 0x5555FF, 
										0x6666FF, 0x7777FF, 0x8888FF, 0x9999FF, 0xAAAAFF, 0xBBBBFF, 
										0xCCCCFF, 0xDDDDFF, 0xEEEEFF, 0xFFFFFF, 0xFFFFFF, 0xEEEEFF, 
										0xDDDDFF, 0xCCCCFF, 0xBBBBFF, 0xAAAAFF, 0x9999FF, 0x8888FF, 
										0x7777FF, 0x6666FF, 0x5555FF, 0x4444FF, 0x3333FF, 0x2222FF, 
										0x1111FF, 0x0000FF};
	/**
	 * Splash phase 0 to 3, stepped each time Main.ms_iStateFrames reaches LOGO_COLORS.length (32);
	 * the 32 blue-to-white-to-blue colours are also the stripes drawn in phase 1. Once it passes 3
	 * the splash ends.
	 */
	static int     	ms_iLogoSt;
	
	
	// about
	static final short[][] ABOUT_TEXTID = 
	{
		{1, 3, 0, 2},
		{4, 5, 0, 6},
		{17, 0, 18, 19, 20, 21, 22, 23},
	};
	static final int ABOUT_PAGES		= ABOUT_TEXTID.length;
	/**
	 * Line height for About pages, taken from the first font's maximum height.
	 */
	static final int ABOUT_SPACINGY 	= GfxManager.FNT_MAXHEIGHT[0] + 0;
	static final int ABOUT_X			= 30;
	static final int ABOUT_CENTERY		= 200;
	static int       ms_iAboutPage;
	/**
	 * Top y that centres the page on ABOUT_CENTERY: page 0 has 4 lines, so y = 200 - (4 *
	 * ABOUT_SPACINGY >> 1); * binds before >>.
	 */
	static int       ms_iAboutHelp_Y;
	/**
	 * Horizontal offset per About line; each starts off-screen at -(i+1) * 240 and slides right
	 * until it reaches 0, so lower lines arrive later.
	 */
	static int []    ms_iAboutX;
	
	// help
	static final int HELP_TEXTOFFSET= 26;
	/**
	 * Each row is one help page of indexes into Main.ms_vTextAboutHelp, word-wrapped by
	 * GfxManager.ReparteFrase at 210 pixels.
	 */
	static final short[][] HELP_TEXTID = 
	{
		{8, 0, 9, 10, 11,},
		{12, 0, 13, 0, 14, 15,},
	};
	static final int HELP_PAGES		= HELP_TEXTID.length;
	static final int HELP_SPACINGY 	= GfxManager.FNT_MAXHEIGHT[0] + 0;		
	static       int ms_iHelpPage;
	/**
	 * Top y that centres the wrapped page around y 160, recomputed whenever the page changes.
	 */
	static       int ms_iHelpPageY;
    /**
     * Typewriter counter; Draw reveals ms_iHelpFrame * 3 letters, so it grows by three letters per
     * frame.
     */
    static    	 int ms_iHelpFrame;
    
    /**
     * Passed as the last PlaySound argument when sound is toggled in Options, whereas the loading
     * state passes 0.
     */
    static final int SOUNDCHANGE_DELAY=	2000;
	
	// cheat
	static final int CHEAT_NUMPRESSES = 10;
	/**
	 * Twelve arrow presses; ms_iCheatCorrectPresses is the index of the next key expected.
	 */
	static final int[] CHEAT_KEYSEQUENCE = {Game.KEYINT_UP, Game.KEYINT_DOWN, Game.KEYINT_LEFT, Game.KEYINT_RIGHT,
											Game.KEYINT_UP, Game.KEYINT_DOWN, Game.KEYINT_LEFT, Game.KEYINT_RIGHT,
											Game.KEYINT_UP, Game.KEYINT_DOWN, Game.KEYINT_LEFT, Game.KEYINT_RIGHT, };
	/**
	 * Counts matched presses; a wrong arrow is simply not counted and does not reset the count.
	 */
	static       int ms_iCheatCorrectPresses;
	
	static final int DELETE_NUMPRESSES = 10;
	/**
	 * Counts presses of key 0 on the About screen, capped at DELETE_NUMPRESSES.
	 */
	static         int ms_iDeleteCorrectPresses;
	
	static boolean ms_bCheatMode = false;
	
	
	
	// char select
	static final int NUM_CHARAS = 3;
	/**
	 * Range 0 to NUM_CHARAS - 1; indexes the three TXT_CHARA tables and offsets the sprite ids 25
	 * + index and 18 + index in Draw.
	 */
	static int ms_iCharIndex;
	static final String[] TXT_CHARA_NAMES = { "KAI", "GAIA", "RAIDEN", };
	static final String[] TXT_CHARA_AGES = { "21", "32", "64", };
	/**
	 * Unlike names and ages, which are literal strings, these are text ids looked up in
	 * Main.ms_vText so they follow the chosen language.
	 */
	static final int[] TXT_CHARA_POWER = { Main.TXT_THUNDER, Main.TXT_WIND, Main.TXT_FIRE, };
	
	/**
	 * Appended after the TXT_HI_SCORE text on the character select screen.
	 */
	static int ms_iHiScore = 1000;
	
	
	
	
	/**
	 * Saved when a main menu item is chosen and restored as the marked item on returning; the
	 * loading state resets it to 0 so the first entry starts highlighted.
	 */
	static byte ms_iLastMainMenuOption;
	/**
	 * Decides whether InitMenu includes the Options entry in the main menu; the splash setup sets
	 * it to true.
	 */
	static boolean ms_bOptionItem;
	
	
	/**
	 * Frame cap applied by InitMenuState on every state entry.
	 */
	static final int MENU_FPS = 30;
	static final int   BGSHINE_WIDTH2	 	= 35;
	
	// Backgrounds options
	static final int BGNUM_DEGRADADES = 20;
	/**
	 * Bit flags combined with | for the _iElements argument of DrawMenuBackground.
	 */
	static final byte BG_GRADIENT		= 0x01;
	static final byte BG_TITLEFRAME		= 0x02;
	static final byte BG_BGGRAPHIC		= 0x04;
	static final byte BG_SELECTBG		= 0x08;
	
	/**
	 * Frames per background colour transition in RunInterfaceColor, and the starting value of
	 * ms_iBgFrame.
	 */
	static final byte BG_COLORFRAMES = 80;
	static final byte BG_FADEFRAMES = 80;
	
	// load the info (constants) for each state
	static void InitMenuState( int _iNewState )
	{		
		// Switches on Main.ms_iState, not on its argument, so Main.ms_iState must already hold the
		// entered state. The fade flags are cleared first so a fade from the previous screen does
		// not carry over.
		Main.SetMaxFPS( MENU_FPS );
		
		Main.ms_bFadingIn = false;
		Main.ms_bFadingOut = false;
		Main.ms_bFadingOutFinished = false;		
		
		// Clear all global variables as needed....
		switch( Main.ms_iState )
		{
			case Main.ST_INIT_SPLASH: // logo
				// Splash setup: drops any loaded graphics, queues the listed ones and loads them
				// together.
				GfxManager.ResetGraphics();
				
				GfxManager.AddGraphic( 5 );
				GfxManager.AddGraphic( 6 );
				GfxManager.AddGraphic( 9 );
				GfxManager.AddGraphic( 0 );
				GfxManager.AddGraphic( 2 );
				GfxManager.LoadGraphics();
								
				Game.VibrationCheck();
				
				ms_bOptionItem = true;
				
				if ( !Game.VIBRATION_SUPPORTED ) {
				}
				
				// Starts phase 0 at 32 >> 1 = 16, so it needs only 16 more counts to reach the
				// threshold of 32 checked in RunMenuState, while later phases restart from 0.
				Main.ms_iStateFrames = LOGO_COLORS.length >> 1;
				
				// Saved system and player data are loaded here, before the sound and options menus
				// are built.
				MiscUtils.LoadData( MiscUtils.LOAD_SYS );
				MiscUtils.LoadData( MiscUtils.LOAD_PLY );
			break;
				
			case Main.ST_INIT_LANGUAGE: // language select
				InitMenu( LANGUAGE_TEXTID, LANGUAGE_HELPTXT, null );	
			break;
				
			case Main.ST_INIT_SOUNDMENU: // sound change
				InitMenu(SOUNDMENU_TEXTID, SOUNDMENU_HELPTXT, Main.ms_vText[ Main.TXT_ACTIVATE_SND_ ]);
			break;
				
			case Main.ST_MENU_MAIN: // main menu
				// Arriving from character select or loading fades the main menu in.
				if(Main.ms_iPrevState == Main.ST_MENU_SELECTCHARA || Main.ms_iPrevState == Main.ST_MENU_LOADING)
					Main.ms_bFadingIn = true;
				
				InitMenu(MAINMENU_TEXTID, MAINMENU_HELPTXT, null);				
				// Set after InitMenu so that Menu.InitTextMenu cannot overwrite the restored
				// highlight.
				Menu.ms_iMarkedOption = ms_iLastMainMenuOption;
			break;
			
			case Main.ST_MENU_OPTIONS: // options
				InitMenu(OPTIONS_TEXTID, OPTIONS_HELPTXT, Main.ms_vText[ Main.TXT_OPTIONS ]);
			break;	
			
			case Main.ST_MENU_QUIT: // quit
				InitMenu(MENUQUIT_NO_YES_TEXTID, MENUQUIT_HELPTXT, Main.ms_vText[ Main.TXT_EXIT_ ]);
			break;
				
			case Main.ST_MENU_LOADING: // loading
				// Loading does all its work on entry: loads the graphics, starts CLIP_MAINMENU
				// (looping, delay 0) and requests the main menu in the same call.
				GfxManager.ms_bLoadingBarActive = true;
				GfxManager.AddGraphic( 5 );
				GfxManager.AddGraphic( 6 );
				GfxManager.AddGraphic( 9 );
				GfxManager.AddGraphic( 1 );
				GfxManager.AddGraphic( 2 );
				
				GfxManager.AddGraphic( 11 );
				GfxManager.AddGraphic( 12 );
				GfxManager.AddGraphic( 13 );				
				
				GfxManager.AddGraphic( 10 );
				
				GfxManager.LoadGraphics();
				
				ms_iLastMainMenuOption = 0;
				
				SndManager.StopSound();
				SndManager.PlaySound(SndManager.CLIP_MAINMENU, true, 0);
				
				Main.RequestStateChange( Main.ST_MENU_MAIN );
			break;
				
			case Main.ST_MENU_ABOUT: // about
				// About restarts the cheat sequence, goes to page 0 and places its lines
				// off-screen.
				ms_iCheatCorrectPresses = 0;
				ms_iAboutPage = 0;
				ms_iAboutHelp_Y = ABOUT_CENTERY - ( ABOUT_TEXTID[ ms_iAboutPage ].length * ABOUT_SPACINGY >> 1 );
				
				ms_iAboutX = new int[ ABOUT_TEXTID[ ms_iAboutPage ].length ];
				for( int i = 0; i < ms_iAboutX.length; i++ )
				{
					// For page 0's four lines the offsets start at -240, -480, -720 and -960.
					ms_iAboutX[ i ] = -( (i+1) * 240 );
				}
			break;
				
			case Main.ST_MENU_HELP: // help
				ms_iHelpPage = 0;
				ms_iHelpFrame = 0;
				
				// ReparteFrase returns the wrapped line count; 5 lines of spacing 10 would give y
				// = 160 - 25 = 135.
				int iHelpPageLines = GfxManager.ReparteFrase( HELP_TEXTID[ ms_iHelpPage ], Main.ms_vTextAboutHelp, 210, 0, 2 );
				ms_iHelpPageY = 160 - ( (iHelpPageLines * HELP_SPACINGY) >> 1 );
			break;
			
			case Main.ST_MENU_LANGUAGE: // language menu
				InitMenu( LANGUAGE_TEXTID, LANGUAGE_HELPTXT, Main.ms_vText[ Main.TXT_LANGUAGETITLE ] );
			break;
				
			case Main.ST_MENU_SELECTCHARA: // choose character
				// Always fades in and starts on the first character.
				Main.ms_bFadingIn = true;
				ms_iCharIndex = 0;
			break;
		}		
	}
	
		
	/**
	 * Copies the current state's table entries into the ms_iDinamicMenu arrays and passes them to
	 * Menu.InitTextMenu. For main and options, iNumItems is recounted as optional items are added:
	 * an options menu without vibration and without "EFIGS" has just sound and back, 2 items,
	 * while the next-state array keeps 4 slots.
	 */
	static void InitMenu( byte[][] _iTextID, byte[] _iHelpTxtID, String _zHeader)
	{	
		// Default item count, used as is by the language and default branches.
		int iNumItems = _iTextID.length;
		
		switch( Main.ms_iState )
		{
			case Main.ST_MENU_MAIN: // main menu
				// Sized for every item, so when one is skipped the trailing slots stay unfilled
				// and are never reached through iNumItems.
				ms_iDinamicMenuTxt = new byte[ _iTextID.length ][];
				ms_iDinamicMenuNewSt = new byte[ MAINMENU_NEXTST.length ];
				ms_iDinamicMenuHelpTxt = new byte[ _iHelpTxtID.length ];				
				
				// New Game
				  iNumItems = 0;
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 0 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = MAINMENU_NEXTST[ 0 ];				
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 0 ];				
				// Options
				if(ms_bOptionItem) {
					iNumItems++;
					  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 1 ];
					ms_iDinamicMenuNewSt[ iNumItems ] = MAINMENU_NEXTST[ 1 ];	
					ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 1 ];				
				}
				// Help
				iNumItems++;
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 2 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = MAINMENU_NEXTST[ 2 ];
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 2 ];				
				// About
				iNumItems++;
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 3 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = MAINMENU_NEXTST[ 3 ];
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 3 ];				
				// Quit
				iNumItems++;
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 4 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = MAINMENU_NEXTST[ 4 ];
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 4 ];				
				iNumItems++;
		                							
				Menu.InitTextMenu( Main.ms_vText, ms_iDinamicMenuTxt, MENU_TITLE[ Main.ms_iState ], 
						   MENU_X, MENU_Y, 0, iNumItems, 6, 0, 0, 0, 0, SMALL_FNT_SPACINGX, MENU_Y_HEIGHT );
				
				// Main and options allow this flag; the language and default menus turn it off.
				Menu.ms_bAllowFireChange = true;
			break;
			
			case Main.ST_MENU_OPTIONS: // options
				ms_iDinamicMenuTxt = new byte[ _iTextID.length ][];
				ms_iDinamicMenuNewSt = new byte[ OPTIONS_NEXTST.length ];
				ms_iDinamicMenuHelpTxt = new byte[ _iHelpTxtID.length ];				
								
				// Sound
				iNumItems = 0;
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 0 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = OPTIONS_NEXTST[ 0 ];
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 0 ];				
				iNumItems ++;		  
				
				// Vibration
				if(Game.VIBRATION_SUPPORTED) {
					  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 1 ];
					ms_iDinamicMenuNewSt[ iNumItems ] = OPTIONS_NEXTST[ 1 ];				
					ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 1 ];				
					iNumItems ++;
				}			
				
				// Language						
				if(Main.LANGUAGE_SUPPORTED.equals("EFIGS")) {
					  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 2 ];
					ms_iDinamicMenuNewSt[ iNumItems ] = OPTIONS_NEXTST[ 2 ];
					ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 2 ];				
					iNumItems ++;
				}				
				
				// Back
				  ms_iDinamicMenuTxt[ iNumItems ] = _iTextID[ 3 ];
				ms_iDinamicMenuNewSt[ iNumItems ] = OPTIONS_NEXTST[ 3 ];	
				ms_iDinamicMenuHelpTxt[ iNumItems ] = _iHelpTxtID[ 3 ];				
				iNumItems ++;
		                							
				Menu.InitTextMenu( Main.ms_vText, ms_iDinamicMenuTxt, MENU_TITLE[ Main.ms_iState ], 
					MENU_X, MENU_Y, 0, iNumItems, 6, 0, 0, 0, 0, SMALL_FNT_SPACINGX, MENU_Y_HEIGHT);
				Menu.ms_bAllowFireChange = true;
				
				// Sub-options are set after InitTextMenu, in the order the items were added, so
				// iOptIndex tracks the indexes of sound and, if present, vibration.
				int iOptIndex = 0;
					Menu.SetSubOpcion( iOptIndex, SndManager.ms_bSound? 1 : 0 );		iOptIndex++;
				if(Game.VIBRATION_SUPPORTED){
					Menu.SetSubOpcion( iOptIndex, (Game.ms_bVibration) ? 0 : 1 );		iOptIndex++;		
				}
			break;
				
			case Main.ST_INIT_LANGUAGE: // language select
			case Main.ST_MENU_LANGUAGE: // language menu
				// Language items are read from Main.ms_vTextLanguageMenu because on first start
				// Main.ms_vText is only loaded after a language is chosen.
				ms_iDinamicMenuTxt = new byte[ _iTextID.length ][];
				ms_iDinamicMenuHelpTxt = new byte[ _iHelpTxtID.length ];
				
				// Copies every row; ms_iDinamicMenuNewSt is left as it was.
				for (int i=0;i<iNumItems;i++){
					ms_iDinamicMenuTxt[ i ] = _iTextID[ i ];
					ms_iDinamicMenuHelpTxt[ i ] = _iHelpTxtID[ i ];					
				}
				
				Menu.InitTextMenu( Main.ms_vTextLanguageMenu, ms_iDinamicMenuTxt, MENU_TITLE[ Main.ms_iState ], 
						   MENU_X, MENU_Y, 0, iNumItems, 6, 0, 0, 0, 0, SMALL_FNT_SPACINGX, MENU_Y_HEIGHT );
				Menu.ms_bAllowFireChange = false;
			break;
			
			default:
				// Sound and quit menus: every item is copied in table order.
				ms_iDinamicMenuTxt = new byte[ _iTextID.length ][];
				ms_iDinamicMenuHelpTxt = new byte[ _iHelpTxtID.length ];				
				
				for (int i=0;i<iNumItems;i++){
					ms_iDinamicMenuTxt[ i ] = _iTextID[ i ];
					ms_iDinamicMenuHelpTxt[ i ] = _iHelpTxtID[ i ];					
				}				
				
				Menu.InitTextMenu( Main.ms_vText, ms_iDinamicMenuTxt, MENU_TITLE[ Main.ms_iState ], 
						   MENU_X, MENU_Y, 0, iNumItems, 6, 0, 0, 0, 0, SMALL_FNT_SPACINGX, MENU_Y_HEIGHT );
				Menu.ms_bAllowFireChange = false;
			break;
		}
	}
		
		/**
		 * Per-frame input handling for the current menu state; any move to another screen goes
		 * through Main.RequestStateChange.
		 */
		static void RunMenuState()
		{			
			switch( Main.ms_iState )
			{
				// Logo
				case Main.ST_INIT_SPLASH:
					// With 32 colours, each phase lasts until the counter reaches 32 and then
					// restarts it at 0.
					if(Main.ms_iStateFrames >= LOGO_COLORS.length) {
						ms_iLogoSt++;
						Main.ms_iStateFrames = 0;
					}
					
					// The splash ends after phase 3, or at once on left soft key, fire or key 5.
					if((ms_iLogoSt > 3) ||
						Game.GameKeyPressed(Game.KEYINT_SKLEFT,true) ||
						Game.GameKeyPressed(Game.KEYINT_FIRE,true) ||
						Game.GameKeyPressed(Game.KEYINT_5,true)
						){
						
						// With "EFIGS" the player picks a language first; otherwise the text for
						// the current Main.ms_iLanguage is loaded here before the sound menu.
						if(Main.LANGUAGE_SUPPORTED.equals("EFIGS"))
							Main.RequestStateChange(Main.ST_INIT_LANGUAGE);
						else {
							// Load the game's text
							MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_GAMETXT, Main.ms_vText, null );		// load the game text
							MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_ABOUTHELP, Main.ms_vTextAboutHelp, null );		// load the help+about text
							
							Main.RequestStateChange(Main.ST_INIT_SOUNDMENU);
						}
					}
					
				break;
					
				case Main.ST_INIT_LANGUAGE: // language select
					Menu.Run();
					if( Menu.ms_bSelected )	
					{
						// The marked row index is used as the language number, so LANGUAGE_TEXTID
						// must follow the language numbering.
						Main.ms_iLanguage = Menu.ms_iMarkedOption;	// Set the new language
						
						// Load the game's text
						MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_GAMETXT, Main.ms_vText, null );		// load the game text
						MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_ABOUTHELP, Main.ms_vTextAboutHelp, null );		// load the help+about text
						
						Main.RequestStateChange(Main.ST_INIT_SOUNDMENU);
					}
				break;	
					
				case Main.ST_INIT_SOUNDMENU: // sound change
					Menu.Run();
					if( Menu.ms_bSelected )	
					{
						// Row 0 of SOUNDMENU_TEXTID is the off text; off sets volume index 0, on
						// sets the last index of SOUND_VOLUME.
						if(Menu.ms_iMarkedOption == 0) {
							SndManager.ms_bSound = false; 
							SndManager.ms_iSoundVolumeIndex = 0;
						} else {
							SndManager.ms_bSound = true; 
							SndManager.ms_iSoundVolumeIndex = SndManager.SOUND_VOLUME.length - 1;
						}
						
						Main.RequestStateChange(Main.ST_MENU_LOADING);
					}
				break;	
					
				case Main.ST_MENU_MAIN: // main menu
					// While fading out, menu input is ignored; once Main reports the fade
					// finished, the still-marked option picks the next state.
					if(!Main.ms_bFadingOut) {
						Menu.Run();
						if( Menu.ms_bSelected )
						{
							ms_iLastMainMenuOption = Menu.ms_iMarkedOption;
							
							// the character select screen is entered with a fade out
							if(ms_iDinamicMenuNewSt[ Menu.ms_iMarkedOption ] == Main.ST_MENU_SELECTCHARA) {
								Main.ms_bFadingOut = true;
							} else {
								Main.RequestStateChange( ms_iDinamicMenuNewSt[ Menu.ms_iMarkedOption ] );
							}
						}
					} else {
						if(Main.ms_bFadingOutFinished)
							Main.RequestStateChange( ms_iDinamicMenuNewSt[ Menu.ms_iMarkedOption ] );
					}
				break;	
			
				case Main.ST_MENU_OPTIONS: // options
					// Right soft key leaves Options at once, before Menu.Run sees the frame.
					if(Game.GameKeyPressed( Game.KEYINT_SKRIGHT, true )) {
						Main.RequestStateChange( Main.ST_MENU_MAIN );
					} else {						
						Menu.Run();
						if( Menu.ms_bSelected )
						{						
							// Items marked -1 change in place through sub-options; only the
							// language and back items change state.
							if(ms_iDinamicMenuNewSt[ Menu.ms_iMarkedOption ] != -1) {
								Main.RequestStateChange( ms_iDinamicMenuNewSt[ Menu.ms_iMarkedOption ] );
							}							
						} else if( Menu.ms_bSubOptChanged ) {			
							// Walks the items in the order InitMenu added them, so a marked index
							// maps to the right setting even when vibration is absent.
							int iOptIndex = 0;
							
							// Sound On/Off
							if (Menu.ms_iMarkedOption == (iOptIndex)) {				
								// Any sound toggle resets the volume index and restarts CLIP_MAINMENU,
								// passing SOUNDCHANGE_DELAY.
								SndManager.ms_bSound = Menu.ms_iSubOption[ Menu.ms_iMarkedOption ] != 0;
								// Sub-option 1 of the sound row is the on text, so a non-zero
								// value above means sound on.
								SndManager.ms_iSoundVolumeIndex = SndManager.SOUND_VOLUME.length - 1;
								SndManager.StopSound();	
								SndManager.PlaySound(SndManager.CLIP_MAINMENU, true, SOUNDCHANGE_DELAY);
							}
							iOptIndex++;
							
							// Vibration On/Off 
							if(Game.VIBRATION_SUPPORTED){
								if (Menu.ms_iMarkedOption == (iOptIndex)) {				
									// Sub-option 0 is the on text; turning it on gives a short
									// vibration as feedback, and unlike the sound toggle the
									// change is saved at once.
									Game.ms_bVibration = Menu.ms_iSubOption[ iOptIndex ] == 0;
									if(Game.ms_bVibration) Game.VibrationStart(150);
									MiscUtils.SaveData(MiscUtils.SAVE_SYS);
								}
								iOptIndex++;
							}
							
							// Language
							if(Main.LANGUAGE_SUPPORTED.equals("EFIGS")) {
								if (Menu.ms_iMarkedOption == (iOptIndex)) {				
									Game.ms_bVibration = Menu.ms_iSubOption[ iOptIndex ] == 0;
									if(Game.ms_bVibration) Game.VibrationStart(150);
									MiscUtils.SaveData(MiscUtils.SAVE_SYS);
								}
								iOptIndex++;
							}
						} 					
					}
				break;
						
				case Main.ST_MENU_LANGUAGE: // language menu
					Menu.Run();
					if( Menu.ms_bSelected )	
					{
						// Reloads both text sections before returning to Options, so its items
						// redraw in the new language.
						Main.ms_iLanguage = Menu.ms_iMarkedOption;	// Set the new language
						
						// Load the game's text
						MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_GAMETXT, Main.ms_vText, null );		// load the game text
						MiscUtils.LoadLanguageSection( Main.ms_iLanguage, Main.LANGSECTION_ABOUTHELP, Main.ms_vTextAboutHelp, null );		// load the help+about text
						
						Main.RequestStateChange(Main.ST_MENU_OPTIONS);
					}
				break;	
				
				case Main.ST_MENU_QUIT: // quit
					if(Game.GameKeyPressed( Game.KEYINT_SKRIGHT, true )){
						Main.RequestStateChange( Main.ST_MENU_MAIN );
					} else {
						Menu.Run();
						if( Menu.ms_bSelected )	
						{			 			
							// 0 is no and returns to the main menu; 1 sets both finish and no-draw
							// flags in Main.
							switch(Menu.ms_iMarkedOption) {			
								case 0: Main.RequestStateChange(Main.ST_MENU_MAIN); 	break;	
								case 1: Main.ms_bFinishApp = Main.ms_bNoDraw = true; 	break;
							}
						}
					}
				break;	
					
					case Main.ST_MENU_ABOUT: // about
						if( !ms_bCheatMode )
						{
							// The cheat is only tracked until it turns on; Game.ms_iKeyInt_Map
							// non-zero means some key is down this frame.
							if( Game.ms_iKeyInt_Map != 0 ) // any key pressed
							{
								if( Game.GameKeyPressed( Game.KEYINT_0, true ) )
								{
									if( ms_iDeleteCorrectPresses < DELETE_NUMPRESSES )
									{
										ms_iDeleteCorrectPresses++;
									}
								}
								
								// Each arrow press counts only if it equals the next expected key:
								// after UP the count is 1 and a second UP leaves it at 1 until
								// DOWN is pressed.
								if( Game.GameKeyPressed( Game.KEYINT_UP, true ) && CHEAT_KEYSEQUENCE[ ms_iCheatCorrectPresses ] == Game.KEYINT_UP ||
					  			    Game.GameKeyPressed( Game.KEYINT_DOWN, true ) && CHEAT_KEYSEQUENCE[ ms_iCheatCorrectPresses ] == Game.KEYINT_DOWN ||
					  			    Game.GameKeyPressed( Game.KEYINT_LEFT, true ) && CHEAT_KEYSEQUENCE[ ms_iCheatCorrectPresses ] == Game.KEYINT_LEFT ||
					  				Game.GameKeyPressed( Game.KEYINT_RIGHT, true ) && CHEAT_KEYSEQUENCE[ ms_iCheatCorrectPresses ] == Game.KEYINT_RIGHT )
								{
									ms_iCheatCorrectPresses++;
								}
							}
							
							// Twelve matches turn the cheat on; afterwards this block is skipped,
							// so the count never indexes past the sequence.
							if( ms_iCheatCorrectPresses == CHEAT_KEYSEQUENCE.length )
								CheatON();
						}
						
						for(int i = 0; i < ms_iAboutX.length; i++)
						{
							if( ms_iAboutX[ i ] < 0 )
							{
								// Eases each line toward 0 by a third of its distance plus one, at
								// most 60: -240 goes to -180, -120, -79, -52, -34, and so on. The
								// step never exceeds the distance, so it stops exactly at 0.
								ms_iAboutX[ i ] += Math.min( 60, ( Math.abs( ms_iAboutX[ i ] ) / 3 ) + 1 );
							}
						}
						
						if(Game.GameKeyPressed( Game.KEYINT_SKRIGHT, true )){
							Main.RequestStateChange( Main.ST_MENU_MAIN );	
						} else {
							if(Game.GameKeyPressed( Game.KEYINT_SKLEFT, true ) ||
									Game.GameKeyPressed( Game.KEYINT_FIRE, true ) ||
									Game.GameKeyPressed( Game.KEYINT_5, true)
									) {

								// Another page recentres and restarts the slide; the last page
								// returns to the main menu.
								if( ( ms_iAboutPage + 1 ) < ABOUT_PAGES )
								{
									ms_iAboutPage ++;
									
									ms_iAboutHelp_Y = ABOUT_CENTERY - ( ABOUT_TEXTID[ ms_iAboutPage ].length * ABOUT_SPACINGY >> 1 );
									ms_iAboutX = new int[ ABOUT_TEXTID[ ms_iAboutPage ].length ];
									for( int i = 0; i < ms_iAboutX.length; i++ )
									{
										ms_iAboutX[ i ] = -( (i+1) * 240 );
									}
								}
								else Main.RequestStateChange( Main.ST_MENU_MAIN );
							}
						}
					break;
					
					case Main.ST_MENU_HELP: // help
						// Counts every frame, including frames where a key is pressed.
						ms_iHelpFrame++;
						
						if(Game.GameKeyPressed( Game.KEYINT_SKRIGHT, true )){
							Main.RequestStateChange( Main.ST_MENU_MAIN );	
						} else {
							
							if(Game.GameKeyPressed( Game.KEYINT_SKLEFT, true ) ||
									Game.GameKeyPressed( Game.KEYINT_FIRE, true ) ||
									Game.GameKeyPressed( Game.KEYINT_5, true)
									) {
								
								// first press completes the text, the next one changes the page
								if(ms_iHelpFrame < GfxManager.ms_iDrawRectFontLetters / 3) {
									// Dividing by 3 undoes the * 3 that Draw applies, so this
									// frame reveals every letter of the page.
									ms_iHelpFrame = GfxManager.ms_iDrawRectFontLetters / 3;
								}
								else {
								
									if( (ms_iHelpPage + 1) < HELP_PAGES) {
										ms_iHelpPage ++;
										
										ms_iHelpFrame = 0;
										// Same centring as on entry, for the new page.
										int iHelpPageLines = GfxManager.ReparteFrase( HELP_TEXTID[ ms_iHelpPage ], Main.ms_vTextAboutHelp, 210, 0, 2 );
										ms_iHelpPageY = 160 - ( (iHelpPageLines * HELP_SPACINGY) >> 1 );
									}
									else Main.RequestStateChange( Main.ST_MENU_MAIN );
								}
							}
						}
					break;
						
					case Main.ST_MENU_SELECTCHARA: // choose character
						// Input is ignored until the fade-in ends.
						if(!Main.ms_bFadingIn) {
							if(Game.GameKeyPressed( Game.KEYINT_SKRIGHT, true )){
								Main.RequestStateChange( Main.ST_MENU_MAIN );	
							} else {
								
								if( Game.GameKeyPressed( Game.KEYINT_FIRE, true ) ) {
									Main.RequestStateChange( Main.ST_GAME_LOADING );
								} else if( Game.GameKeyPressed( Game.KEYINT_RIGHT, true )) {
									// Wraps around: from 2, (2 + 3 + 1) % 3 = 0; going left from
									// 0, (0 + 3 - 1) % 3 = 2. Adding NUM_CHARAS keeps the left
									// case non-negative, since Java's % keeps the sign.
									ms_iCharIndex = (ms_iCharIndex + NUM_CHARAS + 1) % NUM_CHARAS;							
								} else if( Game.GameKeyPressed( Game.KEYINT_LEFT, true )) {
									ms_iCharIndex = (ms_iCharIndex + NUM_CHARAS - 1) % NUM_CHARAS;
			                    }		
							}
						}
					break;
					
			}
		}
		
		
		// ======================================================================
		// ======================================================================		
		static void CheatON()
		{
			// Draw shows a notice on the About screen from now on, and RunMenuState stops
			// following the key sequence.
			ms_bCheatMode = true;
		}
		
		

		// ======================================================================
		// ======================================================================
		static int ms_iBgFrame = BG_COLORFRAMES;
		/**
		 * ms_iBgFrame starts at BG_COLORFRAMES, so the first RunInterfaceColor call passes 80 and
		 * loads the first colour pair.
		 */
		static int ms_iBgColorIndex = 0;
		/**
		 * RGB steps cycled by RunInterfaceColor. No component exceeds 95, and 95 + NUM_PIECES *
		 * COLOR_INC = 95 + 160 = 255, so the brightest band and light colour stay within a byte.
		 */
		static final short[][] BG_COLOR = 
		{
			{ 0, 50, 95 },
			{ 25, 25, 95 },
			{ 50, 0, 95 },
			{ 95 , 0, 50 },
			{ 95, 25, 25 },
			{ 95, 50, 0 },
			{ 50, 95, 0 },
			{ 25, 95, 25 },
			{ 0, 60, 80 }
		};
		
		/**
		 * Current interpolated colour, and the start and end colours of the running transition.
		 */
		static short ms_iRed, ms_iGreen, ms_iBlue;
		static short ms_iOldRed, ms_iOldGreen, ms_iOldBlue;
		static short ms_iNewRed, ms_iNewGreen, ms_iNewBlue;
		static int ms_iBgColorLight, ms_iBgColorDark;
		
		/**
		 * NUM_PIECES * COLOR_INC is 160 in both cases (10 * 16 or 40 * 4); 12-bit colour devices
		 * get fewer, wider bands with larger steps.
		 */
		static final int NUM_PIECES = Game.DEVICE_NUMCOLORS == Game.COLOR_12_BIT ? 10 : 40;
		static final int COLOR_INC = Game.DEVICE_NUMCOLORS == Game.COLOR_12_BIT ? 16 : 4;
		
		/**
		 * Frames 1 to 79 interpolate between the pair; frame 80 keeps frame 79's colour; frame 81
		 * loads the next pair and restarts at 0. From (0,50,95) to (25,25,95) at frame 40: red 0 +
		 * 25*40/80 = 12, green 50 + (-1000/80) = 50 - 12 = 38, since division truncates toward
		 * zero.
		 */
		static void RunInterfaceColor() {
			ms_iBgFrame++;
			if(ms_iBgFrame > BG_COLORFRAMES) {
				ms_iOldRed = BG_COLOR[ ms_iBgColorIndex ][0];
				ms_iOldGreen = BG_COLOR[ ms_iBgColorIndex ][1];
				ms_iOldBlue = BG_COLOR[ ms_iBgColorIndex ][2];
				ms_iBgColorIndex++;
				if(ms_iBgColorIndex >= BG_COLOR.length) ms_iBgColorIndex = 0;
				ms_iNewRed = BG_COLOR[ ms_iBgColorIndex ][0];
				ms_iNewGreen = BG_COLOR[ ms_iBgColorIndex ][1];
				ms_iNewBlue = BG_COLOR[ ms_iBgColorIndex ][2];
				ms_iBgFrame = 0;
			} else if(ms_iBgFrame < BG_COLORFRAMES) {
				ms_iRed = (short) ( ms_iOldRed + (((ms_iNewRed - ms_iOldRed) * ms_iBgFrame) / BG_COLORFRAMES) );
				ms_iGreen = (short) ( ms_iOldGreen + (((ms_iNewGreen - ms_iOldGreen) * ms_iBgFrame) / BG_COLORFRAMES));
				ms_iBlue = (short) ( ms_iOldBlue + (((ms_iNewBlue - ms_iOldBlue) * ms_iBgFrame) / BG_COLORFRAMES));				
				
				// Light colour is 160 brighter per channel, a step beyond the gradient's last band
				// (i = NUM_PIECES - 1); dark is the base colour.
				ms_iBgColorLight = ((ms_iRed + (NUM_PIECES * COLOR_INC)) << 16) | ((ms_iGreen + (NUM_PIECES * COLOR_INC)) << 8) | (ms_iBlue + (NUM_PIECES * COLOR_INC));
				ms_iBgColorDark  = (ms_iRed 					<< 16) | (ms_iGreen 				    << 8) | (ms_iBlue);
			}
		}
		
		static int ms_iInterfaceColor;
		static void SetInterfaceColor() {
			
			// Each channel becomes 205 minus the background's, with the top bit set: (0,50,95)
			// gives 205, 155, 110.
			ms_iInterfaceColor = 0x80000000 |	( (205 - ms_iRed )
					<< 16 ) | ( (205 - ms_iGreen) 
					<< 8 ) | ( (205 - ms_iBlue) );
			
			GfxManager.setColor( ms_iInterfaceColor );
		}
		
		
		/**
		 * Layers in a fixed order: gradient and stars, then the background graphic, then the title
		 * frame on top. Only the gradient branch advances the colour cycle, so a call without
		 * BG_GRADIENT reuses the last ms_iBgColorDark.
		 */
		static void DrawMenuBackground( Graphics _g, int _iElements ) {
			int iCurrentColor = 0;		
			
			// Gradients BG
			if((_iElements & BG_GRADIENT) != 0) {
				RunInterfaceColor();
				
				for( int i = 0; i < NUM_PIECES; i++ ) {					
					iCurrentColor = ((ms_iRed 		+ (i * COLOR_INC)) << 16) | 
									((ms_iGreen 	+ (i * COLOR_INC)) << 8)  | 
									(ms_iBlue 		+  (i * COLOR_INC));					
					
					GfxManager.setColor( iCurrentColor );
					// Bands step and size by 320/NUM_PIECES + 1, 33 or 9 pixels, covering 330 or
					// 360 rows so the 320-row screen has no uncovered strip.
					_g.fillRect( 0, i * ( 320 / NUM_PIECES + 1 ), 240, 
							320/NUM_PIECES+1 );
				}
				
				int iSize = 60;
				int iSize2 = iSize >> 1; 
				// Two stars in opposite corners; the first one's seventh argument rises with
				// Main.ms_iFrame, the second's falls from 1024 and repeats every 512 frames.
				GfxManager.DrawStar( _g, iSize2, iSize2, iSize2, iSize2>>1, 5, Main.ms_iFrame * 2, ms_iBgColorLight );
				GfxManager.DrawStar( _g, 240 - iSize2, 320 - iSize2, iSize2, iSize2>>1, 5, (512 - (Main.ms_iFrame % 512)) * 2, ms_iBgColorDark );	
			}
			
			// Background graphic
			if((_iElements & BG_BGGRAPHIC) != 0) {
					GfxManager.DrawMenuGfx( 4, 240, 320, 15, 0xFF000000 | ms_iBgColorDark );
			}
			
			// Bg Title Frame
			if( (_iElements & BG_TITLEFRAME) != 0) {
				GfxManager.setColor( 0 );
				// Clipping to the top 80 rows makes the full-screen fill black out only the title
				// band; the clip is restored before the title graphic is drawn.
				_g.setClip( 0, 0, 240, 80 );
				_g.fillRect( 0, 0, 240, 320 );
					
				int iSize = 60;
				int iSize2 = iSize >> 1; 
				GfxManager.DrawStar( _g, iSize2, iSize2, iSize2, iSize2>>1, 5, Main.ms_iFrame * 2, 0x444444 );
				_g.setClip( 0, 0, 240, 320 );
				GfxManager.Draw( 1, 120, 40, 0, 0 );
			}
		}
			
		/**
		 * Paints the current state's screen from the fields RunMenuState updates; it changes no
		 * menu state itself.
		 */
		static void Draw ( Graphics _g )
		{
			int i, iPosX;
			
			switch( Main.ms_iState )
			{
				// Logo
				case Main.ST_INIT_SPLASH:										
					GfxManager.setColor( 0 );
					// Blacks out everything above and below a strip centred on y 160, extending
					// SPRITE_DATA[0][6] pixels each way.
					_g.fillRect( 0, 						0, 	   240, 160 - GfxManager.SPRITE_DATA[ 0 ][6] ); 
					_g.fillRect( 0, 160 + GfxManager.SPRITE_DATA[ 0 ][6], 240, 160 - GfxManager.SPRITE_DATA[ 0 ][6] );
					if(ms_iLogoSt == 0)
					{							
						GfxManager.setColor( 0x0000FF );
						_g.fillRect( 0, 		160 - GfxManager.SPRITE_DATA[ 0 ][6], 240, GfxManager.SPRITE_DATA[ 0 ][4] );
						GfxManager.Draw ( 0, 120, 160, 0, 0 );
					}
					else if(ms_iLogoSt == 1)
					{
						GfxManager.setColor( 0x0000FF );
						_g.fillRect( 0, 		160 - GfxManager.SPRITE_DATA[ 0 ][6], 240, GfxManager.SPRITE_DATA[ 0 ][4] );
						
						// Stripes start one screen width left and move 480 / 32 = 15 pixels per
						// count, reaching x = 240 at count 32; each stripe is 240 / 32 = 7 pixels
						// plus one.
						int iX0 = -240 + ( ( ( 240 * 2 ) / LOGO_COLORS.length ) * Main.ms_iStateFrames );
						for(i = 0; i < LOGO_COLORS.length; i++) {
							GfxManager.setColor( LOGO_COLORS[i]);
							_g.fillRect(iX0 + (240 / LOGO_COLORS.length) * i, 160 - GfxManager.SPRITE_DATA[ 0 ][6], 240 / LOGO_COLORS.length + 1, GfxManager.SPRITE_DATA[ 0 ][4] );
						}
						
						GfxManager.Draw ( 0, 120, 160, 0, 0 );
					}
					else if(ms_iLogoSt == 2)
					{							
						int iColor = ( 0xFF / (LOGO_COLORS.length >> 1) * Main.ms_iStateFrames << 16) + 
									 ( 0xFF / (LOGO_COLORS.length >> 1) * Main.ms_iStateFrames << 8) + 
									   0xFF;
						
						// First half raises red and green by 0xFF / 16 = 15 per count with blue
						// full, going blue to near white; the second half lowers all three from
						// 255, e.g. count 31 gives 255 - 225 = 30.
						if(Main.ms_iStateFrames < (LOGO_COLORS.length >> 1)) {
							iColor = ( 0xFF / (LOGO_COLORS.length >> 1) * Main.ms_iStateFrames << 16) + 
									 ( 0xFF / (LOGO_COLORS.length >> 1) * Main.ms_iStateFrames << 8) + 
									   0xFF;
						} else {
							iColor = ( (0xFF - (0xFF / (LOGO_COLORS.length >> 1) * (Main.ms_iStateFrames - (LOGO_COLORS.length >> 1)))) << 16) + 
									 ( (0xFF - (0xFF / (LOGO_COLORS.length >> 1) * (Main.ms_iStateFrames - (LOGO_COLORS.length >> 1)))) << 8) + 
									 ( (0xFF - (0xFF / (LOGO_COLORS.length >> 1) * (Main.ms_iStateFrames - (LOGO_COLORS.length >> 1)))));
						}
						
						GfxManager.setColor( iColor );			
						  GfxManager.fillRect( 0, 		160 - GfxManager.SPRITE_DATA[ 0 ][6], 240, GfxManager.SPRITE_DATA[ 0 ][4] );

						GfxManager.Draw ( 0, 120, 160, 0, 0 );
					}
					else if(ms_iLogoSt == 3)
					{							
						GfxManager.setColor( 0x000000 );			
						GfxManager.fillRect( 0, 		160 - GfxManager.SPRITE_DATA[ 0 ][6], 240, GfxManager.SPRITE_DATA[ 0 ][4] );						
						
						GfxManager.Draw ( 0, 120, 160, 0, 0 );
					}
				break;
				
				case Main.ST_INIT_LANGUAGE: // language select
				case Main.ST_INIT_SOUNDMENU: // sound change
					// 85 is 0x55, which sets BG_GRADIENT and BG_BGGRAPHIC but not BG_TITLEFRAME;
					// its other bits are not tested by DrawMenuBackground.
					DrawMenuBackground( _g, 85 );
					Menu.Draw( _g );
					
					Main.DrawNavigationIcons( Main.NAVICON_OK, Main.NAVICON_BLANK );
				break;	
							
				case Main.ST_MENU_MAIN: // main menu
				case Main.ST_MENU_OPTIONS: // options
				case Main.ST_MENU_QUIT: // quit
				case Main.ST_MENU_LANGUAGE: // language menu
					DrawMenuBackground(_g, BG_GRADIENT | BG_TITLEFRAME | BG_BGGRAPHIC);	
					Menu.Draw( _g );
					
					GfxManager.setColor( 0x000000 );
					GfxManager.fillRect( 0, HELPTXT_BARY_DOWN, 240, HELPTXT_BARSIZEY );
					
					// Width of the marked item's help text, used to tile copies across the bar.
					int iStringSizeX = GfxManager.FontStringWidth( 
							0, 
							Main.ms_vText[ ms_iDinamicMenuHelpTxt[ Menu.ms_iMarkedOption ] ],
							SMALL_FNT_SPACINGX );
					
					// scrolling help text
					int iTimes = (240 / iStringSizeX) + 2;
					// Copies are drawn end to end and the start shifts left one pixel per frame:
					// width 100 gives 4 copies, and at frame 250 they start at -50, 50, 150 and
					// 250, so the bar stays covered.
					iPosX = 0 - (Main.ms_iFrame % iStringSizeX);
					for(i=0; i < iTimes; i++) {						
						GfxManager.DrawFont( _g, 0, 
								Main.ms_vText[ ms_iDinamicMenuHelpTxt[ Menu.ms_iMarkedOption ] ],
								iPosX, HELPTXT_BARY_DOWN + HELPTXT_BARSIZEY2,
								SMALL_FNT_SPACINGX, 2, 0xFFFFFFFF );
						
						iPosX += iStringSizeX;
					}
					
					// The main menu has no back icon, matching the right soft key going nowhere
					// there.
					if( Main.ms_iState == Main.ST_MENU_MAIN ) 
						Main.DrawNavigationIcons( Main.NAVICON_OK, Main.NAVICON_BLANK );
					else Main.DrawNavigationIcons( Main.NAVICON_OK, Main.NAVICON_BACK );
				break;
				case Main.ST_MENU_ABOUT: // about
					DrawMenuBackground(_g, BG_GRADIENT | BG_BGGRAPHIC);
					
					// Each line draws at its own sliding offset from ms_iAboutX, which
					// RunMenuState moves toward 0.
					for( i = 0; i < ABOUT_TEXTID[ ms_iAboutPage ].length; i++ ) {
						GfxManager.DrawFont( _g, 0, Main.ms_vTextAboutHelp[ ABOUT_TEXTID[ ms_iAboutPage ][ i ] ], 
								ABOUT_X + ms_iAboutX[ i ], ms_iAboutHelp_Y + i * ABOUT_SPACINGY,
								SMALL_FNT_SPACINGX, 20, 0xFFFFFFFF );
					}	
					
					Main.DrawNavigationIcons( Main.NAVICON_CONTINUE, Main.NAVICON_BACK );
					
					// Appears only after the About key sequence has been entered.
					if( ms_bCheatMode ) {
						GfxManager.DrawFont( _g, 1, "CHEAT OK!!!", 1, 1, 1, 20, 0xFFFFFFFF );
					}
				break;
				
				case Main.ST_MENU_HELP: // help
					DrawMenuBackground(_g, BG_GRADIENT | BG_BGGRAPHIC);
					
					// ms_iHelpFrame * 3 limits how many letters are shown, giving the typewriter
					// effect that a key press completes.
					GfxManager.DrawFontInRectangle( 
							_g, HELP_TEXTID[ ms_iHelpPage ], Main.ms_vTextAboutHelp, 15, 
							ms_iHelpPageY, 210, 0, 
							2, HELP_SPACINGY, 20, ms_iHelpFrame * 3, false );
					
					Main.DrawNavigationIcons( Main.NAVICON_CONTINUE, Main.NAVICON_BACK );
				break;
				
				case Main.ST_MENU_SELECTCHARA: // choose character
					DrawMenuBackground(_g, BG_GRADIENT);
										
					// character select bg
					GfxManager.Draw( 25+ms_iCharIndex, 120, 320 - ( GfxManager.FNT_HEIGHT[1] << 1 ), 0, 0 );
					
					// banner bg
					int iFaceSize = GfxManager.SPRITE_DATA[ 18 ][3];
					int iFaceSize2 = GfxManager.SPRITE_DATA[ 18 ][5];
					// Margin is a sixteenth of the face size; the banner and face row are placed
					// from it.
					int iFaceMargin = iFaceSize >> 4;
						
					GfxManager.setColor(0x000000);
					// Two black banners: one behind the title beside the faces, one across the
					// bottom for the high score.
					_g.fillRect(0, iFaceSize2 + (2 * iFaceMargin) - GfxManager.FNT_HEIGHT[1], 240, GfxManager.FNT_HEIGHT[1]<<1);
					_g.fillRect(0, 320 - ( GfxManager.FNT_HEIGHT[1] << 1 ), 240, GfxManager.FNT_HEIGHT[1]<<1);
					
					GfxManager.DrawFont( _g, 1, Main.ms_vText[ Main.TXT_SELECT_PLAYER ],
							3, iFaceSize2 + (2 * iFaceMargin) + 1, 0, 6, 0xFFFFFFFF );
					
					// bottom score text
					GfxManager.DrawFont( _g, 0, Main.ms_vText[ Main.TXT_HI_SCORE ] + ms_iHiScore,
							120, 320 - (GfxManager.FNT_HEIGHT[1]),
							2, 3, 0xFFFFFFFF );
									
					GfxManager.DrawFont(_g, 1, Main.ms_vText[ Main.TXT_NAME ] + TXT_CHARA_NAMES[ms_iCharIndex], 
							120, 320 - (GfxManager.FNT_HEIGHT[1] * 5) - 6,
							0, 6, 0xFFFFFFFF );
					
					GfxManager.DrawFont(_g, 1, Main.ms_vText[ Main.TXT_AGE ] + TXT_CHARA_AGES[ms_iCharIndex], 
							120, 320 - (GfxManager.FNT_HEIGHT[1] *4) - 3,
							0, 6, 0xFFFFFFFF );
					
					GfxManager.DrawFont(_g, 1, Main.ms_vText[ Main.TXT_POWER ] + Main.ms_vText[TXT_CHARA_POWER[ms_iCharIndex]], 
							120, 320 - (GfxManager.FNT_HEIGHT[1] * 3),
							0, 6, 0xFFFFFFFF );					
					
					for(i = 0; i < NUM_CHARAS; i++){
						
						// Faces are right-aligned, each one size plus margin further right; with
						// size 64, half 32 and margin 4, faces 0, 1 and 2 sit at x 64, 132 and
						// 200.
						iPosX = 240 + iFaceSize2 - iFaceMargin - ((iFaceSize + iFaceMargin) * (NUM_CHARAS - i));
						int iPosY = iFaceSize2 + (2 * iFaceMargin);
						
						GfxManager.Draw( 18+i, iPosX, iPosY, 0, 0 );					
						
						// animated frame around the selected face
						if(i == ms_iCharIndex) {
							// (Main.ms_iFrame / 2) % 3 cycles the frame sprite through 21, 22 and
							// 23, changing every second frame.
							GfxManager.Draw( 21 + Main.ms_iFrame/2 % 3, iPosX, iPosY, 0, 0 );
						}
					}	
					
					Main.DrawNavigationIcons( Main.NAVICON_CONTINUE, Main.NAVICON_BACK );
				break;
			}
		}							
		
}
