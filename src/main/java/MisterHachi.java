/*
 * MIDlet entry point that starts Main on its own thread at construction and forwards the
 * platform's pause and start calls to Main.
 */
import javax.microedition.midlet.MIDlet;

public class MisterHachi extends MIDlet
{

	static MisterHachi ms_vProyecto;
	
	static Main ms_vMain;
	static Thread ms_vThread;
	
	public MisterHachi()
	{
		// Stored statically so other classes can read app properties and resources through the
		// running MIDlet.
		ms_vProyecto = this;
		ms_vMain     = new Main();
		ms_vThread   = new Thread( ms_vMain );
		ms_vThread.start();
	}

    public void pauseApp()
	{ 
		Main.Pause();		

	} 

	public void destroyApp( boolean unconditional )
	{
		
	}

	public void startApp()
	{
		Main.startApp();
	}
	
}
