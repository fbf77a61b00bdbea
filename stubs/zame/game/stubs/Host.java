/*
 * Builds one activity per instance and gives every event time 0; frames run only when frames() is
 * called, with no render thread.
 */
package zame.game.stubs;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import org.robolectric.Robolectric;

import zame.game.GameActivity;
import zame.game.engine.Game;

/**
 * Stand-in for the device: starts GameActivity under Robolectric, plays the GPU's part with
 * RecordingGL (surface created and sized, then frames), and hands input to the activity's window
 * as the system would.
 */
public class Host {
	public final RecordingGL gpu = new RecordingGL();
	public final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	public final Game game = activity.game;
	public final Window.Callback window = activity.getWindow().getCallback();

	public Host(int width, int height) {
		game.onSurfaceCreated(gpu.gl, null);
		game.onSurfaceChanged(gpu.gl, width, height);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.onDrawFrame(gpu.gl);
		}
	}

	public boolean key(int action, int keyCode) {
		return window.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	public boolean touch(int action, float x, float y) {
		return window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
