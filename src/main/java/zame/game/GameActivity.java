/*
 * Hosts the game. The activity builds a Game, loads the first level into it and makes it the
 * renderer of a GLSurfaceView, whose rendering thread then drives the frames. Touch, trackball,
 * joystick motion and key events that reach the activity go to the matching Game method. The view
 * is paused and resumed along with the activity.
 */
package zame.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import zame.game.engine.Game;
import zame.game.events.StateListener;
import zame.game.events.WindowCallbacks;

public class GameActivity extends Activity {
	public Game game;
	protected GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		game = new Game();
		// The level is loaded before the view exists, so the first frame already has a map.
		game.loadLevel("e00m00");

		view = new GLSurfaceView(this);
		view.setRenderer(game);
		setContentView(view);

		WindowCallbacks.wrapCallback(getWindow(), new StateListener(), WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView needs these calls so that its rendering thread stops while the activity is
		// paused and starts again on resume.
		view.onResume();
	}

	@Override
	protected void onPause() {
		view.onPause();
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		game.onTouch(event);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		game.onHover(event);
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Only moves from a joystick source are taken; every other event gets the default
		// handling.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			game.onScroll(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	// held keys go to game.isKeyHeld, released ones to game.isKeyPressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's default key handling runs only when no component takes the key.
		return game.isKeyHeld(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return game.isKeyPressed(keyCode) || super.onKeyUp(keyCode, event);
	}
}
