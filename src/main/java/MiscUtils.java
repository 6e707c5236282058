import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds big-endian byte packing, record store saves and language text loading.
 */
public class MiscUtils {

	
// Opciones de depuración
	static boolean ms_bShowDebug = false;
	static boolean ms_bAllowLogging = true;

	static void HandleDebugKeys()
	{
	}

	static void DrawDebug(Graphics _g)
	{
	}

	
	/**
	 * Reads 4 bytes big-endian. Masking stops sign extension; for example, 00 00 01 2C gives 300.
	 */
	static int intFromBytes(byte[] data, int offset) {
		int iRet;
		iRet = (data[offset++] & 0xff) << 24;
		iRet += (data[offset++] & 0xff) << 16;
		iRet += (data[offset++] & 0xff) << 8;
		iRet += data[offset] & 0xff;
		return iRet;
	}

	static short shortFromBytes(byte[] data, int offset) {
		int iRet;
		iRet = (data[offset++] & 0xff) << 8;
		iRet += data[offset] & 0xff;
		return (short) iRet;
	}

	/**
	 * Returns the number of bytes written so the caller can advance its offset.
	 */
	static int asBytes(int i, byte[] data, int offset) {
		data[offset++] = (byte) ((i >> 24) & 0xff);
		data[offset++] = (byte) ((i >> 16) & 0xff);
		data[offset++] = (byte) ((i >> 8) & 0xff);
		data[offset] = (byte) (i & 0xff);
		return 4;
	}

	static int asBytes(short i, byte[] data, int offset) {
		data[offset++] = (byte) ((i >> 8) & 0xff);
		data[offset] = (byte) (i & 0xff);
		return 2;
	}

	static int asBytes(final byte i, byte[] data, int offset) {
		data[offset] = i;
		return 1;
	}

	static int asBytes(final boolean i, byte[] data, int offset) {
		data[offset] = (i ? (byte) 1 : (byte) 0);
		return 1;
	}

	/**
	 * The offset is passed in a one-element array so the caller's cursor advances.
	 */
	static byte byteFromBytes(byte[] data, int[] offset) {
		byte cRet;
		cRet = data[offset[0]];
		++offset[0];
		return cRet;
	}

	static boolean booleanFromBytes(byte[] data, int[] offset) {
		boolean bRet;
		bRet = data[offset[0]] != 0;
		++offset[0];
		return bRet;
	}

	static void ReadPostmortemData()
	{
	}

	static void DebugPostmortemMsg(String _zMessage)
	{
	}
	
	static final String POSTMORTEM_NAME = "PM"; // Postmortem para depuración

	static final int STORE_SIZE_PLY = 32;
	static final int STORE_SIZE_SYS = 1;

	static byte[] ms_iSaveData;

	static final String STORE_NAME_PLY = "BZP";
	static final String STORE_NAME_SYS = "BZS";
	
	static final int SAVE_PLY = 0;
	static final int SAVE_SYS = 1;
	static final int LOAD_PLY = 0;
	static final int LOAD_SYS = 1;

	private static RecordStore m_RecordStore = null;

	static boolean Delete(String _File) {
		m_RecordStore = null;

		try {
			// Opening with create set means a missing store never fails here. It is closed before
			// the delete, which an open store refuses. A RecordStoreException still counts as
			// success, and only other exceptions return false, which makes SaveFILE skip writing.
			m_RecordStore = RecordStore.openRecordStore(_File, true);
			if (m_RecordStore != null) {
				m_RecordStore.closeRecordStore();
				RecordStore.deleteRecordStore(_File);
				m_RecordStore = null;
			}

			return true;

		} catch (RecordStoreException rse) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static byte[] OpenSavedData(String _File, int _iTarget) {
		byte[] vData = null;
		m_RecordStore = null;
		//Se Saca la versión del Jar.
		String vVersionString =  MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Version");
		int iRecordSize;
		
		try {
			
			m_RecordStore = RecordStore.openRecordStore(_File, false);
			
			//Obtener el número de registros del fichero
			int iNumRecords = m_RecordStore.getNumRecords();
			if (iNumRecords == 0) {
				m_RecordStore.closeRecordStore();
				Delete(_File);
				return null;
			}
			
			// Only the last record is kept.
			for (int i = 0; i < iNumRecords; i++) {
				vData = m_RecordStore.getRecord(i + 1);			
			}
			
			m_RecordStore.closeRecordStore();
			
			/* Tamaño*/
			iRecordSize = vVersionString.length();
			/* Versión: only the player store starts with it, the system store is the vibration byte alone */
			if (_iTarget == LOAD_SYS || new String(vData,0,iRecordSize).equals(vVersionString)) {
				return vData;
			} else {
				Delete(_File);
				return null;
			}
			
		} catch (Exception e) {
			try { m_RecordStore.closeRecordStore(); } catch (Exception e2) { }
			Delete(_File);
			return null;
		}
	}

	static void SaveFILE(String _File, int _iSize, int _iTarget) {
		if (Delete(_File)) {
			// SALVAR DATOS
			m_RecordStore = null;

			try {
				// Abrir Record Store
				m_RecordStore = RecordStore.openRecordStore(_File, true);

				// If space is short, nothing is written and an empty store remains. OpenSavedData
				// later deletes it because it has zero records.
				if (_iSize <= m_RecordStore.getSizeAvailable()) {
					// -- Guardar Datos
					m_RecordStore.addRecord(ms_iSaveData, 0, _iSize);
				}
				m_RecordStore.closeRecordStore();

			} catch (Exception e) {
				try { m_RecordStore.closeRecordStore(); } catch (Exception e2) { }

				Delete(_File);
			}
		}
	}

	static void LoadData(int _iTarget) {

		int iOffset = 0;
		// LOAD PLY DATA
		if (_iTarget == LOAD_PLY) {
			byte[] iData = OpenSavedData(STORE_NAME_PLY, _iTarget);

			if (iData != null) {
				/* PUNTUACIÓN */
				iOffset+=MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Version").length();
				ModeMenu.ms_iHiScore = intFromBytes(iData, iOffset);
				iOffset += 4;
				/* VIBRACIÓN */
				if (iOffset < iData.length)
					Game.ms_bVibration = iData[iOffset++] == 1;
			}
			iData = null;
		} else if (_iTarget == LOAD_SYS) {
			byte[] iData = OpenSavedData(STORE_NAME_SYS, _iTarget);

			if (iData != null) {
				/* VIBRACIÓN */
				Game.ms_bVibration = iData[iOffset++] == 1;
			}
			iData = null;
		}
	}

	static void SaveData(int _iTarget) {

		int iOffset = 0;
		// SAVE PLY DATA
		if (_iTarget == SAVE_PLY) {
			// The version text must be at most 28 characters for the 4 score bytes to fit in 32.
			ms_iSaveData = new byte[STORE_SIZE_PLY];

			try {
				/* VERSIÓN */
				char[] iVersionChars = MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Version").toCharArray();
				for (int i = 0; i < iVersionChars.length; i++) {
					ms_iSaveData[iOffset++] = (byte) iVersionChars[i];
				}
				/* PUNTUACIÓN */
				iOffset += asBytes(ModeMenu.ms_iHiScore, ms_iSaveData, iOffset);
				SaveFILE(STORE_NAME_PLY, iOffset, _iTarget);
			} catch (Exception e) {
			}
			ms_iSaveData = null;
		} else if (_iTarget == SAVE_SYS) {
			ms_iSaveData = new byte[STORE_SIZE_SYS];

			try {
				/* VIBRACIÓN */
				ms_iSaveData[iOffset++] = (byte) (Game.ms_bVibration ? 1 : 0);
				SaveFILE(STORE_NAME_SYS, iOffset, _iTarget);
			} catch (Exception e) {
			}
			ms_iSaveData = null;
		}
	}

	

// Libera los textos de una sección
	static void ClearLanguageSection( String[] _zStringArray )
	{
		for( int i = 0; i < _zStringArray.length; i++ )
			_zStringArray[ i ] = null;
	}
	
	static void LoadLanguageSection( int _iLanguage, int _iLanguageSection, String[] _zStringArray, short _iTextsToLoad[] )
	{
		int		iIndex;
		int		iStrings = -1;			//Número de textos distintos en el fichero.
		int		iAverageLength;
		int		iLanguageStartPos = -1;
		int		i = 0, j;
		
		DataInputStream	vInputS = null;

		// Each language has two sections. For example, language 1 section 1 is entry 3, whose
		// offset sits at byte 12.
		iIndex = 2*_iLanguage+_iLanguageSection;		//Indice del idioma / sección a cargar.
		
		System.gc();
		
		int iMoment = 0;
		
		try
		{
			
			iMoment = 1;
			vInputS = new DataInputStream( MisterHachi.ms_vProyecto.getClass().getResourceAsStream(Main.ms_zLanguageSectionTextFile[0]) );
			
			iMoment = 2;
			vInputS.skip( iIndex * 4 );
			
			iMoment = 3;
			iLanguageStartPos = vInputS.readInt();
			
			//Una vez leido el desplazamiento nos situamos en el inicio de los textos del idioma.			
			iMoment = 4;
			// The offset counts from the start of the file, and iIndex*4+4 bytes are already read.
			// For entry 3, this skips start-16.
			vInputS.skip( iLanguageStartPos - iIndex * 4 - 4 );
			
			//Leemos la cabecera.
			iMoment = 5;
			iStrings = vInputS.readShort();		// Número de textos distintos.
			
			iMoment = 6;
			int[] iStringLength = new int[ iStrings ];
			
			// Longitud del texto más largo.
			iMoment = 7;
			iAverageLength = vInputS.readShort();
			
			// Buffer donde cabe el texto más largo.
			iMoment = 8;
			// Every string must fit this buffer sized from the header.
			char[] iStringData = new char[ iAverageLength ];
			
			// Longitud de los textos:
			for( i = 0; i < iStrings; i++ )
			{
				iMoment = 9;
				iStringLength[ i ] = vInputS.readByte();
				
				// Las longitudes de más de 7 bits ocupan un segundo byte.
				iMoment = 10;
				// For example, bytes 0x85 0x02 give 5 | (2 << 7) = 261.
				if( ( iStringLength[ i ] & 0x80 ) != 0 )
					iStringLength[ i ] = ( iStringLength[ i ] & 0x7F ) | ( vInputS.readByte() << 7 );
				
				iMoment = 11;
			}
			
			// String Data:
			for( i = 0; i < iStrings; i++ )
			{
				iMoment = 12;
				for( int iReadBytes = 0; iReadBytes < iStringLength[i];)
				{
					iMoment = 13;
					int iChar = vInputS.readByte();
					
					iMoment = 14;
					
					// Maps the byte to 0-255, so each byte becomes the character of the same code.
					if( iChar < 0 )										// Byte con signo a valor sin signo
						iChar = 256 + iChar;
					
					iStringData[iReadBytes] = (char)iChar;	
					iReadBytes++;
				}
				
				iMoment = 15;
				
				// A null list loads every text. Otherwise only listed indices load, and the rest
				// become null.
				if( _iTextsToLoad == null )
				{
					iMoment = 16;
					_zStringArray[ i ] = new String( iStringData, 0, iStringLength[ i ] );
				

					//Se cambian los caracteres de la cadena que sean "~" a "ñ"
				
					//VERSION CORTA
					if(Main.ms_iLanguage == Main.SPANISH)
					{
	            		for(int ch = 0; ch< _zStringArray[i].length(); ch++)
	            		{
							if((_zStringArray[i].charAt(ch)) == '~')
							{
								_zStringArray[i].replace('~', 'ñ');
								String str;
								str = _zStringArray[i].substring(0,ch);
								str += "ñ";
								str += _zStringArray[i].substring(ch+1,_zStringArray[i].length());
								_zStringArray[i] = str;
							}
	            		}
					}

					//VERSION LARGA
					// La cadena viene separada entre caracter y caracter por "\" y en hexadecimal.
					// Se detecta mediante la comprobación del primer caracter.
					if (_zStringArray[i].startsWith("\\"))
					{
						int nChars = _zStringArray[i].length() / 6;		// Numero de caracteres reales
						String sub;
						String zNewString = "";
						int valueAsInt;
				
						for (int ch = 0; ch < nChars; ch++)		// Se pasa caracter a caracter
						{
							sub = _zStringArray[i].substring(2 + ch * 6, 6 + ch * 6);		// Coge el caracter en hexadecimal
							try
							{
								valueAsInt = Integer.parseInt(sub, 16);		// Se pasa el valor a real.
								zNewString += String.valueOf((char)valueAsInt);		// Se escribe.
							}
							catch (Exception e)
							{
								zNewString += "?";
							}
						}
						_zStringArray[i] = zNewString;
					}
				}
				else
				{
					iMoment = 17;
					for( j = 0; j < _iTextsToLoad.length; j++ )
					{
						if( _iTextsToLoad[ j ] == i )
							break;
					}
					
					//El texto se carga.
					if( j < _iTextsToLoad.length )
					{
						iMoment = 18;
						_zStringArray[ i ] = new String( iStringData, 0, iStringLength[ i ] );
					}
					else		// El texto no hay que cargarlo.
					{
						iMoment = 19;
						_zStringArray[ i ] = null;
					}
				}
			}
			
			// Se añade la versión al texto de ayuda.
			if( _iLanguageSection == Main.LANGSECTION_ABOUTHELP )
				Main.ms_vTextAboutHelp[Main.TXT_VERSION] += MisterHachi.ms_vProyecto.getAppProperty("MIDlet-Version");
			
		}
		catch( Exception e )
		{
		}
		
		try { vInputS.close(); } catch( Exception e ) { }
		
		System.gc();
	}
}
