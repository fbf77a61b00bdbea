/*
 * Converts a map direction into an angle.
 */
package zame.game.engine;

public class MathUtil {
	/**
	 * Radians in 0..2pi, such that (cos a, -sin a) points along (dx, dy), the map's y axis
	 * running down.
	 */
	public static float angle(float dx, float dy) {
		// Example: (0, -1), up the map, gives pi/2; (0, 1) gives -pi/2, which becomes 3pi/2.
		float a = (float) Math.atan2(-dy, dx);
		return a < 0 ? a + (float) (Math.PI * 2) : a;
	}
}
