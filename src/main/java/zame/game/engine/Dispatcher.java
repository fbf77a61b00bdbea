package zame.game.engine;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import zame.game.engine.controls.AxisControl;
import zame.game.engine.controls.ControlStub;
import zame.game.engine.controls.KeyControls;
import zame.game.engine.controls.TouchControls;

/**
 * Forwards each engine callback to one of four control objects; go by each field's type, not its
 * name, when changing a call.
 */
public class Dispatcher extends Component {

	protected Game game;
	protected Steering steering;
	protected Level level;
	protected Camera camera;

	protected TouchControls scene;
	protected ControlStub effects;
	protected AxisControl sounds;
	protected KeyControls touch;

	/**
	 * Created here so attach can pass the game to each before any callback reaches them.
	 */
	public Dispatcher() {
		this.scene = new TouchControls();
		this.effects = new ControlStub();
		this.sounds = new AxisControl();
		this.touch = new KeyControls();
	}

	@Override
	public void attach(Game g) {
		this.game = g;
		this.steering = g.steering;
		this.level = g.level;
		this.camera = g.camera;

		scene.attach(g);
		effects.attach(g);
		sounds.attach(g);
		touch.attach(g);
	}

	@Override
	public void reset() {
		touch.computeKeyMask();
	}

	@Override
	public void update() {
		scene.endFrame();
		effects.update();
		sounds.apply();
		touch.applyAxes();
	}

	@Override
	public void end() {
		scene.layout();
		effects.reset();
		sounds.reset();
		touch.reset();
	}

	@Override
	public void tick() {
		scene.update();
	}

	@Override
	public void render(GL10 gl, boolean cull, boolean enableFaceCulling, long lightState) {
		scene.render(gl, game.renderState, cull, enableFaceCulling, lightState);
	}

	/**
	 * Pressed is answered by touch.onKeyUp and held by touch.onKeyDown.
	 */
	@Override
	public boolean isKeyPressed(int keyCode) {
		return touch.onKeyUp(keyCode);
	}

	@Override
	public boolean isKeyHeld(int keyCode) {
		return touch.onKeyDown(keyCode);
	}

	@Override
	public void onTouch(MotionEvent e) {
		scene.onTouchEvent(e);
	}

	@Override
	public void onHover(MotionEvent e) {
		touch.onTrackball(e);
	}

	@Override
	public void onScroll(float x, float y) {
		sounds.setInput(x, y);
	}
}
