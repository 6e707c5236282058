import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// |
// |	SYSTEM DEFINITIONS
// |

public class SndManager
{
	// |
    // |	FLAGS
    // |

	static final boolean	SOUND_SUPPORTED = true;
	/**
	 * Volatile clips are closed and set to null when another clip replaces them, and are recreated
	 * when next played.
	 */
	static final int		SNDFLG_VOLATILE = 1 << 0;

	static final byte		CLIP_NOSOUND = -1;
	
	// Sounds
	static final byte		CLIP_MAINMENU = 0;
	static final byte		CLIP_STAGE_1 = 1;
	static final byte		CLIP_STAGE_2 = 2;
		
	static final int[]	SOUND_VOLUME =
	{
		0,
		90
	};
	
    static final String[] SND_FILES =
    {
		"/Intro.mid",
		"/stg1.mid",
		"/stg2.mid"
    };

    /**
     * One entry per file in SND_FILES, in the same order; with no flag set, InitSound loads every
     * clip up front.
     */
    static final int[] SND_FLAGS =
    {
		0,
		0,
		0,
    };
    
    public static boolean 	ms_bSound = true;

	/**
	 * Starts at the last entry, level 90.
	 */
	static int				ms_iSoundVolumeIndex = SOUND_VOLUME.length - 1;
	static boolean			ms_bNewClip;

    static final int		NUM_CLIPS =			SND_FILES.length;

    static byte				ms_iCurrentSoundClip =		CLIP_NOSOUND;
    static byte				ms_iNewSoundClip =			CLIP_NOSOUND;
    static boolean			ms_bCurrentSoundLooping;
    static boolean			ms_bNewSoundLooping;

	/**
	 * Long.MAX_VALUE is never reached, so UpdateSound stays idle until PlaySound sets a real time.
	 */
	static long				ms_lCurrentClipStartTime =	Long.MAX_VALUE;
    
	static Player[]			ms_vClipPlayer =	new Player[NUM_CLIPS];

    static final String		MEDIAID_MIDI =		"audio/midi";
    static final String		MEDIAID_FX =		"audio/x-wav";

    static final byte		VOLUME_DEFAULT =	75;
    
    static boolean ms_bUpdatingSound = false;
    
	// |

	static void MediaData(String _zResource)
    {
    }

	// |

	static void InitSound()
	{
		// | Initialize the sound channel.

		{
			for (int i = 0; i < NUM_CLIPS; i++)
			{
				// Set/create the sound channel.

				if ((SND_FLAGS[i] & SNDFLG_VOLATILE) == 0)
				{
					try
					{
                        ms_vClipPlayer[i] =	Manager.createPlayer(MisterHachi.ms_vProyecto.getClass().getResourceAsStream(SND_FILES[i]), MEDIAID_MIDI);
				        ms_vClipPlayer[i].realize();
					}
					catch (Exception _exception) { }
				}

				// Set the channel to "no sound".
	
				else
				{
					ms_vClipPlayer[i] =					null;
					ms_lCurrentClipStartTime =			Long.MAX_VALUE;
				}
			}

			ms_bNewClip =	false;
		}

		ms_bUpdatingSound = false;
	}

	// |

	static void UpdateSound()
	{
		// Nothing starts while the game is paused.
		if(Main.ms_bPausado) return;
		
		ms_bUpdatingSound = true;
		
		// Wait until the clip's start time has been reached.

		if (System.currentTimeMillis() >= ms_lCurrentClipStartTime)
		{
			// | If a sound stream is set, start it playing.

			{
				// Restarting a clip whenever its player is not STARTED is what makes looping work:
				// each update replays a looping clip once it has finished, while a one-shot clip
				// plays only once, when its request is new.
				if		(ms_bSound && (ms_bNewClip || ms_bCurrentSoundLooping) && (ms_iCurrentSoundClip == CLIP_NOSOUND || ms_vClipPlayer[ms_iCurrentSoundClip] == null || ms_vClipPlayer[ms_iCurrentSoundClip].getState() != Player.STARTED))
					{
							// If a new clip has been requested, release the current one.
			
				        	if (ms_bNewClip)
				        	{
				                if (ms_iCurrentSoundClip != CLIP_NOSOUND)
				                {
				                    if ((SND_FLAGS[ms_iCurrentSoundClip] & SNDFLG_VOLATILE) != 0)
				                    {
				    	                try { ms_vClipPlayer[ms_iCurrentSoundClip].close(); } catch(Exception _exception) {};
				    	                ms_vClipPlayer[ms_iCurrentSoundClip] = null;
				                    }
				                }
				                
				                ms_iCurrentSoundClip = ms_iNewSoundClip;
				        		ms_bCurrentSoundLooping = ms_bNewSoundLooping;
				        	}
			
							// | If the clip is not allocated (entry is null), create the clip.

				            if (ms_vClipPlayer[ms_iCurrentSoundClip] == null)
				            {
				                try { ms_vClipPlayer[ms_iCurrentSoundClip] = Manager.createPlayer(MisterHachi.ms_vProyecto.getClass().getResourceAsStream(SND_FILES[ms_iCurrentSoundClip]), MEDIAID_MIDI); } 
				                catch(Exception _exception) {}
				            }

							// If the clip is not realized, realize it.

				            if (ms_vClipPlayer[ms_iCurrentSoundClip] != null && ms_vClipPlayer[ms_iCurrentSoundClip].getState() != Player.REALIZED)
				            {
				                // Realizing a closed player throws, so a clip closed by StopSound
				                // or PauseSound is rebuilt here with a fresh Player.
				                try { ms_vClipPlayer[ms_iCurrentSoundClip].realize(); } 
				                
				                catch(Exception _exception) 
				                {
				        			// If an error occured when trying to realize this sound clip, create/realize a new Player object.

				                	try
				                	{
				        	            ms_vClipPlayer[ms_iCurrentSoundClip] = Manager.createPlayer(MisterHachi.ms_vProyecto.getClass().getResourceAsStream(SND_FILES[ms_iCurrentSoundClip]), MEDIAID_MIDI);
				                		ms_vClipPlayer[ms_iCurrentSoundClip].realize();
				                	}
				                    
				                	catch (Exception _exception2) {}
				                }
				            }
				            
							// | Start playing the sound now.
							// | Set the configured volume for the sound device.

						    try
						    {
				        		final VolumeControl		vVolumeControl = (VolumeControl)ms_vClipPlayer[ms_iCurrentSoundClip].getControl("VolumeControl");
				        		vVolumeControl.setLevel(SOUND_VOLUME[ms_iSoundVolumeIndex]);
				                ms_vClipPlayer[ms_iCurrentSoundClip].start();
						    }
						    
						    catch (Exception _exception) {}
					}

				// The request is cleared only once the start time is reached, even if the clip
				// failed to start.
				ms_bNewClip =	false;
			}
		}
		
		ms_bUpdatingSound =false;
	}

    static void PlaySound(final byte _iSoundID, final boolean _bLooping, final int _iDelay)
	{
		if (ms_bSound)
		{
			ms_bNewSoundLooping =	_bLooping;
			// The clip starts on the first UpdateSound at or after this time; a delay of 500
			// starts it at least 500 ms from now.
			ms_lCurrentClipStartTime =	System.currentTimeMillis() + _iDelay;
			ms_iNewSoundClip =			_iSoundID;
			ms_bNewClip =				true;
		}
	}

	// |

	static void StopSound()
	{
		// | Stop the current sound stream?

		{
			if (ms_iCurrentSoundClip != CLIP_NOSOUND)
			{
				ms_bNewClip =	false;

				// Close the clip.
	
				if (ms_vClipPlayer[ms_iCurrentSoundClip] != null && ms_vClipPlayer[ms_iCurrentSoundClip].getState() != Player.REALIZED) 
				{
					try { ms_vClipPlayer[ms_iCurrentSoundClip].close(); } 
                    finally
                    {
						// If the clip is set to "volatile", release it.

						if ((SND_FLAGS[ms_iCurrentSoundClip] & SNDFLG_VOLATILE) != 0) { ms_vClipPlayer[ms_iCurrentSoundClip] = null; }
                    }
				}

				// Clear the default sound settings.

				ms_bNewSoundLooping =	false;

				// Clearing looping and pushing the start time to Long.MAX_VALUE stops UpdateSound
				// from starting the clip again.
				ms_bCurrentSoundLooping =	false;
				ms_lCurrentClipStartTime =	Long.MAX_VALUE;
			}
		}
	}

	// |

	static void PauseSound()
	{
		// | Stop the current sound stream?

		{
			if (ms_iCurrentSoundClip != CLIP_NOSOUND)
			{
				// Unlike StopSound, the looping flag and start time are kept, so a looping clip
				// starts again from the beginning on a later UpdateSound.
				ms_bNewClip =	false;

				// Close the clip.
	
				if (ms_iCurrentSoundClip != CLIP_NOSOUND)
				{
					if (ms_vClipPlayer[ms_iCurrentSoundClip] != null && ms_vClipPlayer[ms_iCurrentSoundClip].getState() != Player.REALIZED)
					{
    					try { ms_vClipPlayer[ms_iCurrentSoundClip].close(); } 
    					finally
    					{
    						// If the clip is set to "volatile", release it.
    
    						if ((SND_FLAGS[ms_iCurrentSoundClip] & SNDFLG_VOLATILE) != 0) { ms_vClipPlayer[ms_iCurrentSoundClip] = null; }
    					}
					}
				}
			}
		}
	}

} // Fin: class SndManager
