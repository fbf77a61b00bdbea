/*
 * Runs the game on the GL thread. Each frame it takes the time, reloads the level when a trigger
 * asks for it, and caches the heading's cosine and sine. It then runs reset, update and render
 * over every component in turn. It shares state with the components through the GameEngine fields,
 * and input is fanned out to all of them.
 */
package zame.game.engine;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import zame.game.events.Tracker;

/**
 * The game loop: GLSurfaceView calls it for the surface and each frame, the activity hands it the
 * input, and it passes both on to its components.
 */
public class Game extends GameEngine implements GLSurfaceView.Renderer {
	// the labels, their arrows and the fade show this long after a level starts
	public static final long OVERLAY_TIME = 3000;

	/**
	 * Level extends Camera, so camera and level are one object, and moving the hero through either
	 * changes both.
	 */
	public Camera camera = level;
	public Options options = new Options();
	public HashMap<String, LevelConfig> levels = new HashMap<String, LevelConfig>();
	public LevelLoader levelLoader = new LevelLoader(this);
	public Tracker tracker = Tracker.create(false);

	// time of the current frame, in ms
	public long renderState;
	public long levelStartTime;

	/**
	 * Components are called in this array order at every stage.
	 */
	protected Component[] components = { new Dispatcher(), new PathFollower() };

	public Game() {
		for (Component component : components) {
			component.attach(this);
		}
	}

	public void loadLevel(String name) {
		levelLoader.load(name);

		for (Component component : components) {
			component.loadSolution();
			component.end();
		}

		levelStartTime = SystemClock.uptimeMillis();
		tracker.track("level", "start", name, 0);
	}

	/**
	 * True when no tile on the line from (x1, y1) to (x2, y2) has any of the mask's flags.
	 */
	public boolean traceLine(float x1, float y1, float x2, float y2, int mask) {
		// ten samples a tile
		int steps = (int) (Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) * 10f) + 1;

		// Example: from (0.5, 0.5) to (2.5, 0.5) the larger delta is 2, so steps is 21 and 22
		// points are tested, both ends included; points off the map count as flag 1.
		for (int i = 0; i <= steps; i++) {
			if ((level.tileAt(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps) & mask) != 0) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		hud.load(gl);
		screen.load(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		ratio = (float) width / height;
		gl.glViewport(0, 0, width, height);

		// Runs after width, height and ratio are set, so tick sees the new size.
		for (Component component : components) {
			component.tick();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		renderState = SystemClock.uptimeMillis();

		// The trigger is cleared before the load so the reload runs once; loadLevel also restarts
		// levelStartTime, bringing the overlay back.
		if (steering.pendingTrigger == 3) {
			steering.pendingTrigger = 0;
			loadLevel(level.levelName);
		}

		// Set before any component updates, so all of them use this frame's heading.
		float angle = (float) Math.toRadians(level.heroAngle);
		dirCos = (float) Math.cos(angle);
		dirSin = (float) Math.sin(angle);

		for (Component component : components) {
			component.reset();
		}

		for (Component component : components) {
			component.update();
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Example: 2999 ms after the level starts the overlay is still drawn; at 3000 ms it is
		// not.
		boolean drawOverlay = renderState - levelStartTime < OVERLAY_TIME;

		for (Component component : components) {
			component.render(gl, drawOverlay, drawOverlay, levelStartTime);
		}
	}

	public void onTouch(MotionEvent event) {
		for (Component component : components) {
			component.onTouch(event);
		}
	}

	public void onHover(MotionEvent event) {
		for (Component component : components) {
			component.onHover(event);
		}
	}

	public void onScroll(float x, float y) {
		for (Component component : components) {
			component.onScroll(x, y);
		}
	}

	public boolean isKeyHeld(int keyCode) {
		boolean handled = false;

		// |= does not short-circuit, so every component sees the key even after one has taken it.
		for (Component component : components) {
			handled |= component.isKeyHeld(keyCode);
		}

		return handled;
	}

	public boolean isKeyPressed(int keyCode) {
		boolean handled = false;

		for (Component component : components) {
			handled |= component.isKeyPressed(keyCode);
		}

		return handled;
	}
}
