/*
 * Prints at frames 0 through 1000 and asserts nothing.
 */
package zame.game.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import zame.game.engine.Level;

/**
 * The start run, not a test: GameActivity on an 800x480 surface, printing the level and the
 * hero's position every 100 frames while autoplay walks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() {
		Host host = new Host(800, 480);
		Level level = host.game.level;

		for (int frame = 0; frame <= 1000; frame += 100) {
			System.out.println(String.format(Locale.US, "frame %4d: level %s, hero at (%.2f, %.2f), angle %.1f",
					frame, level.levelName, level.heroX, level.heroY, level.heroAngle));
			host.frames(100);
		}
	}
}
