/*
 * A full-screen MIDP canvas that sends each repaint to Main.Draw and turns raw key events into a
 * shared bitmask that the rest of the game polls. keyPressed and keyReleased set and clear one bit
 * per logical key, numbered by the KEYINT constants, and then notify Main. GameKeyPressed reads a
 * bit and can consume it. The static ms_Game, ms_Graphics and ms_Random are shared with other
 * classes. Hiding and showing the screen pauses and unpauses Main.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas {
	public static  Game ms_Game = null;

	static Graphics ms_Graphics = null;
	static String DEVICE_MODEL;

	final static int COLOR_12_BIT     = 4096;
	final static int COLOR_16_BIT     = 65536;

	static int DEVICE_NUMCOLORS;

	/**
	 * Logical screen of 240 by 320 pixels. The fractions below use integer division, so SIZEY12 is
	 * 26, SIZEY24 is 13 and SIZEX32 is 7.
	 */
	public static final short SIZEX = 240;
	public static final short SIZEY = 320;
	public static final short SIZEX2 = SIZEX / 2;
	public static final short SIZEX4 = SIZEX / 4;
	public static final short SIZEX8 = SIZEX / 8;
	public static final short SIZEX12 = SIZEX / 12;
	public static final short SIZEX16 = SIZEX / 16;
	public static final short SIZEX24 = SIZEX / 24;
	public static final short SIZEX32 = SIZEX / 32;
	public static final short SIZEY2 = SIZEY / 2;
	public static final short SIZEY4 = SIZEY / 4;
	public static final short SIZEY8 = SIZEY / 8;
	public static final short SIZEY12 = SIZEY / 12;
	public static final short SIZEY16 = SIZEY / 16;
	public static final short SIZEY24 = SIZEY / 24;
	public static final short SIZEY32 = SIZEY / 32;



	static boolean ms_bVibration = true;
	static boolean VIBRATION_SUPPORTED = false;


	/**
	 * Construct the game canvas in full screen mode and load the shading image.
	 */
	public Game() {
		ms_Game = this;
		setFullScreenMode(true);
		// If the image fails to load, the exception is swallowed, ms_vShadeImg stays null and
		// ms_iShadeSize stays 0.
		try
		{
			ms_vShadeImg = Image.createImage("/Shading.png");
			ms_iShadeSize=ms_vShadeImg.getHeight();
		}catch (Exception Ex){}
	}

	public void paint(Graphics _g) {
		try
		{
			// Kept so that static drawing helpers elsewhere can reach the current frame's
			// Graphics.
			ms_Graphics = _g;

			GfxManager.PrepareSpriteManagerFrame(_g);
			// A failure inside the game's draw is swallowed so that the flag reset, the debug
			// overlay and the border mask below still run for this frame.
			try
			{
				Main.Draw(_g);
			} catch(Exception e)
			{

			}
			// Cleared once a frame has been painted, so the flag only lasts until the first paint
			// after an unpause.
			Main.ms_bUnpauseFirstFrame = false;
			MiscUtils.DrawDebug(_g);
			
			//Tapa el borde cuando no se renderiza hasta el final de la pantalla
			_g.setClip(0, 0, 250+10, 320+20);
			// Paints black over the strip below row 320 and the strip right of column 240, for
			// displays larger than the logical area.
			GfxManager.setColor(0x000000);
			GfxManager.fillRect(0, 320, 240+5, 20);
			GfxManager.fillRect(240, 0, 20, 325);
			
		} catch(Exception e)
		{

		}
	}

	/**
	 * Returns 0 to _iValues-1 for a positive _iValues. The abs is applied after the remainder, so
	 * negative draws fold onto the same range.
	 */
	static int GetRandomInt(int _iValues)
	{
		return Math.abs(Game.ms_Random.nextInt() % _iValues);
	}

	/**
	 * The fixed seed 0 makes every run produce the same random sequence.
	 */
	public static Random ms_Random = new Random(0);
	static Image ms_vShadeImg;
	static int ms_iShadeSize;
	static int mst_iFrameTicks10sec;
	static int mst_iDist = 0;

	final static byte KEYINT_UP                 = 0;
	final static byte KEYINT_DOWN               = 1;
	final static byte KEYINT_LEFT               = 2;
	final static byte KEYINT_RIGHT              = 3;
	final static byte KEYINT_FIRE               = 4;
	final static byte KEYINT_SKLEFT             = 5;
	final static byte KEYINT_SKRIGHT            = 6;
	final static byte KEYINT_POUND              = 7;
	final static byte KEYINT_STAR               = 8;
	final static byte KEYINT_0                  = 9;
	final static byte KEYINT_1                  = 10;
	final static byte KEYINT_2                  = 11;
	final static byte KEYINT_3                  = 12;
	final static byte KEYINT_4                  = 13;
	final static byte KEYINT_5                  = 14;
	final static byte KEYINT_6                  = 15;
	final static byte KEYINT_7                  = 16;
	final static byte KEYINT_8                  = 17;
	final static byte KEYINT_9                  = 18;
	

	static int ms_iKeyInt_Map = 0;	//Nos va a servir para trackear las teclas presionadas y sueltas

	/**
	 * Inclusive range: Random(3,5) uses the modulus 1+5-3 = 3, which gives 0..2 and so 3..5.
	 */
	static int Random(int _i0, int _i1) {
		return _i0+(Math.abs(Game.ms_Random.nextInt())%Math.abs(1+_i1-_i0));
	}

	static int Random(int _iNumber)
	{
		// With a negative bound the raw remainder keeps its sign, so Random(-4) yields -3..3. A
		// bound of 0 throws ArithmeticException.
		if(_iNumber<0) return (Game.ms_Random.nextInt()%-_iNumber);
		return (Math.abs(Game.ms_Random.nextInt())%_iNumber);
	}

	static public final int NUM_TECLAS_ESPECIALES = 5;
	static public final int LEFT_SOFTKEY_KEYCODE = -6;
	static public final int RIGHT_SOFTKEY_KEYCODE = -7;
	static public final int CLEAR_SOFTKEY_KEYCODE = -8;
	static public final int TECLA_POUND = '#';
	static public final int TECLA_STAR = '*';



	static void ResetKeys(){
		ms_iKeyInt_Map = 0;
	}

	public void keyPressed(int keyCode) {
		int iGameKeyCode=0;

		try {
			// If getGameAction throws, iGameKeyCode stays 0. That matches none of UP, DOWN, LEFT,
			// RIGHT or FIRE, so no direction bit is set.
			iGameKeyCode = getGameAction(keyCode);
		} catch (Exception e) {
			// Some handsets do not understand the getGameAction of
			// special keys
		}

		// Exact key codes are tested before game actions, so the soft keys, #, * and digits 0 to 5
		// never count as directions.
		if (keyCode == LEFT_SOFTKEY_KEYCODE) {
			ms_iKeyInt_Map |= (1 << KEYINT_SKLEFT);
		} else if (keyCode == RIGHT_SOFTKEY_KEYCODE)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_SKRIGHT);
		} else if( keyCode==TECLA_POUND)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_POUND);
		} else if( keyCode == TECLA_STAR)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_STAR);
		} else if( keyCode == Canvas.KEY_NUM0)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_0);
		} else if( keyCode == Canvas.KEY_NUM1)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_1);
		} else if( keyCode == Canvas.KEY_NUM2)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_2);
		} else if( keyCode == Canvas.KEY_NUM3)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_3);
		} else if( keyCode == Canvas.KEY_NUM4)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_4);
		} else if( keyCode == Canvas.KEY_NUM5)
		{
			ms_iKeyInt_Map |= (1 << KEYINT_5);
		} else if( keyCode <= Canvas.KEY_NUM5 || keyCode >= Canvas.KEY_NUM9)
		{
			if (iGameKeyCode == Canvas.UP)
			{
				ms_iKeyInt_Map |= (1 << KEYINT_UP);
			} else if (iGameKeyCode == Canvas.RIGHT)
			{
				ms_iKeyInt_Map |= (1 << KEYINT_RIGHT);
			} else if (iGameKeyCode == Canvas.DOWN)
			{
				ms_iKeyInt_Map |= (1 << KEYINT_DOWN);
			} else if (iGameKeyCode == Canvas.LEFT)
			{
				ms_iKeyInt_Map |= (1 << KEYINT_LEFT);
			}else if (iGameKeyCode == Canvas.FIRE)
			{
				ms_iKeyInt_Map |= (1 << KEYINT_FIRE);
			}
		}

		// Runs after the bit is set, so the handler sees the new state.
		Main.HandleKeyPressed();
	}

	public void keyReleased(int keyCode) {
		int iGameKeyCode=0;

		try {
			iGameKeyCode = getGameAction(keyCode);
		} catch (Exception e) {
			// As in keyPressed
		}

		if (keyCode == LEFT_SOFTKEY_KEYCODE) {
			ms_iKeyInt_Map &= ~(1 << KEYINT_SKLEFT);
		} else if (keyCode == RIGHT_SOFTKEY_KEYCODE) {
			ms_iKeyInt_Map &= ~(1 << KEYINT_SKRIGHT);
		} else if (keyCode == TECLA_POUND) {
			ms_iKeyInt_Map &= ~(1 << KEYINT_POUND);
		} else if (keyCode == TECLA_STAR) {
			ms_iKeyInt_Map &= ~(1 << KEYINT_STAR);
		} else if( keyCode == Canvas.KEY_NUM0)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_0);
		} else if( keyCode == Canvas.KEY_NUM1)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_1);
		} else if( keyCode == Canvas.KEY_NUM2)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_2);
		} else if( keyCode == Canvas.KEY_NUM3)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_3);
		} else if( keyCode == Canvas.KEY_NUM4)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_4);
		} else if( keyCode == Canvas.KEY_NUM5)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_5);
		} else if (iGameKeyCode == Canvas.UP)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_UP);
		} else if (iGameKeyCode == Canvas.RIGHT)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_RIGHT);
		} else if (iGameKeyCode == Canvas.DOWN)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_DOWN);
		} else if (iGameKeyCode == Canvas.LEFT)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_LEFT);
		}else if (iGameKeyCode == Canvas.FIRE)
		{
			ms_iKeyInt_Map &= ~(1 << KEYINT_FIRE);
		}

		Main.HandleKeyReleased();
	}

	static boolean GameKeyPressed(byte _iGameKeyCode, boolean _bResetGameKey) {
		// With _bResetGameKey the press is consumed. The XOR runs only when the bit is set, so it
		// clears the bit and later queries return false until the key is pressed again.
		boolean bPressed = (( (1 << _iGameKeyCode) & ms_iKeyInt_Map) != 0 );
		if (_bResetGameKey && bPressed)
		{
			ms_iKeyInt_Map ^= (1 << _iGameKeyCode);
		}
		return bPressed;
	}

	/**
	 * Execute this method as soon as the game screen is hidden (e.g.
	 * because of a received phone call or an SMS, ...).<br>
	 * It pauses the game.
	 */
	protected void hideNotify() {
		Main.Pause();
	}

	/**
	 * Execute this method as soon as the game screen is shown again (e.g.
	 * after a received phone call or an SMS, ...).<br>
	 * It unpauses the game.
	 */
	protected void showNotify() {
		Main.Unpause();
	}
	static void VibrationCheck(){
		// Display.vibrate(0) stops any vibration and returns false when the vibrator cannot be
		// controlled, so it serves as the support probe. It must run after Main.ms_vDisplay is
		// assigned, or VibrationStart stays silent.
		VIBRATION_SUPPORTED = Main.ms_vDisplay.vibrate(0);
	}

	static void VibrationStart(int _iDuration){
		try{
			if(VIBRATION_SUPPORTED && ms_bVibration)Main.ms_vDisplay.vibrate(_iDuration);
		}catch(Exception e){}	//PUEDE SER QUE FALLE LA LLAMADA A VIBRAR
	}
}
