/*
 * Game options grouped by area, of which gameplay is the only one here.
 */
package zame.game.engine;

public class Options {
	public Gameplay gameplay = new Gameplay();

	public static class Gameplay {
		// autoplay aims only at mobs close by
		public boolean shortRange = false;
	}
}
