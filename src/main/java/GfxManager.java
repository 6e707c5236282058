import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// ------------------------------------------------------------------------
// ----- GfxManager, sprites, fonts, primitives and particles -------------
// ------------------------------------------------------------------------
// The art is missing: each graphic file is a blank placeholder of one flat
// colour, and the letters are drawn with the phone's system fonts.
public class GfxManager
{
	/**
	 * One row per sprite: graphic file, x and y in it, width, height, hotspot x and y. The hotspot
	 * is the point drawn at the given position; a mirrored sprite mirrors its hotspot too.
	 */
	static final int[][] SPRITE_DATA =
	{
		/*   0 */ { 0, 0, 0, 160, 64, 80, 32 },		// logo
		/*   1 */ { 1, 0, 0, 200, 60, 100, 30 },	// title
		/*   2 */ null,							// unused
		/*   3 */ null,							// unused
		/*   4 */ { 2, 0, 0, 120, 160, 0, 0 },		// menu background graphic
		/*   5 */ null,							// unused
		/*   6 */ null,							// unused
		/*   7 */ null,							// unused
		/*   8 */ null,							// unused
		/*   9 */ { 9, 0, 0, 24, 16, 0, 16 },		// icon ok
		/*  10 */ { 9, 0, 0, 24, 16, 24, 16 },		// icon back
		/*  11 */ { 9, 0, 0, 24, 16, 24, 16 },		// icon cancel
		/*  12 */ { 9, 0, 0, 24, 16, 0, 16 },		// icon continue
		/*  13 */ { 9, 0, 0, 24, 16, 24, 16 },		// icon menu
		/*  14 */ { 9, 0, 0, 6, 10, 3, 5 },			// menu arrow left
		/*  15 */ { 9, 0, 0, 6, 10, 3, 5 },			// menu arrow right
		/*  16 */ null,							// unused
		/*  17 */ null,							// unused
		/*  18 */ { 10, 0, 0, 36, 36, 18, 18 },	// face KAI
		/*  19 */ { 10, 0, 0, 36, 36, 18, 18 },	// face GAIA
		/*  20 */ { 10, 0, 0, 36, 36, 18, 18 },	// face RAIDEN
		/*  21 */ { 9, 0, 0, 40, 40, 20, 20 },		// face frame 0
		/*  22 */ { 9, 0, 0, 40, 40, 20, 20 },		// face frame 1
		/*  23 */ { 9, 0, 0, 40, 40, 20, 20 },		// face frame 2
		/*  24 */ null,							// unused
		/*  25 */ { 11, 0, 0, 160, 200, 80, 200 },	// picture KAI
		/*  26 */ { 12, 0, 0, 160, 200, 80, 200 },	// picture GAIA
		/*  27 */ { 13, 0, 0, 160, 200, 80, 200 },	// picture RAIDEN
		/*  28 */ { 14, 0, 0, 24, 32, 12, 16 },	// KAI body
		/*  29 */ { 14, 0, 0, 20, 32, 10, 16 },	// KAI tilted
		/*  30 */ { 14, 0, 0, 24, 32, 12, 16 },	// KAI shooting
		/*  31 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 0
		/*  32 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 1
		/*  33 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 2
		/*  34 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 3
		/*  35 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 4
		/*  36 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 5
		/*  37 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 6
		/*  38 */ { 14, 0, 0, 14, 18, -6, 9 },	// KAI side wing 7
		/*  39 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 0
		/*  40 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 1
		/*  41 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 2
		/*  42 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 3
		/*  43 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 4
		/*  44 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 5
		/*  45 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 6
		/*  46 */ { 14, 0, 0, 16, 20, -8, 10 },	// KAI wing 7
		/*  47 */ { 15, 0, 0, 24, 32, 12, 16 },	// GAIA body
		/*  48 */ { 15, 0, 0, 20, 32, 10, 16 },	// GAIA tilted
		/*  49 */ { 15, 0, 0, 24, 32, 12, 16 },	// GAIA shooting
		/*  50 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 0
		/*  51 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 1
		/*  52 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 2
		/*  53 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 3
		/*  54 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 4
		/*  55 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 5
		/*  56 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 6
		/*  57 */ { 15, 0, 0, 14, 18, -6, 9 },	// GAIA side wing 7
		/*  58 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 0
		/*  59 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 1
		/*  60 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 2
		/*  61 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 3
		/*  62 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 4
		/*  63 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 5
		/*  64 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 6
		/*  65 */ { 15, 0, 0, 16, 20, -8, 10 },	// GAIA wing 7
		/*  66 */ { 16, 0, 0, 24, 32, 12, 16 },	// RAIDEN body
		/*  67 */ { 16, 0, 0, 20, 32, 10, 16 },	// RAIDEN tilted
		/*  68 */ { 16, 0, 0, 24, 32, 12, 16 },	// RAIDEN shooting
		/*  69 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 0
		/*  70 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 1
		/*  71 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 2
		/*  72 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 3
		/*  73 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 4
		/*  74 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 5
		/*  75 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 6
		/*  76 */ { 16, 0, 0, 14, 18, -6, 9 },	// RAIDEN side wing 7
		/*  77 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 0
		/*  78 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 1
		/*  79 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 2
		/*  80 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 3
		/*  81 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 4
		/*  82 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 5
		/*  83 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 6
		/*  84 */ { 16, 0, 0, 16, 20, -8, 10 },	// RAIDEN wing 7
		/*  85 */ { 20, 0, 0, 240, 192, 0, 0 },	// background slice
		/*  86 */ { 20, 0, 0, 240, 192, 0, 0 },	// background slice past the stage
		/*  87 */ null,							// unused
		/*  88 */ null,							// unused
		/*  89 */ null,							// unused
		/*  90 */ { 21, 0, 0, 16, 16, 0, 8 },		// hud thunder
		/*  91 */ { 21, 0, 0, 16, 16, 0, 8 },		// hud wind
		/*  92 */ { 21, 0, 0, 16, 16, 0, 8 },		// hud fire
		/*  93 */ { 21, 0, 0, 16, 16, 8, 8 },		// item 1UP
		/*  94 */ { 21, 0, 0, 16, 16, 8, 8 },		// item power-up
		/*  95 */ { 21, 0, 0, 16, 16, 8, 8 },		// item bomb
		/*  96 */ { 21, 0, 0, 16, 16, 8, 8 },		// picked 1UP
		/*  97 */ { 21, 0, 0, 16, 16, 8, 8 },		// picked power-up
		/*  98 */ { 21, 0, 0, 16, 16, 8, 8 },		// picked bomb
		/*  99 */ { 21, 0, 0, 32, 12, 16, 6 },		// picked 1000
		/* 100 */ { 22, 0, 0, 32, 32, 16, 16 },	// small enemy
		/* 101 */ { 22, 0, 0, 32, 32, 16, 16 },	// small enemy with item
		/* 102 */ { 22, 0, 0, 64, 64, 32, 32 },	// big ship
		/* 103 */ { 22, 0, 0, 12, 20, 6, 10 },	// big ship engine 0
		/* 104 */ { 22, 0, 0, 12, 20, 6, 10 },	// big ship engine 1
		/* 105 */ null,							// unused
		/* 106 */ null,							// unused
		/* 107 */ null,							// unused
		/* 108 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 0
		/* 109 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 1
		/* 110 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 2
		/* 111 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 3
		/* 112 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 4
		/* 113 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 5
		/* 114 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 6
		/* 115 */ { 22, 0, 0, 24, 24, 0, 12 },	// birdman wing 7
		/* 116 */ { 22, 0, 0, 64, 48, 32, 24 },	// boss entering
		/* 117 */ { 22, 0, 0, 64, 48, 32, 24 },	// boss fighting
		/* 118 */ { 22, 0, 0, 64, 48, 32, 24 },	// boss damaged
		/* 119 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 0
		/* 120 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 1
		/* 121 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 2
		/* 122 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 3
		/* 123 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 4
		/* 124 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 5
		/* 125 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 6
		/* 126 */ { 22, 0, 0, 48, 48, 0, 24 },	// boss wing 7
		/* 127 */ { 22, 0, 0, 64, 64, 0, 0 },		// boss face
		/* 128 */ { 17, 0, 0, 64, 64, 0, 0 },	// face in play KAI
		/* 129 */ { 18, 0, 0, 64, 64, 0, 0 },	// face in play GAIA
		/* 130 */ { 19, 0, 0, 64, 64, 0, 0 },	// face in play RAIDEN
	};

	// Fonts: graphics 5 and 6, small and big. Their bitmaps are missing, so the letters come
	// from the system font of the same size.
	static final int[] FONT_GRAPHIC			= { 5, 6 };
	static final int[] FONT_SIZE			= { Font.SIZE_SMALL, Font.SIZE_MEDIUM };
	static final int[] FNT_HEIGHT			= { 12, 14 };
	static final int[] FNT_MAXHEIGHT		= { 13, 15 };
	// System font heights, small and medium
	static final int[] FNTSYS_MAXHEIGHT	= { 13, 15 };

	/**
	 * Sine over a turn of 512 steps, scaled by 65536. The cosine is a quarter turn, 128 steps, on.
	 */
	static final int[] SINCOS =
	{
		0, 804, 1608, 2412, 3216, 4019, 4821, 5623, 6424, 7224, 8022, 8820,
		9616, 10411, 11204, 11996, 12785, 13573, 14359, 15143, 15924, 16703, 17479, 18253,
		19024, 19792, 20557, 21320, 22078, 22834, 23586, 24335, 25080, 25821, 26558, 27291,
		28020, 28745, 29466, 30182, 30893, 31600, 32303, 33000, 33692, 34380, 35062, 35738,
		36410, 37076, 37736, 38391, 39040, 39683, 40320, 40951, 41576, 42194, 42806, 43412,
		44011, 44604, 45190, 45769, 46341, 46906, 47464, 48015, 48559, 49095, 49624, 50146,
		50660, 51166, 51665, 52156, 52639, 53114, 53581, 54040, 54491, 54934, 55368, 55794,
		56212, 56621, 57022, 57414, 57798, 58172, 58538, 58896, 59244, 59583, 59914, 60235,
		60547, 60851, 61145, 61429, 61705, 61971, 62228, 62476, 62714, 62943, 63162, 63372,
		63572, 63763, 63944, 64115, 64277, 64429, 64571, 64704, 64827, 64940, 65043, 65137,
		65220, 65294, 65358, 65413, 65457, 65492, 65516, 65531, 65536, 65531, 65516, 65492,
		65457, 65413, 65358, 65294, 65220, 65137, 65043, 64940, 64827, 64704, 64571, 64429,
		64277, 64115, 63944, 63763, 63572, 63372, 63162, 62943, 62714, 62476, 62228, 61971,
		61705, 61429, 61145, 60851, 60547, 60235, 59914, 59583, 59244, 58896, 58538, 58172,
		57798, 57414, 57022, 56621, 56212, 55794, 55368, 54934, 54491, 54040, 53581, 53114,
		52639, 52156, 51665, 51166, 50660, 50146, 49624, 49095, 48559, 48015, 47464, 46906,
		46341, 45769, 45190, 44604, 44011, 43412, 42806, 42194, 41576, 40951, 40320, 39683,
		39040, 38391, 37736, 37076, 36410, 35738, 35062, 34380, 33692, 33000, 32303, 31600,
		30893, 30182, 29466, 28745, 28020, 27291, 26558, 25821, 25080, 24335, 23586, 22834,
		22078, 21320, 20557, 19792, 19024, 18253, 17479, 16703, 15924, 15143, 14359, 13573,
		12785, 11996, 11204, 10411, 9616, 8820, 8022, 7224, 6424, 5623, 4821, 4019,
		3216, 2412, 1608, 804, 0, -804, -1608, -2412, -3216, -4019, -4821, -5623,
		-6424, -7224, -8022, -8820, -9616, -10411, -11204, -11996, -12785, -13573, -14359, -15143,
		-15924, -16703, -17479, -18253, -19024, -19792, -20557, -21320, -22078, -22834, -23586, -24335,
		-25080, -25821, -26558, -27291, -28020, -28745, -29466, -30182, -30893, -31600, -32303, -33000,
		-33692, -34380, -35062, -35738, -36410, -37076, -37736, -38391, -39040, -39683, -40320, -40951,
		-41576, -42194, -42806, -43412, -44011, -44604, -45190, -45769, -46341, -46906, -47464, -48015,
		-48559, -49095, -49624, -50146, -50660, -51166, -51665, -52156, -52639, -53114, -53581, -54040,
		-54491, -54934, -55368, -55794, -56212, -56621, -57022, -57414, -57798, -58172, -58538, -58896,
		-59244, -59583, -59914, -60235, -60547, -60851, -61145, -61429, -61705, -61971, -62228, -62476,
		-62714, -62943, -63162, -63372, -63572, -63763, -63944, -64115, -64277, -64429, -64571, -64704,
		-64827, -64940, -65043, -65137, -65220, -65294, -65358, -65413, -65457, -65492, -65516, -65531,
		-65536, -65531, -65516, -65492, -65457, -65413, -65358, -65294, -65220, -65137, -65043, -64940,
		-64827, -64704, -64571, -64429, -64277, -64115, -63944, -63763, -63572, -63372, -63162, -62943,
		-62714, -62476, -62228, -61971, -61705, -61429, -61145, -60851, -60547, -60235, -59914, -59583,
		-59244, -58896, -58538, -58172, -57798, -57414, -57022, -56621, -56212, -55794, -55368, -54934,
		-54491, -54040, -53581, -53114, -52639, -52156, -51665, -51166, -50660, -50146, -49624, -49095,
		-48559, -48015, -47464, -46906, -46341, -45769, -45190, -44604, -44011, -43412, -42806, -42194,
		-41576, -40951, -40320, -39683, -39040, -38391, -37736, -37076, -36410, -35738, -35062, -34380,
		-33692, -33000, -32303, -31600, -30893, -30182, -29466, -28745, -28020, -27291, -26558, -25821,
		-25080, -24335, -23586, -22834, -22078, -21320, -20557, -19792, -19024, -18253, -17479, -16703,
		-15924, -15143, -14359, -13573, -12785, -11996, -11204, -10411, -9616, -8820, -8022, -7224,
		-6424, -5623, -4821, -4019, -3216, -2412, -1608, -804,
	};

	static final int NUM_GRAPHICS			= 23;

	static Image[] ms_vImage;
	static boolean[] ms_bGraphicAdded;
	// Per graphic, the palettes asked for with SetPalettes
	static byte[][] ms_iPalettes;

	static Graphics ms_vGraphics;
	// Current colour; a top byte other than 0 or 0xFF makes fills translucent
	static int ms_iColor;

	// Loading bar, drawn by Main.Draw while active
	static boolean ms_bLoadingBarActive		= false;
	static int ms_iLoadingBarFrame			= 0;
	static int ms_iLoadingBarCurrent		= 0;
	static int ms_iLoadingBarTotal			= 1;

	// Lines of the last ReparteFrase, and their letters
	static Vector ms_vRectFontLines			= new Vector();
	static int ms_iDrawRectFontLines		= 0;
	static int ms_iDrawRectFontLetters		= 0;

	// Particles: position, speed, acceleration and size with 8 fractional bits, life and colour
	static final int MAX_PARTICLES			= 128;
	static final int PT_X					= 0;
	static final int PT_Y					= 1;
	static final int PT_INCX				= 2;
	static final int PT_INCY				= 3;
	static final int PT_ACCX				= 4;
	static final int PT_ACCY				= 5;
	static final int PT_SIZEX				= 6;
	static final int PT_SIZEY				= 7;
	static final int PT_LIFE				= 8;
	static final int PT_COLOR				= 9;
	static int[][] ms_iParticle;

// ------------------------------------------------------------------------
// ----- Graphics loading -------------------------------------------------
// ------------------------------------------------------------------------

static void InitSpriteManager()
{
	ms_vImage = new Image[NUM_GRAPHICS];
	ms_bGraphicAdded = new boolean[NUM_GRAPHICS];
	ms_iPalettes = new byte[NUM_GRAPHICS][];
	ms_iParticle = new int[MAX_PARTICLES][10];
}

static void PrepareSpriteManagerFrame(Graphics _g)
{
	ms_vGraphics = _g;
}

// Frees every graphic and forgets the ones asked for
static void ResetGraphics()
{
	for (int i = 0; i < NUM_GRAPHICS; i++)
	{
		ms_vImage[i] = null;
		ms_bGraphicAdded[i] = false;
	}
}

// Asks for a graphic in the next LoadGraphics
static void AddGraphic(int _iGraphic)
{
	ms_bGraphicAdded[_iGraphic] = true;
}

// Palette 0 is the graphic's own colours; -1 keeps them, n darkens them n times by half
static void SetPalettes(int _iGraphic, byte[] _iPalettes)
{
	ms_iPalettes[_iGraphic] = _iPalettes;
}

/**
 * Loads the graphics asked for since the last call and frees the others. While the loading bar is
 * active, each graphic moves it on a step and repaints; the bar ends here.
 */
static void LoadGraphics()
{
	int i;

	ms_iLoadingBarTotal = 0;
	for (i = 0; i < NUM_GRAPHICS; i++)
	{
		if (ms_bGraphicAdded[i])
			ms_iLoadingBarTotal++;
	}
	// Main.Draw divides by the total
	if (ms_iLoadingBarTotal == 0)
		ms_iLoadingBarTotal = 1;
	ms_iLoadingBarCurrent = 0;
	ms_iLoadingBarFrame = 0;

	for (i = 0; i < NUM_GRAPHICS; i++)
	{
		if (!ms_bGraphicAdded[i])
		{
			ms_vImage[i] = null;
			continue;
		}
		ms_bGraphicAdded[i] = false;

		// Fonts have no file, their letters are the phone's
		if (ms_vImage[i] == null && i != FONT_GRAPHIC[0] && i != FONT_GRAPHIC[1])
		{
			try
			{
				ms_vImage[i] = Image.createImage("/gfx" + i + ".png");
			} catch (Exception e) { }
		}

		ms_iLoadingBarCurrent++;
		if (ms_bLoadingBarActive)
		{
			Game.ms_Game.repaint();
			Game.ms_Game.serviceRepaints();
		}
	}

	ms_bLoadingBarActive = false;
}

// ------------------------------------------------------------------------
// ----- Primitives -------------------------------------------------------
// ------------------------------------------------------------------------

static void setColor(int _iColor)
{
	ms_iColor = _iColor;
	ms_vGraphics.setColor(_iColor & 0xFFFFFF);
}

static void setColor(int _iAlpha, int _iRed, int _iGreen, int _iBlue)
{
	setColor((_iAlpha << 24) | (_iRed << 16) | (_iGreen << 8) | _iBlue);
}

static boolean IsTranslucent()
{
	int iAlpha = ms_iColor >>> 24;
	return iAlpha != 0 && iAlpha != 0xFF;
}

static void fillRect(int _iX, int _iY, int _iW, int _iH)
{
	if (!IsTranslucent())
	{
		ms_vGraphics.fillRect(_iX, _iY, _iW, _iH);
		return;
	}
	if (_iW <= 0 || _iH <= 0)
		return;

	int[] iRGB = new int[_iW * _iH];
	for (int i = 0; i < iRGB.length; i++)
		iRGB[i] = ms_iColor;
	ms_vGraphics.drawImage(Image.createRGBImage(iRGB, _iW, _iH, true), _iX, _iY, Graphics.TOP | Graphics.LEFT);
}

static void fillTriangle(int _iX0, int _iY0, int _iX1, int _iY1, int _iX2, int _iY2)
{
	if (!IsTranslucent())
	{
		ms_vGraphics.fillTriangle(_iX0, _iY0, _iX1, _iY1, _iX2, _iY2);
		return;
	}

	int iLeft = Math.min(_iX0, Math.min(_iX1, _iX2));
	int iTop = Math.min(_iY0, Math.min(_iY1, _iY2));
	int iW = Math.max(_iX0, Math.max(_iX1, _iX2)) - iLeft + 1;
	int iH = Math.max(_iY0, Math.max(_iY1, _iY2)) - iTop + 1;
	int[] iRGB = new int[iW * iH];

	// A pixel is inside when it lies on the same side of the three edges
	for (int y = iTop; y < iTop + iH; y++)
	{
		for (int x = iLeft; x < iLeft + iW; x++)
		{
			int iD0 = (_iX1 - _iX0) * (y - _iY0) - (_iY1 - _iY0) * (x - _iX0);
			int iD1 = (_iX2 - _iX1) * (y - _iY1) - (_iY2 - _iY1) * (x - _iX1);
			int iD2 = (_iX0 - _iX2) * (y - _iY2) - (_iY0 - _iY2) * (x - _iX2);
			if ((iD0 >= 0 && iD1 >= 0 && iD2 >= 0) || (iD0 <= 0 && iD1 <= 0 && iD2 <= 0))
				iRGB[(y - iTop) * iW + x - iLeft] = ms_iColor;
		}
	}
	ms_vGraphics.drawImage(Image.createRGBImage(iRGB, iW, iH, true), iLeft, iTop, Graphics.TOP | Graphics.LEFT);
}

static void drawRect(int _iX, int _iY, int _iW, int _iH)
{
	ms_vGraphics.drawRect(_iX, _iY, _iW, _iH);
}

static void fillRoundRect(int _iX, int _iY, int _iW, int _iH, int _iArcW, int _iArcH)
{
	ms_vGraphics.fillRoundRect(_iX, _iY, _iW, _iH, _iArcW, _iArcH);
}

static void drawRoundRect(int _iX, int _iY, int _iW, int _iH, int _iArcW, int _iArcH)
{
	ms_vGraphics.drawRoundRect(_iX, _iY, _iW, _iH, _iArcW, _iArcH);
}

// Translucent box, _iAlpha from 0 (clear) to 255 (solid)
static void fillShadedRect(Graphics _g, int _iX, int _iY, int _iW, int _iH, int _iColor, int _iAlpha)
{
	setColor((_iAlpha << 24) | _iColor);
	fillRect(_iX, _iY, _iW, _iH);
}

// Star of _iPoints points turned _iAngle SINCOS steps
static void DrawStar(Graphics _g, int _iX, int _iY, int _iOuter, int _iInner, int _iPoints, int _iAngle, int _iColor)
{
	// Half a point apart, the corners go out and in
	int iStep = 256 / _iPoints;

	setColor(_iColor);
	for (int i = 0; i < _iPoints * 2; i++)
	{
		int iA0 = (_iAngle + i * iStep) & 511;
		int iA1 = (iA0 + iStep) & 511;
		int iR0 = (i & 1) == 0 ? _iOuter : _iInner;
		int iR1 = (i & 1) == 0 ? _iInner : _iOuter;
		fillTriangle(_iX, _iY,
				_iX + (iR0 * SINCOS[(iA0 + 128) & 511] >> 16), _iY + (iR0 * SINCOS[iA0] >> 16),
				_iX + (iR1 * SINCOS[(iA1 + 128) & 511] >> 16), _iY + (iR1 * SINCOS[iA1] >> 16));
	}
}

// Zig-zag bolt from the first point to the second, in _iSections pieces
static void DrawThunder(Graphics _g, int _iX0, int _iY0, int _iX1, int _iY1, int _iWidth, int _iSections, int _iColor)
{
	int iPrevX = _iX0;
	int iPrevY = _iY0;

	setColor(_iColor);
	for (int i = 1; i <= _iSections; i++)
	{
		int iX = _iX0 + (_iX1 - _iX0) * i / _iSections;
		int iY = _iY0 + (_iY1 - _iY0) * i / _iSections;
		// The bends stray from the straight line, the ends stay put
		if (i < _iSections)
		{
			iX += Game.Random(-6, 6);
			iY += Game.Random(-6, 6);
		}
		for (int w = 0; w < _iWidth; w++)
			_g.drawLine(iPrevX + w, iPrevY, iX + w, iY);
		iPrevX = iX;
		iPrevY = iY;
	}
}

// ------------------------------------------------------------------------
// ----- Sprites ----------------------------------------------------------
// ------------------------------------------------------------------------

static int HotX(int[] _iData, int _iTransform)
{
	return _iTransform == Sprite.TRANS_MIRROR ? _iData[3] - _iData[5] : _iData[5];
}

/**
 * Draws the sprite at its hotspot; the transform is one of Sprite.TRANS_*. The game never turns a
 * sprite, so _iAngle is always 0. Sprites of a graphic that is not loaded are not drawn.
 */
static void Draw(int _iSprite, int _iX, int _iY, int _iAngle, int _iTransform)
{
	int[] iData = SPRITE_DATA[_iSprite];
	Image vImage = ms_vImage[iData[0]];

	if (vImage != null)
		ms_vGraphics.drawRegion(vImage, iData[1], iData[2], iData[3], iData[4], _iTransform,
				_iX - HotX(iData, _iTransform), _iY - iData[6], Graphics.TOP | Graphics.LEFT);
}

// Scaled (256 is 1:1), faded (255 solid) and turned; the game only asks for the sprite as it is
static void DrawEX(int _iSprite, int _iX, int _iY, int _iScaleX, int _iScaleY, int _iAlpha, int _iAngle, int _iTransform)
{
	Draw(_iSprite, _iX, _iY, _iAngle, _iTransform);
}

// The sprite's shape filled with one colour, the colour's top byte as alpha
static void DrawSilhouette(int _iSprite, int _iX, int _iY, int _iTransform, int _iColor)
{
	int[] iData = SPRITE_DATA[_iSprite];
	Image vImage = ms_vImage[iData[0]];
	if (vImage == null)
		return;

	int iW = iData[3];
	int iH = iData[4];
	int[] iSrc = new int[iW * iH];
	int[] iRGB = new int[iW * iH];
	vImage.getRGB(iSrc, 0, iW, iData[1], iData[2], iW, iH);

	for (int i = 0; i < iRGB.length; i++)
	{
		// Mirrored rows are read backwards
		int iPixel = iSrc[_iTransform == Sprite.TRANS_MIRROR ? i - 2 * (i % iW) + iW - 1 : i];
		iRGB[i] = (((iPixel >>> 24) * (_iColor >>> 24) / 255) << 24) | (_iColor & 0xFFFFFF);
	}
	ms_vGraphics.drawImage(Image.createRGBImage(iRGB, iW, iH, true), _iX - HotX(iData, _iTransform), _iY - iData[6], Graphics.TOP | Graphics.LEFT);
}

// The hit flash: the sprite as a silhouette, -1 being solid white
static void DrawFlashSprite(int _iSprite, int _iX, int _iY, int _iTransform, int _iColor)
{
	DrawSilhouette(_iSprite, _iX, _iY, _iTransform, _iColor);
}

// The menus' graphic in one colour, its bottom right corner _iMargin in from (_iX, _iY)
static void DrawMenuGfx(int _iSprite, int _iX, int _iY, int _iMargin, int _iColor)
{
	int[] iData = SPRITE_DATA[_iSprite];
	DrawSilhouette(_iSprite, _iX - _iMargin - iData[3] + iData[5], _iY - _iMargin - iData[4] + iData[6], 0, _iColor);
}

// ------------------------------------------------------------------------
// ----- Particles --------------------------------------------------------
// ------------------------------------------------------------------------

// A spark; type 0, a filled box, is the only one the game asks for. It is lost when all are alive.
static void InsertParticle(int _iX, int _iY, int _iIncX, int _iIncY, int _iAccX, int _iAccY, int _iSizeX, int _iSizeY, byte _iLife, int _iColor, byte _iType)
{
	for (int i = 0; i < MAX_PARTICLES; i++)
	{
		int[] iP = ms_iParticle[i];
		if (iP[PT_LIFE] <= 0)
		{
			iP[PT_X] = _iX;
			iP[PT_Y] = _iY;
			iP[PT_INCX] = _iIncX;
			iP[PT_INCY] = _iIncY;
			iP[PT_ACCX] = _iAccX;
			iP[PT_ACCY] = _iAccY;
			iP[PT_SIZEX] = _iSizeX;
			iP[PT_SIZEY] = _iSizeY;
			iP[PT_LIFE] = _iLife;
			iP[PT_COLOR] = _iColor;
			return;
		}
	}
}

// Draws the live particles; only with _bRun do they move and age
static void DrawParticles(Graphics _g, boolean _bRun)
{
	for (int i = 0; i < MAX_PARTICLES; i++)
	{
		int[] iP = ms_iParticle[i];
		if (iP[PT_LIFE] <= 0)
			continue;

		setColor(iP[PT_COLOR]);
		_g.fillRect((iP[PT_X] - (iP[PT_SIZEX] >> 1)) >> 8, (iP[PT_Y] - (iP[PT_SIZEY] >> 1)) >> 8,
				Math.max(1, iP[PT_SIZEX] >> 8), Math.max(1, iP[PT_SIZEY] >> 8));

		if (_bRun)
		{
			iP[PT_X] += iP[PT_INCX];
			iP[PT_Y] += iP[PT_INCY];
			iP[PT_INCX] += iP[PT_ACCX];
			iP[PT_INCY] += iP[PT_ACCY];
			iP[PT_LIFE]--;
		}
	}
}

// ------------------------------------------------------------------------
// ----- Fonts ------------------------------------------------------------
// ------------------------------------------------------------------------

static Font GetFont(int _iFont)
{
	return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, FONT_SIZE[_iFont]);
}

// Palette 0 is white, the others as SetPalettes gave them to the font's graphic
static int FontColor(int _iFont, int _iPalette)
{
	byte[] iPalettes = ms_iPalettes[FONT_GRAPHIC[_iFont]];

	if (iPalettes == null || _iPalette >= iPalettes.length || iPalettes[_iPalette] < 0)
		return 0xFFFFFF;
	return (0xFF >> iPalettes[_iPalette]) * 0x010101;
}

// Width of the text with _iSpacing pixels after each letter; never 0, callers divide by it
static int FontStringWidth(int _iFont, String _zText, int _iSpacing)
{
	Font vFont = GetFont(_iFont);
	int iWidth = 0;

	for (int i = 0; i < _zText.length(); i++)
		iWidth += vFont.charWidth(_zText.charAt(i)) + _iSpacing;
	return Math.max(1, iWidth);
}

/**
 * Draws at most _iLetters letters of the text, all of them when it is -1. _iFlags holds the
 * Graphics anchor in its low byte and the palette above it.
 */
static void DrawFont(Graphics _g, int _iFont, String _zText, int _iX, int _iY, int _iSpacing, int _iFlags, int _iLetters)
{
	Font vFont = GetFont(_iFont);
	int iLetters = _zText.length();

	if (_iLetters >= 0 && _iLetters < iLetters)
		iLetters = _iLetters;

	if ((_iFlags & Graphics.HCENTER) != 0)
		_iX -= FontStringWidth(_iFont, _zText, _iSpacing) >> 1;
	else if ((_iFlags & Graphics.RIGHT) != 0)
		_iX -= FontStringWidth(_iFont, _zText, _iSpacing);

	if ((_iFlags & Graphics.VCENTER) != 0)
		_iY -= vFont.getHeight() >> 1;
	else if ((_iFlags & Graphics.BASELINE) != 0)
		_iY -= vFont.getBaselinePosition();
	else if ((_iFlags & Graphics.BOTTOM) != 0)
		_iY -= vFont.getHeight();

	_g.setFont(vFont);
	_g.setColor(FontColor(_iFont, (_iFlags >> 8) & 0xFF));
	for (int i = 0; i < iLetters; i++)
	{
		_g.drawChar(_zText.charAt(i), _iX, _iY, Graphics.TOP | Graphics.LEFT);
		_iX += vFont.charWidth(_zText.charAt(i)) + _iSpacing;
	}
}

/**
 * Wraps the texts _iTextIDs into lines no wider than _iWidth, each text on lines of its own, and
 * breaks at the last space that fits, or between letters where none does. Returns the line count.
 */
static int ReparteFrase(short[] _iTextIDs, String[] _zTexts, int _iWidth, int _iFont, int _iSpacing)
{
	Font vFont = GetFont(_iFont);

	ms_vRectFontLines.removeAllElements();
	ms_iDrawRectFontLetters = 0;

	for (int t = 0; t < _iTextIDs.length; t++)
	{
		String zText = _zTexts[_iTextIDs[t]];
		int iStart = 0;

		while (iStart < zText.length())
		{
			int iEnd = iStart;
			int iBreak = -1;
			int iLineWidth = 0;

			while (iEnd < zText.length() && (iLineWidth += vFont.charWidth(zText.charAt(iEnd)) + _iSpacing) <= _iWidth)
			{
				if (zText.charAt(iEnd) == ' ')
					iBreak = iEnd;
				iEnd++;
			}
			if (iEnd < zText.length() && iBreak > iStart)
				iEnd = iBreak;
			// A letter wider than the line still takes one
			if (iEnd == iStart)
				iEnd++;

			ms_vRectFontLines.addElement(zText.substring(iStart, iEnd));
			ms_iDrawRectFontLetters += iEnd - iStart;

			iStart = iEnd;
			if (iStart < zText.length() && zText.charAt(iStart) == ' ')
				iStart++;
		}
	}

	ms_iDrawRectFontLines = ms_vRectFontLines.size();
	return ms_iDrawRectFontLines;
}

/**
 * Draws the lines of the texts, _iLineHeight apart, up to _iLetters letters in all. With _bRewrap
 * the texts are wrapped again first; otherwise the lines of the last ReparteFrase are drawn.
 */
static void DrawFontInRectangle(Graphics _g, short[] _iTextIDs, String[] _zTexts, int _iX, int _iY, int _iWidth,
		int _iFont, int _iSpacing, int _iLineHeight, int _iFlags, int _iLetters, boolean _bRewrap)
{
	if (_bRewrap)
		ReparteFrase(_iTextIDs, _zTexts, _iWidth, _iFont, _iSpacing);

	for (int i = 0; i < ms_iDrawRectFontLines && _iLetters > 0; i++)
	{
		String zLine = (String) ms_vRectFontLines.elementAt(i);
		DrawFont(_g, _iFont, zLine, _iX, _iY + i * _iLineHeight, _iSpacing, _iFlags, _iLetters);
		_iLetters -= zLine.length();
	}
}

}
