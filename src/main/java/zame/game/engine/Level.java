/*
 * Holds the current map, its mobs, and the hero's position and heading that it inherits from
 * Camera.
 */
package zame.game.engine;

public class Level extends Camera {
	public String levelName = "";
	public int width;
	public int height;
	public int[][] tileFlags = new int[0][0];
	public int pathIndex;
	public Mobs mobs = new Mobs();

	/**
	 * Flags of the tile under (x, y); outside the map every point is a wall (flag 1).
	 */
	public int tileAt(float x, float y) {
		int tx = (int) Math.floor(x), ty = (int) Math.floor(y);
		// Flooring sends -0.2 to tile -1, which is off the map, where a cast would give tile 0;
		// tileFlags is indexed by row, then column.
		return (tx < 0 || ty < 0 || tx >= width || ty >= height) ? 1 : tileFlags[ty][tx];
	}

	/**
	 * Actors linked through next, in the order they were added.
	 */
	public static class Mobs {
		protected Actor first;
		protected Actor last;

		public Actor first() {
			return first;
		}

		public void add(Actor actor) {
			// An empty list takes the actor as both ends; otherwise the actor is chained after the
			// last one.
			if (last == null) {
				first = actor;
			} else {
				last.next = actor;
			}
			last = actor;
		}

		public void clear() {
			first = null;
			last = null;
		}
	}
}
