/*
 * Touch tests on an 800x480 screen. Single touches go through host.touch, and fingers() builds
 * multi-pointer events. push() isolates one frame of joystick movement by diffing against an idle
 * host, which cancels autoplay and any earlier drift. The cases check the fire and radar buttons,
 * the movement joystick in both control types, turning by slide, the menu, per-pointer ownership
 * with release and cancel, and how the swap and rotate settings move the controls.
 */
package zame.game.engine.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.engine.GameTest;
import zame.game.engine.Level;
import zame.game.engine.Steering;
import zame.game.stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	// how far one frame with the finger at (x, y) moved the hero beyond what autoplay did
	static float[] push(Host host, Host idle, float x, float y) {
		// The move is sent before the gap is measured, but both hosts run their frame only
		// afterwards, so the returned value holds just this frame's difference.
		host.touch(MotionEvent.ACTION_MOVE, x, y);
		Level a = host.game.level, b = idle.game.level;
		float dx = a.heroX - b.heroX, dy = a.heroY - b.heroY;
		host.frames(1);
		idle.frames(1);
		return new float[] { a.heroX - b.heroX - dx, a.heroY - b.heroY - dy };
	}

	/**
	 * Pointer i gets id i, so an action's pointer index and the pointer id agree; an odd number of
	 * values drops the last one.
	 */
	static MotionEvent fingers(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void fireAndRadarHoldWhileTouched() {
		Host host = new Host(800, 480);
		Steering steering = host.game.steering;
		// Fire sits in the top right corner and radar in the top left; (600, 200) hits neither.
		host.touch(MotionEvent.ACTION_DOWN, 747f, 52f);
		assertTrue(steering.firePressed);
		host.touch(MotionEvent.ACTION_UP, 747f, 52f);
		assertFalse(steering.firePressed);
		host.touch(MotionEvent.ACTION_DOWN, 52f, 52f);
		assertTrue(steering.radarPressed);
		host.touch(MotionEvent.ACTION_UP, 52f, 52f);
		assertFalse(steering.radarPressed);
		host.touch(MotionEvent.ACTION_DOWN, 600f, 200f);
		assertFalse(steering.firePressed || steering.radarPressed);
	}

	@Test
	public void joystickMovesWhileHeld() {
		Host idle = GameTest.manual();
		Host host = GameTest.manual();
		// This down sets the joystick centre that later moves are measured from.
		host.touch(MotionEvent.ACTION_DOWN, 120f, 240f);
		// Movement is linear in distance from the centre: 120 px up gives 0.2 forward, 60 px down
		// gives 0.1 back, and 120 px right gives 0.2 along y.
		assertArrayEquals(new float[] { 0.2f, 0f }, push(host, idle, 120f, 120f), 0.001f);
		assertArrayEquals(new float[] { -0.1f, 0f }, push(host, idle, 120f, 300f), 0.001f);
		assertArrayEquals(new float[] { 0f, 0.2f }, push(host, idle, 240f, 240f), 0.001f);
		host.touch(MotionEvent.ACTION_UP, 240f, 240f);
		// After the finger lifts, the hero gets no further push.
		assertArrayEquals(new float[] { 0f, 0f }, push(host, idle, 240f, 240f), 0.001f);

		// in alternate mode sideways turns
		host.game.settings.controlsType = 1;
		// The level is loaded again, so pathIndex is pinned once more, as manual() does.
		host.game.loadLevel("e00m00");
		host.game.level.pathIndex = 7;
		host.touch(MotionEvent.ACTION_DOWN, 120f, 240f);
		host.touch(MotionEvent.ACTION_MOVE, 240f, 240f);
		host.frames(1);
		// In this mode, 120 px to the right turns the hero 3 degrees in one frame, so the heading
		// wraps from 0 to 357.
		assertEquals(357f, host.game.level.heroAngle, 0.001f);
	}

	@Test
	public void dpadTurnsBySlide() {
		Host host = GameTest.manual();
		Level level = host.game.level;
		host.touch(MotionEvent.ACTION_DOWN, 600f, 300f);
		assertEquals(0f, level.heroAngle, 0f);
		host.touch(MotionEvent.ACTION_MOVE, 696f, 350f);
		// A slide of 96 px turns the heading 45 degrees down from 0, which wraps to 315.
		assertEquals(315f, level.heroAngle, 0.001f);
		// a step past half the screen is rejected and lets go
		host.touch(MotionEvent.ACTION_MOVE, 200f, 350f);
		host.touch(MotionEvent.ACTION_MOVE, 296f, 350f);
		// After the rejected jump of 496 px, the next 96 px slide does not turn the hero, because
		// the finger's hold was let go.
		assertEquals(315f, level.heroAngle, 0.001f);
	}

	@Test
	public void menuGoesBackToTheFirstLevel() {
		Host host = new Host(800, 480);
		host.game.loadLevel("e01m01");
		host.touch(MotionEvent.ACTION_DOWN, 240f, 420f);
		// The level loads on the next frame, not during the touch.
		host.frames(1);
		assertEquals("e00m00", host.game.level.levelName);
		assertEquals(1.5f, host.game.level.heroX, 0.1f);
	}

	@Test
	public void eachFingerKeepsItsControl() {
		Host host = new Host(800, 480);
		Steering steering = host.game.steering;
		host.window.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 747f, 52f));
		// The pointer index 1 in the action means the second finger, at (52, 52), takes radar
		// while the first keeps fire.
		host.window.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 747f, 52f, 52f, 52f));
		assertTrue(steering.firePressed && steering.radarPressed);
		host.window.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 747f, 52f, 52f, 52f));
		// Lifting pointer 1 releases only the control that pointer holds.
		assertTrue(steering.firePressed);
		assertFalse(steering.radarPressed);

		// a second down for the same pointer first lets go of its control
		host.touch(MotionEvent.ACTION_DOWN, 52f, 52f);
		assertFalse(steering.firePressed);
		assertTrue(steering.radarPressed);

		// a cancelled gesture lets go of every finger's control
		host.window.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 52f, 52f, 747f, 52f));
		assertTrue(steering.firePressed);
		host.window.dispatchTouchEvent(fingers(MotionEvent.ACTION_CANCEL, 52f, 52f, 747f, 52f));
		assertFalse(steering.firePressed || steering.radarPressed);
	}

	@Test
	public void swapsAndRotationMoveTheControls() {
		Host host = new Host(800, 480);
		Steering steering = host.game.steering;
		host.game.settings.swapSides = true;
		host.game.settings.swapVertical = true;
		// The layout is rebuilt under the new settings by reloading the level and re-sending the
		// surface size.
		host.game.loadLevel("e00m00");
		host.game.onSurfaceChanged(host.gpu.gl, 800, 480);

		// fire goes to the bottom left, radar to the top right
		host.touch(MotionEvent.ACTION_DOWN, 52f, 427f);
		assertTrue(steering.firePressed);
		host.touch(MotionEvent.ACTION_UP, 52f, 427f);
		host.touch(MotionEvent.ACTION_DOWN, 747f, 52f);
		assertTrue(steering.radarPressed);
		host.touch(MotionEvent.ACTION_UP, 747f, 52f);

		// a rotated screen reflects the touch through the centre
		host.game.settings.rotateScreen = true;
		// Rotation reflects (748, 53) to (800 - 748, 480 - 53) = (52, 427), which is where fire
		// now sits; no new surface change is needed.
		host.touch(MotionEvent.ACTION_DOWN, 748f, 53f);
		assertTrue(steering.firePressed);
	}
}
