/*
 * Holds what a level's file says besides its map: the name of the level that follows.
 */
package zame.game.engine;

public class LevelConfig {
	protected String nextLevel;

	public LevelConfig(String nextLevel) {
		this.nextLevel = nextLevel;
	}

	/**
	 * The level named on the first line of this level's file.
	 */
	public String nextLevel() {
		return nextLevel;
	}
}
