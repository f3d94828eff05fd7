/*
 * Runs one play screen where the player connects or disconnects the parts held by an ObjSVD, timed
 * and scored per GameMode. The constructor builds every part and widget once and files them into
 * three ObjectHolders: parts, status texts, and menu/results. startGame then resets them for the
 * chosen mode and must run before play. Each frame, update feeds the holders the frame time,
 * handles the back key and touches, advances the timer and shows completion text, while present
 * draws the three holders in order. toggleMenu switches between play and the overlay menu, and
 * when game_state is END it grades the time and may save a new record.
 */
package com.bravatro.svd_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.FPSCounter;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd.ObjSVD;
import com.bravatro.svd_game.ScreenObjectTextGL.HorizontalAlignment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * World units are one unit wide and screen-height/width tall, so every position below is a
 * fraction of WORLD_WIDTH or WORLD_HEIGHT and fits any screen aspect ratio.
 */
public class ScreenGL_Game extends IScreen{
	
	//game modes
	public enum GameMode{
		ASSEMBLING,
		DISASSEMBLING,
		DISASSEMBLING_ASSEMBLING1,
		DISASSEMBLING_ASSEMBLING2,
		TRAINING,
		TUTORIAL_DISASSEMBLING,
		TUTORIAL_ASSEMBLING,
	}
	/**
	 * Chosen with setGameMode before startGame. startGame turns DISASSEMBLING_ASSEMBLING2 back
	 * into DISASSEMBLING_ASSEMBLING1, and toggleMenu grades only ASSEMBLING, DISASSEMBLING and the
	 * two DISASSEMBLING_ASSEMBLING values, so TRAINING and the tutorials never get a grade.
	 */
	public GameMode game_mode = GameMode.DISASSEMBLING_ASSEMBLING1;
	
	//game state
	public enum GameState{
		BEGIN,
		IN_PROGRESS,
		END,
	}
	/**
	 * Stays BEGIN until a touch-down for which the parts holder reports true, then becomes
	 * IN_PROGRESS, which lets the timer run; toggleMenu shows results only when it sees END.
	 */
	public GameState game_state = GameState.BEGIN;
	
	//touch point
	Vector2 touchPos = new Vector2();
	/**
	 * Two vectors reused for every touch event: the same screen point converted by the parts
	 * camera and by the menu camera, which differ once the parts camera is zoomed or moved.
	 */
	Vector2 menuTouchPos = new Vector2();
	
	//internal stuff
	GLGameActivity game;
	GLGraphics glGraphics;
	
	//game camera world measure
	float WORLD_WIDTH;
	float WORLD_HEIGHT;
	/**
	 * Pixels per world unit on each axis. Since WORLD_WIDTH is 1, both equal the screen width in
	 * pixels: 720x1280 gives 720 and 1280/1.778 = 720.
	 */
	float WORLD_WIDTH_TO_PIXELS;
	float WORLD_HEIGHT_TO_PIXELS;
	
	//timer
	FPSCounter fps;
	/**
	 * Seconds of play, summed from deltaTime in update. toggleMenu rounds it up in place to three
	 * decimals before comparing it with the stored record.
	 */
	float game_timer;
	/**
	 * True while the overlay menu is open. It pauses the timer, blocks dragging of parts and
	 * decides what the back key does.
	 */
	boolean isMenuShown;
	/**
	 * Set by startGame for the two tutorial modes and read by toggleMenu to show the matching list
	 * of tutorial steps.
	 */
	boolean isAssemblingTutorial, isDisassemblingTutorial;
	
	//svd object
	ObjSVD obj_svd;
	ScreenObjectGL obj_background;
	ScreenObjectGL obj_zoom_tutorial;
	
	/**
	 * Holds the parts, the background and the zoom hint. Its camera is the one startGame resets
	 * and the one used to convert touches aimed at parts.
	 */
	ObjectHolder object_holder_svd;	
	
	//text objects
	ScreenObjectTextGL obj_text_fps;
	ScreenObjectTextGL obj_text_timer;
	
	//work complete
	ScreenObjectGL work_complete_icon;
	ScreenObjectTextGL work_complete_message;
	
	//tutorial step
	ScreenObjectTextGL tutorial_step;
	
	/**
	 * Status layer drawn above the parts: FPS, timer, completion icon and message, and the current
	 * tutorial step.
	 */
	ObjectHolder object_holder_text;
	
	//results text objects
	ScreenObjectTextGL obj_text_result;
	ScreenObjectTextGL obj_text_result_message;
	ScreenObjectTextGL obj_text_newrecord_message;
	
	//menu buttons
	ScreenObjectButtonGL btn_resume;
	ScreenObjectButtonGL btn_records;
	ScreenObjectButtonGL btn_restart;
	ScreenObjectButtonGL btn_exit;
	ScreenObjectButtonGL btn_in_game_exit;
	
	//medals objects
	ScreenObjectGL obj_menu_background;
	ScreenObjectGL obj_result_gold;
	ScreenObjectGL obj_result_silver;
	ScreenObjectGL obj_result_bronze;
	ScreenObjectGL obj_result_bad;
	
	//tutorial texts
	ScreenObjectTextGL tutorial_disassembling;
	ScreenObjectTextGL tutorial_assembling;
	
	/**
	 * Overlay drawn last: dim background, buttons, medals, result texts and tutorial step lists.
	 * btn_in_game_exit is also kept here, so it is drawn on top during play.
	 */
	ObjectHolder object_holder_menu;

	/**
	 * Builds every object once. startGame is what sets their visibility and state for a round, so
	 * any new widget needs its reset added there as well.
	 */
	public ScreenGL_Game(IGame game) {
		super(game);
		this.game = (GLGameActivity)game;
		glGraphics = game.getGLGraphics();
		
		WORLD_WIDTH = 1.0f;
		// For example, a 720x1280 screen gives WORLD_HEIGHT = 1280/720 ≈ 1.778, and a 1280x720
		// screen gives 0.5625.
		WORLD_HEIGHT = (float)glGraphics.getHeight()/glGraphics.getWidth();
		WORLD_WIDTH_TO_PIXELS = glGraphics.getWidth()/WORLD_WIDTH;
		WORLD_HEIGHT_TO_PIXELS = glGraphics.getHeight()/WORLD_HEIGHT;
		
		//timer and flags
		fps = new FPSCounter();
		game_timer = 0;
		isMenuShown = false;
		isAssemblingTutorial = false;
		isDisassemblingTutorial = false;
		
		//svd object
		obj_svd = new ObjSVD(this, 0.5f*WORLD_WIDTH, 0.275f*WORLD_HEIGHT, 0.1f);
		
		//background
		obj_background = new ScreenObjectGL(this, TextureManager.tex_region_game_background, WORLD_WIDTH/2.0f, WORLD_HEIGHT/2.0f, TextureManager.tex_region_game_background.width_to_height*(WORLD_HEIGHT*1.5f), WORLD_HEIGHT*1.5f);
		obj_background.isEnabled = false;
		
		// Width 0.3 and height 0.3/width_to_height keep the texture's aspect. The background above
		// instead fixes its height at 1.5 × WORLD_HEIGHT (about 2.67 for a 1.778-tall world) and
		// derives its width from that.
		obj_zoom_tutorial = new ScreenObjectGL(this, TextureManager.tex_region_svd_zoom_tutorial, 0.75f*WORLD_WIDTH,0.6f*WORLD_HEIGHT, 0.3f, 0.3f/TextureManager.tex_region_svd_zoom_tutorial.width_to_height);
		obj_zoom_tutorial.isEnabled = false;
		
		object_holder_svd = new ObjectHolder(this);
		object_holder_svd.addObj(obj_background);
		object_holder_svd.addObj(obj_zoom_tutorial);
		
		// Registration order is deliberate. A part's sub-objects (objDown, objUp, objTop,
		// objHelp...) are added at different points than the part itself, so moving a line changes
		// that sub-object's place relative to the others in the holder.
		object_holder_svd.addObj(obj_svd.obj_hold_move_dummy);
		
		object_holder_svd.addObj(obj_svd.obj_bullet_box.objBox);
		object_holder_svd.addObj(obj_svd.obj_bullet_box);
		object_holder_svd.addObj(obj_svd.obj_bullet_magazin);
		object_holder_svd.addObj(obj_svd.obj_magazin.objBullet);
		object_holder_svd.addObj(obj_svd.obj_pso1);
		object_holder_svd.addObj(obj_svd.obj_ceviyo_down); 		//	1
		object_holder_svd.addObj(obj_svd.obj_krishka.objDown);	//	1
		object_holder_svd.addObj(obj_svd.objDown);				//	2
		object_holder_svd.addObj(obj_svd.obj_bullet);			//	2
		object_holder_svd.addObj(obj_svd.obj_zatvor);			//	2
		object_holder_svd.addObj(obj_svd.obj_pruzina_krishka.objDown);
		object_holder_svd.addObj(obj_svd.obj_pruzina_krishka);
		object_holder_svd.addObj(obj_svd.obj_pruzina_krishka.objUp);
		object_holder_svd.addObj(obj_svd.obj_kryuchok);
		object_holder_svd.addObj(obj_svd.obj_zashyolka);
		object_holder_svd.addObj(obj_svd.obj_magazin);		
		object_holder_svd.addObj(obj_svd.obj_usm);
		object_holder_svd.addObj(obj_svd.obj_usm.objHelp);
		object_holder_svd.addObj(obj_svd.obj_fixator.objDown);
		object_holder_svd.addObj(obj_svd.objStvol_down);
		object_holder_svd.addObj(obj_svd.obj_porshen.objDown);
		object_holder_svd.addObj(obj_svd.obj_pruzina_tolkatel.objDown);
		object_holder_svd.addObj(obj_svd.obj_tolkatel);
		object_holder_svd.addObj(obj_svd.obj_pruzina_tolkatel);
		object_holder_svd.addObj(obj_svd.obj_porshen);
		object_holder_svd.addObj(obj_svd.objStvol_celic);
		object_holder_svd.addObj(obj_svd.obj_pruzina_tolkatel.objTopDown);
		object_holder_svd.addObj(obj_svd.obj_tolkatel.objTop);
		object_holder_svd.addObj(obj_svd.obj_pruzina_tolkatel.objTopUp);
		object_holder_svd.addObj(obj_svd.obj_flame);
		object_holder_svd.addObj(obj_svd.objStvol_up);
		object_holder_svd.addObj(obj_svd.obj_tolkatel.objHelp1);
		object_holder_svd.addObj(obj_svd.obj_tolkatel.objHelp2);
		object_holder_svd.addObj(obj_svd.obj_tolkatel.objHelp3);
		object_holder_svd.addObj(obj_svd.obj_porshen.objHelp);
		object_holder_svd.addObj(obj_svd.obj_zatvornaya_rama);
		object_holder_svd.addObj(obj_svd.obj_ceviyo_up); 		//	4
		object_holder_svd.addObj(obj_svd.obj_ceviyo_up.objHelp);//	5
		object_holder_svd.addObj(obj_svd.obj_fixator);
		object_holder_svd.addObj(obj_svd.obj_fixator.objHelp);
		object_holder_svd.addObj(obj_svd.obj_flag_fixator);
		object_holder_svd.addObj(obj_svd.obj_flag_fixator.objHelp);
		object_holder_svd.addObj(obj_svd);
		object_holder_svd.addObj(obj_svd.obj_krishka); 			//	6
		object_holder_svd.addObj(obj_svd.obj_shechka.objDown);	//	7
		object_holder_svd.addObj(obj_svd.objPriklad);			//	7
		object_holder_svd.addObj(obj_svd.obj_shechka);			//	8
		object_holder_svd.addObj(obj_svd.obj_flag);
		object_holder_svd.addObj(obj_svd.obj_flag.objHelp1);
		object_holder_svd.addObj(obj_svd.obj_flag.objHelp2);
		object_holder_svd.addObj(obj_svd.obj_predohranitel);
		object_holder_svd.addObj(obj_svd.obj_predohranitel.objHelp);
		object_holder_svd.addObj(obj_svd.obj_zatvor.objTop);	//	9
		object_holder_svd.addObj(obj_svd.obj_zatvornaya_rama.objTop);//9
		object_holder_svd.addObj(obj_svd.obj_bullet_box.objUp);
		object_holder_svd.addObj(obj_svd.obj_bullet_magazin.objUp);
		object_holder_svd.addObj(obj_svd.obj_bullet.objUp);			//	9
		
		//texts
		obj_text_fps = new ScreenObjectTextGL(this, 0.85f, WORLD_HEIGHT-0.035f, 0.3f, 0.07f);
		obj_text_fps.isEnabled = false;
		// The timer text spans the left half of the top strip, centred at a quarter of the width.
		obj_text_timer = new ScreenObjectTextGL(this, WORLD_WIDTH/4, WORLD_HEIGHT-0.035f, WORLD_WIDTH/2, 0.08f);
		
		//work complete
		work_complete_icon = new ScreenObjectGL(this, TextureManager.tex_region_menu_ok, 0.035f, WORLD_HEIGHT-0.105f, 0.07f, 0.07f);
		// The completion message sits on a second strip 0.07 lower, beside its icon. The icon
		// covers x from 0 to 0.07, and the message width W-0.14 leaves a 0.07 margin on each side.
		work_complete_message = new ScreenObjectTextGL(this, WORLD_WIDTH/2, WORLD_HEIGHT-0.105f, WORLD_WIDTH-0.14f, 0.07f);
		
		//tutorial step
		tutorial_step = new ScreenObjectTextGL(this, WORLD_WIDTH/2, WORLD_HEIGHT-0.2f, 1.0f, 0.05f);
		tutorial_step.horizontal_alignment = HorizontalAlignment.CENTER;
		
		object_holder_text = new ObjectHolder(this);
		object_holder_text.addObj(obj_text_fps);
		object_holder_text.addObj(obj_text_timer);
		object_holder_text.addObj(work_complete_icon);
		object_holder_text.addObj(work_complete_message);
		object_holder_text.addObj(tutorial_step);

		//results text views
        obj_text_result = new ScreenObjectTextGL(this, WORLD_WIDTH/2, 4*WORLD_HEIGHT/5f, 1.0f, 0.1f);
        obj_text_result.horizontal_alignment = HorizontalAlignment.CENTER;
        obj_text_result_message = new ScreenObjectTextGL(this, WORLD_WIDTH/2, 4*WORLD_HEIGHT/5f-0.12f, 1.0f, 0.055f);
        obj_text_result_message.horizontal_alignment = HorizontalAlignment.CENTER;
        obj_text_newrecord_message = new ScreenObjectTextGL(this, WORLD_WIDTH/2, 4*WORLD_HEIGHT/5f-0.18f, 0.9f, 0.06f);
        obj_text_newrecord_message.horizontal_alignment = HorizontalAlignment.CENTER;
        // This text never changes; toggleMenu only switches whether it is visible.
        obj_text_newrecord_message.setText(this.game.getString(R.string.txt_new_record));

		//menu
		btn_resume = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_resume, 0.1f, WORLD_HEIGHT-0.1f, 0.2f, 0.2f);
		// Menu widgets start hidden. startGame calls toggleMenu(false) anyway, which hides all of
		// them, including btn_records, and shows btn_in_game_exit.
		btn_resume.changeVisible(false);
		btn_records = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_records, 3.0f*WORLD_WIDTH/8f, WORLD_HEIGHT-0.1f, 0.2f, 0.2f);
		btn_restart = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_restart, 5.0f*WORLD_WIDTH/8f, WORLD_HEIGHT-0.1f, 0.2f, 0.2f);
		btn_restart.changeVisible(false);
		btn_exit = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_exit, 0.925f, WORLD_HEIGHT-0.075f, 0.15f, 0.15f);
		btn_exit.changeVisible(false);
		btn_in_game_exit = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_exit, 0.96f, WORLD_HEIGHT-0.04f, 0.08f, 0.08f);
		btn_in_game_exit.changeVisible(false);
		obj_menu_background = new ScreenObjectGL(this,TextureManager.tex_region_menu_background_transparent_black, WORLD_WIDTH/2,WORLD_HEIGHT/2, WORLD_WIDTH, WORLD_HEIGHT);
		obj_menu_background.changeVisible(false);
		//medals
		obj_result_gold = new ScreenObjectGL(this, TextureManager.tex_region_results_gold, WORLD_WIDTH/2,2*WORLD_HEIGHT/5f, TextureManager.tex_region_results_gold.width_to_height*(WORLD_HEIGHT/2f), WORLD_HEIGHT/2f);
		// The four medal images share one spot, 0.4 of the height up, each half the world height
		// tall with its aspect kept. Each toggleMenu(true) call shows at most one of them, and
		// toggleMenu(false) hides all four.
		obj_result_silver = new ScreenObjectGL(this, TextureManager.tex_region_results_silver, WORLD_WIDTH/2, 2*WORLD_HEIGHT/5f, TextureManager.tex_region_results_silver.width_to_height*(WORLD_HEIGHT/2f), WORLD_HEIGHT/2f);
		obj_result_bronze = new ScreenObjectGL(this, TextureManager.tex_region_results_bronze, WORLD_WIDTH/2, 2*WORLD_HEIGHT/5f, TextureManager.tex_region_results_bronze.width_to_height*(WORLD_HEIGHT/2f), WORLD_HEIGHT/2f);
		obj_result_bad = new ScreenObjectGL(this, TextureManager.tex_region_results_bad, WORLD_WIDTH/2, 2*WORLD_HEIGHT/5f, TextureManager.tex_region_results_bad.width_to_height*(WORLD_HEIGHT/2f), WORLD_HEIGHT/2f);
		
		// Both step lists share one position; toggleMenu shows only the one whose tutorial flag is
		// set.
		tutorial_disassembling = new ScreenObjectTextGL(this, 0.05f + WORLD_WIDTH/2,4*WORLD_HEIGHT/5f-0.25f, WORLD_WIDTH, 0.045f);
		tutorial_disassembling.setText(this.game.getString(R.string.txt_tutorial_disassembling_steps));
		tutorial_assembling = new ScreenObjectTextGL(this, 0.05f + WORLD_WIDTH/2,4*WORLD_HEIGHT/5f-0.25f, WORLD_WIDTH, 0.045f);
		tutorial_assembling.setText(this.game.getString(R.string.txt_tutorial_assembling_steps));
		
		//menu object holder
		object_holder_menu = new ObjectHolder(this);
		object_holder_menu.addObj(obj_menu_background);
		object_holder_menu.addObj(btn_restart);
		object_holder_menu.addObj(btn_resume);
		object_holder_menu.addObj(btn_exit);
		object_holder_menu.addObj(btn_in_game_exit);
		object_holder_menu.addObj(obj_result_gold);
		object_holder_menu.addObj(obj_result_silver);
		object_holder_menu.addObj(obj_result_bronze);
		object_holder_menu.addObj(obj_result_bad);
		object_holder_menu.addObj(obj_text_result);
		object_holder_menu.addObj(obj_text_result_message);
		object_holder_menu.addObj(obj_text_newrecord_message);
		object_holder_menu.addObj(btn_records);
		object_holder_menu.addObj(tutorial_disassembling);
		object_holder_menu.addObj(tutorial_assembling);
	}
	

	
	public void setGameMode(GameMode game_mode){
		this.game_mode = game_mode;
	}
	
	/**
	 * Resets a round for the current game_mode. It clears the timer and state, restores the parts
	 * through obj_svd.startGame, hides results and hints, then applies the mode's setup and
	 * camera. The restart button also calls it.
	 */
	public void startGame(){
		//set initial vars
		game_state = GameState.BEGIN;
		game_timer = 0;
		
		//start svd state
		obj_svd.startGame();
		
		//make timer - time elapsed
		obj_text_timer.setText("0.0");
		// The result title reads as pause until toggleMenu replaces it with a time or a wrong-step
		// text at END.
		obj_text_result.setText(game.getString(R.string.txt_pause));
		
		work_complete_icon.changeVisible(false);
		work_complete_message.changeVisible(false);
		
		// Training and tutorial modes hide the timer, although it still counts once play starts.
		if(game_mode==GameMode.TRAINING || game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode==GameMode.TUTORIAL_DISASSEMBLING)
			obj_text_timer.changeVisible(false);
		else
			obj_text_timer.changeVisible(true);
		toggleMenu(false);
		obj_zoom_tutorial.changeVisible(false);
		
		// FPS visibility follows the show_fps setting, read again on each start.
		obj_text_fps.changeVisible(((MainActivityGL)game).getSettings().show_fps);
		
		//by default
		isDisassemblingTutorial = false;
		// These defaults apply to every mode first, so the switch below only states what differs;
		// TRAINING, for example, shows the bullet box and adds 10 back after the -10 here.
		isAssemblingTutorial = false;
		obj_svd.setShowRectangles(false);
		obj_svd.obj_bullet.setLoaded();
		obj_svd.obj_bullet_box.changeVisible(false);
		obj_svd.obj_magazin.incAmmoSize(-10);
		//tutorial hints
		obj_svd.obj_usm.setHelp(false);
		obj_svd.obj_tolkatel.setHelp1(false);
		obj_svd.obj_tolkatel.setHelp2(false);
		obj_svd.obj_porshen.setHelp(false);
		obj_svd.obj_ceviyo_up.setHelp(false);
		obj_svd.obj_fixator.setHelp(false);
		obj_svd.obj_flag_fixator.setHelp(false);
		obj_svd.obj_flag.setHelp1(false);
		obj_svd.obj_flag.setHelp2(false);
		obj_svd.obj_predohranitel.setHelp(false);		

		// ASSEMBLING and TUTORIAL_ASSEMBLING start from DisconnectAll; the other modes start from
		// ConnectAll.
		switch(game_mode){
			case ASSEMBLING:
				obj_text_result_message.setText(game.getString(R.string.txt_assembling));
				obj_svd.DisconnectAll();
				obj_svd.obj_bullet.Magazin();
				break;
			case DISASSEMBLING:
				obj_text_result_message.setText(game.getString(R.string.txt_disassembling));
				obj_svd.ConnectAll();
				break;
			case DISASSEMBLING_ASSEMBLING2:
				// A round started in DISASSEMBLING_ASSEMBLING2 is set back to
				// DISASSEMBLING_ASSEMBLING1 and, with no break, falls through to get that mode's
				// setup.
				game_mode = GameMode.DISASSEMBLING_ASSEMBLING1;
			case DISASSEMBLING_ASSEMBLING1:
				obj_text_result_message.setText(game.getString(R.string.txt_disassembling_assembling));
				obj_svd.ConnectAll();
				break;
			case TRAINING:
				obj_svd.ConnectAll();
				obj_svd.obj_bullet.Magazin();
				obj_svd.obj_bullet_box.changeVisible(true);
				obj_svd.obj_magazin.incAmmoSize(10);
				obj_text_result_message.setText(game.getString(R.string.txt_training));
				break;
			case TUTORIAL_DISASSEMBLING:
				obj_svd.ConnectAll();
				// In tutorials, the rectangle display follows the show_bounds setting; other modes
				// keep the false set above.
				obj_svd.setShowRectangles(((MainActivityGL)game).getSettings().show_bounds);
				obj_zoom_tutorial.changeVisible(true);
				obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
				
				isDisassemblingTutorial = true;
				isAssemblingTutorial = false;
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_1));
				break;
			case TUTORIAL_ASSEMBLING:
				obj_svd.DisconnectAll();
				obj_svd.obj_bullet.Magazin();
				obj_svd.setShowRectangles(((MainActivityGL)game).getSettings().show_bounds);
				obj_zoom_tutorial.changeVisible(true);
				obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
				
				isDisassemblingTutorial = false;
				isAssemblingTutorial = true;
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_1));
				break;
		}
		
		//configure camera
		object_holder_svd.camera.setZoom(1.0f);
		// Zoom 1 and a focus at (0.4, 0.3) of the world undo any zoom or pan left over from the
		// previous round. Vector2.tmpVector is a shared scratch vector passed straight in.
		object_holder_svd.camera.setPosition(Vector2.tmpVector.set(0.4f*WORLD_WIDTH, 0.3f*WORLD_HEIGHT));		
	}
	
	/**
	 * Shows the text for the step after stepNum. Positive n from 1 to 13 shows disassembling step
	 * n+1, and 14 shows assembling step 1; -n from -1 to -10 shows assembling step n+1, and -11
	 * shows disassembling step 1. Each hint is switched on with one step and off with the next: 7
	 * turns on the predohranitel and usm hints, and 8 clears them and turns on both fixator hints.
	 * Any other value leaves text and hints unchanged.
	 */
	public void SetTutorialStepTxt(int stepNum){
		switch(stepNum){
			case 1:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_2));
				break;
			case 2:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_3));
				break;
			case 3:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_4));
				break;
			case 4:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_5));
				obj_svd.obj_flag.setHelp1(true);				
				break;
			case 5:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_6));		
				obj_svd.obj_flag.setHelp1(false);
				break;
			case 6:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_7));					
				break;
			case 7:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_8));				
				obj_svd.obj_predohranitel.setHelp(true);		
				obj_svd.obj_usm.setHelp(true);				
				break;
			case 8:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_9));
				obj_svd.obj_predohranitel.setHelp(false);		
				obj_svd.obj_usm.setHelp(false);
				obj_svd.obj_fixator.setHelp(true);
				obj_svd.obj_flag_fixator.setHelp(true);
				break;
			case 9:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_10));
				obj_svd.obj_fixator.setHelp(false);
				obj_svd.obj_flag_fixator.setHelp(false);
				obj_svd.obj_ceviyo_up.setHelp(true);
				break;
			case 10:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_11));
				break;
			case 11:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_12));
				obj_svd.obj_ceviyo_up.setHelp(false);
				obj_svd.obj_porshen.setHelp(true);	
				obj_svd.obj_tolkatel.setHelp1(true);	 
				break;
			case 12:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_13));
				obj_svd.obj_porshen.setHelp(false);
				obj_svd.obj_tolkatel.setHelp1(false);
				obj_svd.obj_tolkatel.setHelp2(true);	 
				break;
			case 13:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_14));
				obj_svd.obj_tolkatel.setHelp2(false);				
				break;
			// 14 and -11 are also the final values toggleMenu passes to checkProgress for a
			// finished disassembly and a finished assembly.
			case 14:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_1));				
				break;
			case -1:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_2));	
				break;
			case -2:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_3));				
				obj_svd.obj_tolkatel.setHelp1(true);
				break;
			case -3:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_4));				
				obj_svd.obj_tolkatel.setHelp1(false);
				break;
			case -4:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_5));				
				break;
			case -5:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_6));				
				break;
			case -6:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_7));				
				break;
			case -7:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_8));				
				obj_svd.obj_flag.setHelp2(true);
				break;
			case -8:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_9));	
				obj_svd.obj_flag.setHelp2(false);
				break;
			case -9:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_10));				
				break;
			case -10:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_11));				
				break;
			case -11:
				tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_1));				
				break;
		}
	}
	
	/**
	 * Opens (true) or closes (false) the overlay and keeps isMenuShown in step with it; when
	 * game_state is END, opening also grades the round. Opening at END leaves resume hidden, so
	 * only restart, exit and, in timed modes, records remain.
	 */
	public void toggleMenu(boolean isMenuOn){
		isMenuShown = isMenuOn;
		if(isMenuOn){
			if(game_state!=GameState.END)
				btn_resume.changeVisible(true);
			obj_text_result_message.changeVisible(true);
			obj_text_result.changeVisible(true);
			// Hidden first, then shown again below only when a record is beaten.
			obj_text_newrecord_message.changeVisible(false);
			btn_exit.changeVisible(true);
			btn_in_game_exit.changeVisible(false);
			// The records button appears only outside training and tutorials; the empty branch
			// leaves its visibility unchanged.
			if(game_mode==GameMode.TRAINING || game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode==GameMode.TUTORIAL_DISASSEMBLING){
				
			}else{
				btn_records.changeVisible(true);
			}
			btn_restart.changeVisible(true);
			obj_menu_background.changeVisible(true);
			if(game_state==GameState.END && game_mode==GameMode.ASSEMBLING){
				// The round counts only if checkProgress confirms the last assembling step (-11);
				// otherwise it gets the bad medal and the wrong-step texts regardless of time.
				// Thresholds are integer seconds from resources compared with <, so a time exactly
				// equal to the excellent limit gets the good grade.
				if(obj_svd.checkProgress(GameMode.ASSEMBLING, -11)){
					//EXELENT
					if(game_timer < game.getResources().getInteger(R.integer.assembling_exelent_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_excelent));
						obj_result_gold.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.assembling_good_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_good));
						obj_result_silver.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.assembling_satisafctorily_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
						obj_result_bronze.changeVisible(true);
					}else{
						obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
						obj_result_bad.changeVisible(true);
					}
					// Rounded up in place to three decimals so the saved record matches the shown
					// time; 7.2504 becomes 7.251, for example. The grade was chosen before this
					// line, so rounding cannot change it.
					game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();
					// A stored record of -1 means none yet, so the first finished round always
					// saves. Otherwise only a strictly smaller time replaces the record, and
					// savePrefs persists it at once.
					if(game_timer<((MainActivityGL)game).getSettings().record_assembling || ((MainActivityGL)game).getSettings().record_assembling==-1){
						obj_text_newrecord_message.changeVisible(true);
						((MainActivityGL)game).getSettings().record_assembling = game_timer;
						((MainActivityGL)game).getSettings().savePrefs();
					}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}else{
					obj_result_bad.changeVisible(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.changeVisible(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}			
			}	
			
			// DISASSEMBLING_ASSEMBLING1 is graded as a plain disassembly, using the disassembling
			// thresholds and record_disassembling.
			if(game_state==GameState.END && (game_mode==GameMode.DISASSEMBLING || game_mode==GameMode.DISASSEMBLING_ASSEMBLING1)){
				if(obj_svd.checkProgress(GameMode.DISASSEMBLING, 14)){
					//EXELENT
					if(game_timer < game.getResources().getInteger(R.integer.disassembling_exelent_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_excelent));
						obj_result_gold.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.disassembling_good_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_good));
						obj_result_silver.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.disassembling_satisafctorily_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
						obj_result_bronze.changeVisible(true);
					}else{
						obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
						obj_result_bad.changeVisible(true);
					}
					game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();
					if(game_timer<((MainActivityGL)game).getSettings().record_disassembling || ((MainActivityGL)game).getSettings().record_disassembling==-1){
						obj_text_newrecord_message.changeVisible(true);
						((MainActivityGL)game).getSettings().record_disassembling = game_timer;
						((MainActivityGL)game).getSettings().savePrefs();
					}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}else{
					obj_result_bad.changeVisible(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.changeVisible(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}			
			}
			
			// DISASSEMBLING_ASSEMBLING2 must reach the final assembling step, but it uses the
			// combined thresholds and record_disassembling_assembling.
			if(game_state==GameState.END && game_mode==GameMode.DISASSEMBLING_ASSEMBLING2){
				if(obj_svd.checkProgress(GameMode.ASSEMBLING, -11)){
					//EXELENT
					if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_exelent_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_excelent));
						obj_result_gold.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_good_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_good));
						obj_result_silver.changeVisible(true);
					}else if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_satisafctorily_time)){
						obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
						obj_result_bronze.changeVisible(true);
					}else{
						obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
						obj_result_bad.changeVisible(true);
					}
					
					game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();
					
					if(game_timer<((MainActivityGL)game).getSettings().record_disassembling_assembling || ((MainActivityGL)game).getSettings().record_disassembling_assembling==-1){
						obj_text_newrecord_message.changeVisible(true);
						((MainActivityGL)game).getSettings().record_disassembling_assembling = game_timer;
						((MainActivityGL)game).getSettings().savePrefs();
					}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}else{
					obj_result_bad.changeVisible(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.changeVisible(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}			
			}
			
			// In tutorials the step line is hidden while the menu is open and restored by
			// toggleMenu(false).
			if(game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode==GameMode.TUTORIAL_DISASSEMBLING){
				tutorial_step.changeVisible(false);
			}
			
			tutorial_disassembling.changeVisible(isDisassemblingTutorial);
			tutorial_assembling.changeVisible(isAssemblingTutorial);
			
		}else{
			// Closing hides every overlay element, including the medals and result texts from a
			// graded round, and brings back the small in-game exit button.
			btn_exit.changeVisible(false);
			btn_in_game_exit.changeVisible(true);
			btn_resume.changeVisible(false);
			btn_restart.changeVisible(false);
			obj_menu_background.changeVisible(false);
			obj_result_gold.changeVisible(false);
			obj_result_silver.changeVisible(false);
			obj_result_bronze.changeVisible(false);
			obj_result_bad.changeVisible(false);
			obj_text_result.changeVisible(false);
			obj_text_result_message.changeVisible(false);
			obj_text_newrecord_message.changeVisible(false);
			btn_records.changeVisible(false);
			
			if(game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode==GameMode.TUTORIAL_DISASSEMBLING){
				tutorial_step.changeVisible(true);
			}
			
			tutorial_disassembling.changeVisible(false);
			tutorial_assembling.changeVisible(false);
		}
	}

	/**
	 * Per-frame order: the holders advance first, then queued key and touch events are applied,
	 * then the timer, completion banner and FPS text are refreshed.
	 */
	@Override
	public void update(float deltaTime) {
		object_holder_svd.update(deltaTime);
		object_holder_text.update(deltaTime);
		object_holder_menu.update(deltaTime);
		
		//handle input
        List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
      	for(int i = 0; i < keyEvents.size(); i++){ 
      		IInput.KeyEvent event = keyEvents.get(i);

       		switch(event.type) {
        	case IInput.KeyEvent.KEY_UP:
        		// Back acts on key release. It opens the menu if closed; if open, it leaves for
        		// the main screen after a finished round and otherwise just closes the menu.
        		if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK && !isMenuShown) {
        			toggleMenu(true);
        		}else if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK && isMenuShown){      
        			if(game_state==GameState.END){
        				((MainActivityGL)game).setMainScreen();
        			}else
        				toggleMenu(false);
        		}
        		break;
         	}
      	}
		
		List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		for(int i = 0; i < touchEvents.size(); i++){ 
			IInput.TouchEvent event = touchEvents.get(i);
	
			// Each event is converted twice because the parts holder and the menu holder have
			// separate cameras; the reused vectors hold only the current event's point.
			object_holder_svd.camera.touchToWorld(touchPos.set(event.x, event.y));
	        object_holder_menu.camera.touchToWorld(menuTouchPos.set(event.x, event.y));
			
			switch(event.type){
				//touch down
				case IInput.TouchEvent.TOUCH_DOWN:
		        	// The first touch-down for which the parts holder's onTouchDown returns true
		        	// moves BEGIN to IN_PROGRESS, which starts the timer.
		        	boolean svd_touched = object_holder_svd.onTouchDown(touchPos, event.pointer);
		        	if(game_state==GameState.BEGIN && svd_touched){
		        		game_state=GameState.IN_PROGRESS;
		        	}
		        	// The menu holder gets every touch-down; button clicks are read only after its
		        	// onTouchUp, below.
		        	object_holder_menu.onTouchDown(menuTouchPos, event.pointer);
		        	break;
		        //dragged
		        case IInput.TouchEvent.TOUCH_DRAGGED:
		        	// Parts can be dragged only while the menu is closed.
		        	if(!isMenuShown){
			        	object_holder_svd.onDragged(touchPos, event.pointer, deltaTime);
		        	}
		        	break;
		        //touch up
		        case IInput.TouchEvent.TOUCH_UP:
		        	object_holder_svd.onTouchUp(touchPos, event.pointer);
		        	object_holder_menu.onTouchUp(menuTouchPos, event.pointer);
		        	
		        	// Each button's click() is checked after both holders have handled the
		        	// release. Restart goes through startGame, which also closes the menu.
		        	if(btn_restart.click()){
		        		startGame();
		        	}
		        	if(btn_resume.click()){
		        		toggleMenu(false);
		        	}
		        	if(btn_exit.click()){
		        		((MainActivityGL)game).setMainScreen();
		        	}
		        	if(btn_in_game_exit.click()){
		        		toggleMenu(true);
		        	}
		        	if(btn_records.click()){
		        		((MainActivityGL)game).setRecordsScreen();
		        	}
		        	break;
			}
		}
		
		//start timer
		if(game_state == GameState.IN_PROGRESS && !isMenuShown){
			// The timer runs only in IN_PROGRESS with the menu closed, so opening the menu pauses
			// it. The shown text is rounded up to three decimals each frame, while game_timer
			// keeps full precision.
			game_timer += deltaTime;
			obj_text_timer.setText(""+BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue());
		}
		
		// The banner follows obj_svd.state each frame: all_connected and all_disconnected show it
		// with the matching text, medium hides it, and any other state leaves it as it was.
		if(obj_svd.state==ObjSVD.State.all_connected){
			work_complete_icon.changeVisible(true);
			work_complete_message.setText(game.getString(R.string.txt_assemblin_complete));
			work_complete_message.changeVisible(true);
		}
		if(obj_svd.state==ObjSVD.State.all_disconnected){
			work_complete_icon.changeVisible(true);
			work_complete_message.setText(game.getString(R.string.txt_disassemblin_complete));
			work_complete_message.changeVisible(true);
		}
		if(obj_svd.state==ObjSVD.State.medium){
			work_complete_icon.changeVisible(false);
			work_complete_message.changeVisible(false);
		}
		
		
		// The FPS text is refreshed every frame, even when it is hidden.
		fps.logFrame();
        obj_text_fps.setText("FPS="+fps.fps);
		
	}

	/**
	 * Clears only the colour buffer, enables alpha test and standard source-alpha blending, then
	 * draws parts, status texts and menu in that order, so the menu covers everything else.
	 */
	@Override
	public void present(float deltaTime) {
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glEnable(GL10.GL_ALPHA_TEST);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//draw objects
		object_holder_svd.draw();
		
		//draw interface
		object_holder_text.draw();	
		
		//draw menu
		object_holder_menu.draw();
	}

	@Override
	public void pause() {}

	/**
	 * Only resume does any work: it asks the activity to reload all resources, while pause and
	 * dispose are empty.
	 */
	@Override
	public void resume() {
		((MainActivityGL)game).reloadAllResources();
	}

	@Override
	public void dispose() {}	
	
    /**
     * These accessors return the world size and pixel scale fixed in the constructor; the fields
     * are never reassigned, so a later screen size change is not reflected.
     */
    @Override
    public float getWorldWidth(){
    	return WORLD_WIDTH;
    }
    @Override
    public float getWorldHeight(){
    	return WORLD_HEIGHT;
    }
    @Override
    public float getWorldWidthToPixels(){
    	return WORLD_WIDTH_TO_PIXELS;
    }
    @Override
    public float getWorldHeightToPixels(){
    	return WORLD_HEIGHT_TO_PIXELS;
    }
}
