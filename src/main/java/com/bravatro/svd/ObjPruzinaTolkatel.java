/*
 * Models a draggable part with three states (attached, connected, disconnected) positioned against
 * obj_svd.obj_tolkatel, drawn as itself plus three child sprites whose position, angle, blinking
 * and texture rect it mirrors. It moves either by touch drag through Move or, while untouched and
 * connected, by the device accelerometer inside update. Both paths fill moveDelta and call
 * CheckState, which tests preattachPoint against the tolkatel zones and the sign of moveDelta.y to
 * switch state, play a sound, report progress and call obj_svd.recalcConnectedStatus.
 * setCompression runs after every update, position change and angle change, and shrinks the
 * texture rects vertically while attached.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.MainActivityGL;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjPruzinaTolkatel extends ScreenObjectGL{
	
	ObjSVD obj_svd;
	
	IInput input;
	
	/**
	 * Construction starts in attached; CheckState allows attached to connected, connected to
	 * disconnected or back to attached, and disconnected to connected.
	 */
	enum State {connected, attached, disconnected, };
	public State state;
	
	/**
	 * Last movement vector, shared by Move and gravity_animation; CheckState reads only the sign
	 * of its y component.
	 */
	Vector2 moveDelta;
	/**
	 * Registered with getObjectPoints; gravity_animation and CheckState compare this point against
	 * the tolkatel zones.
	 */
	Vector2 preattachPoint;
    ObjectZones touchableBounds;
	/**
	 * Full-size rect, centred on the attach position, that setCompression uses as the uncompressed
	 * reference.
	 */
	Rectangle pruzina_texture_rect;
	Rectangle relativeCompression;
	
	public ScreenObjectGL objDown;
	public ScreenObjectGL objTopUp;
	public ScreenObjectGL objTopDown;
	
	public ObjPruzinaTolkatel(IScreen screen, ObjSVD obj_svd) {
		super(screen);
		this.obj_svd = obj_svd;

		input = screen.game.getInput();
		
		texture_region = TextureManager.tex_region_svd_pruzina_porshnya_up;
		
		moveDelta = new Vector2();
		
		state = State.attached;
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		float x = obj_svd.obj_tolkatel.pruzinaAttachPosition.x;
		float y = obj_svd.obj_tolkatel.pruzinaAttachPosition.y;

		 // Centred on (x, y): for a 40x100 pixel region and coefficients of 0.01 it is 0.4x1.0
		 // world units with lower-left corner at (x-0.2, y-0.5).
		 pruzina_texture_rect = new Rectangle(
				x - 0.5f*TextureManager.tex_region_svd_pruzina_porshnya_up.w_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - 0.5f*TextureManager.tex_region_svd_pruzina_porshnya_up.h_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_H, 
				TextureManager.tex_region_svd_pruzina_porshnya_up.w_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				TextureManager.tex_region_svd_pruzina_porshnya_up.h_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_H
				);
		
		// The three children share the start rect, and their touch zones are cleared so only this
		// object takes touches.
		objDown = new ScreenObjectGL(screen, x, y, w, h);
        objDown.texture_region = TextureManager.tex_region_svd_pruzina_porshnya_down;
        objDown.getTouchableBounds().clear();
		
 		objTopUp = new ScreenObjectGL(screen, x, y, w, h);
        objTopUp.texture_region = TextureManager.tex_region_svd_pruzina_porshnya_up;
        objTopUp.getTouchableBounds().clear();
        // Same setting that setTopVisible(false) gives the top pair, matching the attached start
        // state.
        objTopUp.setTransparent(0f);
        
 		objTopDown = new ScreenObjectGL(screen, x, y, w, h);
        objTopDown.texture_region = TextureManager.tex_region_svd_pruzina_porshnya_down;
        objTopDown.getTouchableBounds().clear();
        objTopDown.setTransparent(0f);
		
		init(x, y, w, h);
	}

	protected void init(float world_x, float world_y, float width, float height){
		super.init(world_x, world_y, width, height);
        
        touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
        touchableBounds.addRelative(new Rectangle(-3.5f, 0.0f, 8.0f, 0.5f));
        setTouchableBounds(touchableBounds);
        
        preattachPoint = new Vector2 (world_x, world_y);
        getObjectPoints().addPoint(preattachPoint);
        
        getObjectZones().addAbsolute(pruzina_texture_rect);

        relativeCompression = new Rectangle();
        
        // Starts with the connect movable zone because the initial state is attached.
        setMovableBounds(obj_svd.obj_tolkatel.pruzinaConnectMovableZone);
    }
	
	/**
	 * Detach first jumps to pruzinaDetachPosition; a non-null argument then overrides that
	 * position.
	 */
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		
		if (disconnect_position != null) {
			SetPosition(disconnect_position);
		}
		
		setTopVisible(true);
	}
	
	public void FullConnectAction() {
		Attach();
		
		setTopVisible(false);
	}
	
	/**
	 * Shows either the top pair or this object with objDown, never both pairs at once.
	 */
	public void setTopVisible(boolean isOnTop) {
		if (isOnTop) {
			objTopUp.setTransparent(1f);
			objTopDown.setTransparent(1f);
			
			objDown.setTransparent(0f);
			setTransparent(0f);
		}else{
			objTopUp.setTransparent(0f);
			objTopDown.setTransparent(0f);
			
			objDown.setTransparent(1f);
			setTransparent(1f);
		}
	}
	
	public void SetBlinking(boolean isBlinking) {
		super.SetBlinking(isBlinking);
		
		objDown.SetBlinking(isBlinking);
		objTopUp.SetBlinking(isBlinking);
		objTopDown.SetBlinking(isBlinking);
	}
	
	/**
	 * Gravity runs before setCompression so the texture rects match this frame's tilt movement.
	 */
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		gravity_animation(deltaTime);
		setCompression();
	}
	
	private void gravity_animation(float deltaTime) {
		// Tilt moves the part only when it is not being dragged, is connected, and preattachPoint
		// lies below the top of pruzinaAttachZone.
		if (!isTouchedDown) {
			if (state == State.connected) {
				if (preattachPoint.y < obj_svd.obj_tolkatel.pruzinaAttachZone.upperRight.y) {
					// Converts the chosen axis reading to units of 9.8 with the sign flipped; the
					// multiplier setting is truncated by intValue.
					float y_accel = -input.getAccelN(((MainActivityGL)screen.game).getSettings().y_axis_num)/9.8f;
					y_accel *= ((MainActivityGL)screen.game).getSettings().y_axis_multiplier.intValue();
					
					moveDelta.set(0.0f, y_accel);
		            
					// Dead zone: with multiplier 1, a reading of 2.0 gives about 0.2 and is
					// ignored, while 4.9 gives 0.5 and moves 0.5*deltaTime.
					if (moveDelta.len() > 0.3f) {
						moveDelta.mul(deltaTime);
						super.Move(moveDelta);
						// Re-applies the position so children and compression follow the move made
						// by super.Move.
						SetPosition(position);
			            
			            CheckState();
					}
				}
			}
		}
	}
	
	private void setCompression() {
		// Compression applies only while this part is attached and the tolkatel is not detached.
		if (obj_svd.obj_tolkatel.state != ObjTolkatel.State.detached) {
			if (state == State.attached) {
				float compression_percent = 1f;
				float pruzina_compression;
				
				if ((obj_svd.obj_tolkatel.state == ObjTolkatel.State.attached) || 
						(obj_svd.obj_tolkatel.state == ObjTolkatel.State.release_porshen)
						) {
					// Compression is the gap between the attach position and the rotate zone
					// centre; with rect height 1.0 and a gap of 0.3, below the 0.5 half height,
					// the percent becomes 0.6, otherwise it stays 1.
					pruzina_compression = 
						obj_svd.obj_tolkatel.pruzinaAttachPosition.y - obj_svd.tolkatelRotateZone.center.y;
					
					if (pruzina_compression < pruzina_texture_rect.height/2f) {
						compression_percent = 2f*pruzina_compression/(pruzina_texture_rect.height);
					}
				}
				
				getTextureRect().set(
	        			obj_svd.obj_tolkatel.pruzinaAttachPosition.x-pruzina_texture_rect.width/2f,
	        			obj_svd.obj_tolkatel.pruzinaAttachPosition.y-pruzina_texture_rect.height/2f,
	        			pruzina_texture_rect.width, pruzina_texture_rect.height
	        			);
	        	
	        	objDown.getTextureRect().set(
	        			obj_svd.obj_tolkatel.pruzinaAttachPosition.x-pruzina_texture_rect.width/2f,
	        			obj_svd.obj_tolkatel.pruzinaAttachPosition.y-pruzina_texture_rect.height/2f,
	        			pruzina_texture_rect.width, pruzina_texture_rect.height
	        			);
	            
	        	// Selects the upper share of the unit rect, e.g. 0.6 gives (0, 0.4, 1, 0.6), then
	        	// sizes it from pruzina_texture_rect and places it at the attach position for all
	        	// four sprites.
	        	relativeCompression.set(0f, 1f - compression_percent, 1f, compression_percent);
	        	relativeCompression.relative_scale(pruzina_texture_rect);
	        	relativeCompression.set_position(obj_svd.obj_tolkatel.pruzinaAttachPosition);
	        	
	        	getTextureRect().set(relativeCompression);
	        	objDown.getTextureRect().set(relativeCompression);
	        	
	        	objTopUp.getTextureRect().set(relativeCompression);
	        	objTopDown.getTextureRect().set(relativeCompression);
			}
		}
	}
	
	public void Detach() {
		state = State.disconnected;
        setMovableBounds(obj_svd.obj_tolkatel.pruzinaDisconnectMovableZone);
        SetPosition(obj_svd.obj_tolkatel.pruzinaDetachPosition);
        obj_svd.recalcConnectedStatus();
	}
	
	private void Attach() {
		state = State.attached;
        setMovableBounds(obj_svd.obj_tolkatel.pruzinaConnectMovableZone);
        SetPosition(obj_svd.obj_tolkatel.pruzinaAttachPosition);
        obj_svd.recalcConnectedStatus();
	}
	
	/**
	 * Unlike Connect, keeps the current position and only changes state and bounds.
	 */
	private void Preattach() {
		state = State.connected;
        setMovableBounds(obj_svd.obj_tolkatel.pruzinaConnectMovableZone);
        obj_svd.recalcConnectedStatus();
	}
	
	private void Connect() {
		state = State.connected;
        setMovableBounds(obj_svd.obj_tolkatel.pruzinaConnectMovableZone);
        
        SetPosition(obj_svd.obj_tolkatel.pruzinaConnectPosition);
        obj_svd.recalcConnectedStatus();
	}
	
	/**
	 * Checks run in sequence on the updated state, so one downward move can go from attached
	 * through Preattach straight to Detach.
	 */
	private void CheckState() {
		if ((state == State.attached) && (moveDelta.y < 0f)) {
			Preattach();
			
			SoundManager.shyolk_small.play(1.0f);
		}
		
		if ( (state == State.connected) && 
				(preattachPoint.y < obj_svd.obj_tolkatel.pruzinaConnectZone.upperRight.y) && 
				(moveDelta.y < 0f) 
				) {
			Detach();
    		obj_svd.moveProgress(14);
			
			SoundManager.pruzina_remove.play(1.0f);
		}
		
		if ( (state == State.connected) && 
				(preattachPoint.y > obj_svd.obj_tolkatel.pruzinaAttachZone.lowerLeft.y) && 
				(moveDelta.y > 0f) 
				) {
			Attach();
    		obj_svd.moveProgress(-1);
			
			SoundManager.penal_attdet.play(1.0f);
			// Ends the current touch once attached, so further drag deltas no longer pass the
			// isTouchedDown check in Move.
			onTouchUp(position);
		}
		
		if ((state == State.disconnected) && 
				obj_svd.obj_tolkatel.pruzinaConnectZone.contains(preattachPoint) && 
				(moveDelta.y > 0f)) {
			Connect();
			
			SoundManager.shyolk_small.play(1.0f);
		}
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		// Drags are accepted only while the tolkatel is detached or disconnected; otherwise the
		// touch is refused.
		if ((obj_svd.obj_tolkatel.state == ObjTolkatel.State.detached) ||
				(obj_svd.obj_tolkatel.state == ObjTolkatel.State.disconnected)
		) {
			return super.onTouchDown(touchPos);
		}else{
			return false;
		}
	}

	@Override
	public void Move(Vector2 posSpeed) {
		// Only drags move it; tilt movement goes through gravity_animation instead.
		if (isTouchedDown) {
			moveDelta.set(posSpeed);
		
			super.Move(moveDelta);
        
			SetPosition(position);
            CheckState();
		}
	}
	
	@Override
	public void SetPosition(Vector2 new_pos) {
		super.SetPosition(new_pos);
		
		objDown.SetPosition(position);
		objTopUp.SetPosition(position);
		objTopDown.SetPosition(position);
		
		setCompression();
	}
	
	@Override
	public void SetAngle(float new_angle) {
		super.SetAngle(new_angle);
		
		// Children pivot on this object's position so all sprites turn together.
		objDown.setPivot(position);
		objDown.SetAngle(angle);
		
		objTopUp.setPivot(position);
		objTopUp.SetAngle(angle);
		objTopDown.setPivot(position);
		objTopDown.SetAngle(angle);
		
		setCompression();
	}
}
