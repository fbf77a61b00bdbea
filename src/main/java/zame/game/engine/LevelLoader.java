/*
 * Turns a level file from the assets into the game's level. The lines are split, the map size is
 * taken from them, and then flags, the hero start and mobs are filled in. Last, the first line
 * becomes the level's LevelConfig in game.levels.
 */
package zame.game.engine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import zame.game.Assets;
import zame.game.MyApplication;

/**
 * Reads levels/NAME.txt: the next level's name, then a line per map row: '#' wall, 'H' hero start,
 * 'M' mob, anything else floor.
 */
public class LevelLoader {
	protected Game game;

	public LevelLoader(Game game) {
		this.game = game;
	}

	protected static String path(String name) {
		return "levels/" + name + ".txt";
	}

	public boolean exists(String name) {
		try {
			MyApplication.self.getAssets().open(path(name)).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fills game.level in place, so that whoever holds it sees the new level.
	 */
	public void load(String name) {
		String[] lines;

		try {
			// \r?\n also splits files with Windows line ends, and split drops trailing empty
			// lines; on failure the level is left as it was.
			lines = new String(Assets.loadAsset(MyApplication.self.getAssets().open(path(name))), StandardCharsets.UTF_8).split("\r?\n");
		} catch (IOException e) {
			Assets.handleException(e);
			return;
		}

		Level level = game.level;
		level.levelName = name;
		level.pathIndex = 0;
		level.heroAngle = 0;
		level.mobs.clear();
		// Example: "next", "###" and "#H#" give three lines, so height 2 and width 3, with the
		// hero at (1.5, 1.5).
		level.height = lines.length - 1;
		level.width = 0;

		for (int y = 1; y < lines.length; y++) {
			level.width = Math.max(level.width, lines[y].length());
		}

		// Rows shorter than the widest keep flag 0, floor, past their end.
		level.tileFlags = new int[level.height][level.width];

		for (int y = 0; y < level.height; y++) {
			String row = lines[y + 1];

			for (int x = 0; x < row.length(); x++) {
				char ch = row.charAt(x);

				// H and M squares stay floor; with no H the hero keeps its previous position, and
				// with several H the last one wins.
				if (ch == '#') {
					level.tileFlags[y][x] = 1;
				} else if (ch == 'H') {
					level.heroX = x + 0.5f;
					level.heroY = y + 0.5f;
				} else if (ch == 'M') {
					Actor mob = new Actor();
					mob.x = x + 0.5f;
					mob.y = y + 0.5f;
					mob.health = 100;
					level.mobs.add(mob);
				}
			}
		}

		game.levels.put(name, new LevelConfig(lines[0].trim()));
	}
}
