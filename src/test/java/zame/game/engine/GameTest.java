/*
 * Tests of the engine that drive a real GameActivity through Host by feeding it frames and key,
 * trackball and joystick events, and then reading the Level and Steering state. Every test builds
 * its own Host, so no state carries over between tests. manual() pins the path index so autoplay
 * stops steering the hero. Input tests also build an idle host the same way and compare against
 * it, so that only the input's effect is left. The cases cover level loading, autoplay across two
 * levels and back, the path-solution rules, and collision.
 */
package zame.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// On the path's last point autoplay no longer turns the hero, so only the input does.
	public static Host manual() {
		Host host = new Host(800, 480);
		// Set before any frame has run, so autoplay has not moved the hero yet.
		host.game.level.pathIndex = 7;
		return host;
	}

	/**
	 * Sends a one-pointer joystick move that carries only AXIS_X = x; every other axis stays 0.
	 */
	static void axis(Host host, float x) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, x);
		// The SOURCE_JOYSTICK source is what makes this a joystick axis event rather than a touch;
		// the pointer count of 1 matches the one-entry arrays.
		host.window.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords,
				0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
	}

	@Test
	public void startLoadsTheFirstLevelAndRunsFrames() {
		Host host = new Host(800, 480);
		Level level = host.game.level;
		assertEquals("e00m00", level.levelName);
		assertEquals(10, level.width);
		assertEquals(5, level.height);
		assertEquals(1, level.tileFlags[2][2]);
		assertEquals(0, level.tileFlags[2][3]);
		assertEquals(1.5f, level.heroX, 0f);
		assertEquals(1.5f, level.heroY, 0f);
		Actor mob = level.mobs.first();
		assertEquals(8.5f, mob.x, 0f);
		assertEquals(3.5f, mob.y, 0f);
		assertEquals(100, mob.health);
		assertNull(mob.next);

		// Four autoplay frames move the hero 0.3 along x, from 1.5 to 1.8.
		host.frames(4);
		assertTrue(host.gpu.calls.contains("glClear"));
		assertEquals(1.8f, level.heroX, 0.001f);
	}

	@Test
	public void autoplayWalksThePathFiresAtMobsAndGoesOn() {
		Host host = new Host(800, 480);
		Level level = host.game.level;
		boolean fired = false;

		// The 500-frame guard makes a stuck autoplay fail the test instead of hanging it.
		for (int frame = 0; level.pathIndex < 8; frame++) {
			assertTrue(frame < 500);
			host.frames(1);
			// An action of 1 is counted as a shot at the single mob at (8.5, 3.5).
			if (host.game.steering.action == 1) {
				fired = true;
				// aimed at the mob within 30 degrees
				float aim = MathUtil.angle(8.5f - level.heroX, 3.5f - level.heroY) * 57.29578f;
				// The > 330 branch handles wraparound: an aim of 355 against a heading of 5
				// differs by 350, yet the two are only 10 degrees apart.
				assertTrue(Math.abs(aim - level.heroAngle) < 30 || Math.abs(aim - level.heroAngle) > 330);
			}
		}
		assertTrue(fired);
		assertEquals(6.5f, level.heroX, 0.1f);
		assertEquals(3.5f, level.heroY, 0.1f);

		// The switch to the next level lands within two frames of the path's end.
		host.frames(2);
		// The level variable was read before the switch and now shows the new name, so loading
		// refills the same Level object.
		assertEquals("e01m01", level.levelName);

		// The wall point and the out-of-map point are skipped on the way to the last one.
		for (int frame = 0; level.pathIndex < 6; frame++) {
			assertTrue(frame < 500);
			host.frames(1);
			assertTrue(level.heroY >= 1f && level.heroY <= 2f);
		}
		assertEquals(4.5f, level.heroX, 0.1f);

		// e01m02 does not exist
		host.frames(2);
		// With no e01m02, the game falls back to e00m00 and puts the hero back at its start.
		assertEquals("e00m00", level.levelName);
		assertEquals(1.5f, level.heroX, 0.1f);
	}

	@Test
	public void keysMoveTurnAndSetFlags() {
		// The idle host runs the same frames with no input, so any gap between the two hosts comes
		// from the keys alone.
		Host idle = manual();
		Host host = manual();
		// key() returns true when the activity consumes the key; KEYCODE_A at the end returns
		// false.
		assertTrue(host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		idle.frames(5);
		host.frames(5);
		assertTrue(host.game.level.heroX > idle.game.level.heroX + 0.2f);
		// Five frames with DPAD_LEFT held turn the hero 0.9 degrees a frame, from 0 to 4.5.
		assertEquals(4.5f, host.game.level.heroAngle, 0.01f);

		// ALT_LEFT makes DPAD_LEFT strafe to the left instead
		Host strafe = manual();
		strafe.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT);
		strafe.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		strafe.frames(5);
		assertEquals(0f, strafe.game.level.heroAngle, 0f);
		// With the hero facing angle 0 (+x), strafing left lowers heroY by more than 0.2 over five
		// frames.
		assertTrue(strafe.game.level.heroY < idle.game.level.heroY - 0.2f);

		Steering steering = host.game.steering;
		host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
		host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		// After the three presses, jumpPressed and firePressed are both set and actionFlags is 4;
		// releasing ENTER alone brings actionFlags back to 0.
		assertTrue(steering.jumpPressed && steering.firePressed);
		assertEquals(4, steering.actionFlags);
		host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		assertEquals(0, steering.actionFlags);
		assertFalse(host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
	}

	@Test
	public void trackballMovesForOneFrame() {
		Host idle = manual();
		Host host = manual();
		// A y of -1 pushes forward: +0.1 in x on the first frame, then +0.05 more on the next, for
		// a total lead of 0.15.
		host.window.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, -1f, 0));
		idle.frames(1);
		host.frames(1);
		assertEquals(idle.game.level.heroX + 0.1f, host.game.level.heroX, 0.001f);
		// then it dies away: half as much the next frame
		idle.frames(1);
		host.frames(1);
		assertEquals(idle.game.level.heroX + 0.15f, host.game.level.heroX, 0.001f);

		// with the screen rotated the trackball runs the other way
		idle.frames(10);
		host.frames(10);
		float ahead = host.game.level.heroX - idle.game.level.heroX;
		// The flag is read when the event is handled; the event is not re-sent and no surface
		// change is needed.
		host.game.settings.rotateScreen = true;
		host.window.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, -1f, 0));
		idle.frames(1);
		host.frames(1);
		assertEquals(ahead - 0.1f, host.game.level.heroX - idle.game.level.heroX, 0.001f);
	}

	@Test
	public void joystickAxisTurnsPastTheDeadZone() {
		Host host = manual();
		axis(host, 0.5f);
		host.frames(2);
		assertEquals(1f, host.game.level.heroAngle, 0.001f);
		// 0.05 lies inside the dead zone: the angle stays at 1 over two frames, so the small value
		// does not turn the hero and does not keep the earlier 0.5 turning either.
		axis(host, 0.05f);
		host.frames(2);
		assertEquals(1f, host.game.level.heroAngle, 0.001f);
	}

	@Test
	public void pathRulesReadTheSolutionAndChooseAngles() {
		Host host = new Host(800, 480);
		PathFollower follower = new PathFollower();
		follower.attach(host.game);
		// loadSolution picks its data by levelName alone, so the level itself is not reloaded
		// here.
		host.game.level.levelName = "e01m01";
		follower.loadSolution();
		assertEquals(6, follower.pathLength);
		// bytes are unsigned
		assertEquals(200.5f, follower.path[4].pathX, 0f);

		host.game.level.levelName = "e01m02";
		follower.loadSolution();
		// A level without a solution gives a length of 0 rather than an exception.
		assertEquals(0, follower.pathLength);

		host.game.level.heroAngle = 123f;
		// From (1, 1) to (2, 0), a drop in y counts as a positive angle, which gives 45.
		assertEquals(45f, follower.chooseAngle(1f, 1f, 2f, 0f), 0f);
		// The 0.05 sideways offset is dropped, so the result is exactly 270, not a few degrees off
		// it.
		assertEquals(270f, follower.chooseAngle(1f, 1f, 1.05f, 2f), 0f);
		// The target is too close to choose a direction, so the current heroAngle of 123 is kept.
		assertEquals(123f, follower.chooseAngle(1f, 1f, 1.05f, 1.05f), 0f);
	}

	@Test
	public void wallsStopLinesAndMoves() {
		Game game = new Host(800, 480).game;
		// e00m00: a wall at (4, 1)
		assertTrue(game.traceLine(1.5f, 1.5f, 3.5f, 1.5f, 1));
		// Only the longer line reaches the wall cell at x 4, so it alone reports false.
		assertFalse(game.traceLine(1.5f, 1.5f, 5.5f, 1.5f, 1));

		Level level = game.level;
		// The move is not normalised: the x step is the full 0.6, the y step toward 0.9 is
		// refused, and the call reports false because one axis was blocked.
		assertFalse(game.steering.move(1f, -1f, 0.6f));
		assertEquals(2.1f, level.heroX, 0.001f);
		assertEquals(1.5f, level.heroY, 0f);
		// Here both steps go through, so y rises by 0.4 and the call returns true.
		assertTrue(game.steering.move(1f, 1f, 0.4f));
		assertEquals(1.9f, level.heroY, 0.001f);
	}
}
