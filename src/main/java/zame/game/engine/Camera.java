/*
 * Holds the hero's position and heading, and keeps the heading wrapped.
 */
package zame.game.engine;

/**
 * The view point: the hero's position and angle in degrees.
 */
public class Camera {
	public float heroX;
	public float heroY;
	public float heroAngle;

	/**
	 * Keeps the angle in 0..360.
	 */
	public void setHeroAngle(float angle) {
		// Java's % keeps the dividend's sign, so -30 stays -30 here and becomes 330; 725 becomes
		// 5.
		angle %= 360f;
		heroAngle = angle < 0 ? angle + 360f : angle;
	}
}
