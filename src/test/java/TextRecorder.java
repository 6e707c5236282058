import java.util.TreeMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A Graphics that draws nothing and keeps the letters drawn, a line per y. */
public class TextRecorder extends Graphics
{
	TreeMap<Integer, String> m_vLines = new TreeMap<Integer, String>();

	/** Draws the game's frame into a recorder while the loop is frozen. */
	static TextRecorder Frame()
	{
		TextRecorder vRecorder = new TextRecorder();
		GfxManager.PrepareSpriteManagerFrame(vRecorder);
		Main.Draw(vRecorder);
		return vRecorder;
	}

	public void drawString(String _zText, int _iX, int _iY, int _iAnchor)
	{
		String zLine = m_vLines.get(_iY);
		m_vLines.put(_iY, zLine == null ? _zText : zLine + _zText);
	}

	public void fillRect(int _iX, int _iY, int _iW, int _iH) { }
	public void fillTriangle(int _iX0, int _iY0, int _iX1, int _iY1, int _iX2, int _iY2) { }
	public void drawRect(int _iX, int _iY, int _iW, int _iH) { }
	public void drawImage(Image _vImage, int _iX, int _iY, int _iAnchor) { }
	public void drawRegion(Image _vImage, int _iX, int _iY, int _iW, int _iH, int _iTransform, int _iDestX, int _iDestY, int _iAnchor) { }
	public void setClip(int _iX, int _iY, int _iW, int _iH) { }
}
