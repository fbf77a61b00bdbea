/*
 * Carries the controls' requests for the frame, and moves the hero through the shared Level with
 * wall checks.
 */
package zame.game.engine;

/**
 * What the controls ask of the hero for the current frame.
 */
public class Steering {
	protected Level level;

	public int action;
	public int actionFlags;
	public boolean jumpPressed;
	public boolean firePressed;
	public boolean radarPressed;

	// the code given to trigger, kept until the game handles it; 3 loads level.levelName
	public int pendingTrigger;

	public Steering(Level level) {
		this.level = level;
	}

	/**
	 * Moves the hero by (dx, dy) * speed; a wall stops each axis on its own. Returns false when a
	 * wall stopped it.
	 */
	public boolean move(float dx, float dy, float speed) {
		boolean moved = true;
		float x = level.heroX + dx * speed;
		float y = level.heroY + dy * speed;

		// Example: with the hero at (1.5, 1.5), a wall at tile (2, 1) and move(1, 1, 0.8), x 2.3
		// hits the wall so x stays; y 2.3 is tested at x 1.5 and taken if it is floor. The result
		// is false. Only the destination point is checked.
		if ((level.tileAt(x, level.heroY) & 1) != 0) {
			moved = false;
		} else {
			level.heroX = x;
		}

		if ((level.tileAt(level.heroX, y) & 1) != 0) {
			moved = false;
		} else {
			level.heroY = y;
		}

		return moved;
	}

	public void trigger(int code) {
		pendingTrigger = code;
	}
}
