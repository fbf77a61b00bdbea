/*
 * Routes every engine lifecycle, rendering and input callback to one of four control objects
 * created once in the constructor. attach must run before any other callback, because it caches
 * the game, whose renderState render reads, and attaches each control in turn. The lifecycle hooks
 * fan out to all four controls, while tick and render concern only the touch controls.
 */
package zame.game.engine;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import zame.game.engine.controls.AxisControl;
import zame.game.engine.controls.ControlStub;
import zame.game.engine.controls.KeyControls;
import zame.game.engine.controls.TouchControls;

/**
 * Forwards each engine callback to one of four control objects.
 */
public class Dispatcher extends Component {

	protected Game game;
	protected Steering steering;
	protected Level level;
	protected Camera camera;

	protected TouchControls touchControls;
	protected ControlStub controlStub;
	protected AxisControl axisControl;
	protected KeyControls keyControls;

	/**
	 * These four controls are never replaced later, so their state lasts for the Dispatcher's
	 * lifetime.
	 */
	public Dispatcher() {
		this.touchControls = new TouchControls();
		this.controlStub = new ControlStub();
		this.axisControl = new AxisControl();
		this.keyControls = new KeyControls();
	}

	@Override
	public void attach(Game g) {
		// Render dereferences this field, so rendering before attach would fail on a null game.
		this.game = g;
		this.steering = g.steering;
		this.level = g.level;
		this.camera = g.camera;

		touchControls.attach(g);
		controlStub.attach(g);
		axisControl.attach(g);
		keyControls.attach(g);
	}

	@Override
	public void reset() {
		keyControls.computeKeyMask();
	}

	@Override
	public void update() {
		touchControls.endFrame();
		controlStub.update();
		axisControl.apply();
		keyControls.applyAxes();
	}

	@Override
	public void end() {
		touchControls.layout();
		controlStub.reset();
		axisControl.reset();
		keyControls.reset();
	}

	@Override
	public void tick() {
		touchControls.update();
	}

	/**
	 * Only the touch controls draw; the overlay, label and fade arguments pass through unchanged
	 * together with the game's render state.
	 */
	@Override
	public void render(GL10 gl, boolean drawOverlay, boolean showLabels, long fadeStartTime) {
		touchControls.render(gl, game.renderState, drawOverlay, showLabels, fadeStartTime);
	}

	/**
	 * Pressed is answered by keyControls.onKeyUp and held by keyControls.onKeyDown.
	 */
	@Override
	public boolean isKeyPressed(int keyCode) {
		return keyControls.onKeyUp(keyCode);
	}

	@Override
	public boolean isKeyHeld(int keyCode) {
		return keyControls.onKeyDown(keyCode);
	}

	@Override
	public void onTouch(MotionEvent e) {
		touchControls.onTouchEvent(e);
	}

	/**
	 * Hover events are handled as trackball input by the key controls, not by the touch controls.
	 */
	@Override
	public void onHover(MotionEvent e) {
		keyControls.onTrackball(e);
	}

	/**
	 * Scroll offsets are handed to the axis control, on which update calls apply each frame.
	 */
	@Override
	public void onScroll(float x, float y) {
		axisControl.setInput(x, y);
	}
}
