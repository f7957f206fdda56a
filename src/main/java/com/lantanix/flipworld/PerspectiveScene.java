/*
 * A scene group that can flip to show its back side and that renders through a curved screen
 * effect. A fling or autorotate starts act turning a perspective camera about the vertical centre
 * line; at 90 degrees the back flag toggles so SceneObjects swap sides, and at 360 the flat camera
 * returns. draw renders children through Global.fbo and fboShader with curvature k, which hit also
 * applies via unproject.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class PerspectiveScene extends Group{

	boolean back;
	

	PerspectiveCamera pcam;
	Camera cam;

	float rot;
	float vel;
	int rstate = 0;
	int oldrstate = 0;
	boolean changed = false;
	
	boolean observe;
	

	public PerspectiveScene() {
		pcam = new PerspectiveCamera(70, Global.stage.getWidth(), Global.stage.getHeight());

		
		
		cam=Global.stage.getViewport().getCamera();
		
		setBounds(0, 0, Global.scrx, Global.scry);

		pcam.near = -1f;
		pcam.far = 2000;
		// Distance at which the viewport height exactly fills the vertical field of view, height /
		// (2·tan(fov/2)); with 70 degrees and a height of 720 this is about 514.
		double r = pcam.viewportHeight * Math.tan((90f - pcam.fieldOfView / 2f) * MathUtils.PI / 180f) / 2.0;
		pcam.position.set(pcam.viewportWidth / 2f, pcam.viewportHeight / 2, (float) r);
		restpos = new Vector3(pcam.position);
		restdir = new Vector3(pcam.direction);

		pcam.update();

		Global.stage.getViewport().setCamera(cam);

		this.clear();

		addListener(new ActorGestureListener() {

			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				
				if(getName().equals("scene_diary"))return;
				if(getName().equals("scene_intro"))return;
				
				if(!findActor("ambience").getColor().equals(Color.BLACK)&&!observe)
				{

					if (!isTouchable())
						velocityX = 0;




					if (Math.abs(velocityX) >= 400 && vel == 0) {
						Assets.sound("whoosh").play();
						rstate = 0;
						rot = 0;
						// The flip turns opposite to the swipe; the vel == 0 check keeps a flip
						// already under way from restarting.
						vel = -Math.signum(velocityX);
						Global.stage.getViewport().setCamera(pcam);
					}

				}
			}

			public void tap(InputEvent event, float x, float y, int count, int button) {

				if(observe){
					observe=false;
					setVisible(false);
					Assets.sound("camout").play();
					
				}
				
				Actor a=event.getTarget();
				// A tap on a child marks cant; a tap on the group sets shiftd to -1 for the left
				// half of the screen and 1 for the right.
				if(a!=null&&a!=self)
					cant=true;
				else
				{
				if(x-shift*Global.scrx<Global.scrx/2)
					shiftd=-1;
				else
					shiftd=1;
				}
			}
		});

	}
	
	
	float shift=-1f;
	float k=0.75f;
	float stime;
	float swaytime=0;
	float shiftd=-1f;
	float on=0;
	
	
	@Override
	public void act(float d){
		
		super.act(d);
		
		// Sideways travel allowed for shift; with shiftx 0 and k at -0.75 it is 0.09375 of the
		// screen width.
		float limit=unproject(-Math.abs(Global.shiftx)/1280f, 0).x+Math.abs(Global.shiftx)/1280f;
		
		if(!observe){
			if(shift<shiftd){
				
			shift+=d;
			if(shift>shiftd)shift=shiftd;
			}
		
		if(shift>shiftd){
				
			shift-=d;
			if(shift<shiftd)shift=shiftd;
			}
		}
		
		
		
		swaytime+=d;
		
		on+=24*d;
		if(on>4)on=0;

		
		if(shift>limit)shift=limit;
		if(shift<-limit)shift=-limit;
		
		// In observe mode shift sways between -limit and limit on a sine of period 4π seconds
		// (about 12.6 s); otherwise it ends every frame at zero.
		if(observe)
			shift=(float)Math.sin(swaytime/2)*limit;
		
		if(!observe)
			shift=0;
		

		if(getName().equals("motel_day"))
			shift=0;
	
		
		if(getName().equals("room_repair"))
			setX(-shift*Global.scrx);
		
		
		
		if(!this.isVisible())return;
		changed=false;
		// changed is true for exactly one frame, the one after the flip passes its halfway point.
		if(rstate==1&&oldrstate==0)changed=true;
		oldrstate=rstate;
		

		stime+=d;
		// Autorotate fires a single flip once the scene has been white and still for a second.
		if(autorotate&&isStill()&&stime>=1){
			Assets.sound("whoosh").play();
			rstate = 0;
			rot = 0;
			vel = -1;
			Global.stage.getViewport().setCamera(pcam);
			autorotate=false;
		}
		
		if(!this.getColor().equals(Color.WHITE))
			stime=0;
		

		if (vel != 0) {
			stime=0;
			rot += vel * d * 300;

			pcam.position.set(restpos);
			pcam.direction.set(restdir);

			pcam.rotateAround(new Vector3(pcam.viewportWidth / 2f, 0, 0), new Vector3(0, 1, 0), rot);

			// At edge-on view the angle jumps from ±90 to ±270, the same pose seen from the other
			// face, and the scene switches sides; the rest of the turn takes another 0.3 s.
			if (Math.abs(rot) >= 90 && rstate == 0) {
				rot = vel * 270;
				rstate = 1;
				back = !back;
				shiftd=-shiftd;
				shift=shiftd;
			}


			if (Math.abs(rot) >= 360) {
				Global.stage.getViewport().setCamera(cam);
				vel = 0;
			}
		}

		
		
	}
	
	
	

	float noise=0;
	boolean autorotate=false;
	PerspectiveScene self=this;
	
	@Override
	public void draw(Batch batch, float alpha) {
		
		PerspectiveScene s = (PerspectiveScene) ((GameScene) Global.stage.getRoot().findActor("main")).findActor("room_repair");
		// While room_repair is in observe mode, only it is drawn.
		if (s!=null&&s.observe&&!observe)
			return;
		
		Global.fbo.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT|GL20.GL_DEPTH_BUFFER_BIT);
		
		
		batch.setColor(getColor());
		super.draw(batch, alpha);
		Global.fbo.end();
		
		
		
		batch.setShader(Global.fboShader);
			
			float contrast=1.25f;
			float saturation=0.75f;
			
			// Observe mode uses stronger contrast, lower saturation and negative curvature; the k
			// set here also feeds unproject for hits and the shift limit.
			if(observe){
				contrast=1.5f;
				saturation=0.25f;
				k=-0.75f;
			} else
			{
				k=0.5f;
			}
			
			Global.fboShader.setUniformf("k",k);
			Global.fboShader.setUniformf("brightness", 0f);
			Global.fboShader.setUniformf("contrast",contrast);
			Global.fboShader.setUniformf("saturation", saturation);
			
			Global.viewport.apply();
			batch.draw(Global.fbo.getColorBufferTexture(), -Global.shiftx, 0, Global.stage.getWidth(), Global.stage.getHeight(), 0, 0,Global.fbo.getWidth(), Global.fbo.getHeight(), false,
					true);
			
			batch.setShader(null);
		
			
			// Noise overlay for the camera view and the intro
			
			if(observe||getName().contains("intro")){
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			Color c=batch.getColor();
			
			if(getName().contains("intro"))
				batch.setColor(new Color(c.r*1f,c.g*0.25f,c.b*0.25f,0.2f));
			else
			batch.setColor(new Color(c.r*0.25f,c.g*1f,c.b*0.25f,0.4f));
			
			boolean flipx=false;
			boolean flipy=false;
			
			// on counts 24 per second and wraps past 4, cycling the noise through flip
			// orientations to animate it.
			if((int)on==1) {flipx=true; flipy=false;}
			if((int)on==2) {flipx=true; flipy=true;}
			if((int)on==3) {flipx=false; flipy=true;}
			if((int)on==4) {flipx=false; flipy=false;}
			
			Assets.draw(batch, "common/noise",-Global.shiftx,0, Global.stage.getWidth(), Global.stage.getHeight(),flipx,flipy);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			// noise1 sets this to 1 and noise0 lowers it by one per second, flashing an extra
			// normally blended noise layer.
			if(noise>0){
				batch.setColor(new Color(c.r*1f,c.g*1f,c.b*1f,noise));
				Assets.draw(batch, "common/noise",-Global.shiftx,0, Global.stage.getWidth(), Global.stage.getHeight(),flipx,flipy);
			}
			
			if(!getName().contains("intro")){
			batch.setColor(c);
			String t=Global.loc.get("camera");
			Global.font.setColor(Color.WHITE);
			Global.font.getData().setScale(3.0f);
			batch.setShader(Global.fontShader);
			Global.font.draw(batch, t, 30-Global.shiftx, getHeight()-20);
			batch.setShader(null);
			}
			}
			
		
	}
	

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Maps the touch into the curved picture: normalise to the screen, remove the shift, apply
		// the same curvature, then scale back to pixels for the usual child hit test.
		Vector2 v=unproject(x/Global.scrx-shift,y/Global.scry);
				
		Actor a=super.hit((v.x+shift) * Global.scrx, v.y * Global.scry, touchable);
		
		return a;
		
	}

	public boolean isStill() {
		return this.getColor().equals(Color.WHITE) && vel == 0 && stime>=0;
	}

	Action noise1 = new Action() {
		public boolean act(float delta) {
			noise=1.0f;
			return true;
		}
	};

	Action noise0 = new Action() {
		public boolean act(float delta) {
			((PerspectiveScene)target).noise-=delta;
			return ((PerspectiveScene)target).noise<=0;
		}
	};

	
	boolean cant=false;

	Vector3 restpos, restdir;

	public Vector2 unproject(float u, float v)
	{
		// Stretch grows with distance from the horizontal centre; with k 0.5, u 1 gives eu 1.125
		// and x 1.0625, and v is scaled by eu squared.
		float eu=(float)(1+k*Math.pow(u-0.5,2));
		return new Vector2((float)(0.5+eu*(u-0.5)),(float)(0.5+eu*eu*(v-0.5)));
	}
	
}
