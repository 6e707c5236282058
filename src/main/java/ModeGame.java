/*
 * Runs the in-game part of a vertical scrolling shooter on a 240x320 screen: it sets up each game
 * state, updates one frame of play and draws it. InitGameState prepares whichever Main state has
 * just been entered. RunGameState advances either the pause menu or the gameplay each frame, and
 * Draw renders by the same two selectors, menu state first. All data lives in static fields shared
 * by these methods; enemies, player shots, enemy shots, power-ups and explosions sit in fixed-size
 * pools with parallel active flags, filled by the Init* methods, advanced by the Run* methods and
 * drawn by the Draw* methods. Positions and speeds are fixed point with FP_BITS fraction bits, and
 * menu changes are deferred through RequestMenuStateChange until the next RunGameState.
 */
import javax.microedition.lcdui.Graphics;

public class ModeGame
{
  /**
   * Both rates are 30, so the GAME_FPS/GAME_MAXFPS factor that InitBullet applies to shot speeds
   * is exactly 1; GAME_MAXFPS is also the cap handed to Main.SetMaxFPS when play starts.
   */
  final static int GAME_FPS =30;
  final static int GAME_MAXFPS=30;
  /**
   * Fixed-point scale for every position and speed in this class: 256 units per pixel, so
   * >>FP_BITS gives pixels and <<FP_BITS turns pixels into units; for example 20480>>8 is 80 px.
   */
  final static int FP_BITS=8;

  /**
   * Only records the wanted menu state. RunGameState applies it on its next call and builds that
   * menu then; if this is called twice before that, the later value wins.
   */
  static void RequestMenuStateChange(int _iNewState)
  {
    ms_iNewMenuState=_iNewState;
    ms_bNewMenuState=true;
  }

  //-------------------------------------
  final static int GM_ONEPLAYER         =0;

  static int ms_iGameMode;
  /**
   * Selects the row of each per-stage table: scroll length, spawn list, boss name, face and
   * speech. Loading sets it to 0, and STG_SCROLL_SIZE and ENEMY_SPAWN hold a single row, so 0 is
   * the only index they accept.
   */
  static byte ms_iGameStage;

  /**
   * Prepares the state named by Main.ms_iState, which is what the switch reads; the parameter does
   * not choose the branch. ST_GAME_LOADING ends by requesting ST_GAME_PLAYING, so both setups run
   * in turn at the start of a game. Nav icons and fade flags are reset first for every state.
   */
  static void InitGameState(int _iState)
  {
    Main.ms_iNavIconLeft=Main.NAVICON_BLANK; Main.ms_iNavIconRight=Main.NAVICON_MENU;

    // All fade flags are cleared on every entry; only the loading branch turns fade-in back on.
    Main.ms_bFadingIn=false;
    Main.ms_bFadingOut=false;
    Main.ms_bFadingOutFinished=false;

    switch(Main.ms_iState)
    {
      //--------------------------------------
      case Main.ST_GAME_LOADING:
        // Queues this mode's graphics, including the chosen char's, and loads them before play
        // starts in ST_GAME_PLAYING.
        GfxManager.ms_bLoadingBarActive=true;
        // Every AddGraphic and the SetPalettes call come before LoadGraphics, which is called once
        // for the whole batch.
        GfxManager.AddGraphic(5);
        GfxManager.AddGraphic(6);
        GfxManager.AddGraphic(9);
        GfxManager.AddGraphic(21);
        GfxManager.AddGraphic(22);
        GfxManager.AddGraphic(20);
        // The two char-dependent ids are offset by the selected char: with three chars
        // (SPRITE_CHAR has three entries), index 0..2 queues 14..16 and 17..19.
        GfxManager.AddGraphic(14+ModeMenu.ms_iCharIndex);
        GfxManager.AddGraphic(17+ModeMenu.ms_iCharIndex);

        GfxManager.SetPalettes(5,new byte[]{-1,2});

        GfxManager.LoadGraphics();

        Main.ms_bFadingIn=true;

        // Lives are set only in ST_GAME_LOADING. ST_GAME_PLAYING resets score, power and the char,
        // but not lives.
        ms_iCharLives=INITIAL_LIVES;
        // Stage 0 is the only row present in the per-stage scroll and spawn tables.
        ms_iGameStage=0;
   
        // Any clip already playing is stopped before the stage clip is started.
        SndManager.StopSound();
        SndManager.PlaySound(SndManager.CLIP_STAGE_1,true,0);

        // Asking for ST_GAME_PLAYING makes this method run again with the playing setup, which
        // resets the char, pools and scroll but keeps the lives and stage just set.
        Main.RequestStateChange(Main.ST_GAME_PLAYING);
        break;

      //--------------------------------------
      case Main.ST_GAME_PLAYING:
        // Both the current and the pending menu state are cleared, so a menu request left over
        // from earlier cannot open on the first frame.
        ms_bShowingMenu=false;
        ms_bNewMenuState=false;
        ms_iNewMenuState=MENUST_NOMENU;
        ms_iMenuState=MENUST_NOMENU;

        Main.SetMaxFPS(GAME_MAXFPS);
        Main.ms_bNoDraw=true;
        // Scroll and spawn cursor restart together, so ENEMY_SPAWN replays from its first row as
        // the scroll passes each threshold.
        ms_iScrollY=0;

        //Poner a 0 los stack de enemigos,balas etc...
        ms_iEnemySpawnIndex=0;

        // The char starts at (80, 320) px, below the 304 px clamp, in CHARST_INIT. RunGameState
        // lifts it 1 px per frame with control, vulnerability and shooting off, and hands over
        // once y drops under 240 px, 81 frames later.
        ms_iCharFrame=0;
        ms_iCharState=CHARST_INIT;
        ms_iCharX=20480;
        ms_iCharY=81920;
        ms_iCharIncX=0;
        ms_iCharIncY=0;
        ms_iCharScore=0;
        // Power starts at 1 of the range 0..4, and the fire type starts as the char index, so each
        // char begins with its own shot; SKLEFT can cycle it during play.
        ms_iCharPowUps=1;
        ms_iCharFireType=ModeMenu.ms_iCharIndex;
        ms_bCharVulnerable=false;
        ms_bCharControl=false;
        ms_bCharShooting=false;
        ms_iHeldFireFrame=0;
        // A full, usable held-fire gauge: a first hold can drain all 46080 units over about 272
        // frames.
        ms_iHeldFireGauge=MAX_HELDFIRE_GAUGE;
        ms_bHeldAvailable=true;

        int i;

        // Only the active flags are cleared; a slot's stored values stay until an Init* call
        // reuses it.
        for(i=0;i<MAX_BULLETS;i++){
          ms_bBulletActive[i]=false;        
        }

        for(i=0;i<MAX_ESHOOTS;i++){
          ms_bEBulletActive[i]=false;
        }

        for(i=0;i<MAX_ENEMIES;i++){
          ms_bEnemyActive[i]=false;
        }

        for(i=0;i<MAX_POWERUPS;i++){
          ms_bPowerUpActive[i]=false;
        }

        ms_bEarthQuaque=false;

        break;

      //--------------------------------------
      case Main.ST_GAME_BOSSCOMING:
        // A char that is alive and settled (state below CHARST_DEAD) is stopped and put in
        // CHARST_NORMAL, and its held beam is dropped because RunBullets removes a beam once
        // ms_iHeldFireFrame is 0. ms_bCharControl is left as it was, so a player in control can
        // still steer. The boss is then created from the last ENEMY_SPAWN row with its y set to 80
        // px minus one slice height.
        if(ms_iCharState<CHARST_DEAD){
          ms_iCharState=CHARST_NORMAL;
          ms_iCharIncX=0;
          ms_iCharIncY=0;
          ms_iHeldFireFrame=0;
        }

        // Shooting stays off through the warning and talk. InitEnemyBullet refuses to spawn while
        // it is false, so no enemy bullets appear until ST_GAME_BOSSFIGHT turns it back on.
        ms_bCharShooting=false;
        
        //boss: last entry of the spawn list
        ms_iBossIndex=InitEnemy(ENEMY_SPAWN[ms_iGameStage][ENEMY_SPAWN[ms_iGameStage].length-1][ESP_TYPE],
                                ENEMY_SPAWN[ms_iGameStage][ENEMY_SPAWN[ms_iGameStage].length-1][ESP_X],
                                (-SCROLL_SLICE_SIZE+80)<<FP_BITS,
                                ENEMY_SPAWN[ms_iGameStage][ENEMY_SPAWN[ms_iGameStage].length-1][ESP_INCX],
                                ENEMY_SPAWN[ms_iGameStage][ENEMY_SPAWN[ms_iGameStage].length-1][ESP_INCY]);
        
        break;

      //--------------------------------------
      case Main.ST_GAME_BOSSINTRO:
        // The talk restarts at its first line with the typing counter at 0; Draw increments
        // ms_iSpeechFrame each drawn frame to reveal the line.
        ms_iSpeechIndex=0;
        ms_iSpeechFrame=0;
        break;

      //--------------------------------------
      case Main.ST_GAME_BOSSFIGHT:
        // The max life must be read after ST_GAME_BOSSCOMING created the boss at ms_iBossIndex. Both
        // the life gauge and the phase thresholds divide by it.
        ms_iBossMaxLifeGauge=ENEMY_DATA[ms_Enemy[ms_iBossIndex][E_TYPE]][EDATA_LIFE];
        // Turning shooting on lets the char fire again as well as the enemies, and RunEnemies
        // moves the boss from state 0 into phase 1 once the state reads ST_GAME_BOSSFIGHT.
        ms_bCharShooting=true;
        break;

      //--------------------------------------
      case Main.ST_GAME_STGCLEAR:
        // The char is stopped and taken out of player control; RunGameState's ST_GAME_STGCLEAR
        // branch then flies it off the top on its own.
        ms_iCharState=CHARST_NORMAL;
        ms_iCharIncX=0;
        ms_iCharIncY=0;
        ms_iHeldFireFrame=0;
        ms_bCharControl=false;
        break;
    }
  }

  //-------------------------------------
  static void RunGameState()
  {
    // A menu change requested during an earlier frame takes effect here, before input is read, and
    // the chosen menu's items are built once on entry rather than every frame.
    if(ms_bNewMenuState){
      ms_bNewMenuState=false;
      ms_iMenuState=ms_iNewMenuState;

      if(ms_iMenuState==MENUST_MENU){
        // The array has room for all four items. When vibration is not supported, one slot stays
        // null and iNumItems, 3 instead of 4, limits the menu to the filled ones.
        ms_iDinamicMenuTxt=new byte[GAMEMENU_TEXTID.length][];
        int iNumItems=0;

        // Items are packed in the order resume, sound, vibration if supported, quit. Quit is
        // therefore always the last option and vibration, when present, the second to last; the
        // selection code below relies on these positions.
        ms_iDinamicMenuTxt[iNumItems]=GAMEMENU_TEXTID[0];
        iNumItems++;
        ms_iDinamicMenuTxt[iNumItems]=GAMEMENU_TEXTID[1];
        iNumItems++;
        if(Game.VIBRATION_SUPPORTED){
          ms_iDinamicMenuTxt[iNumItems]=GAMEMENU_TEXTID[2];
          iNumItems++;
        }
        ms_iDinamicMenuTxt[iNumItems]=GAMEMENU_TEXTID[3];
        iNumItems++;

        Menu.InitTextMenu(Main.ms_vText,ms_iDinamicMenuTxt,(byte)-1,ModeMenu.MENU_X,MENU_Y,0,iNumItems,6,0,0,0,0,ModeMenu.SMALL_FNT_SPACINGX,ModeMenu.MENU_Y_HEIGHT);
        Menu.ms_bAllowFireChange=true;

        // Sub-options pick which text of a toggle row is shown: sound is 1 when on to match
        // {SOUND_OFF, SOUND_ON}, while vibration is 0 when on to match {VIBRATION_ON,
        // VIBRATION_OFF}.
        int iOptIndex=1;
        Menu.ms_iSubOption[iOptIndex]=(byte)(SndManager.ms_bSound?1:0);
        iOptIndex++;
        if(Game.VIBRATION_SUPPORTED){
          Menu.SetSubOpcion(iOptIndex,Game.ms_bVibration?0:1);
          iOptIndex++;
        }
      }else if(ms_iMenuState==MENUST_QUIT){
        // The quit confirmation lists No at option 0 and Yes at option 1, as the selection code
        // below expects.
        Menu.InitTextMenu(Main.ms_vText,MENUQUIT_TEXTID,(byte)Main.TXT_QUIT_PLAY_,ModeMenu.MENU_X,MENU_Y,0,MENUQUIT_TEXTID.length,6,0,0,0,0,ModeMenu.SMALL_FNT_SPACINGX,ModeMenu.MENU_Y_HEIGHT);
        Menu.ms_bAllowFireChange=false;
      }
    }

    //in-game menu: the state timer is frozen
    if(ms_iMenuState!=MENUST_NOMENU){
      // Keeps Main.ms_iStateFrames unchanged while the menu is open, so state timers (warning
      // bars, boss gauge, the ST_GAME_BOSSDEFEAT countdown) resume where they stopped.
      Main.ms_iStateFrames--;

      // The right soft key leaves either menu straight back to play and calls MiscUtils.SaveData
      // with SAVE_SYS, even from the quit confirmation.
      if(Game.GameKeyPressed(Game.KEYINT_SKRIGHT,true)){
        RequestMenuStateChange(MENUST_NOMENU);
        MiscUtils.SaveData(MiscUtils.SAVE_SYS);
      }else{
        Menu.Run();

        // A selection acts on the marked option; a change of a toggle's sub-option is reported
        // separately through Menu.ms_bSubOptChanged.
        if(Menu.ms_bSelected){
          switch(ms_iMenuState){
            case MENUST_MENU:
              // Resume is option 0. Quit is found at ms_iNumOptions-1 because its index is 2 or 3
              // depending on vibration support.
              if(Menu.ms_iMarkedOption==0){
                RequestMenuStateChange(MENUST_NOMENU);
                MiscUtils.SaveData(MiscUtils.SAVE_SYS);
              }
              if(Menu.ms_iMarkedOption==Menu.ms_iNumOptions-1){
                RequestMenuStateChange(MENUST_QUIT);
                MiscUtils.SaveData(MiscUtils.SAVE_SYS);
              }
              break;

            case MENUST_QUIT:
              // No (0) goes back to the main pause menu; Yes (1) leaves the game for
              // ST_MENU_LOADING and saves with SAVE_PLY.
              if(Menu.ms_iMarkedOption==0){
                RequestMenuStateChange(MENUST_MENU);
              }
              if(Menu.ms_iMarkedOption==1){
                Main.RequestStateChange(Main.ST_MENU_LOADING);
                MiscUtils.SaveData(MiscUtils.SAVE_PLY);
              }
              break;
          }
        }else if(Menu.ms_bSubOptChanged){
          // Option 1 is always sound. Changing it resets the volume index to the last entry of
          // SOUND_VOLUME and stops the music, then restarts the stage clip with
          // ModeMenu.SOUNDCHANGE_DELAY when sound is now on.
          if(Menu.ms_iMarkedOption==1){
            SndManager.ms_bSound=Menu.ms_iSubOption[Menu.ms_iMarkedOption]!=0;
            SndManager.ms_iSoundVolumeIndex=SndManager.SOUND_VOLUME.length-1;
            SndManager.StopSound();
            if(SndManager.ms_bSound){
              SndManager.PlaySound(SndManager.CLIP_STAGE_1,true,ModeMenu.SOUNDCHANGE_DELAY);
            }
          }
          // Vibration is option ms_iNumOptions-2, just above quit, and sub-option 0 means on. The
          // 150 feedback pulse runs after any sub-option change, the sound one included, whenever
          // vibration is on.
          if(Game.VIBRATION_SUPPORTED){
            if(Menu.ms_iMarkedOption==Menu.ms_iNumOptions-2){
              Game.ms_bVibration=Menu.ms_iSubOption[Menu.ms_iNumOptions-2]==0;
            }
            if(Game.ms_bVibration){
              Game.VibrationStart(150);
            }
          }
        }
      }
      // Returning here skips the whole gameplay update, so scroll, enemies, shots and the char
      // stay frozen while a menu is open.
      return;
    }

    // ST_GAME_PLAYING, BOSSCOMING, BOSSFIGHT and BOSSDEFEAT fall through to the gameplay update below.
    // ST_GAME_BOSSINTRO also only breaks, so enemies, the char and bullets keep running under the boss
    // talk. ST_GAME_STGCLEAR and ST_GAME_OVER return early and are driven only by their own code.
    switch(Main.ms_iState){
      case Main.ST_GAME_PLAYING:
      case Main.ST_GAME_BOSSCOMING:
      case Main.ST_GAME_BOSSFIGHT:
      case Main.ST_GAME_BOSSDEFEAT:
        break;

      //boss talk
      case Main.ST_GAME_BOSSINTRO:
        // Any of the three advance keys first completes the line being typed; a second press moves
        // to the next line.
        if(Game.GameKeyPressed(Game.KEYINT_SKLEFT,true) || Game.GameKeyPressed(Game.KEYINT_FIRE,true) || Game.GameKeyPressed(Game.KEYINT_5,true)){
          // Draw passes ms_iSpeechFrame<<1 to DrawFontInRectangle, so the count is weighed against
          // half of GfxManager.ms_iDrawRectFontLetters. When that value is 40, a press after frame
          // 20 moves on, and an earlier press jumps the count to 20.
          if(ms_iSpeechFrame>(GfxManager.ms_iDrawRectFontLetters>>1)){
            ms_iSpeechFrame=0;
            ms_iSpeechIndex++;
            // After the last line of this stage and char pair, ST_GAME_BOSSFIGHT starts.
            if(ms_iSpeechIndex==BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex].length){
              Main.RequestStateChange(Main.ST_GAME_BOSSFIGHT);
            }
          }else{
            //show the whole line at once
            ms_iSpeechFrame=GfxManager.ms_iDrawRectFontLetters>>1;
          }
        }
        break;

      //stage clear
      case Main.ST_GAME_STGCLEAR:
        // The upward speed grows by 170 units per frame up to 100 px per frame (25600), and y
        // stops at -200 px. Starting from 0 speed at 240 px, the char passes -200 px after about
        // 36 frames, since 170*36*37/2 units is about 442 px.
        ms_iCharFrame+=CHAR_FRAMEINC;
        ms_iCharIncY-=170;
        if(ms_iCharIncY<-25600){
          ms_iCharIncY=-25600;
        }
        ms_iCharY+=ms_iCharIncY;
        if(ms_iCharY<-51200){
          ms_iCharY=-51200;
        }

        // Until a key is pressed nothing else happens here, while Draw switches to the text screen
        // once Main.ms_iStateFrames reaches STGCLEAR_TRANSITION_FRAMES.
        if(!Game.GameKeyPressed(Game.KEYINT_SKLEFT,true) && !Game.GameKeyPressed(Game.KEYINT_FIRE,true) && !Game.GameKeyPressed(Game.KEYINT_5,true)){
          return;
        }
        // The first press after the climb skips straight to the clear text screen. Only a press
        // once ms_iStateFrames has reached 60 leaves to ST_MENU_LOADING.
        if(Main.ms_iStateFrames<STGCLEAR_TRANSITION_FRAMES){
          Main.ms_iStateFrames=STGCLEAR_TRANSITION_FRAMES;
          return;
        }
        Main.RequestStateChange(Main.ST_MENU_LOADING);
        return;

      //game over
      case Main.ST_GAME_OVER:
        // Game over waits for any of the three keys and then returns to ST_MENU_LOADING; a new hi
        // score was already saved when this state was requested.
        if(!Game.GameKeyPressed(Game.KEYINT_SKLEFT,true) && !Game.GameKeyPressed(Game.KEYINT_FIRE,true) && !Game.GameKeyPressed(Game.KEYINT_5,true)){
          return;
        }
        Main.RequestStateChange(Main.ST_MENU_LOADING);
        return;

      // ST_GAME_LOADING and any other state get no update here.
      default:
        return;
    }

    //scroll
    if(Main.ms_iState==Main.ST_GAME_PLAYING || Main.ms_iState==Main.ST_GAME_BOSSCOMING){
      // SCROLL_INCY is 170*slice/192 units per frame, so the scroll covers one slice in about 289
      // frames (49152/170) whatever the slice height. For a 192 px slice that is 170 units, about
      // 0.66 px, per frame.
      ms_iScrollY+=SCROLL_INCY;

      // While the warning runs, a char above 160 px is given a downward speed of half its
      // CHAR_INC. When ms_bCharControl is set, the input code below assigns ms_iCharIncY again
      // before the move.
      if(Main.ms_iState==Main.ST_GAME_BOSSCOMING && (ms_iCharY>>FP_BITS)<160){
        ms_iCharIncY=CHAR_INC[ModeMenu.ms_iCharIndex]/2;
      }

      // The boss warning (ST_GAME_BOSSCOMING) starts exactly one slice before the scroll end clamped
      // below.
      // With STG_SCROLL_SIZE = 8 slices, the end is (9*slice-320) px and the trigger is
      // (8*slice-320) px. It only starts while lives remain, so a game over during the last slice
      // never brings the boss.
      if(Main.ms_iState==Main.ST_GAME_PLAYING && ms_iCharLives>0 &&
         ms_iScrollY>((STG_SCROLL_SIZE[ms_iGameStage]-(320-SCROLL_SLICE_SIZE)-SCROLL_SLICE_SIZE)<<FP_BITS)){
        // Because the stop point below is one slice further on, the warning lasts about 289 frames
        // of scrolling before the talk starts.
        Main.RequestStateChange(Main.ST_GAME_BOSSCOMING);
      }

      // The scroll stops at the point where the last slice fills the top of the screen. If the
      // warning is running when it stops, the boss talk (ST_GAME_BOSSINTRO) starts.
      if(ms_iScrollY>((STG_SCROLL_SIZE[ms_iGameStage]-(320-SCROLL_SLICE_SIZE))<<FP_BITS)){
        ms_iScrollY=(STG_SCROLL_SIZE[ms_iGameStage]-(320-SCROLL_SLICE_SIZE))<<FP_BITS;
        if(Main.ms_iState==Main.ST_GAME_BOSSCOMING){
          Main.RequestStateChange(Main.ST_GAME_BOSSINTRO);
        }
      }
    }

    // The stage clear starts 120 frames after the boss died in ST_GAME_BOSSDEFEAT.
    if(Main.ms_iState==Main.ST_GAME_BOSSDEFEAT && Main.ms_iStateFrames==120){
      // The test is an equality; the pause menu's decrement keeps the count still while paused, so
      // a pause cannot carry it past 120.
      Main.RequestStateChange(Main.ST_GAME_STGCLEAR);
    }

    //char
    ms_iCharFrame+=CHAR_FRAMEINC;

    // Respawn fly-in: the char moves 1 px up per frame until y is under 240 px, then gains control
    // and vulnerability. Shooting is withheld if this happens during the boss warning or talk.
    if(ms_iCharState==CHARST_INIT){
      ms_iCharY-=256;
      if((ms_iCharY>>FP_BITS)<240){
        ms_iCharState=CHARST_NORMAL;
        ms_bCharControl=true;
        ms_bCharVulnerable=true;
        if(Main.ms_iState!=Main.ST_GAME_BOSSCOMING && Main.ms_iState!=Main.ST_GAME_BOSSINTRO){
          ms_bCharShooting=true;
        }
      }
    }else if(ms_iCharState==CHARST_DEAD){
      // With lives left (one was already taken on the hit), the char reappears at the start point
      // in CHARST_INIT after 20 animation frames, 31 updates. Without lives, after 60 animation
      // frames (91 updates), the game ends and a better score is stored and saved as the hi score.
      if(ms_iCharLives>0){
        if((ms_iCharFrame>>FP_BITS)>=20){
          ms_iCharState=CHARST_INIT;
          ms_iCharX=20480;
          ms_iCharY=81920;
        }
      }else if((ms_iCharFrame>>FP_BITS)>=60){
        Main.RequestStateChange(Main.ST_GAME_OVER);
        if(ms_iCharScore>ModeMenu.ms_iHiScore){
          ModeMenu.ms_iHiScore=ms_iCharScore;
          MiscUtils.SaveData(MiscUtils.SAVE_PLY);
        }
      }
    }

    // Direction keys set the speed from CHAR_INC every frame, right before left and up before
    // down. With no horizontal key the state returns to CHARST_NORMAL, and the held-fire branch
    // below sets CHARST_SHOOTING again while fire is held.
    if(ms_bCharControl){
      if(Game.GameKeyPressed(Game.KEYINT_RIGHT,false)){
        ms_iCharIncX=CHAR_INC[ModeMenu.ms_iCharIndex];
        ms_iCharState=CHARST_DRIGHT;
      }else if(Game.GameKeyPressed(Game.KEYINT_LEFT,false)){
        ms_iCharIncX=-CHAR_INC[ModeMenu.ms_iCharIndex];
        ms_iCharState=CHARST_DLEFT;
      }else{
        ms_iCharIncX=0;
        ms_iCharState=CHARST_NORMAL;
      }

      if(Game.GameKeyPressed(Game.KEYINT_UP,false)){
        ms_iCharIncY=-CHAR_INC[ModeMenu.ms_iCharIndex];
      }else if(Game.GameKeyPressed(Game.KEYINT_DOWN,false)){
        ms_iCharIncY=CHAR_INC[ModeMenu.ms_iCharIndex];
      }else{
        ms_iCharIncY=0;
      }

      if(ms_bCharShooting){
        // Normal fire runs when no fire key is held or the gauge has run dry. The gauge refills
        // 340 units per frame, 136 frames from empty to full, and ms_bHeldAvailable only comes
        // back once a refill overflows the maximum, so an emptied gauge must refill completely
        // before a new hold.
        if((!Game.GameKeyPressed(Game.KEYINT_FIRE,false) && !Game.GameKeyPressed(Game.KEYINT_5,false)) || !ms_bHeldAvailable){
          //normal fire, the held fire gauge recovers
          ms_iHeldFireFrame=0;
          ms_iHeldFireGauge+=340;
          if(ms_iHeldFireGauge>MAX_HELDFIRE_GAUGE){
            ms_iHeldFireGauge=MAX_HELDFIRE_GAUGE;
            ms_bHeldAvailable=true;
          }

          // A volley fires on frames where Main.ms_iFrame%6 is 0 or 3, once every third frame.
          // Offsets and speeds are fixed point: 2560 is 10 px, 3328 is 13 px and -3072 is 12 px up
          // per frame. Side shots at higher levels carry a lower power value, which only makes
          // DrawBullets draw them smaller; damage uses ms_iCharPowUps.
          if(Main.ms_iFrame%6==0 || Main.ms_iFrame%6==3){
            // Thunder: levels 0-1 fire two bolts 10 px to either side; levels 2-3 move them to 16
            // px and add a centre bolt 16 px up; level 4 fires outer bolts at 26 px and inner ones
            // at 10 px.
            switch(ms_iCharFireType){
              case BULLET_TYPE_THUNDER:
                switch(ms_iCharPowUps){
                  case 0:
                  case 1:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-2560,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+2560,ms_iCharY-3328,0,-3072);
                    break;
                  case 2:
                  case 3:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX-4096,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX+4096,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX,ms_iCharY-4096,0,-3072);
                    break;
                  case 4:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-2,ms_iCharX-6656,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-2,ms_iCharX+6656,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-2560,ms_iCharY-4096,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+2560,ms_iCharY-4096,0,-3072);
                    break;
                }
                break;

              // Wind: levels 0-1 fire two shots at ±15 px; levels 2-3 put them at ±20 px drifting
              // outwards 1 px per frame and add a centre shot 17 px up; level 4 uses ±30 px
              // drifting 2 px per frame plus two straight shots at ±15 px.
              case BULLET_TYPE_WIND:
                switch(ms_iCharPowUps){
                  case 0:
                  case 1:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-3840,ms_iCharY-3328,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+3840,ms_iCharY-3328,0,-3072);
                    break;
                  case 2:
                  case 3:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-5120,ms_iCharY-3328,-256,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+5120,ms_iCharY-3328,256,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX,ms_iCharY-4352,0,-3072);
                    break;
                  case 4:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX-7680,ms_iCharY-3328,-512,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX+7680,ms_iCharY-3328,512,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-3840,ms_iCharY-4352,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+3840,ms_iCharY-4352,0,-3072);
                    break;
                }
                break;

              // Fire: levels 0-3 all fire two shots at ±8 px, 20 px up; only level 4 changes, to
              // ±13 px plus a centre shot 26 px up.
              case BULLET_TYPE_FIRE:
                switch(ms_iCharPowUps){
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX-2048,ms_iCharY-5120,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX+2048,ms_iCharY-5120,0,-3072);
                    break;
                  case 4:
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX-3328,ms_iCharY-5120,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps-1,ms_iCharX+3328,ms_iCharY-5120,0,-3072);
                    InitBullet(BULLET_KEY_A,ms_iCharFireType,ms_iCharPowUps,ms_iCharX,ms_iCharY-6656,0,-3072);
                    break;
                }
                break;
            }
          }
        }else{
          //held fire: slower movement, the gauge drains
          ms_iCharState=CHARST_SHOOTING;
          ms_iCharIncX>>=1;
          ms_iCharIncY>>=1;
          ms_iHeldFireFrame++;
          ms_iHeldFireGauge-=170;
          if(ms_iHeldFireGauge<0){
            ms_iHeldFireGauge=0;
            ms_iHeldFireFrame=0;
            ms_bHeldAvailable=false;
          }
          // The beam is a single BULLET_KEY_B shot created on the first held frame at the char
          // with no speed. RunBullets keeps it attached to the char and removes it as soon as
          // ms_iHeldFireFrame is back to 0.
          if(ms_iHeldFireFrame==1){
            InitBullet(BULLET_KEY_B,ms_iCharFireType,ms_iCharPowUps,ms_iCharX,ms_iCharY,0,0);
          }
          ms_bDrawThunder=true;
        }
      }

      // The char moves, then is clamped to the play area of 8..232 px by 16..304 px.
      ms_iCharX+=ms_iCharIncX;
      ms_iCharY+=ms_iCharIncY;

      if(ms_iCharX<SCREEN_X0) ms_iCharX=SCREEN_X0;
      if(ms_iCharX>SCREEN_X1) ms_iCharX=SCREEN_X1;
      if(ms_iCharY<SCREEN_Y0) ms_iCharY=SCREEN_Y0;
      if(ms_iCharY>SCREEN_Y1) ms_iCharY=SCREEN_Y1;

      // Key 0 cycles power 0..4, with 4 wrapping to 0, and SKLEFT cycles the three fire types.
      // Both reset ms_iHeldFireFrame, so a running beam is removed and, if fire is still held,
      // recreated on the next frame with the new values.
      if(Game.GameKeyPressed(Game.KEYINT_0,true)){
        ms_iCharPowUps=(ms_iCharPowUps+1)%BULLET_POWERUPS;
        ms_iHeldFireFrame=0;
      }
      if(Game.GameKeyPressed(Game.KEYINT_SKLEFT,true)){
        ms_iCharFireType=(ms_iCharFireType+1)%BULLET_TYPES;
        ms_iHeldFireFrame=0;
      }
    }

    // RunEnemies also spawns enemies and picks the nearest ones, which the thunder beam and
    // BulletsCollision use. Collision runs last, on the positions moved during this frame.
    RunEnemies();
    RunExplosion();
    RunPowerUps();
    RunBullets();
    RunEnemyBullets();
    BulletsCollision();

    // The right soft key opens the pause menu; it is checked after the update, so the menu takes
    // over from the next frame.
    if(Game.GameKeyPressed(Game.KEYINT_SKRIGHT,true)){
      RequestMenuStateChange(MENUST_MENU);
    }
  }

  //-------------------------------------
  static void Draw(Graphics _g)
  {
    // Pause screen: a gradient background, the char's face panel with score, power and lives, and
    // a box holding the menu.
    if(ms_iMenuState!=MENUST_NOMENU){
      ModeMenu.DrawMenuBackground(_g,ModeMenu.BG_GRADIENT);

      GfxManager.setColor(0);
      _g.fillRect(0,MENU_FACEY_P1,240,MENU_FACE_SIZEY);
      GfxManager.Draw(128+ModeMenu.ms_iCharIndex,0,MENU_FACEY_P1,0,0);
      GfxManager.DrawFont(_g,1,ModeMenu.TXT_CHARA_NAMES[ModeMenu.ms_iCharIndex],1,39,1,68,-1);

      // The three text rows sit at 1/4, 2/4 and 3/4 of the face panel height, with labels at x 135
      // and values ending at x 225.
      int iY=MENU_FACEY_P1+(MENU_FACE_SIZEY>>2);
      int iX=135;

      GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_SCORE],iX,iY,2,6,-1);
      GfxManager.DrawFont(_g,0,String.valueOf(ms_iCharScore),225,iY,2,10,-1);

      iY+=MENU_FACE_SIZEY>>2;
      GfxManager.DrawFont(_g,0,Main.ms_vText[ModeMenu.TXT_CHARA_POWER[ms_iCharFireType]]+" x",iX,iY,2,6,-1);
      GfxManager.DrawFont(_g,0,String.valueOf(ms_iCharPowUps),225,iY,2,10,-1);

      iY+=MENU_FACE_SIZEY>>2;
      GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_LIVES],iX,iY,2,6,-1);
      // More than INITIAL_LIVES lives are shown as one icon and an xN count; otherwise there is
      // one icon per life, placed leftwards from x 225 with a 1 px gap.
      if(ms_iCharLives>INITIAL_LIVES){
        GfxManager.DrawFont(_g,0,"x"+ms_iCharLives,225,iY,2,10,-1);
        GfxManager.Draw(93,225-GfxManager.SPRITE_DATA[93][5]-GfxManager.FontStringWidth(0,"x"+ms_iCharLives,2)-2,iY,0,0);
      }else{
        for(int i=0;i<ms_iCharLives;i++){
          GfxManager.Draw(93,225-GfxManager.SPRITE_DATA[93][5]-(GfxManager.SPRITE_DATA[93][4]+1)*i,iY,0,0);
        }
      }

      GfxManager.setColor(64);
      _g.fillRect(0,MENU_BOX_Y,240,MENU_BOX_SIZEY);
      Menu.Draw(_g);
      Main.DrawNavigationIcons(Main.NAVICON_OK,Main.NAVICON_BACK);
      return;
    }

    int i;
    switch(Main.ms_iState){
      case Main.ST_GAME_PLAYING:
      case Main.ST_GAME_BOSSCOMING:
      case Main.ST_GAME_BOSSFIGHT:
      case Main.ST_GAME_BOSSDEFEAT:
        // The quake offset is advanced from Draw, so it moves once per drawn frame and only in
        // these four states.
        RunEarthQuake();

        //background
        for(i=0;i<320+SCROLL_SLICE_SIZE;i+=SCROLL_SLICE_SIZE){
          if(i+(ms_iScrollY>>FP_BITS)<STG_SCROLL_SIZE[ms_iGameStage]){
            GfxManager.Draw(85,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }else{
            GfxManager.Draw(86,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }
        }

        if(Main.ms_iState==Main.ST_GAME_BOSSCOMING){
          //"WARNING" bars
          GfxManager.setColor(200,0,0,0);
          // The warning bars open over 30 frames, growing around their centre line: at frame 15
          // each bar is 13 px tall and starts 7 px below its top.
          if(Main.ms_iStateFrames<30){
            GfxManager.fillRect(0,WARNING_BARY_DOWN+13-13*Main.ms_iStateFrames/30,240,26*Main.ms_iStateFrames/30);
            GfxManager.fillRect(0,WARNING_BARY_UP+13-13*Main.ms_iStateFrames/30,240,26*Main.ms_iStateFrames/30);
          }else{
            GfxManager.fillRect(0,WARNING_BARY_DOWN,240,26);
            GfxManager.fillRect(0,WARNING_BARY_UP,240,26);

            // The text is repeated 240/width+2 times and shifted by Main.ms_iFrame modulo its
            // width, which gives an endless ticker. The lower bar runs left, and the upper bar,
            // mirrored, runs right.
            int iStringSizeX=GfxManager.FontStringWidth(0,Main.ms_vText[Main.TXT_BOSS_APROACHING],2);
            int iTimes=240/iStringSizeX+2;
            int iPosX=0-Main.ms_iFrame%iStringSizeX;
            for(i=0;i<iTimes;i++){
              GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_BOSS_APROACHING],iPosX,WARNING_BARY_DOWN+13,2,2,-1);
              GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_BOSS_APROACHING],240-iPosX-iStringSizeX,WARNING_BARY_UP+13,2,2,-1);
              iPosX+=iStringSizeX;
            }
          }
        }else{
          //hud: fire type and power
          int iHudSizeX=48;
          int iHudSizeY=GfxManager.SPRITE_DATA[90][3]+3;
          GfxManager.setColor(200,0,0,0);
          GfxManager.fillRect(0,320-iHudSizeY,iHudSizeX,iHudSizeY);
          GfxManager.fillTriangle(iHudSizeX,320-iHudSizeY,iHudSizeX,320,iHudSizeX+iHudSizeY,320);
          GfxManager.Draw(90+ms_iCharFireType,1,320-GfxManager.SPRITE_DATA[90][6],0,0);
          GfxManager.DrawFont(_g,0," x "+ms_iCharPowUps,GfxManager.SPRITE_DATA[90][3]+2,320-iHudSizeY/2+1,2,6,-1);

          //held fire gauge
          if(ms_iHeldFireGauge<MAX_HELDFIRE_GAUGE){
            GfxManager.setColor(0);
            GfxManager.fillRect(2,320-iHudSizeY-3,60,2);
            GfxManager.setColor(ms_bHeldAvailable?0xffff00:0xbbbbbb);
            if(ms_iHeldFireGauge<(MAX_HELDFIRE_GAUGE>>2) && ms_bHeldAvailable){
              GfxManager.setColor(Main.ms_iFrame%4<2?0xffffff:0xff0000);
            }
            // Bar length is 60*gauge/max, for example 30 px at half (23040 of 46080).
            GfxManager.fillRect(1,320-iHudSizeY-4,60*ms_iHeldFireGauge/MAX_HELDFIRE_GAUGE,2);
          }

          //hud: lives
          iHudSizeX=(GfxManager.SPRITE_DATA[93][3]+2)*3>>1;
          GfxManager.setColor(200,0,0,0);
          GfxManager.fillRect(120-iHudSizeX,320-iHudSizeY,iHudSizeX<<1,iHudSizeY);
          GfxManager.fillTriangle(120-iHudSizeX,320-iHudSizeY,120-iHudSizeX,320,120-iHudSizeX-iHudSizeY,320-iHudSizeY);
          GfxManager.fillTriangle(120+iHudSizeX,320-iHudSizeY,120+iHudSizeX,320,120+iHudSizeX+iHudSizeY,320);
          if(ms_iCharLives>INITIAL_LIVES){
            GfxManager.Draw(93,120-GfxManager.SPRITE_DATA[93][5],320-GfxManager.SPRITE_DATA[93][6]-1,0,0);
            GfxManager.DrawFont(_g,0," x "+ms_iCharLives,119,320-(iHudSizeY>>1)+1,2,6,-1);
          }else{
            // Icons start at a position that centres the row on x 120, each one icon width plus 1
            // px further right.
            int iX=120+GfxManager.SPRITE_DATA[93][5]-(GfxManager.SPRITE_DATA[93][3]*ms_iCharLives>>1);
            for(i=0;i<ms_iCharLives;i++){
              GfxManager.Draw(93,iX,320-GfxManager.SPRITE_DATA[93][6]-1,0,0);
              iX+=GfxManager.SPRITE_DATA[93][3]+1;
            }
          }
        }

        //boss life gauge, growing in and shrinking out
        if(Main.ms_iState==Main.ST_GAME_BOSSFIGHT || (Main.ms_iState==Main.ST_GAME_BOSSDEFEAT && Main.ms_iStateFrames<30)){
          int iX1=BOSS_GAUGE_SIZEX;
          // It grows 6 px per frame over the first 30 frames of the fight, up to 180 px, and
          // shrinks at the same rate after the boss dies.
          if(Main.ms_iState==Main.ST_GAME_BOSSFIGHT && Main.ms_iStateFrames<30){
            iX1=6*Main.ms_iStateFrames;
          }
          if(Main.ms_iState==Main.ST_GAME_BOSSDEFEAT){
            iX1=BOSS_GAUGE_SIZEX-6*Main.ms_iStateFrames;
          }

          GfxManager.setColor(0);
          GfxManager.drawRect(28,18,iX1+3,BOSS_GAUGE_SIZEY+3);
          GfxManager.fillTriangle(28,18,28,20+BOSS_GAUGE_SIZEY+2,26-(BOSS_GAUGE_SIZEY>>1),20+(BOSS_GAUGE_SIZEY>>1));
          GfxManager.fillTriangle(30+iX1+2,18,30+iX1+2,20+BOSS_GAUGE_SIZEY+2,30+iX1+4+(BOSS_GAUGE_SIZEY>>1),20+(BOSS_GAUGE_SIZEY>>1));

          // The filled length is the frame width scaled by remaining life: a full 180 px gauge
          // with 2400 of 4800 life fills 90 px. During the defeat the boss slot is still read,
          // since its data stays in the pool.
          ms_iBossLifeGauge=iX1*ms_Enemy[ms_iBossIndex][E_LIFE]/ms_iBossMaxLifeGauge;
          // One 1 px row is drawn per colour, so the gauge is as tall as BOSS_GAUGE_COLORS is
          // long, 11 px.
          for(int c=0;c<BOSS_GAUGE_COLORS.length;c++){
            GfxManager.setColor(BOSS_GAUGE_COLORS[c]);
            GfxManager.fillRect(BOSS_GAUGE_X,BOSS_GAUGE_Y+c,ms_iBossLifeGauge,1);
          }

          GfxManager.setColor(0);
          // Black ticks at 90 and 150 px mark one third and two thirds of the 180 px gauge that
          // starts at x 30, matching the boss phase thresholds. They appear once the growing frame
          // passes them.
          if(iX1>60){
            GfxManager.fillRect(90,16,2,BOSS_GAUGE_SIZEY+8);
          }
          if(iX1>120){
            GfxManager.fillRect(150,16,2,BOSS_GAUGE_SIZEY+8);
          }
        }

        // Enemies are drawn at the back, then explosions, particles, power-ups, the char and
        // player shots, with enemy shots on top.
        DrawEnemies();
        DrawExplosion(_g);
        GfxManager.DrawParticles(_g,ms_iMenuState==MENUST_NOMENU);
        DrawPowerUps();
        DrawChar(_g);
        DrawBullets(_g);
        DrawEnemyBullets(_g);
        Main.DrawNavigationIcons(Main.NAVICON_BLANK,Main.NAVICON_MENU);
        break;

      //boss talk
      case Main.ST_GAME_BOSSINTRO:
        // During the talk, only the background, enemies, power-ups and char are drawn, with no
        // quake update. They sit under two shaded face panels, the boss at the top and the char at
        // the bottom.
        for(i=0;i<320+SCROLL_SLICE_SIZE;i+=SCROLL_SLICE_SIZE){
          if(i+(ms_iScrollY>>FP_BITS)<STG_SCROLL_SIZE[ms_iGameStage]){
            GfxManager.Draw(85,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }else{
            GfxManager.Draw(86,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }
        }
        DrawEnemies();
        DrawPowerUps();
        DrawChar(_g);

        GfxManager.fillShadedRect(_g,0,MENU_FACEY_P1,240,MENU_FACE_SIZEY,0,128);
        GfxManager.Draw(BOSS_FACE[ms_iGameStage],0,MENU_FACEY_P1,0,0);
        GfxManager.DrawFont(_g,1,BOSS_NAME[ms_iGameStage],1,39,1,68,-1);

        GfxManager.fillShadedRect(_g,0,MENU_FACEY_P2,240,MENU_FACE_SIZEY,0,128);
        GfxManager.Draw(128+ModeMenu.ms_iCharIndex,240-GfxManager.SPRITE_DATA[128+ModeMenu.ms_iCharIndex][3],MENU_FACEY_P2,0,0);
        GfxManager.DrawFont(_g,1,ModeMenu.TXT_CHARA_NAMES[ModeMenu.ms_iCharIndex],239,MENU_FACEY_P2-1,1,72,-1);

        // The speech counter advances per drawn frame; RunGameState compares it with half of
        // GfxManager.ms_iDrawRectFontLetters.
        ms_iSpeechFrame++;

        // Boss lines go in the top panel from x 120 and char lines in the bottom panel from x 15.
        // Each is drawn twice: once offset 1 px right and down with a different colour argument,
        // then in place.
        if(BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][1]==TALK_BOSS){
          // The text block is centred vertically on the panel middle, using
          // GfxManager.ms_iDrawRectFontLines lines of FNT_HEIGHT[0]+1 px each.
          int iY=MENU_FACEY_P1+(MENU_FACE_SIZEY>>1)-((GfxManager.ms_iDrawRectFontLines-1)*(GfxManager.FNT_HEIGHT[0]+1)>>1);
          GfxManager.DrawFontInRectangle(_g,new short[]{BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][0]},
                                         Main.ms_vText,121,iY+1,105,0,1,GfxManager.FNT_HEIGHT[0]+1,262,ms_iSpeechFrame<<1,ms_iSpeechFrame==1);
          GfxManager.DrawFontInRectangle(_g,new short[]{BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][0]},
                                         Main.ms_vText,120,iY,105,0,1,GfxManager.FNT_HEIGHT[0]+1,6,ms_iSpeechFrame<<1,ms_iSpeechFrame==1);
        }else{
          int iY=MENU_FACEY_P2+(MENU_FACE_SIZEY>>1)-((GfxManager.ms_iDrawRectFontLines-1)*(GfxManager.FNT_HEIGHT[0]+1)>>1);
          GfxManager.DrawFontInRectangle(_g,new short[]{BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][0]},
                                         Main.ms_vText,16,iY+1,105,0,1,GfxManager.FNT_HEIGHT[0]+1,262,ms_iSpeechFrame<<1,ms_iSpeechFrame==1);
          GfxManager.DrawFontInRectangle(_g,new short[]{BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][0]},
                                         Main.ms_vText,15,iY,105,0,1,GfxManager.FNT_HEIGHT[0]+1,6,ms_iSpeechFrame<<1,ms_iSpeechFrame==1);
        }

        // The left icon shows CONTINUE while fewer frames have passed than half the line's text
        // length, then OK.
        Main.DrawNavigationIcons(ms_iSpeechFrame<(Main.ms_vText[BOSS_SPEECH_INDEX[ms_iGameStage][ModeMenu.ms_iCharIndex][ms_iSpeechIndex][0]].length()>>1)?Main.NAVICON_CONTINUE:Main.NAVICON_OK,Main.NAVICON_MENU);
        break;

      //stage clear
      case Main.ST_GAME_STGCLEAR:
        // For the first STGCLEAR_TRANSITION_FRAMES, the climbing char is shown over the
        // background. After that, or once a key has jumped the counter to that value, a plain
        // screen shows two shadowed lines of text.
        if(Main.ms_iStateFrames<STGCLEAR_TRANSITION_FRAMES){
          for(i=0;i<320+SCROLL_SLICE_SIZE;i+=SCROLL_SLICE_SIZE){
            if(i+(ms_iScrollY>>FP_BITS)<STG_SCROLL_SIZE[ms_iGameStage]){
              GfxManager.Draw(85,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
            }else{
              GfxManager.Draw(86,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
            }
          }
          DrawPowerUps();
          DrawChar(_g);
        }else{
          GfxManager.setColor(0xeeee88);
          GfxManager.fillRect(0,0,240,320);
          GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_DEMOOVER],121,146,2,257,-1);
          GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_DEMOOVER],120,145,2,1,-1);
          GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_THANKFOR],121,176,2,257,-1);
          GfxManager.DrawFont(_g,0,Main.ms_vText[Main.TXT_THANKFOR],120,175,2,1,-1);
        }
        Main.DrawNavigationIcons(Main.NAVICON_OK,Main.NAVICON_BLANK);
        break;

      //game over
      case Main.ST_GAME_OVER:
        // Game over shows the scene as it stopped, without the char or player shots, under a
        // translucent overlay with the game-over text.
        for(i=0;i<320+SCROLL_SLICE_SIZE;i+=SCROLL_SLICE_SIZE){
          if(i+(ms_iScrollY>>FP_BITS)<STG_SCROLL_SIZE[ms_iGameStage]){
            GfxManager.Draw(85,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }else{
            GfxManager.Draw(86,0+ms_iEarthQuaqueX,320-i+(ms_iScrollY>>FP_BITS)%SCROLL_SLICE_SIZE+ms_iEarthQuaqueY,0,0);
          }
        }
        DrawEnemies();
        DrawPowerUps();
        DrawEnemyBullets(_g);
        GfxManager.fillShadedRect(_g,0,0,240,320,0xeeee00,100);
        GfxManager.DrawFont(_g,1,Main.ms_vText[Main.TXT_GAMEOVER],120,160,0,3,-1);
        Main.DrawNavigationIcons(Main.NAVICON_CONTINUE,Main.NAVICON_BLANK);
        break;
    }
  }

  //-------------------------------------
  static void DrawChar(Graphics _g)
  {
    // Draws the char from its sprite block SPRITE_CHAR[char]: base+0 idle body, +1 leaning body,
    // +2 firing body, +3..+10 an 8-image set for the side poses, and +11..+18 a set drawn twice,
    // with flags 0 and 2, for front poses. The left pose uses the right pose's images with flag 2.
    // Images step every 2 animation frames, about 3 updates.
    int iX=ms_iCharX>>FP_BITS;
    int iY=ms_iCharY>>FP_BITS;
    int iFrame=ms_iCharFrame>>FP_BITS;

    switch(ms_iCharState){
      case CHARST_NORMAL:
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex],iX,iY,0,0);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,0);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,2);
        break;

      case CHARST_DLEFT:
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+1,iX,iY,0,2);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+3+(iFrame/2)%8,iX,iY,0,2);
        break;

      case CHARST_DRIGHT:
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+1,iX,iY,0,0);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+3+(iFrame/2)%8,iX,iY,0,0);
        break;

      case CHARST_SHOOTING:
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+2,iX,iY,0,0);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,0);
        GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,2);
        break;

      case CHARST_DEAD:
        // The death effect lasts CHAR_DIE_FRAME (10) animation frames, about 15 updates, and
        // nothing is drawn after that until respawn or game over. An outline ring widens by 48 px
        // in diameter per frame.
        if(iFrame<CHAR_DIE_FRAME){
          GfxManager.setColor(BULLET_COLOR[ms_iCharFireType][2]);
          GfxManager.drawRoundRect(iX-iFrame*24,iY-iFrame*24,iFrame*48,iFrame*48,iFrame*48,iFrame*48);

          // The solid blast grows for the first 5 frames, then shrinks back while a flat flash
          // widens from frame 5 on: 80 px wide at frame 5 and 400 px at frame 9.
          if(iFrame<CHAR_DIE_FRAME2){
            //growing blast
            GfxManager.setColor(BULLET_COLOR[ms_iCharFireType][2]);
            GfxManager.fillRoundRect(iX-iFrame*4,iY-iFrame*4,iFrame*8,iFrame*8,iFrame*8,iFrame*8);
            GfxManager.setColor(BULLET_COLOR[ms_iCharFireType][ms_iCharFireType==BULLET_TYPE_FIRE?1:0]);
            GfxManager.fillRoundRect(iX-iFrame*3,iY-iFrame*3,iFrame*6,iFrame*6,iFrame*6,iFrame*6);
          }else{
            //shrinking blast with a horizontal flash
            GfxManager.setColor(BULLET_COLOR[ms_iCharFireType][2]);
            GfxManager.fillRoundRect(iX-(CHAR_DIE_FRAME-iFrame)*4,iY-(CHAR_DIE_FRAME-iFrame)*4,(CHAR_DIE_FRAME-iFrame)*8,
                                     (CHAR_DIE_FRAME-iFrame)*8,(CHAR_DIE_FRAME-iFrame)*8,(CHAR_DIE_FRAME-iFrame)*8);
            GfxManager.fillRoundRect(iX-(iFrame-4)*40,iY-((CHAR_DIE_FRAME-iFrame)<<1)-3,(iFrame-4)*80,
                                     ((CHAR_DIE_FRAME-iFrame)<<2)+6,(iFrame-4)*80,((CHAR_DIE_FRAME-iFrame)<<2)+6);
            GfxManager.setColor(BULLET_COLOR[ms_iCharFireType][ms_iCharFireType==BULLET_TYPE_FIRE?1:0]);
            GfxManager.fillRoundRect(iX-(CHAR_DIE_FRAME-iFrame)*3,iY-(CHAR_DIE_FRAME-iFrame)*3,(CHAR_DIE_FRAME-iFrame)*6,
                                     (CHAR_DIE_FRAME-iFrame)*6,(CHAR_DIE_FRAME-iFrame)*6,(CHAR_DIE_FRAME-iFrame)*6);
            GfxManager.fillRoundRect(iX-(iFrame-4)*32,iY-((CHAR_DIE_FRAME-iFrame)<<1),(iFrame-4)*64,
                                     (CHAR_DIE_FRAME-iFrame)<<2,(iFrame-4)*64,(CHAR_DIE_FRAME-iFrame)<<2);
          }

          GfxManager.setColor(0xff0000);
          // Eight red drops fly out along the GORE directions, scaled by half the frame count, and
          // shrink with the time left: at frame 4 the first is at (-8,-8) px and 6 px wide.
          for(int i=0;i<GORE.length;i++){
            GfxManager.fillRoundRect(iX+(iFrame/2)*GORE[i][0],iY+(iFrame/2)*GORE[i][1],
                                     ((CHAR_DIE_FRAME-iFrame)<<1)/GORE[i][2],((CHAR_DIE_FRAME-iFrame)<<1)/GORE[i][2],
                                     ((CHAR_DIE_FRAME-iFrame)<<1)/GORE[i][2],((CHAR_DIE_FRAME-iFrame)<<1)/GORE[i][2]);
          }
        }
        break;

      case CHARST_INIT:
        //blinking
        if(Main.ms_iFrame%8<6){
          GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex],iX,iY,0,0);
          GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,0);
          GfxManager.Draw(SPRITE_CHAR[ModeMenu.ms_iCharIndex]+8+3+(iFrame/2)%8,iX,iY,0,2);
        }
        break;
    }
  }

  //-------------------------------------
  final static int MENUST_NOMENU        =0;
  /**
   * NOMENU means play, MENU the pause options, and QUIT the quit confirmation.
   */
  final static int MENUST_MENU          =1;
  final static int MENUST_QUIT          =2;
  
  static boolean ms_bShowingMenu;
  /**
   * ms_iMenuState is the state in effect; ms_iNewMenuState and ms_bNewMenuState hold a pending
   * change until RunGameState applies it.
   */
  static int ms_iMenuState;
  static int ms_iNewMenuState;
  static boolean ms_bNewMenuState;
  static boolean ms_bAllowMenuActivation;

  /**
   * Panel height is read from GfxManager.SPRITE_DATA[128][4], the data of the first face graphic
   * that the panels show.
   */
  final static int MENU_FACE_SIZEY=GfxManager.SPRITE_DATA[128][4];

  /**
   * Layout: the top face panel starts at 40 px and the bottom one ends at 280 px. The pause menu
   * box starts 40 px under the top panel and ends 40 px above the screen bottom, with MENU_Y at
   * its middle.
   */
  final static int MENU_FACEY_P1=40;
  final static int MENU_FACEY_P2=280-MENU_FACE_SIZEY;

  final static int MENU_BOX_Y=MENU_FACEY_P1+MENU_FACE_SIZEY+40;
  final static int MENU_BOX_SIZEY=320-MENU_BOX_Y-40;
  final static short MENU_Y=(short)(MENU_BOX_Y+(MENU_BOX_SIZEY>>1));

  /**
   * Warning bars are 26 px tall and centred on the middle of each face panel, so they sit where
   * the boss and char panels appear during the talk.
   */
  final static int WARNING_BARY_UP=(MENU_FACEY_P1+(MENU_FACE_SIZEY>>1)-13);
  final static int WARNING_BARY_DOWN=(MENU_FACEY_P2+(MENU_FACE_SIZEY>>1)-13);

          /**
           * One row per pause item; a row with two texts is a toggle whose sub-option selects the
           * text shown.
           */
          final static byte[][]GAMEMENU_TEXTID=
                                {{Main.TXT_RESUME},
                                 {Main.TXT_SOUND_OFF,Main.TXT_SOUND_ON},
                                 {Main.TXT_VIBRATION_ON,Main.TXT_VIBRATION_OFF},
                                 {Main.TXT_QUIT_PLAY},
                                };
          final static byte[][]MENUQUIT_TEXTID=
                                {{Main.TXT_NO},
                                 {Main.TXT_YES},
                                };
  /**
   * Rebuilt each time the menu opens, so it holds only the items this device supports.
   */
  static byte[][]ms_iDinamicMenuTxt;

  //-------------------------------------
  static int ms_iScrollY;
  /**
   * The scroll position (ms_iScrollY) is in fixed point. Its speed is defined for a 192 px slice
   * and rescaled to the real slice height, so the timing in slices is the same for any slice
   * graphic.
   */
  final static int SCROLL_TARGET_SIZE			=192;
  /**
   * Slice height is read from the sprite data of background tile 85.
   */
  final static int SCROLL_SLICE_SIZE 			=(GfxManager.SPRITE_DATA[85][4]);
  final static int SCROLL_INC 							=170;
  final static int SCROLL_INCY							=SCROLL_INC*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE;

  //-------------------------------------
  final static int SCREEN_X0               =(8)<<FP_BITS;
  final static int SCREEN_X1               =(232)<<FP_BITS;

  final static int SCREEN_Y0               =(16)<<FP_BITS;
  final static int SCREEN_Y1               =(304)<<FP_BITS;

  /**
   * The stage is eight slices long, and the scroll stops at 9 slices minus 320 px: 1408 px for 192
   * px slices, reached after about 2120 frames.
   */
  final static int STG_SCROLL_SIZE[]={
  																			SCROLL_SLICE_SIZE*8};

  //-------------------------------------
  final static int SPRITE_CHAR[]={28,47,66};

  /**
   * The order matters: InitGameState's ST_GAME_BOSSCOMING treats every state below CHARST_DEAD as a
   * living, controllable char, so DEAD and INIT must stay above NORMAL..SHOOTING.
   */
  final static int CHARST_NORMAL			=0;
  final static int CHARST_DLEFT				=1;
  final static int CHARST_DRIGHT			=2;
  final static int CHARST_SHOOTING		=3;
  final static int CHARST_DEAD				=4;
  final static int CHARST_INIT				=5;
  final static int CHARST_STGCLEAR		=6;

  /**
   * Per-char move speed per frame: 4.5, 5 and 4 px. Held fire halves it.
   */
  final static int CHAR_INC[]={1152,1280,1024};
  /**
   * Animation counter step: 170/256 of an animation frame per update.
   */
  final static int CHAR_FRAMEINC 			=170;

  /**
   * The state is one of the CHARST values. Separately, control enables input and movement,
   * vulnerability lets enemy shots hit and enemies fire, and shooting lets both the char and
   * enemies fire.
   */
  static int ms_iCharState;
  static int ms_iCharFrame;
  static int ms_iCharPowUps;
  static int ms_iCharFireType;
  static int ms_iCharIncX,ms_iCharIncY;
  static int ms_iCharX,ms_iCharY;
  static boolean ms_bCharVulnerable;
  static boolean ms_bCharControl;
  static boolean ms_bCharShooting;

  /////////////////
  final static int LIFE_EXTENDS[]={10000,30000,100000};
  /**
   * Score grows from enemy kills and from power-ups picked at maximum power.
   */
  static int ms_iCharScore;
  /**
   * Lives at the start; also the count above which the HUDs switch to an icon plus a number.
   */
  final static int INITIAL_LIVES=3;
  static int ms_iCharLives;
  /**
   * Death effect length in animation frames. CHAR_DIE_FRAME2, half of it, is where the blast turns
   * from growing to shrinking.
   */
  final static int CHAR_DIE_FRAME=10;
  final static int CHAR_DIE_FRAME2=(CHAR_DIE_FRAME>>1);

  /**
   * Each row holds the x and y direction of a drop, multiplied by half the frame count, and a
   * divisor for its size.
   */
  final static int GORE[][]={{(-4),(-4),2},
  					        				 		{(-8),(0),2},
  					        				 		{(-10),(2),2},
  					        				 		{(4),(4),3},
  					        				 		{(8),(-2),2},
  					        				 		{(1),(4),2},
  					        				 		{(-1),(4),3},
  					        				 		{(2),(-6),3}};

  //-------------------------------------
  final static int COLISION_ITEM_X=(9)<<FP_BITS;
  final static int COLISION_ITEM_Y=(9)<<FP_BITS;
  final static int COLISION_BULLET_X=(4)<<FP_BITS;
  final static int COLISION_BULLET_Y=(4)<<FP_BITS;

  //-------------------------------------
  final static int GAMEOVER_STEPS=180;
  /**
   * Frames of stage clear before the text screen appears.
   */
  final static int STGCLEAR_TRANSITION_FRAMES=60;

  //-------------------------------------
  final static int MAX_ENEMIES=25;

  /**
   * Column indices of an ms_Enemy row. ms_EBullet reuses E_TYPE..E_INCY (0..4) and adds B_FRAME
   * (5) and B_ANGLE (6) to fill its 7 columns.
   */
  final static int E_TYPE         =0;
  final static int E_X            =1;
  final static int E_Y            =2;
  final static int E_INCX         =3;
  final static int E_INCY         =4;
  final static int E_STATE        =5;
  final static int E_NEWSTATE     =6;
  final static int E_FRAME        =7;
  final static int E_LIFE         =8;
  final static int E_SPRITE       =9;
  final static int E_EFFECT       =10;
  final static int E_FLAGS       =11;

  /**
   * Pool of 25 enemies, 12 ints each; a slot is live only while its ms_bEnemyActive flag is set.
   */
  static int[][] ms_Enemy=new int[MAX_ENEMIES][12];
  static boolean[] ms_bEnemyActive=new boolean[MAX_ENEMIES];
  /**
   * Only vulnerable enemies are hit by shots and counted in the nearest-enemy search; InitEnemy
   * sets the flag to true.
   */
  static boolean[] ms_bEnemyVulnerable=new boolean[MAX_ENEMIES]; //por si spawneados

  /**
   * States of the small enemies; the boss uses plain numbers 0..5 in E_STATE instead.
   */
  final static int ENEMYST_COMING    =0;
  final static int ENEMYST_AIMING    =1;
  final static int ENEMYST_ESCAPING  =2;
  final static int ENEMYST_DEAD      =3;

  /**
   * Indices set by RunEnemies each frame: closest in x, lowest on screen, and closest by get_dist.
   * All three are -1 when no vulnerable enemy is active.
   */
  static int ms_iNearestEnemy_X, ms_iNearestEnemy_Y, ms_iNearestEnemy;
  /**
   * Slot of the boss, set when ST_GAME_BOSSCOMING creates it and read by the fight and the gauge.
   */
  static int ms_iBossIndex;
  static boolean ms_bDrawThunder;

  //-------------------------------------
  final static int ENEMY_TYPES=3;

  final static int EDATA_HOTX     =0;
  final static int EDATA_HOTY     =1;
  final static int EDATA_SHOTX    =2;
  final static int EDATA_SHOTY    =3;
  final static int EDATA_LIFE     =4;
  final static int EDATA_SCORE    =5;
  final static int EDATA_INTSP    =6;

  /**
   * Half-sizes in px, taken from the sprite data of graphics 100 and 102.
   */
  final static int ESIZE_SMALL    =GfxManager.SPRITE_DATA[100][3]>>1;
  final static int ESIZE_BIGER    =GfxManager.SPRITE_DATA[102][4]>>1;
  
  /**
   * One row per ENEMYTYPE value 0..5: hit-box half-size x and y in fixed point, shot-origin offset
   * x and y in px (shifted when used), life, score, and starting sprite. The boss row has 4800
   * life.
   */
  final static int ENEMY_DATA[][]={
  																//Enemigo0
  																{(ESIZE_SMALL)<<FP_BITS,
  																 (ESIZE_SMALL)<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (40),
  																 (100),
  																 (100)},
  																 //Enemigo1
  																{(ESIZE_SMALL)<<FP_BITS,
  																 (ESIZE_SMALL)<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (80),
  																 (200),
  																 (101)},
  																 //Enemigo2
  																{(ESIZE_SMALL)<<FP_BITS,
  																 (ESIZE_SMALL)<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (20),
  																 (100),
  																 (100)},
  																 //Enemigo3
  																{(ESIZE_BIGER )<<FP_BITS,
  																 (ESIZE_BIGER )<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (240),
  																 (200),
  																 (102)},
  																 	//Enemigo4
  																{(ESIZE_SMALL)<<FP_BITS,
  																 (ESIZE_SMALL)<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (40),
  																 (200),
  																 (101)},
  																{(ESIZE_SMALL)<<FP_BITS,
  																 (ESIZE_SMALL)<<FP_BITS,
  																 (0),
  																 (ESIZE_SMALL),
  																 (4800),
  																 (200),
  																 (116)},
  																 };

  /**
   * Enemy type ids, which are also the row index into ENEMY_DATA.
   */
  final static int ENEMYTYPE_ZAKO=0;
  final static int ENEMYTYPE_ITEMZAKO=1;
  final static int ENEMYTYPE_SPEEDZAKO=2;
  final static int ENEMYTYPE_BIGSHIP1=3;
  final static int ENEMYTYPE_BIRDMAN=4;
  final static int ENEMYTYPE_BOSSSTG1=5;

  /**
   * Speed steps of 341 units, about 1.33 px per frame; E_INCY_4 is 1364 (5.3 px) and E_INCY_6 is
   * 2046 (8 px).
   */
  final static int E_INCY_X=1024/3;
  final static int E_INCY_1=E_INCY_X;
  final static int E_INCY_2=E_INCY_X*2;
  final static int E_INCY_3=E_INCY_X*3;
  final static int E_INCY_4=E_INCY_X*4;
  final static int E_INCY_5=E_INCY_X*5;
  final static int E_INCY_6=E_INCY_X*6;
  final static int E_INCY_7=E_INCY_X*7;
  final static int E_INCY_8=E_INCY_X*8;
  final static int E_INCY_9=E_INCY_X*9;
  final static int E_INCY_10=E_INCY_X*10;

  /**
   * Acceleration steps of the same 341 units, applied every sixth frame by the small enemies.
   */
  final static int E_ACCY_X=1024/3;
  final static int E_ACCY_1=E_ACCY_X;
  final static int E_ACCY_2=E_ACCY_X*2;
  final static int E_ACCY_3=E_ACCY_X*3;
  final static int E_ACCY_4=E_ACCY_X*4;
  final static int E_ACCY_5=E_ACCY_X*5;
  final static int E_ACCY_6=E_ACCY_X*6;
  final static int E_ACCY_7=E_ACCY_X*7;
  final static int E_ACCY_8=E_ACCY_X*8;
  final static int E_ACCY_9=E_ACCY_X*9;
  final static int E_ACCY_10=E_ACCY_X*10;

  /**
   * Next ENEMY_SPAWN row to create; RunEnemies advances it as the scroll passes each row's
   * threshold.
   */
  static int ms_iEnemySpawnIndex;
  static int STG_NUM_ENEMIES;

  /**
   * Columns of an ENEMY_SPAWN row: scroll threshold, x, y, x speed, y speed and type. Thresholds
   * and positions are fixed point.
   */
  final static int ESP_SCROLL=0;
  final static int ESP_X=1;
  final static int ESP_Y=2;
  final static int ESP_INCX=3;
  final static int ESP_INCY=4;
  final static int ESP_TYPE=5;

  /**
   * Rows must be sorted by ascending ESP_SCROLL, because spawning stops at the first row not yet
   * reached. The last row is never spawned by RunEnemies: ST_GAME_BOSSCOMING creates the boss from
   * it, reading only the type, x and speeds, and placing it above the screen whatever its scroll and y
   * columns say.
   */
  final static int ENEMY_SPAWN[][][]
           ={
             //STG01
           {{(100*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(30)<<FP_BITS,(-15)<<FP_BITS,(0),(E_INCY_4),(ENEMYTYPE_ZAKO)},				//1st
            {(100*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-30)<<FP_BITS,(0),(E_INCY_4),(ENEMYTYPE_ZAKO)},				//2nd
            {(100*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(90)<<FP_BITS,(-15)<<FP_BITS,(0),(E_INCY_4),(ENEMYTYPE_ZAKO)},				//3rd
            {(300*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},				//4ª oleada
            {(300*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(30)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(300*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(300*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(210)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(400*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(120)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_4),(ENEMYTYPE_ITEMZAKO)},
            {(480*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-40)<<FP_BITS,(0),(E_INCY_1),(ENEMYTYPE_BIGSHIP1)},
            {(510*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-40)<<FP_BITS,(0),(E_INCY_1),(ENEMYTYPE_BIGSHIP1)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(30)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-78)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(210)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(600*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-78)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(700*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},			//5ª oleada
            {(700*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(700*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(710*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(710*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(710*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(720*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(720*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(720*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(730*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(730*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(730*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(740*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(740*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(740*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(760*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(80)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(760*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(270)<<FP_BITS,(60)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(760*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(40)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(770*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(80)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(770*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(270)<<FP_BITS,(60)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(770*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(40)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(780*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(80)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(780*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(270)<<FP_BITS,(60)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(780*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(40)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(790*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(80)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(790*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(270)<<FP_BITS,(60)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(790*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(40)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(800*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(80)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(800*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(270)<<FP_BITS,(60)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(800*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(300)<<FP_BITS,(40)<<FP_BITS,(-E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(820*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(820*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(820*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(830*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(830*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(830*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(840*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(840*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(840*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(850*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(850*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(850*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(860*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(80)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(860*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-30)<<FP_BITS,(60)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
            {(860*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(-60)<<FP_BITS,(40)<<FP_BITS,(E_INCY_6),(-E_INCY_2),(ENEMYTYPE_SPEEDZAKO)},
                 //Oleada 7
            {(900*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(900*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(30)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(900*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-26)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(900*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(210)<<FP_BITS,(-52)<<FP_BITS,(0),(E_INCY_6),(ENEMYTYPE_ZAKO)},
            {(1080*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(180)<<FP_BITS,(-40)<<FP_BITS,(0),(E_INCY_1),(ENEMYTYPE_BIGSHIP1)},
            {(1100*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(120)<<FP_BITS,(-40)<<FP_BITS,(0),(E_INCY_1),(ENEMYTYPE_BIGSHIP1)},
            {(1120*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(60)<<FP_BITS,(-40)<<FP_BITS,(0),(E_INCY_1),(ENEMYTYPE_BIGSHIP1)},
                 //Fin Oleada 7
            {(1300*SCROLL_SLICE_SIZE/SCROLL_TARGET_SIZE)<<FP_BITS,(120)<<FP_BITS,(-40)<<FP_BITS,(0),(SCROLL_INCY),(ENEMYTYPE_BOSSSTG1)},
           					}};

  //--------------------------
  final static String BOSS_NAME[]={
  																 "MARTE",
  																 "XXX",
  																 "XXX",
  																};

  /**
   * Face graphic per stage, shown in the boss talk.
   */
  final static int BOSS_FACE[]={127,
  																127,
  																127};
  /**
   * Index of the speech line being shown and its typing counter.
   */
  static int ms_iSpeechFrame;
  static int ms_iSpeechIndex;

  /**
   * Speaker codes in BOSS_SPEECH_INDEX: boss lines appear in the top panel, char lines in the
   * bottom one.
   */
  final static int TALK_BOSS=0;
  final static int TALK_CHAR=1;

  /**
   * Indexed [stage][char][line], each line holding a text id into Main.ms_vText and a speaker
   * code. Stage 0 gives char 0 three lines and chars 1 and 2 two lines each.
   */
  final static short BOSS_SPEECH_INDEX[][][][]={
  																			{//--STG01
  																  		{{51,TALK_BOSS},
  																  		 {52,TALK_BOSS},
  																  		 {53,TALK_CHAR}},
  																  		//................................................
  																  		{{54,TALK_BOSS},
  																  		 {55,TALK_CHAR}},
  																  		//................................................
  																  		{{56,TALK_BOSS},
  																  		 {57,TALK_CHAR}},
  																  	},
  																 };

  //-------------------------------------
  final static int BOSS_GAUGE_COLORS[]={0xfcb400,
  																			0xf8dc00,
  																			0xfcfcb4,
  																			0xf8dc00,
  																			0xfcb400,
  																			0xfc6400,
  																			0xf03000,
  																			0xc00000,
  																			0x700000,
  																			0x700000,
  																			0xc00000};

  /**
   * The gauge frame is 180 px wide and starts at x 30, y 20; its height is one row per colour.
   */
  final static int BOSS_GAUGE_SIZEX 				=90<<1;
  final static int BOSS_GAUGE_SIZEY 				=BOSS_GAUGE_COLORS.length;

  final static int BOSS_GAUGE_X		 				=15<<1;
  final static int BOSS_GAUGE_Y		 				=10<<1;

  /**
   * Boss life read at the start of the fight, and the gauge fill length in px computed from it
   * each drawn frame.
   */
  static int ms_iBossMaxLifeGauge;
  static int ms_iBossLifeGauge;

  //-------------------------------------
  final static int MAX_BULLETS=50;

  /**
   * Column indices of an ms_Bullet row. B_KEY is BULLET_KEY_A for a normal shot or BULLET_KEY_B
   * for the held beam.
   */
  final static int B_TYPE           =0;
  final static int B_X              =1;
  final static int B_Y              =2;
  final static int B_INCX           =3;
  final static int B_INCY           =4;
  final static int B_FRAME          =5;
  final static int B_POWER          =6;
  final static int B_KEY            =7;

  //-------------------------------------
  static int InitEnemy(int _iType,int _iX,int _iY,int _iIncX,int _iIncY)
  {
    // Fills the first free enemy slot with the given type, fixed-point position and speeds, plus
    // life and starting sprite from ENEMY_DATA, in state 0 and vulnerable, and returns its index.
    // When all 25 slots are busy, nothing is created and -1 is returned.
    for(int i=0;i<MAX_ENEMIES;i++){
      if(ms_bEnemyActive[i]==false){
        ms_Enemy[i][E_X]=_iX;
        ms_Enemy[i][E_Y]=_iY;
        ms_Enemy[i][E_INCX]=_iIncX;
        ms_Enemy[i][E_INCY]=_iIncY;
        ms_Enemy[i][E_FRAME]=0;
        ms_Enemy[i][E_STATE]=0;
        ms_Enemy[i][E_NEWSTATE]=0;
        ms_Enemy[i][E_TYPE]=_iType;
        ms_Enemy[i][E_LIFE]=ENEMY_DATA[_iType][EDATA_LIFE];
        ms_Enemy[i][E_SPRITE]=ENEMY_DATA[_iType][EDATA_INTSP];
        ms_Enemy[i][E_FLAGS]=0;
        ms_bEnemyVulnerable[i]=true;
        ms_bEnemyActive[i]=true;
        return i;
      }
    }
    return -1;
  }

  //-------------------------------------
  static void RunEnemies()
  {
    // Each frame, every active enemy runs its type's behaviour, moves, is removed below 352 px,
    // handles death, commits any pending state change and updates the nearest indices; then rows
    // the scroll has reached are spawned. The indices are reset first so that a frame with no
    // vulnerable enemy leaves all three at -1.
    ms_iNearestEnemy_X=-1;
    ms_iNearestEnemy_Y=-1;
    ms_iNearestEnemy=-1;

    int i;
    for(i=0;i<MAX_ENEMIES;i++){
      if(ms_bEnemyActive[i]==true){
        // Frame counter of the current state. State changes reset it to 0 at the bottom of the
        // loop, so each state's timings count from its own start.
        ms_Enemy[i][E_FRAME]++;

        switch(ms_Enemy[i][E_TYPE]){
          case ENEMYTYPE_ZAKO:
          case ENEMYTYPE_ITEMZAKO:
            // Small enemies come in and brake: every 6 frames the downward speed drops by 341, and
            // below 2 px per frame they stop and aim. E_INCY_4 (1364) falls to 341 at frame 18,
            // and E_INCY_6 (2046) at frame 30.
            if(ms_Enemy[i][E_STATE]==ENEMYST_COMING){
              if(ms_Enemy[i][E_FRAME]%6==0){
                ms_Enemy[i][E_INCY]-=E_ACCY_1;
              }
              if((ms_Enemy[i][E_INCY]>>FP_BITS)<2){
                ms_Enemy[i][E_NEWSTATE]=ENEMYST_AIMING;
                ms_Enemy[i][E_INCX]=0;
                ms_Enemy[i][E_INCY]=0;
              }
            }
            // Aimed shots come at frames 20, 23 and 26 of the aiming state, and the escape starts
            // at frame 48.
            if(ms_Enemy[i][E_STATE]==ENEMYST_AIMING){
              if(ms_Enemy[i][E_FRAME]==20 || ms_Enemy[i][E_FRAME]==23 || ms_Enemy[i][E_FRAME]==26){
                InitEnemyBullet(EBTYPE_TRIANGLE,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_4,BULLET_AIMPLAYER);
              }
              if(ms_Enemy[i][E_FRAME]==48){
                ms_Enemy[i][E_NEWSTATE]=ENEMYST_ESCAPING;
              }
            }
            // Escape: every 6 frames the speed changes by 682 upward and 341 sideways, to the
            // right for even slots and to the left for odd ones; the enemy is removed once above
            // -32 px.
            if(ms_Enemy[i][E_STATE]==ENEMYST_ESCAPING){
              if(ms_Enemy[i][E_FRAME]%6==0){
                ms_Enemy[i][E_INCY]-=E_ACCY_2;
                ms_Enemy[i][E_INCX]+=i%2==0?E_ACCY_1:-E_ACCY_1;
              }
              if((ms_Enemy[i][E_Y]>>FP_BITS)<-32){
                ms_bEnemyActive[i]=false;
              }
            }
            break;

          case ENEMYTYPE_SPEEDZAKO:
            // Speed enemies spawn moving up at 682 units, and 170 is added every 6 frames until
            // the speed is no longer negative, which happens at frame 30. They arc up and then
            // sink slowly while crossing.
            if(ms_Enemy[i][E_INCY]<0 && ms_Enemy[i][E_FRAME]%6==0){
              ms_Enemy[i][E_INCY]+=170;
            }
            // One aimed shot at frame 24.
            if(ms_Enemy[i][E_FRAME]==24){
              InitEnemyBullet(EBTYPE_TRIANGLE,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                              ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_5,BULLET_AIMPLAYER);
            }
            // An enemy is removed once past the side it was heading to: beyond 272 px moving
            // right, or before -32 px moving left.
            if(ms_Enemy[i][E_INCX]>0 && (ms_Enemy[i][E_X]>>FP_BITS)>272){
              ms_bEnemyActive[i]=false;
            }
            if(ms_Enemy[i][E_INCX]<0 && (ms_Enemy[i][E_X]>>FP_BITS)<-32){
              ms_bEnemyActive[i]=false;
            }
            break;

          case ENEMYTYPE_BIGSHIP1:
            //ring of bullets
            if(ms_Enemy[i][E_FRAME]%30==0){
              // Angles run from 0 to 473 in steps of 43 on a 512-step circle, giving 12 shots per
              // ring.
              for(int angle=0;angle<512;angle+=43){
                InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_3,angle);
              }
            }
            break;

          case ENEMYTYPE_BOSSSTG1:
            //entering, waits for the talk to end
            if(ms_Enemy[i][E_STATE]==0){
              // In state 0 the boss scrolls down with the stage (its spawn speed is SCROLL_INCY),
              // stops when the talk begins, and starts phase 1 once ST_GAME_BOSSFIGHT does.
              ms_Enemy[i][E_SPRITE]=116;
              if(Main.ms_iState==Main.ST_GAME_BOSSINTRO){
                ms_Enemy[i][E_INCY]=0;
              }
              if(Main.ms_iState==Main.ST_GAME_BOSSFIGHT){
                ms_Enemy[i][E_NEWSTATE]=1;
              }
            }
            //first phase
            if(ms_Enemy[i][E_STATE]==1){
              // Phase 1 sweeps. In its first 10 frames, or left of 80 px, it accelerates right;
              // after that, right of 160 px, it accelerates left, changing by 42 units every
              // second frame within ±341. Between 80 and 160 px it keeps its speed.
              ms_Enemy[i][E_SPRITE]=117;
              if(ms_Enemy[i][E_FRAME]>=10 && (ms_Enemy[i][E_X]>>FP_BITS)>=80){
                if((ms_Enemy[i][E_X]>>FP_BITS)>160 && ms_Enemy[i][E_INCX]>-341 && ms_Enemy[i][E_FRAME]%2==0){
                  ms_Enemy[i][E_INCX]-=42;
                }
              }else if(ms_Enemy[i][E_INCX]<341 && ms_Enemy[i][E_FRAME]%2==0){
                ms_Enemy[i][E_INCX]+=42;
              }

              // Each 180-frame cycle spends 90 frames firing a 12-shot ring every 30 frames, and
              // 90 frames firing one aimed shot per frame during the first 10 of every 30.
              if(ms_Enemy[i][E_FRAME]%180<90){
                if(ms_Enemy[i][E_FRAME]%30==0){
                  for(int angle=0;angle<512;angle+=43){
                    InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                    ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_3,angle);
                  }
                }
              }else if(ms_Enemy[i][E_FRAME]%30<10){
                InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_5,BULLET_AIMPLAYER);
              }

              // The phase thresholds use ms_iBossMaxLifeGauge, which ST_GAME_BOSSFIGHT sets before
              // this phase can start. With 4800 life, phase 1 ends under 3200 (4800/3*2) and phase 3
              // under 1600. These are the thirds the life gauge marks at 90 and 150 px.
              if(ms_Enemy[i][E_LIFE]<ms_iBossMaxLifeGauge/3*2){
                ms_Enemy[i][E_NEWSTATE]=2;
                InitEarthQuake(8,true);
              }
              // Flags of 0 when moving right and 2 otherwise are passed to DrawEX for the body, so
              // the sprite turns with the sweep direction.
              ms_Enemy[i][E_FLAGS]=ms_Enemy[i][E_INCX]>0?0:2;
            }
            //damaged: explosions, then next phase
            if(ms_Enemy[i][E_STATE]==2 || ms_Enemy[i][E_STATE]==4){
              // Damage phases 2 and 4 set off one small explosion per frame around the boss; after
              // 30 frames the state moves on to 3 or 5.
              ms_Enemy[i][E_SPRITE]=118;
              InitExplosion(ms_Enemy[i][E_X]+Game.Random(-1000,1000),ms_Enemy[i][E_Y]+Game.Random(-1000,1000),
                            Game.Random(-1,1),Game.Random(-1,1),Game.Random(EXP_SMALL_0,EXP_SMALL_1),1);
              if(ms_Enemy[i][E_FRAME]>30){
                ms_Enemy[i][E_NEWSTATE]++;
              }
            }
            //second phase
            if(ms_Enemy[i][E_STATE]==3){
              // Phase 3 sweeps between 80 and 160 px without the opening push of phase 1.
              ms_Enemy[i][E_SPRITE]=117;
              if((ms_Enemy[i][E_X]>>FP_BITS)<80){
                if(ms_Enemy[i][E_INCX]<341 && ms_Enemy[i][E_FRAME]%2==0){
                  ms_Enemy[i][E_INCX]+=42;
                }
              }else if((ms_Enemy[i][E_X]>>FP_BITS)>160 && ms_Enemy[i][E_INCX]>-341 && ms_Enemy[i][E_FRAME]%2==0){
                ms_Enemy[i][E_INCX]-=42;
              }

              // Faster pattern: rings every 15 frames, turned by the frame count, and aimed bursts
              // during the first 10 of every 20 frames in the other half of the cycle.
              if(ms_Enemy[i][E_FRAME]%180<90){
                if(ms_Enemy[i][E_FRAME]%15==0){
                  for(int angle=0;angle<512;angle+=43){
                    InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                    ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_3,
                                    angle+ms_Enemy[i][E_FRAME]);
                  }
                }
              }else if(ms_Enemy[i][E_FRAME]%20<10){
                InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_5,BULLET_AIMPLAYER);
              }

              // Below one third of max life the boss enters its second damage phase (state 4) and
              // then the final phase 5.
              if(ms_Enemy[i][E_LIFE]<ms_iBossMaxLifeGauge/3){
                ms_Enemy[i][E_NEWSTATE]=4;
              }
              ms_Enemy[i][E_FLAGS]=ms_Enemy[i][E_INCX]>0?0:2;
            }
            //last phase: stands still and spins rings of bullets
            if(ms_Enemy[i][E_STATE]==5){
              // Final phase: the boss is stopped and fires a ring every 10 frames, turned by the
              // frame count.
              ms_Enemy[i][E_SPRITE]=118;
              ms_Enemy[i][E_INCY]=0;
              ms_Enemy[i][E_INCX]=0;
              if(ms_Enemy[i][E_FRAME]%10==0){
                for(int angle=0;angle<512;angle+=43){
                  InitEnemyBullet(EBTYPE_BALL,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                                  ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_4,
                                  angle+ms_Enemy[i][E_FRAME]);
                }
              }
            }
            break;
        }

        // Movement applies to every type after its behaviour has set the speeds.
        ms_Enemy[i][E_X]+=ms_Enemy[i][E_INCX];
        ms_Enemy[i][E_Y]+=ms_Enemy[i][E_INCY];

        // Enemies that fall below 352 px are removed without score or explosions.
        if((ms_Enemy[i][E_Y]>>FP_BITS)>352){
          ms_bEnemyActive[i]=false;
        }

        //dead
        if(ms_Enemy[i][E_LIFE]<=0){
          // Shots only subtract life; the kill is handled here, after movement, on the frame after
          // life reaches 0 or below.
          ms_iCharScore+=ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SCORE];

          // Explosion bursts: 24 small ones staggered by 2 frames for the boss, 8 small ones for
          // types whose hit-box half-width is 4096 (16 px), and 12 medium ones for the rest.
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_BOSSSTG1){
            for(int ex=0;ex<24;ex++){
              InitExplosion(ms_Enemy[i][E_X]+Game.Random(-1000,1000),ms_Enemy[i][E_Y]+Game.Random(-1000,1000),
                            Game.Random(-2,2),Game.Random(-2,2),Game.Random(EXP_SMALL_0,EXP_SMALL_1),ex*2);
            }
          }else if(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTX]==4096){
            for(int ex=0;ex<8;ex++){
              InitExplosion(ms_Enemy[i][E_X]+Game.Random(-1000,1000),ms_Enemy[i][E_Y]+Game.Random(-1000,1000),
                            Game.Random(-1,1),Game.Random(-1,1),Game.Random(EXP_SMALL_0,EXP_SMALL_1),ex);
            }
          }else{
            for(int ex=0;ex<12;ex++){
              InitExplosion(ms_Enemy[i][E_X]+Game.Random(-1000,1000),ms_Enemy[i][E_Y]+Game.Random(-1000,1000),
                            Game.Random(-2,2),Game.Random(-2,2),Game.Random(EXP_MEDIUM_0,EXP_MEDIUM_1),ex*2);
            }
          }

          // A dying speed enemy fires one last aimed shot, which InitEnemyBullet drops if the char
          // is not vulnerable or not shooting.
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_SPEEDZAKO){
            InitEnemyBullet(EBTYPE_TRIANGLE,ms_Enemy[i][E_X]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTX]<<FP_BITS),
                            ms_Enemy[i][E_Y]+(ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_SHOTY]<<FP_BITS),E_INCY_5,BULLET_AIMPLAYER);
          }

          ms_bEnemyActive[i]=false;

          // Item enemies drop a 1UP when Game.Random(10) returns 0, and a power-up otherwise.
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_ITEMZAKO){
            InitPowerUp(Game.Random(10)==0?PWUPTYPE_1UP:PWUPTYPE_PWUP,ms_Enemy[i][E_X],ms_Enemy[i][E_Y]);
          }

          // Big ships and the boss shake the screen with intensity 8, which lasts about 13 drawn
          // frames.
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_BIGSHIP1 || ms_Enemy[i][E_TYPE]==ENEMYTYPE_BOSSSTG1){
            InitEarthQuake(8,true);
          }

          // Killing the boss clears every enemy bullet and starts ST_GAME_BOSSDEFEAT, which leads to
          // stage clear after 120 frames.
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_BOSSSTG1){
            Main.RequestStateChange(Main.ST_GAME_BOSSDEFEAT);
            for(int b=0;b<MAX_ESHOOTS;b++){
              ms_bEBulletActive[b]=false;
            }
          }
        }

        // The state is committed only here, so a change requested during the update takes effect
        // next frame, with E_FRAME back at 0.
        if(ms_Enemy[i][E_STATE]!=ms_Enemy[i][E_NEWSTATE]){
          ms_Enemy[i][E_STATE]=ms_Enemy[i][E_NEWSTATE];
          ms_Enemy[i][E_FRAME]=0;
        }

        //nearest enemies: in x, lowest on screen and overall
        if(ms_bEnemyVulnerable[i]){
          // The first vulnerable enemy seeds all three indices, so the comparisons below always
          // read a valid slot.
          if(ms_iNearestEnemy_X==-1){
            ms_iNearestEnemy_X=i;
            ms_iNearestEnemy_Y=i;
            ms_iNearestEnemy=i;
          }
          // The x-closest and lowest (largest y) enemies are tracked alongside the
          // get_dist-closest one; the thunder beam uses ms_iNearestEnemy.
          if(Math.abs(ms_Enemy[i][E_X]-ms_iCharX)<Math.abs(ms_Enemy[ms_iNearestEnemy_X][E_X]-ms_iCharX)){
            ms_iNearestEnemy_X=i;
          }
          if(ms_Enemy[i][E_Y]>ms_Enemy[ms_iNearestEnemy_Y][E_Y]){
            ms_iNearestEnemy_Y=i;
          }
          if(get_dist(ms_iCharX,ms_Enemy[i][E_X],ms_iCharY,ms_Enemy[i][E_Y])<
             get_dist(ms_iCharX,ms_Enemy[ms_iNearestEnemy][E_X],ms_iCharY,ms_Enemy[ms_iNearestEnemy][E_Y])){
            ms_iNearestEnemy=i;
          }
        }
      }
    }

    //spawn by scroll position, the last entry (boss) is created apart
    for(i=ms_iEnemySpawnIndex;i<ENEMY_SPAWN[ms_iGameStage].length-1 && ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_SCROLL]<=ms_iScrollY;i++){
      InitEnemy(ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_TYPE],
                ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_X],
                ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_Y],
                ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_INCX],
                ENEMY_SPAWN[ms_iGameStage][ms_iEnemySpawnIndex][ESP_INCY]);
      ms_iEnemySpawnIndex++;
    }
  }

  //-------------------------------------
  static void DrawEnemies()
  {
    // Most types are drawn as one sprite; big ships add two images above the body, and the birdman
    // and boss types get animated wings on both sides plus a body drawn with E_FLAGS. A hit flash
    // set by the collision code is drawn once and then cleared.
    for(int i=0;i<MAX_ENEMIES;i++){
      if(ms_bEnemyActive[i]==true){
        if(ms_Enemy[i][E_TYPE]!=ENEMYTYPE_BIRDMAN && ms_Enemy[i][E_TYPE]!=ENEMYTYPE_BOSSSTG1){
          if(ms_Enemy[i][E_TYPE]==ENEMYTYPE_BIGSHIP1){
            // (Main.ms_iFrame%4)%2 equals Main.ms_iFrame%2, so the two extra images alternate
            // between E_SPRITE+1 and +2 every frame.
            GfxManager.Draw(ms_Enemy[i][E_SPRITE]+1+(Main.ms_iFrame%4)%2,(ms_Enemy[i][E_X]>>FP_BITS)-(ESIZE_SMALL>>1),(ms_Enemy[i][E_Y]>>FP_BITS)-ESIZE_SMALL,0,0);
            GfxManager.Draw(ms_Enemy[i][E_SPRITE]+1+(Main.ms_iFrame%4)%2,(ms_Enemy[i][E_X]>>FP_BITS)+(ESIZE_SMALL>>1),(ms_Enemy[i][E_Y]>>FP_BITS)-ESIZE_SMALL,0,0);
            GfxManager.Draw(ms_Enemy[i][E_SPRITE],ms_Enemy[i][E_X]>>FP_BITS,ms_Enemy[i][E_Y]>>FP_BITS,0,0);
          }else{
            GfxManager.Draw(ms_Enemy[i][E_SPRITE],ms_Enemy[i][E_X]>>FP_BITS,ms_Enemy[i][E_Y]>>FP_BITS,0,0);
          }
        }else{
          //wings
          int iFrame=(ms_iCharFrame>>FP_BITS)-4;
          int iSprite=ms_Enemy[i][E_TYPE]==ENEMYTYPE_BIRDMAN?108:119;
          GfxManager.Draw(iSprite+(iFrame/2)%8,(ms_Enemy[i][E_X]>>FP_BITS)+2,ms_Enemy[i][E_Y]>>FP_BITS,0,0);
          GfxManager.DrawEX(iSprite+(iFrame/2)%8,(ms_Enemy[i][E_X]>>FP_BITS)-2,ms_Enemy[i][E_Y]>>FP_BITS,256,256,255,0,2);
          GfxManager.DrawEX(ms_Enemy[i][E_SPRITE],ms_Enemy[i][E_X]>>FP_BITS,ms_Enemy[i][E_Y]>>FP_BITS,256,256,255,0,ms_Enemy[i][E_FLAGS]);
        }

        //hit flash
        if(ms_Enemy[i][E_EFFECT]==1){
          // The flash lasts one drawn frame; collisions set E_EFFECT again while hits continue.
          GfxManager.DrawFlashSprite(ms_Enemy[i][E_SPRITE],ms_Enemy[i][E_X]>>FP_BITS,ms_Enemy[i][E_Y]>>FP_BITS,ms_Enemy[i][E_FLAGS],-1);
          ms_Enemy[i][E_EFFECT]=0;
        }
      }
    }
  }

  //-------------------------------------
  final static int BULLET_TYPES=3;
    /**
     * Fire types, which are also the first index of BULLET_COLOR, BULLETS_POWER and BULLET_WIDTH.
     */
    final static int BULLET_TYPE_THUNDER=0;
    final static int BULLET_TYPE_WIND=1;
    final static int BULLET_TYPE_FIRE=2;
  /**
   * Key A is the repeating shot and key B the held beam; the key is the second index of
   * BULLETS_POWER and BULLET_WIDTH.
   */
  final static int BULLET_KEYS=2;
    final static int BULLET_KEY_A=0;
    final static int BULLET_KEY_B=1;
  /**
   * Power levels run from 0 to 4.
   */
  final static int BULLET_POWERUPS=5;

  /**
   * Six colours per fire type, white first and then darker shades; the drawing code reads indices
   * 0 to 4 of a row, some chosen by Main.ms_iFrame%3.
   */
  final static int BULLET_COLOR[][]={{0xffffff,0xeeccff,0xaa88ff,0x7755ff,0x4422cc,0x99},
  																	{0xffffff,0xbbffcc,0x66eeaa,0x33bb88,0x008855,0x005522},
  																	{0xffffff,0xffff00,0xff6600,0xff0000,0x660000,0x330000}};
  /**
   * Indexed [type][key][power]: BULLET_KEY_A is a normal shot, BULLET_KEY_B a held beam,
   * power 0..4.
   */
  final static int BULLETS_POWER[][][]={{{6,8,7,8,7},
  																 {4,5,6,7,8}},
																 														
  																 {{4,6,5,6,5},
  																{6,7,8,9,10}},

  																	{{8,10,12,14,12},
  																	 {9,10,11,12,13}},
  																	};

  /**
   * Half-widths used in the hit tests, in fixed point (256 is 1 px), indexed [type][key][power].
   */
  final static int BULLET_WIDTH[][][]={{{256,512,768,1024,1280},
  																			{256,256,256,256,256}},

  																		{{256,512,768,1024,1280},
  																	 	{2560,3072,3584,4096,4608}},

  																		{{256,512,1024,1280,1280},
  																		{2048,2560,3072,3584,4096}},
  																	 };

  /**
   * Horizontal wobble in px over a 30-step cycle, indexed by frame plus slice number so that the
   * tornado sways.
   */
  final static int TOURNADE_INC_X[]={0,2,3,4,6,7,8,8,8,8,7,6,4,3,2,0,-2,-3,-4,-6,-7,-8,-8,-8,-8,-7,-6,-4,-3,-2};
			/**
			 * Vertical spacing of the tornado slices, in px.
			 */
			final static int TOURNADE_SLICE_DISTY=16;

  /**
   * Held-fire gauge capacity, 46080 units.
   */
  final static int MAX_HELDFIRE_GAUGE=180<<FP_BITS;
  /**
   * Frames the current hold has lasted; 0 means no beam, which RunBullets checks.
   */
  static int ms_iHeldFireFrame;
  static int ms_iHeldFireGauge;
  static boolean ms_bHeldAvailable;

  //-------------------------------------
  final static int MAX_ESHOOTS=128;

  /**
   * Heading column of ms_EBullet, 0..511 steps around a circle, used only to orient triangle
   * shots.
   */
  final static int B_ANGLE        =6;                                               

  /**
   * Player shot pool of 50 slots, 8 ints each.
   */
  static int[][] ms_Bullet=new int[MAX_BULLETS][8];
  static boolean[] ms_bBulletActive=new boolean[MAX_BULLETS];

  //-------------------------------------
  static void InitBullet(int _iKey,int _iType,int _iPower,int _iX,int _iY,int _iIncX,int _iIncY)
  {

    // Stores the shot in the first free slot of the 50, or drops it when all are busy. The y speed
    // is scaled by GAME_FPS/GAME_MAXFPS, a factor of 1 at the current rates.
    for(int i=0;i<MAX_BULLETS;i++)
    {
      if(ms_bBulletActive[i]==false)
      {
        ms_Bullet[i][B_KEY]=_iKey;
        ms_Bullet[i][B_TYPE]=_iType;
        ms_Bullet[i][B_POWER]=_iPower;
        ms_Bullet[i][B_X]=_iX;
        ms_Bullet[i][B_Y]=_iY;
        ms_Bullet[i][B_INCX]=_iIncX;
        ms_Bullet[i][B_INCY]=_iIncY*GAME_FPS/GAME_MAXFPS;
        ms_Bullet[i][B_FRAME]=0;
        ms_bBulletActive[i]=true;
        break;
      }
    }
  }

  //-------------------------------------
  static void RunBullets()
  {
    // Normal shots fly straight and are removed once above the top edge. A beam lives while the
    // hold lasts and the char is not respawning. Fire and wind beams follow the char's x, and
    // their top rises by a speed that grows 1 px per frame, clamped at y 0, so after 10 frames it
    // is 55 px up unless BulletsCollision pulls it down onto an enemy. Thunder beams only count
    // frames.
    for(int i=0;i<MAX_BULLETS;i++)
    {
      if(ms_bBulletActive[i]==true)
      {
        if(ms_Bullet[i][B_KEY]==BULLET_KEY_A)
        {
          ms_Bullet[i][B_Y]+=ms_Bullet[i][B_INCY];
          ms_Bullet[i][B_X]+=ms_Bullet[i][B_INCX];
          if(ms_Bullet[i][B_Y]<0)
            ms_bBulletActive[i]=false;
        }
        else if(ms_Bullet[i][B_KEY]==BULLET_KEY_B)
        {
          ms_Bullet[i][B_FRAME]++;

          if(ms_iHeldFireFrame==0 || ms_iCharState==CHARST_INIT){
            ms_bBulletActive[i]=false;
          }else if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_FIRE || ms_Bullet[i][B_TYPE]==BULLET_TYPE_WIND){
            //beam grows upwards from the char
            ms_Bullet[i][B_X]=ms_iCharX;
            ms_Bullet[i][B_INCY]+=256;
            ms_Bullet[i][B_Y]-=ms_Bullet[i][B_INCY];
            if(ms_Bullet[i][B_Y]<0) ms_Bullet[i][B_Y]=0;
          }
        }
      }
    }
  }

  //-------------------------------------
  static void DrawBullets(Graphics g)
  {
    // Normal shots are drawn as shapes sized by B_POWER; the held beam is drawn per fire type from
    // the char's current position.
    for(int i=0;i<MAX_BULLETS;i++)
    {
      if(ms_bBulletActive[i]==true)
      {
        if(ms_Bullet[i][B_KEY]==BULLET_KEY_A)
        {
      
          if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_THUNDER)
          {   
            // Thunder shot: B_POWER+1 strokes 4 px apart, for power 2 at -5, -1 and 3 px from the
            // centre. Each is a dark stroke of 4+power px starting power px lower, with a white
            // tip of 1+power px.
            for(int j=0;j<ms_Bullet[i][B_POWER]+1;j++)
            { 
              GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
              g.fillRect((ms_Bullet[i][B_X]>>FP_BITS)-(1)-(ms_Bullet[i][B_POWER]*2)+(j*4),(ms_Bullet[i][B_Y]>>FP_BITS)+(ms_Bullet[i][B_POWER]),1,4+(ms_Bullet[i][B_POWER]));
              GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
              g.fillRect((ms_Bullet[i][B_X]>>FP_BITS)-(1)-(ms_Bullet[i][B_POWER]*2)+(j*4),(ms_Bullet[i][B_Y]>>FP_BITS),1,1+(ms_Bullet[i][B_POWER]));
            }
         }

          else if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_WIND)
          {
            // Wind shot: an outer oval 4*(4+power) by 2*(2+power) px with a smaller white oval
            // inside.
            GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
            GfxManager.fillRoundRect((ms_Bullet[i][B_X]>>FP_BITS)-((4+ms_Bullet[i][B_POWER])<<1),(ms_Bullet[i][B_Y]>>FP_BITS)-(2+ms_Bullet[i][B_POWER]),(4+ms_Bullet[i][B_POWER])<<2,(2+ms_Bullet[i][B_POWER])<<1,(4+ms_Bullet[i][B_POWER])<<2,(2+ms_Bullet[i][B_POWER])<<1);
            GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
            GfxManager.fillRoundRect((ms_Bullet[i][B_X]>>FP_BITS)-((2+ms_Bullet[i][B_POWER])<<1),(ms_Bullet[i][B_Y]>>FP_BITS)-(ms_Bullet[i][B_POWER]),(2+ms_Bullet[i][B_POWER])<<2,(1+ms_Bullet[i][B_POWER])<<1,(2+ms_Bullet[i][B_POWER])<<2,(1+ms_Bullet[i][B_POWER])<<1);
          }
          else if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_FIRE)
          {
            // Fire shot: a ball 4*(1+power) px across, a tail of paired 2 px strands (the
            // innermost 5*(power+2) px long, each outer pair 5 px shorter) and a lighter core.
            GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
            GfxManager.fillRoundRect((ms_Bullet[i][B_X]>>FP_BITS)-((1+ms_Bullet[i][B_POWER])<<1),(ms_Bullet[i][B_Y]>>FP_BITS)-((1+ms_Bullet[i][B_POWER])<<1),(1+ms_Bullet[i][B_POWER])<<2,(1+ms_Bullet[i][B_POWER])<<2,(1+ms_Bullet[i][B_POWER])<<2,(1+ms_Bullet[i][B_POWER])<<2);
            //flame tail
            for(int j=0;j<ms_Bullet[i][B_POWER]+1;j++){
              g.fillRect((ms_Bullet[i][B_X]>>FP_BITS)-(1)-(j*2),(ms_Bullet[i][B_Y]>>FP_BITS),2,(((ms_Bullet[i][B_POWER]+2)-j)*5));
              g.fillRect((ms_Bullet[i][B_X]>>FP_BITS)-(1)+(j*2),(ms_Bullet[i][B_Y]>>FP_BITS),2,(((ms_Bullet[i][B_POWER]+2)-j)*5));
            }
            GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][1]);
            GfxManager.fillRoundRect((ms_Bullet[i][B_X]>>FP_BITS)-(1)-(ms_Bullet[i][B_POWER]),(ms_Bullet[i][B_Y]>>FP_BITS)-(1)-(ms_Bullet[i][B_POWER]),(1+ms_Bullet[i][B_POWER])<<1,(1+ms_Bullet[i][B_POWER])<<1,(1+ms_Bullet[i][B_POWER])<<1,(1+ms_Bullet[i][B_POWER])<<1);
          }
        }
        else if(ms_Bullet[i][B_KEY]==BULLET_KEY_B)
        {
            if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_THUNDER)
            {
              // Thunder beam: for the first 15 frames, three bolts form a charge triangle 30 px to
              // each side and 20 px above the char; after that the beam shows on 2 of every 4
              // frames.
              int iSections=8;

              if(ms_Bullet[i][B_FRAME]<15){
                //charging
                GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS)-30,(ms_iCharY>>FP_BITS),ms_iCharX>>FP_BITS,(ms_iCharY>>FP_BITS)-20,1,3,BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
                GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS)+30,(ms_iCharY>>FP_BITS),ms_iCharX>>FP_BITS,(ms_iCharY>>FP_BITS)-20,1,3,BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
                GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS)-30,(ms_iCharY>>FP_BITS),(ms_iCharX>>FP_BITS)+30,(ms_iCharY>>FP_BITS),1,3,BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
              }else if(Main.ms_iFrame%4<2){
                //draw thunder
                if(ms_iNearestEnemy!=-1){
                  // Bolts aim at ms_iNearestEnemy with one section per 45 px of height plus one,
                  // for example 4 sections at 150 px. At power p, extra bolts th 0 and 2 use the
                  // type's colour 2 and th 1 and 3 the fire yellow, so power 4 adds four bolts;
                  // the main bolt is 1+p/2 wide.
                  iSections=(Math.abs(ms_iCharY-ms_Enemy[ms_iNearestEnemy][E_Y])>>FP_BITS)/45;
                  iSections=1+iSections;

                  for(int th=0;th<ms_iCharPowUps;th++){
                    if(th==0 || th==2)
                      GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_X]>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_Y]>>FP_BITS),1,iSections,BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
                  }
                  for(int th=0;th<ms_iCharPowUps;th++){
                    if(th==1 || th==3)
                      GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_X]>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_Y]>>FP_BITS),1,iSections,BULLET_COLOR[BULLET_TYPE_FIRE][1]);
                  }
                  GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_X]>>FP_BITS),(ms_Enemy[ms_iNearestEnemy][E_Y]>>FP_BITS),1+(ms_iCharPowUps/2),iSections,BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
                }else{
                  // With no target, the bolts go straight up to 10 px above the screen.
                  iSections=(ms_iCharY>>FP_BITS)/45;
                  iSections=1+iSections;

                  for(int th=0;th<ms_iCharPowUps;th++){
                    if(th==0 || th==2)
                      GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_iCharX>>FP_BITS),(0)-10,1,iSections,BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
                  }
                  for(int th=0;th<ms_iCharPowUps;th++){
                    if(th==1 || th==3)
                      GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_iCharX>>FP_BITS),(0)-10,1,iSections,BULLET_COLOR[BULLET_TYPE_FIRE][1]);
                  }
                  GfxManager.DrawThunder(g,(ms_iCharX>>FP_BITS),(ms_iCharY>>FP_BITS),(ms_iCharX>>FP_BITS),(0)-10,1+(ms_iCharPowUps/2),iSections,BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);
                }
              }
            }
            else if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_WIND)
            {
              //tornado slices from the char up to the beam end
              for(int j=0;j<(((ms_iCharY-ms_Bullet[i][B_Y])>>FP_BITS)/TOURNADE_SLICE_DISTY)+1;j++){
                // One slice per 16 px from the char up to the beam top, plus one: 7 slices for 100
                // px. Slice j is j+4+power*j/3 px wide, 16 px at j=6 and power 3, so the tornado
                // widens upward, and the slices drift up 6 px per frame within each 16 px step.
                int iSliceW=j+4+(ms_Bullet[i][B_POWER]*j/3);
                int iSliceW2=iSliceW>>1;

                int iSliceX=(ms_iCharX>>FP_BITS)-iSliceW+(TOURNADE_INC_X[(Main.ms_iFrame+j)%TOURNADE_INC_X.length]);
                int iSliceY=((ms_iCharY>>FP_BITS))-(j*TOURNADE_SLICE_DISTY)-(((Main.ms_iFrame*6)%TOURNADE_SLICE_DISTY));

                GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][2]);
                GfxManager.fillRect(iSliceX+iSliceW2,iSliceY-(3),iSliceW,TOURNADE_SLICE_DISTY);
                GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][0]);

                GfxManager.fillRect(iSliceX,iSliceY-1,iSliceW2,3);
                GfxManager.fillRect(iSliceX+iSliceW2,iSliceY,iSliceW+iSliceW2,3);
                GfxManager.fillRect(iSliceX-1,iSliceY-3,4,3);
                GfxManager.fillRect(iSliceX,iSliceY-(4),iSliceW2,1);

                GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][1]);

                GfxManager.fillRect(iSliceX+(iSliceW*2)-4,iSliceY+3,3,1);
                GfxManager.fillRect(iSliceX+(iSliceW*2)-5,iSliceY+4,2,1);
                
                // When Game.Random(30) returns 0 a particle flies off to the left, and when it
                // returns 1 another flies to the right.
                if(Game.Random(30)==0)
                  GfxManager.InsertParticle(
iSliceX+iSliceW2<<FP_BITS,
iSliceY<<FP_BITS,
Game.Random(-512,-256),
Game.Random(-512,-256),
50,
0,
Game.Random(256,768),
Game.Random(256,768),
(byte)30,BULLET_COLOR[ms_Bullet[i][B_TYPE]][1+(Main.ms_iFrame%3)],(byte)0);
                
                if(Game.Random(30)==1)
                  GfxManager.InsertParticle(
iSliceX+iSliceW2<<FP_BITS,
iSliceY<<FP_BITS,
Game.Random(256,512),
Game.Random(-512,-256),
-50,
0,
Game.Random(256,768),
Game.Random(256,768),
(byte)30,
BULLET_COLOR[ms_Bullet[i][B_TYPE]][1+(Main.ms_iFrame%3)],(byte)0);

              }
            }
            else if(ms_Bullet[i][B_TYPE]==BULLET_TYPE_FIRE)
            {
              // The beam width is B_FRAME, which grows with the hold and is then kept cycling
              // between 12+4*power and 15+4*power (20..23 at power 2), so the column pulses. The
              // clamp sits here, so it applies once per drawn frame.
              if(ms_Bullet[i][B_FRAME]>15+(ms_Bullet[i][B_POWER]*4)){
                ms_Bullet[i][B_FRAME]=12+(ms_Bullet[i][B_POWER]*4);
              }
              
              //draw fire bullet

              GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][2+(Main.ms_iFrame%3)]);
              // Three nested columns run from the beam top to the char, each with a ball at the
              // char, in colours that cycle with Main.ms_iFrame%3.
              GfxManager.fillRect((ms_iCharX>>FP_BITS)-(ms_Bullet[i][B_FRAME]/2),(ms_Bullet[i][B_Y]>>FP_BITS),ms_Bullet[i][B_FRAME],(ms_iCharY-ms_Bullet[i][B_Y])>>FP_BITS);              
              GfxManager.fillRoundRect((ms_iCharX>>FP_BITS)-(6+ms_Bullet[i][B_FRAME]),(ms_iCharY>>FP_BITS)-(6+ms_Bullet[i][B_FRAME]),(6+ms_Bullet[i][B_FRAME])*2,(6+ms_Bullet[i][B_FRAME])*2,(6+ms_Bullet[i][B_FRAME])*2,(6+ms_Bullet[i][B_FRAME])*2);

              GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][1+(Main.ms_iFrame%3)]);
              GfxManager.fillRect((ms_iCharX>>FP_BITS)-((ms_Bullet[i][B_FRAME]-(ms_Bullet[i][B_FRAME]>>2))>>1),(ms_Bullet[i][B_Y]>>FP_BITS),ms_Bullet[i][B_FRAME]-(ms_Bullet[i][B_FRAME]>>2),(ms_iCharY-ms_Bullet[i][B_Y])>>FP_BITS);              
              GfxManager.fillRoundRect((ms_iCharX>>FP_BITS)-(3+ms_Bullet[i][B_FRAME]),(ms_iCharY>>FP_BITS)-(3+ms_Bullet[i][B_FRAME]),(3+ms_Bullet[i][B_FRAME])*2,(3+ms_Bullet[i][B_FRAME])*2,(3+ms_Bullet[i][B_FRAME])*2,(3+ms_Bullet[i][B_FRAME])*2);

              GfxManager.setColor(BULLET_COLOR[ms_Bullet[i][B_TYPE]][0+(Main.ms_iFrame%3)]);
              GfxManager.fillRect((ms_iCharX>>FP_BITS)-(ms_Bullet[i][B_FRAME]>>2),(ms_Bullet[i][B_Y]>>FP_BITS),(ms_Bullet[i][B_FRAME]>>1),(ms_iCharY-ms_Bullet[i][B_Y])>>FP_BITS);                            
              GfxManager.fillRoundRect((ms_iCharX>>FP_BITS)-(ms_Bullet[i][B_FRAME]),(ms_iCharY>>FP_BITS)-(ms_Bullet[i][B_FRAME]),ms_Bullet[i][B_FRAME]*2,ms_Bullet[i][B_FRAME]*2,ms_Bullet[i][B_FRAME]*2,ms_Bullet[i][B_FRAME]*2);

              // Every 5 px along the column, a particle leaves the left or right edge when
              // Game.Random(60) returns 0 or 1.
              for(int j=ms_Bullet[i][B_Y];j<(ms_iCharY);j+=(5<<FP_BITS)){
                if(Game.Random(60)==0)
                  GfxManager.InsertParticle((ms_iCharX-((ms_Bullet[i][B_FRAME]/2)<<FP_BITS)),j,
                                            -256,
                                            -256,
                                            17,17,Game.Random(256,768),Game.Random(256,768),(byte)15,
                                            BULLET_COLOR[ms_Bullet[i][B_TYPE]][1+(Main.ms_iFrame%3)],(byte)0);
                if(Game.Random(60)==1)
                  GfxManager.InsertParticle((ms_iCharX+((ms_Bullet[i][B_FRAME]/2)<<FP_BITS)),j,
                                            256,
                                            -256,
                                            -17,17,Game.Random(256,768),Game.Random(256,768),(byte)15,
                                            BULLET_COLOR[ms_Bullet[i][B_TYPE]][1+(Main.ms_iFrame%3)],(byte)0);
              }
            }
          }
      }
    }
  }

  //-------------------------------------
  static int[][] ms_EBullet=new int[MAX_ESHOOTS][7];
  /**
   * Triangle vertex offsets in px (x and y for the tip and the two back corners) relative to the
   * shot, computed once at spawn because a shot's heading never changes.
   */
  static int[][] ms_EBulletTriangle=new int[MAX_ESHOOTS][6];
  static boolean[] ms_bEBulletActive=new boolean[MAX_ESHOOTS];

  /**
   * Passed as the angle to aim at the char's current position instead of using a fixed heading.
   */
  final static int BULLET_AIMPLAYER =-1;
  
  final static int EBTYPE_BALL      =1;
  final static int EBTYPE_TRIANGLE  =0;

  final static int EBCOLOR_RED      =0;
  final static int EBCOLOR_PINK     =1;
  final static int EBCOLOR_VIOLET   =2;
  final static int EBCOLOR_BLUE     =3;

  /**
   * A light and a strong colour for each EBCOLOR value.
   */
  final static int EBULLET_COLOR[][]={{0xffdddd,0xff2222},
                                      {0xffddee,0xff0088},
                                      {0xffddff,0xee00ee},
                                      {0xeeddff,0x8800ff}};
  
  /**
   * Creates an enemy shot in the first free slot of 128, or drops it when all are busy. Nothing is
   * created unless the char is vulnerable and shooting, so enemies cannot fire while the char is
   * dying or respawning. _iAngle is either a heading on a 512-step circle or BULLET_AIMPLAYER.
   */
  static void InitEnemyBullet(int _iTipo,int _iX,int _iY,int _iInc,int _iAngle){
    if(ms_bCharVulnerable && ms_bCharShooting){
      for(int i=0;i<MAX_ESHOOTS;i++){
        if(ms_bEBulletActive[i]==false){
          ms_EBullet[i][E_TYPE]=_iTipo;
          ms_EBullet[i][E_X]=_iX;
          ms_EBullet[i][E_Y]=_iY;
          ms_EBullet[i][B_FRAME]=0;

          // Aimed shots split _iInc between x and y in proportion to the distance on each axis, so
          // the two speeds sum to _iInc: 30 px across and 90 px down with 1364 gives 341 and 1023.
          // The heading is 128 (a quarter circle) times the y share, 96 here, and is moved into
          // the right quadrant below.
          if(_iAngle==BULLET_AIMPLAYER){
            //speed split by manhattan distance, angle approximated from the y share
            int dist_x=Math.abs(ms_EBullet[i][E_X]-ms_iCharX);
            int dist_y=Math.abs(ms_EBullet[i][E_Y]-ms_iCharY);
            int dist_total=dist_x+dist_y;

            ms_EBullet[i][E_INCX]=_iInc*dist_x/dist_total;
            ms_EBullet[i][E_INCY]=_iInc*dist_y/dist_total;
            ms_EBullet[i][B_ANGLE]=128*ms_EBullet[i][E_INCY]/_iInc;

            // The signs are flipped on each axis where the shot lies beyond the char, so both
            // speeds point toward it.
            if(ms_EBullet[i][E_Y]>ms_iCharY)
              ms_EBullet[i][E_INCY]=-ms_EBullet[i][E_INCY];

            if(ms_EBullet[i][E_X]>ms_iCharX)
              ms_EBullet[i][E_INCX]=-ms_EBullet[i][E_INCX];

           // Shots below the char take 256-a when left of or level with it and 256+a when right of
           // it; shots above keep a unless they are right of the char, where they take 256-a.
           if(ms_EBullet[i][E_Y]>ms_iCharY){
              if(ms_EBullet[i][E_X]<=ms_iCharX)
                ms_EBullet[i][B_ANGLE]=256-ms_EBullet[i][B_ANGLE];
              else
                ms_EBullet[i][B_ANGLE]=256+ms_EBullet[i][B_ANGLE];
          }else{
              if(ms_EBullet[i][E_X]>ms_iCharX)
                ms_EBullet[i][B_ANGLE]=256-ms_EBullet[i][B_ANGLE];
          }

          }else{
            // For fixed headings, the stored heading is turned by 256, half the circle, and the
            // speeds are -_iInc times the SINCOS entries at _iAngle and _iAngle+127, shifted down
            // by 16 bits.
            ms_EBullet[i][B_ANGLE]=_iAngle+256;
            ms_EBullet[i][E_INCY]=-_iInc*GfxManager.SINCOS[(_iAngle)%512]>>16;
            ms_EBullet[i][E_INCX]=-_iInc*GfxManager.SINCOS[(_iAngle+127)%512]>>16;
          }

          //triangle vertices, pointing along the angle
          if(_iTipo==EBTYPE_TRIANGLE){
            // The tip lies EBULLET_SIZE px along the heading and the back corners EBULLET_SIZE2 px
            // away, turned by 170 and 341 steps, about one third and two thirds of the circle.
            ms_EBulletTriangle[i][0]=(EBULLET_SIZE)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE]+127)%512]>>16;
            ms_EBulletTriangle[i][1]=(EBULLET_SIZE)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE])%512]>>16;

            ms_EBulletTriangle[i][2]=(EBULLET_SIZE2)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE]+170+127)%512]>>16;
            ms_EBulletTriangle[i][3]=(EBULLET_SIZE2)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE]+170)%512]>>16;

            ms_EBulletTriangle[i][4]=(EBULLET_SIZE2)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE]+341+127)%512]>>16;
            ms_EBulletTriangle[i][5]=(EBULLET_SIZE2)*GfxManager.SINCOS[(ms_EBullet[i][B_ANGLE]+341)%512]>>16;
          }

          ms_bEBulletActive[i]=true;
          break;
        }
      }
    }
  }

  /**
   * Moves each shot and removes it once its pixel position leaves 0..320 vertically or -32..272
   * horizontally.
   */
  static void RunEnemyBullets(){
    for(int i=0;i<MAX_ESHOOTS;i++){
      if(ms_bEBulletActive[i]==true){
        ms_EBullet[i][B_FRAME]++;

        ms_EBullet[i][E_X]+=ms_EBullet[i][E_INCX];
        ms_EBullet[i][E_Y]+=ms_EBullet[i][E_INCY];

        if(ms_EBullet[i][E_Y]>>FP_BITS<0 || ms_EBullet[i][E_Y]>>FP_BITS>320 || ms_EBullet[i][E_X]>>FP_BITS<-32 || ms_EBullet[i][E_X]>>FP_BITS>272){
          ms_bEBulletActive[i]=false;
        }
      }
    }
  }

  /**
   * Shot size is a quarter of GfxManager.SPRITE_DATA[100][3]; half of that is used for the inner
   * ball and the triangle's back corners.
   */
  final static int EBULLET_SIZE  =GfxManager.SPRITE_DATA[100][3]>>2;
  final static int EBULLET_SIZE2 =EBULLET_SIZE>>1;

  /**
   * Scratch bounds of the enemy being tested in BulletsCollision, in fixed point.
   */
  static int ms_iEnemy_X0;
  static int ms_iEnemy_X1;
  static int ms_iEnemy_Y0;
  static int ms_iEnemy_Y1;
  static int ms_iEnemy_XM;
  static int ms_iEnemy_YM;

  /**
   * Balls are two circles whose size pulses by 0..3 px with the shot's frame; triangles use the
   * offsets stored at spawn and flicker between the two violet colours every frame.
   */
  static void DrawEnemyBullets(Graphics g){
    int iBulletX,iBulletY;

    for(int i=0;i<MAX_ESHOOTS;i++){
      if(ms_bEBulletActive[i]==true){
        iBulletX=ms_EBullet[i][E_X]>>FP_BITS;
        iBulletY=ms_EBullet[i][E_Y]>>FP_BITS;

        int iSize;
        switch(ms_EBullet[i][E_TYPE]){
          case EBTYPE_BALL:
            iSize=EBULLET_SIZE+ms_EBullet[i][B_FRAME]%4;

            GfxManager.setColor(EBULLET_COLOR[EBCOLOR_VIOLET][1]);
            GfxManager.fillRoundRect(iBulletX-(iSize>>1),iBulletY-(iSize>>1),iSize,iSize,iSize,iSize);

            iSize=EBULLET_SIZE2+ms_EBullet[i][B_FRAME]%4;

            GfxManager.setColor(EBULLET_COLOR[EBCOLOR_VIOLET][0]);
            GfxManager.fillRoundRect(iBulletX-(iSize>>1),iBulletY-(iSize>>1),iSize,iSize,iSize,iSize);
            break;

          case EBTYPE_TRIANGLE:
            iSize=EBULLET_SIZE+ms_EBullet[i][B_FRAME]%4;

            GfxManager.setColor(EBULLET_COLOR[EBCOLOR_VIOLET][Main.ms_iFrame%2]);
            GfxManager.fillTriangle(iBulletX+ms_EBulletTriangle[i][0],iBulletY+ms_EBulletTriangle[i][1],
                                    iBulletX+ms_EBulletTriangle[i][2],iBulletY+ms_EBulletTriangle[i][3],
                                    iBulletX+ms_EBulletTriangle[i][4],iBulletY+ms_EBulletTriangle[i][5]);
            break;
        }
      }
    }
  }

  /**
   * Manhattan distance in fixed point; the arguments come in the order x0, x1, y0, y1.
   */
  static int get_dist(int _iX0,int _iX1,int _iY0, int _iY1){
    return Math.abs(_iX0-_iX1)+Math.abs(_iY0-_iY1);
  }

  /**
   * Scratch half-width of the shot being tested in BulletsCollision.
   */
  static int ms_iBulletWidth=1;

  final static int NUMTYPES_POWERUPS  =3;
  /**
   * Power-up pool of 3; a drop is lost when all three slots are in use.
   */
  final static int MAX_POWERUPS       =3;

  /**
   * Columns of an ms_PowerUp row; P_STATE 0 means bouncing and 1 means collected.
   */
  final static int P_X                = 0;
  final static int P_Y                = 1;
  final static int P_INCX             = 2;
  final static int P_INCY             = 3;
  final static int P_TYPE             = 4;
  final static int P_STATE            = 5;
  final static int P_FRAME            = 6;

  /**
   * Resolves hits after all movement: enemy shots against the char first, then each player shot or
   * beam against enemies. Hits only subtract life and set the flash; RunEnemies handles the kills
   * on its next pass.
   */
  static void BulletsCollision(){
    //-------------------------------------
    //shoot char
    for(int b=0;b<MAX_ESHOOTS;b++){
      // Enemy shots hit within ±4 px on both axes, strict. The first hit clears
      // ms_bCharVulnerable, so no other shot can hit in the same frame.
      if(ms_bEBulletActive[b]==true && ms_bCharVulnerable==true){
        if(ms_EBullet[b][E_X]-ms_iCharX<COLISION_BULLET_X && ms_EBullet[b][E_X]-ms_iCharX>-COLISION_BULLET_X &&
           ms_EBullet[b][E_Y]-ms_iCharY<COLISION_BULLET_Y && ms_EBullet[b][E_Y]-ms_iCharY>-COLISION_BULLET_Y){
          // Death costs a life and all power; the gauge is refilled and, if any power was held,
          // one power-up drops where the char was. RunGameState then respawns the char or ends the
          // game.
          ms_iCharState=CHARST_DEAD;
          ms_iCharFrame=0;
          ms_iCharIncX=0;
          ms_iCharIncY=0;
          ms_iHeldFireFrame=0;
          ms_bCharControl=false;
          ms_bCharVulnerable=false;
          ms_iCharLives--;
          ms_iHeldFireGauge=MAX_HELDFIRE_GAUGE;

//vibracion
          Game.VibrationStart(500);
          //drop a power up
          if(ms_iCharPowUps>0){
            InitPowerUp(PWUPTYPE_PWUP,ms_iCharX,ms_iCharY);
          }
          ms_iCharPowUps=0;

          ms_bEBulletActive[b]=false;
        }
      }
    }

    //-----------------------------------
    //char shoot
    for(int b=0;b<MAX_BULLETS;b++){
      if(ms_bBulletActive[b]==true){
        if(ms_Bullet[b][B_KEY]==BULLET_KEY_A){
          // The shot's half-width comes from BULLET_WIDTH for its type and key at the current
          // power. A hit needs either edge strictly inside the enemy's x box and the shot's point
          // inside the y box. Damage is taken from BULLETS_POWER at the current power, not the
          // shot's own B_POWER.
          ms_iBulletWidth=BULLET_WIDTH[ms_Bullet[b][B_TYPE]][ms_Bullet[b][B_KEY]][ms_iCharPowUps];
          for(int i=0;i<MAX_ENEMIES;i++){
            if(ms_bEnemyActive[i]==true && ms_bEnemyVulnerable[i]==true){
              ms_iEnemy_X0=ms_Enemy[i][E_X]-ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTX];
              ms_iEnemy_X1=ms_Enemy[i][E_X]+ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTX];

              if((ms_Bullet[b][B_X]+ms_iBulletWidth>ms_iEnemy_X0 && ms_Bullet[b][B_X]+ms_iBulletWidth<ms_iEnemy_X1) ||
                  (ms_Bullet[b][B_X]-ms_iBulletWidth>ms_iEnemy_X0 && ms_Bullet[b][B_X]-ms_iBulletWidth<ms_iEnemy_X1)){
                ms_iEnemy_Y0=ms_Enemy[i][E_Y]-ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTY];
                ms_iEnemy_Y1=ms_Enemy[i][E_Y]+ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTY];
                if(ms_Bullet[b][B_Y]>ms_iEnemy_Y0 && ms_Bullet[b][B_Y]<ms_iEnemy_Y1){
                  ms_Enemy[i][E_LIFE]-=BULLETS_POWER[ms_Bullet[b][B_TYPE]][BULLET_KEY_A][ms_iCharPowUps];
                  ms_bBulletActive[b]=false;

                  int iRandX=Game.Random(-1280,1280);
                  int iRandY=Game.Random(2560);

                  for(int p=0;p<3;p++){
                    int incX=Game.Random(-512,512);
                    int incY=256+Game.Random(512);
                    int Size=Game.Random(512,768);

                    GfxManager.InsertParticle(ms_Bullet[b][B_X]+iRandX,ms_Bullet[b][B_Y]+iRandY,
                                              incX,incY,
                                              0,0,
                                              Size,Size,
                                              (byte)10,BULLET_COLOR[ms_Bullet[b][B_TYPE]][Game.Random(4)],(byte)0);
                  }

                  ms_Enemy[i][E_EFFECT]=1;

                  // A shot hits at most one enemy, the lowest-numbered slot it overlaps, and is
                  // removed.
                  break;
                }
              }
            }
          }
        }

        if(ms_Bullet[b][B_KEY]==BULLET_KEY_B){
          // Once its 15 charge frames are over, the thunder beam strikes ms_iNearestEnemy every
          // frame whatever the distance, flashing it on 2 of every 4 frames.
          if(ms_Bullet[b][B_TYPE]==BULLET_TYPE_THUNDER){
            //hits the nearest enemy once charged
            if(ms_iNearestEnemy!=-1){
              if(ms_Bullet[b][B_FRAME]>=15){
              ms_Enemy[ms_iNearestEnemy][E_LIFE]-=BULLETS_POWER[ms_Bullet[b][B_TYPE]][BULLET_KEY_B][ms_iCharPowUps];

              int iRandX=Game.Random(-1280,1280);
              int iRandY=Game.Random(2560);

              for(int p=0;p<3;p++){
                int incX=Game.Random(-512,512);
                int incY=256+Game.Random(512);
                int Size=Game.Random(512,768);

                GfxManager.InsertParticle(ms_Enemy[ms_iNearestEnemy][E_X]+iRandX,ms_Enemy[ms_iNearestEnemy][E_Y]+iRandY,
                                          incX,incY,
                                          0,0,
                                          Size,Size,
                                          (byte)10,BULLET_COLOR[ms_Bullet[b][B_TYPE]][Game.Random(4)],(byte)0);
              }

              if(Main.ms_iFrame%4<2)
                ms_Enemy[ms_iNearestEnemy][E_EFFECT]=1;
              }
            }
          }else if(ms_Bullet[b][B_TYPE]==BULLET_TYPE_FIRE || ms_Bullet[b][B_TYPE]==BULLET_TYPE_WIND){
            //the beam stops at the lowest enemy it touches
            int iCandidate=-1;
            // Candidates lie between the beam top and the char and overlap the beam: either edge
            // inside, or the beam covering the whole box. Each match lowers the beam top to that
            // enemy, so later ones must be lower still, and the one nearest the char wins whatever
            // the slot order: with overlapping enemies at 100 and 150 px, the one at 150 px is
            // hit.
            for(int i=0;i<MAX_ENEMIES;i++){
              if(ms_bEnemyActive[i]==true && ms_bEnemyVulnerable[i]==true && ms_Enemy[i][E_Y]>ms_Bullet[b][B_Y] && ms_Enemy[i][E_Y]<ms_iCharY){
                ms_iEnemy_X0=ms_Enemy[i][E_X]-ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTX];
                ms_iEnemy_X1=ms_Enemy[i][E_X]+ENEMY_DATA[ms_Enemy[i][E_TYPE]][EDATA_HOTX];

                  ms_iBulletWidth=BULLET_WIDTH[ms_Bullet[b][B_TYPE]][BULLET_KEY_B][ms_iCharPowUps];
                  if((ms_Bullet[b][B_X]+ms_iBulletWidth>ms_iEnemy_X0 && ms_Bullet[b][B_X]+ms_iBulletWidth<ms_iEnemy_X1) ||
                     (ms_Bullet[b][B_X]-ms_iBulletWidth>ms_iEnemy_X0 && ms_Bullet[b][B_X]-ms_iBulletWidth<ms_iEnemy_X1) ||
                     (ms_Bullet[b][B_X]-ms_iBulletWidth<ms_iEnemy_X0 && ms_Bullet[b][B_X]+ms_iBulletWidth>ms_iEnemy_X1)){
                    ms_Bullet[b][B_Y]=ms_Enemy[i][E_Y];
                    iCandidate=i;
                  }
              }
            }
            if(iCandidate!=-1){
              // Only that enemy takes the beam's damage this frame, and the beam stays cut at its
              // y until RunBullets raises it again.
              ms_Enemy[iCandidate][E_LIFE]-=BULLETS_POWER[ms_Bullet[b][B_TYPE]][BULLET_KEY_B][ms_iCharPowUps];

              int iRandX=Game.Random(-1280,1280);

              for(int p=0;p<3;p++){
                int incX=Game.Random(-768,768);
                int incY=512+Game.Random(512);
                int Size=Game.Random(512,768);

                GfxManager.InsertParticle(ms_Enemy[iCandidate][E_X]+iRandX,ms_Enemy[iCandidate][E_Y],
                                          incX,incY,
                                          0,0,
                                          Size,Size,
                                          (byte)10,BULLET_COLOR[ms_Bullet[b][B_TYPE]][Game.Random(4)],(byte)0);
              }

              if(Main.ms_iFrame%4<2)
                ms_Enemy[iCandidate][E_EFFECT]=1;
            }
          }
        }
      }
    }
  }

  /**
   * Power-up pool: 3 slots of 7 ints.
   */
  static int[][]ms_PowerUp=new int[MAX_POWERUPS][7];
  static boolean[] ms_bPowerUpActive=new boolean[MAX_POWERUPS];

  /**
   * Power-up types. The type also picks the sprite drawn: 93+type while bouncing and 96+type once
   * collected.
   */
  static int PWUPTYPE_1UP   =0;
  static int PWUPTYPE_PWUP  =1;
  static int PWUPTYPE_BOMB  =2;
  static int PWUPTYPE_1000  =3;

  //efectos
  static boolean ms_bEarthQuaque;
  /**
   * Current shake offsets in px, added to the background while a quake runs.
   */
  static int ms_iEarthQuaqueX,ms_iEarthQuaqueY;
  /**
   * Remaining shake strength in fixed point; its pixel value bounds the random offsets.
   */
  static int ms_iEarthQuaqueFrame;

  static boolean ms_bFlashEffect;
  static int ms_iFlashEffectFrame;
  static int ms_iFlashEffectAlpha;
  static int ms_iFlashEffectAlphaInc;

  //-------------------------------------
  final static int MAX_EXPLOSIONS=32;
  /**
   * Explosion length in frames after the delay.
   */
  final static int EXPLOSION_FRAMES=10;

  /**
   * Columns of an ms_Explossion row; size is in px, position and speed in fixed point.
   */
  final static int EXP_X         =0;
  final static int EXP_Y         =1;
  final static int EXP_INCX      =2;
  final static int EXP_INCY      =3;
  final static int EXP_FRAME     =4;
  final static int EXP_INITSIZE  =5;
  final static int EXP_SIZE      =6;
  final static int EXP_COLOR     =7;
  final static int EXP_DELAY     =8;

  /**
   * Takes the first free slot of 3, dropping the item if none is free, and starts it moving 2 px
   * per frame right and down.
   */
  static void InitPowerUp(int _iType,int _iX, int _iY){
    for(int i=0;i<MAX_POWERUPS;i++){
      if(ms_bPowerUpActive[i]==false){
        ms_PowerUp[i][P_FRAME]=0;
        ms_PowerUp[i][P_STATE]=0;
        ms_PowerUp[i][P_TYPE]=_iType;
        ms_PowerUp[i][P_X]=_iX;
        ms_PowerUp[i][P_Y]=_iY;
        ms_PowerUp[i][P_INCX]=256*2;
        ms_PowerUp[i][P_INCY]=256*2;
        ms_bPowerUpActive[i]=true;
        break;
      }
    }
  }

  /**
   * Bouncing items reflect off the play-area edges and are picked up by the char; collected items
   * float up and vanish.
   */
  static void RunPowerUps(){
    for(int i=0;i<MAX_POWERUPS;i++){
      if(ms_bPowerUpActive[i]==true){
        if(ms_PowerUp[i][P_STATE]==0){
          //bounces on the screen borders
          ms_PowerUp[i][P_X]+=ms_PowerUp[i][P_INCX];
          ms_PowerUp[i][P_Y]+=ms_PowerUp[i][P_INCY];

          if(ms_PowerUp[i][P_X]>SCREEN_X1){
            ms_PowerUp[i][P_X]=SCREEN_X1;
            ms_PowerUp[i][P_INCX]=-ms_PowerUp[i][P_INCX];
          }
          if(ms_PowerUp[i][P_X]<SCREEN_X0){
            ms_PowerUp[i][P_X]=SCREEN_X0;
            ms_PowerUp[i][P_INCX]=-ms_PowerUp[i][P_INCX];
          }
          if(ms_PowerUp[i][P_Y]>SCREEN_Y1){
            ms_PowerUp[i][P_Y]=SCREEN_Y1;
            ms_PowerUp[i][P_INCY]=-ms_PowerUp[i][P_INCY];
          }
          if(ms_PowerUp[i][P_Y]<SCREEN_Y0){
            ms_PowerUp[i][P_Y]=SCREEN_Y0;
            ms_PowerUp[i][P_INCY]=-ms_PowerUp[i][P_INCY];
          }

          // Pick-up box of ±9 px around the char, strict on both sides; a dead char picks nothing.
          if(ms_iCharState!=CHARST_DEAD && ms_PowerUp[i][P_X]-ms_iCharX<COLISION_ITEM_X && ms_PowerUp[i][P_X]-ms_iCharX>-COLISION_ITEM_X &&
             ms_PowerUp[i][P_Y]-ms_iCharY<COLISION_ITEM_Y && ms_PowerUp[i][P_Y]-ms_iCharY>-COLISION_ITEM_Y){
            // A 1UP adds a life. A power-up adds a level, up to 4; beyond that it gives 1000
            // points and changes its own type, so the collected sprite shows the score. Bomb items
            // have no effect.
            if(ms_PowerUp[i][P_TYPE]==PWUPTYPE_1UP){
              ms_iCharLives++;
            }else if(ms_PowerUp[i][P_TYPE]==PWUPTYPE_PWUP){
              ms_iCharPowUps++;
              if(ms_iCharPowUps>4){
                ms_iCharPowUps=4;
                ms_iCharScore+=1000;
                ms_PowerUp[i][P_TYPE]=PWUPTYPE_1000;
              }
            }else if(ms_PowerUp[i][P_TYPE]==PWUPTYPE_BOMB){
              //bomb
            }
            // Marked as collected, so it can only be picked once.
            ms_PowerUp[i][P_STATE]=1;
          }
        }else if(ms_PowerUp[i][P_STATE]==1){
          //picked: floats up and disappears
          ms_PowerUp[i][P_Y]-=64;

          // Collected items rise 0.25 px per frame and are removed when the post-incremented frame
          // passes 60, after 62 frames or about 15 px.
          if(ms_PowerUp[i][P_FRAME]++>(60)){
            ms_bPowerUpActive[i]=false;
          }
        }
      }
    }
  }

  static void DrawPowerUps(){
    for(int i=0;i<MAX_POWERUPS;i++){
      if(ms_bPowerUpActive[i]==true){
        if(ms_PowerUp[i][P_STATE]==0){
          GfxManager.Draw(93+ms_PowerUp[i][P_TYPE],ms_PowerUp[i][P_X]>>FP_BITS,ms_PowerUp[i][P_Y]>>FP_BITS,0,0);
          
        }else if(ms_PowerUp[i][P_STATE]==1){
          GfxManager.Draw(96+ms_PowerUp[i][P_TYPE],ms_PowerUp[i][P_X]>>FP_BITS,ms_PowerUp[i][P_Y]>>FP_BITS,0,0);
        }
      }
    }
  }

  /**
   * Starts or restarts a shake of _iIntensity px that decays by 170 units per RunEarthQuake call:
   * intensity 8 lasts 13 calls. With the flash flag, the flash fields are set to half the
   * intensity, full alpha and an alpha step of 255/_iIntensity.
   */
  static void InitEarthQuake(int _iIntensity,boolean _bFlashEffect){
    ms_bEarthQuaque=true;
    ms_iEarthQuaqueFrame=_iIntensity<<FP_BITS;

    if(_bFlashEffect){
      ms_bFlashEffect=_bFlashEffect;
      ms_iFlashEffectFrame=(_iIntensity>>1)<<FP_BITS;
      ms_iFlashEffectAlpha=255;
      ms_iFlashEffectAlphaInc=255/_iIntensity;
    }
  }

  static void RunEarthQuake(){
    if(ms_bEarthQuaque==true){
      // Offsets are random within the current strength in px and are recomputed on every call.
      ms_iEarthQuaqueX=Game.Random((-ms_iEarthQuaqueFrame)>>FP_BITS,(ms_iEarthQuaqueFrame>>FP_BITS));
      ms_iEarthQuaqueY=Game.Random((-ms_iEarthQuaqueFrame)>>FP_BITS,(ms_iEarthQuaqueFrame>>FP_BITS));

      ms_iEarthQuaqueFrame-=170;

      // Once the strength is spent, the offsets return to 0 so the background is drawn in place.
      if(ms_iEarthQuaqueFrame<0){
        ms_bEarthQuaque=false;
        ms_iEarthQuaqueX=0;
        ms_iEarthQuaqueY=0;
      }
    }
  }

  static int[][] ms_Explossion=new int[MAX_EXPLOSIONS][9];
  static boolean[] ms_bExplossionActive=new boolean[MAX_EXPLOSIONS];

  /**
   * Explosion size ranges in px.
   */
  final static int EXP_SMALL_0=20;
  final static int EXP_SMALL_1=60;

  final static int EXP_MEDIUM_0=40;
  final static int EXP_MEDIUM_1=90;

  /**
   * Takes the first free slot of 32, dropping the explosion when none is free. Speeds are given in
   * px and stored in fixed point, and _iDelay holds the explosion back for that many frames.
   */
  static void InitExplosion(int _iX, int _iY, int _iIncX, int _iIncY, int _iSize, int _iDelay){
    for(int i=0;i<MAX_EXPLOSIONS;i++){
      if(ms_bExplossionActive[i]==false){
        ms_Explossion[i][EXP_X]=_iX;
        ms_Explossion[i][EXP_Y]=_iY;
        ms_Explossion[i][EXP_INCX]=_iIncX<<FP_BITS;
        ms_Explossion[i][EXP_INCY]=_iIncY<<FP_BITS;

        ms_Explossion[i][EXP_INITSIZE]=_iSize;
        ms_Explossion[i][EXP_SIZE]=_iSize;
        ms_Explossion[i][EXP_FRAME]=1;
        ms_Explossion[i][EXP_COLOR]=0xffffee;
        ms_Explossion[i][EXP_DELAY]=_iDelay;

        ms_bExplossionActive[i]=true;
        break;
      }
    }
  }

  static void RunExplosion(){
    for(int i=0;i<MAX_EXPLOSIONS;i++){
      if(ms_bExplossionActive[i]==true){
        if(ms_Explossion[i][EXP_DELAY]>0){
          ms_Explossion[i][EXP_DELAY]--;
        }else{
          //shrinks and fades from white-yellow to dark red
          ms_Explossion[i][EXP_SIZE]=ms_Explossion[i][EXP_INITSIZE]-(ms_Explossion[i][EXP_INITSIZE]*ms_Explossion[i][EXP_FRAME]/EXPLOSION_FRAMES);
          ms_Explossion[i][EXP_COLOR]=(255-(200*ms_Explossion[i][EXP_FRAME]/10))<<16|(255-(250*ms_Explossion[i][EXP_FRAME]/10))<<8|(200-(190*ms_Explossion[i][EXP_FRAME]/10));

          ms_Explossion[i][EXP_X]+=ms_Explossion[i][EXP_INCX];
          ms_Explossion[i][EXP_Y]+=ms_Explossion[i][EXP_INCY];

          ms_Explossion[i][EXP_FRAME]++;

          if(ms_Explossion[i][EXP_FRAME]>=EXPLOSION_FRAMES)
            ms_bExplossionActive[i]=false;
        }
      }
    }
  }

  static void DrawExplosion(Graphics g){
    for(int i=0;i<MAX_EXPLOSIONS;i++){
      if(ms_bExplossionActive[i]==true){
        // RunExplosion counts the delay down
        if(ms_Explossion[i][EXP_DELAY]<=0){
          // A filled circle, EXP_SIZE px across, centred on the position.
          GfxManager.setColor(ms_Explossion[i][EXP_COLOR]);
          GfxManager.fillRoundRect((ms_Explossion[i][EXP_X]>>FP_BITS)-(ms_Explossion[i][EXP_SIZE]>>1),(ms_Explossion[i][EXP_Y]>>FP_BITS)-(ms_Explossion[i][EXP_SIZE]>>1),ms_Explossion[i][EXP_SIZE],ms_Explossion[i][EXP_SIZE],ms_Explossion[i][EXP_SIZE],ms_Explossion[i][EXP_SIZE]);
        }
      }
    }
  }
}
