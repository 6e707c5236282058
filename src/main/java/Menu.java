import javax.microedition.lcdui.Graphics;

/**
 * All menu state is static, so only one menu exists at a time. InitTextMenu must run before Run or
 * Draw.
 */
public class Menu {
	
	static final int FLASHING_TIME	= 500;

	static int 		ms_iPosX;
	static int 		ms_iPosY;
	
	static int[] 	ms_iExtraX;
	static byte[]	ms_iSubOption;
	static byte		ms_iNumOptions;
	static byte		ms_iMarkedOption;
	static boolean	ms_bSelected;
    public static int	ms_iMenuFrame = 0;

	static short	ms_iTextPosX, ms_iTextPosY, ms_iTextPosFlag;
	static byte		ms_iFontID;
	static byte		ms_iFontPalette;
	static byte		ms_iFontHighlightPalette;
	static byte		ms_iFontSpacing;
	
	static boolean	ms_bAllowFireChange;
	
	static boolean	ms_bOptChanged, ms_bSubOptChanged;		// Diagnostico rapido de cambios por parte del usuario en el menu
	
	static byte[][] ms_iOptionTextID;	//Una entrada por opcion del menu, cada una de estas indica la secuencia de textos a los que se puede cambiar
	public static byte ms_iOptionHeight;
	public static int ms_iMenuHeight;			// Altura del menu completo
	
	static byte		ms_iMaxVisibleItems;		// Número máximo de entradas a mostrar en pantalla.
	static int			ms_iFirstVisibleItem;	// Primera entrada visible en pantalla.
	static byte		ms_iTitleTxtID;
	
	static String[] ms_vText;			// Dirección del array de strings que contiene todos los textos usados a lo largo de la ejecución del programa.
	
	static int ms_iCurrentIcon, ms_iPrevIcon, ms_iNextIcon, ms_iExtraIcon, ms_iIconSize, ms_iSelectedY;
		
	
	private Menu() {
	}
	

	public static void InitTextMenu(String[] _zTextArray, byte[][] _iOptionTextID, byte _iTitleTxtID, short _iPosX, short _iPosY,				
									int _iMarkedItem, int _iNumItems, int _iTextPosFlag, int _iFontID, int _iFontHighlightID, 
									int _iFontPalette, int _iFontHighlightPalette, int _iFontSpacing, int _iOptionHeight) {

		int i;
		
		// Texto
		ms_vText = _zTextArray;
		ms_iOptionTextID = _iOptionTextID;
		ms_iTitleTxtID = _iTitleTxtID;

		ms_iPosX = _iPosX;
		ms_iPosY = _iPosY;
		// SI la altura de la opción es mayor que cero se calcula de acuerdo a ella, en caso contrario se toma la altura de la fuente asignada.
		ms_iOptionHeight = (byte)( (_iOptionHeight > 0) ? _iOptionHeight : GfxManager.FNT_MAXHEIGHT[_iFontID]);
		ms_iNumOptions = (byte) _iNumItems;
		ms_iMenuHeight = ms_iNumOptions * ms_iOptionHeight;
		ms_iMarkedOption = (byte) _iMarkedItem;
		
		ms_iMaxVisibleItems = ms_iNumOptions;	// Pongo que todas las opciones del menú son visibles.
		// Shifts the start up so the menu is centred on the given Y. For example, 5 options of
		// height 20 give a menu height of 100, and Y moves up by 50 - 10 = 40.
		ms_iPosY -= (ms_iMenuHeight >> 1) - (ms_iOptionHeight >> 1);
		
		ms_iFirstVisibleItem = 0;
		
		ms_bSelected = false;
		ms_bOptChanged = ms_bSubOptChanged = false;

		// Font
		ms_iTextPosFlag = (short) _iTextPosFlag;
		ms_iFontID = (byte) _iFontID;
		ms_iFontPalette = (byte) _iFontPalette;
		ms_iFontHighlightPalette = (byte) _iFontHighlightPalette;
		ms_iFontSpacing = (byte) _iFontSpacing;

		// SubOpción (Para opciones que puedan tomar varios valores como el sonido, idioma...)
		ms_iSubOption = new byte[ms_iNumOptions];
		for (i=0; i< ms_iNumOptions; i++)
		{
			// Si el array está vacio no se inicializa
			if( _iOptionTextID[i] != null )
				ms_iSubOption[i] = 0;
		}
		
		// Inicializamos los desplazamientos de las opciones a 240, 480, 720...
		ms_iExtraX = new int[ms_iNumOptions];
		for (i=0;i<ms_iNumOptions;i++)
			ms_iExtraX[i]=240+i*240;		// Desplazamiento adicional del texto de la opción (Para el efecto especial de aparición)
	}


	
	public static void Run ()
	{
		int i;
		//Actualizo todos los desplazamientos.
		for (i=0;i<ms_iNumOptions;i++)
		{
			if (ms_iExtraX[i] > 0)
			{
				// The step is a third of the remaining offset plus one, capped at 60. The step
				// never exceeds the offset, so it reaches 0 without going negative: 240 -> 180 ->
				// 120 -> 79 -> 52 ...
				ms_iExtraX[i]-= Math.min(60, (ms_iExtraX[i] / 3)+1);		//Utilizo un valor "minimo" algo superior a uno
				
				if (ms_iNumOptions == i) return;
			}
		}
		
		ms_bOptChanged = false;
		ms_bSubOptChanged = false;
		// Se altera la opción asignada. Si la opción tiene una racha de opciones se avanza a la siguiente o anterior de la racha.
		if (!ms_bSelected)
		{
			if (Game.GameKeyPressed(Game.KEYINT_UP, true))				// Puesto que vamos invertidos nos interesa saber
			{															// si se ha pulsado el botón para ir hacia ARRIBA
				// Adding ms_iNumOptions first keeps the modulo non-negative, so moving up from
				// option 0 wraps to the last option.
				ms_iMarkedOption = (byte) ((ms_iNumOptions + ms_iMarkedOption-1) % ms_iNumOptions);
				// InitTextMenu makes every option visible, so this scrolling only acts if
				// ms_iMaxVisibleItems is lowered afterwards.
				if (ms_iMaxVisibleItems < ms_iNumOptions)
				{
					if (ms_iMarkedOption == (ms_iNumOptions - 1))
						ms_iFirstVisibleItem = ms_iNumOptions - ms_iMaxVisibleItems;
					else if ((ms_iMarkedOption - ms_iFirstVisibleItem) <= 0 && ms_iFirstVisibleItem > 0)
						ms_iFirstVisibleItem--;
				}
				ms_bOptChanged = true;
			}
			else if (Game.GameKeyPressed(Game.KEYINT_DOWN, true))			// Puesto que vamos invertidos nos interesa saber
			{															// si se ha pulsado el botón para ir hacia ABAJO
				ms_iMarkedOption = (byte) ((ms_iNumOptions + ms_iMarkedOption+1) % ms_iNumOptions);
				if (ms_iMaxVisibleItems < ms_iNumOptions)
				{
					if (ms_iMarkedOption == 0)
						ms_iFirstVisibleItem = 0;
					else if ((ms_iMarkedOption - ms_iFirstVisibleItem) >= (ms_iMaxVisibleItems - 1) && 
						ms_iFirstVisibleItem < ms_iNumOptions - ms_iMaxVisibleItems)
						ms_iFirstVisibleItem++;
				}
				ms_bOptChanged = true;
			}
			else if (ms_iOptionTextID[ms_iMarkedOption].length > 1)
			{
				// Se comprueban las pulsaciones para la alteración de las subopciones de la opción actual.
					
				if (Game.GameKeyPressed(Game.KEYINT_LEFT, true))
				{
					// The assignment inside the comparison stores the new value. The change flag
					// is set only if the value really changed.
					if (ms_iSubOption[ms_iMarkedOption] != (ms_iSubOption[ms_iMarkedOption] = 
						(byte) ((ms_iOptionTextID[ms_iMarkedOption].length + ms_iSubOption[ms_iMarkedOption] - 1) % ms_iOptionTextID[ms_iMarkedOption].length)))
					{
						ms_bSubOptChanged = true;
					}
				}
				else if (Game.GameKeyPressed(Game.KEYINT_RIGHT, true))
				{
					ms_iSubOption[ms_iMarkedOption] = (byte) ((ms_iOptionTextID[ms_iMarkedOption].length + ms_iSubOption[ms_iMarkedOption] + 1) % ms_iOptionTextID[ms_iMarkedOption].length);
					ms_bSubOptChanged = true;
				}
			}
			
			// El menú también se verá modificado si pulsamos FIRE / LSK / RSK.
			if (Game.GameKeyPressed(Game.KEYINT_SKLEFT, true) || Game.GameKeyPressed(Game.KEYINT_FIRE, true) || Game.GameKeyPressed(Game.KEYINT_5, true))
			{
				// With fire change allowed, fire cycles a multi-text option forward instead of
				// selecting it.
				if (ms_bAllowFireChange && ms_iOptionTextID[ms_iMarkedOption].length != 1)		// Tecla FIRE permitida y la opción tiene más de un texto asociado
				{
					ms_iSubOption[ms_iMarkedOption] = (byte) ((ms_iOptionTextID[ms_iMarkedOption].length + ms_iSubOption[ms_iMarkedOption] + 1) % ms_iOptionTextID[ms_iMarkedOption].length);
					ms_bSubOptChanged = true;
				}
				else
				{
					ms_bSelected = true;
				}
			}
		}
		
		// Any change restarts the frame count, so the raise animation of the marked option
		// replays.
		if (ms_bOptChanged || ms_bSubOptChanged)
            ms_iMenuFrame = 0;
		ms_iMenuFrame++;
	}


	public static void Draw( Graphics _g )
	{
		int i, iOpcPosY;

		if (ms_iTitleTxtID != -1)
			GfxManager.DrawFont(_g, 1, Main.ms_vText[ms_iTitleTxtID], ms_iPosX - 7 , ms_iPosY - ms_iOptionHeight, 0, 64, -1);
		
		// The marked option rises one pixel every two frames, up to 3 pixels.
		ms_iSelectedY= Math.min(3, ms_iMenuFrame/2);
		iOpcPosY=ms_iPosY;

		for (i=0; i<ms_iNumOptions; i++)
		{
			// Calculo para dibujar la opción
			int iTempPosX=ms_iPosX-ms_iExtraX[i];
			int iTempPosY=iOpcPosY;

			iTempPosX+=(i*7);		//Desplazamiento acumulativo
			if(i==ms_iMarkedOption)
			{
				iTempPosY-=ms_iSelectedY;
			}
			
			// This X works out to -ms_iExtraX[i], so the bar slides in with its text. Each row's
			// bar is 7 pixels wider than the row above.
			DrawDecoration(_g,iTempPosX-ms_iPosX-(i*7),iOpcPosY,120+i*7,i==ms_iMarkedOption);

			int iPaleta=i == ms_iMarkedOption ? ms_iFontHighlightPalette : ms_iFontPalette;
			// The palette goes in bits 8 and up of the flag argument. The position flag stays in
			// the low bits.
			GfxManager.DrawFont(_g, ms_iFontID, ms_vText[ms_iOptionTextID[i][ms_iSubOption[i]]], iTempPosX, iTempPosY, ms_iFontSpacing, ms_iTextPosFlag + (iPaleta<<8) , -1 );
			int iOptionTextLength = GfxManager.FontStringWidth(ms_iFontID, ms_vText[ms_iOptionTextID[i][ms_iSubOption[i]]], ms_iFontSpacing);
			// The arrows blink, showing on 3 of every 4 frames.
			if (ms_iOptionTextID[i].length > 1 && i == ms_iMarkedOption && (Main.ms_iFrame & 3) >= 1)		// No se dibujan las flechas si la opción sólo tiene un texto asociado.
			{
				GfxManager.Draw(14,iTempPosX - 7,iTempPosY,0,0);
				GfxManager.Draw(15,iTempPosX + iOptionTextLength + 7,iTempPosY,0,0);
			}

			iOpcPosY += ms_iOptionHeight;
		}
	}
	
    static void DrawDecoration(Graphics _g,int _iX,int _iY,int _iW,boolean _bMarked)
    {
    	// The height is always odd: 20 gives 20-4-1 = 15, and 21 gives 17. This keeps the triangle
    	// tip on the centre line.
    	int iH=ms_iOptionHeight-4-(1-ms_iOptionHeight%2);
    	int iH2=iH>>1;
    	
    	if (_bMarked)
    	{
        	// The interface-coloured box stays at rest, and the black box drawn over it is raised
        	// by ms_iSelectedY. The colour shows as a shadow below.
        	ModeMenu.SetInterfaceColor();
        	GfxManager.fillRect(_iX, _iY-iH2, _iW, iH);
        	GfxManager.fillTriangle(_iX+_iW, _iY-iH2, _iX+_iW, _iY+iH2, _iX+_iW+iH, _iY);

        	// Encima se dibuja la caja negra desplazada hacia arriba
        	GfxManager.setColor(0);
        	GfxManager.fillRect(_iX, _iY-iH2-ms_iSelectedY, _iW, iH);
        	GfxManager.fillTriangle(_iX+_iW, _iY-iH2-ms_iSelectedY, _iX+_iW, _iY+iH2-ms_iSelectedY, _iX+_iW+iH, _iY-ms_iSelectedY);
		}
		else
		{
        	GfxManager.setColor(0);
        	GfxManager.fillRect(_iX, _iY-iH2, _iW, iH);
        	GfxManager.fillTriangle(_iX+_iW, _iY-iH2, _iX+_iW, _iY+iH2, _iX+_iW+iH, _iY);
        }    
    }

	public static void SetSubOpcion( int _iOpcion, int _iSubOpcion )
	{
		// There is no range check. The value must be below that option's text count.
		ms_iSubOption[_iOpcion] = (byte) _iSubOpcion;
	}
}
