/*
 * Moves the hero automatically along a recorded route for the current level and turns it toward
 * nearby mobs on the way. loadSolution fills a pool of up to 1000 points from a per-level asset.
 * Each update keeps or picks the nearest mob in range and in line of sight, and turns toward it,
 * or else along the route. It then moves toward the point at level.pathIndex and advances that
 * index. Once the index passes the last point, update stores the next level's name and triggers
 * steering with 3. isReachable leaves its distance in distSq, which update reads back.
 */
package zame.game.engine;

import android.util.FloatMath;

import java.io.IOException;
import java.util.Locale;

import zame.game.Assets;
import zame.game.MyApplication;

public class PathFollower extends Component {

	/**
	 * chooseAngle indexes this table as xOffset + (yOffset + 1) * 3 + 1 with offsets in -1..1:
	 * x=1,y=0 gives index 5, which is 0 degrees, and x=-1,y=-1 gives index 0, which is 135. Index
	 * 4 is the no-offset case, which chooseAngle never reads.
	 */
	public static final float[] DIRECTIONS = { 135, 90, 45, 180, 0, 0, 225, 270, 315 };

	protected Game game;
	protected Options options;
	protected Level level;
	protected Steering steering;

	/**
	 * Points are created once and overwritten on each load; only the first pathLength entries are
	 * valid.
	 */
	protected PathPoint[] path = new PathPoint[1000];
	protected int pathLength = 0;

	protected float targetDistSq = 0;
	protected float distSq = 0;

	protected Actor target = null;

	public static class PathPoint {
		public float pathX;
		public float pathY;
	}

	public PathFollower() {
		for (int i = 0; i < 1000; i++)
			path[i] = new PathPoint();
	}

	@Override
	public void attach(Game g) {
		this.game = g;
		this.level = g.level;
		this.options = g.options;
		this.steering = g.steering;
	}

	@Override
	public void loadSolution() {
		// Cleared first so that a failed load leaves an empty path rather than a stale count.
		pathLength = 0;

		byte[] data;

		try {
			data = Assets.loadAsset(MyApplication.self.getAssets().open(String.format(Locale.US, "solved/%s.slv", game.level.levelName)));
		} catch (IOException e) {
			Assets.handleException(e);
			return;
		}

		// points follow a two-byte header, one x/y byte pair each
		while (pathLength < 1000 && pathLength * 2 + 3 < data.length) {
			// The loop condition checks that both bytes of a pair exist, so 8 bytes of data yield
			// 3 points. Masking with 0xFF reads bytes as 0..255, and the added 0.5 makes byte 7
			// become 7.5.
			path[pathLength].pathX = (0xFF & data[pathLength * 2 + 2]) + 0.5f;
			path[pathLength].pathY = (0xFF & data[pathLength * 2 + 3]) + 0.5f;
			pathLength++;
		}
	}

	/**
	 * Per-axis gaps under 0.1 count as zero, so the result is one of eight 45-degree steps, or the
	 * hero's current angle when both gaps are zero.
	 */
	protected float chooseAngle(float x, float y, float px, float py) {
		int xOffset = Math.abs(px - x) < 0.1f ? 0 : (px > x ? 1 : -1), yOffset = Math.abs(py - y) < 0.1f ? 0 : (py > y ? 1 : -1);
		return xOffset == 0 && yOffset == 0 ? level.heroAngle : DIRECTIONS[xOffset + (yOffset + 1) * 3 + 1];
	}

	/**
	 * Dead mobs and mobs beyond maxDistSq are rejected before the costlier line trace.
	 */
	protected boolean isReachable(Actor mob, float maxDistSq) {
		if (mob.health <= 0)
			return false;

		final float dx = mob.x - level.heroX;
		final float dy = mob.y - level.heroY;
		distSq = dx * dx + dy * dy;

		if (distSq > maxDistSq)
			return false;

		return game.traceLine(level.heroX, level.heroY, mob.x, mob.y, 17);
	}

	/**
	 * Wraps the difference into -180..180 and turns a fifteenth of it per call. For example,
	 * turning from 0 toward 90 moves to 6 and returns false; the method reports true once the
	 * remaining gap is at most 30 degrees.
	 */
	protected boolean turnTo(float a) {
		float change = a - level.heroAngle;
		if (change > 180)
			change -= 360;
		else if (change < -180)
			change += 360;

		change /= 15;

		final float abs = Math.abs(change);

		if (abs <= 0.5f)
			level.setHeroAngle(a);
		else
			level.setHeroAngle(level.heroAngle + change);

		return abs <= 2f;
	}

	@Override
	public void update() {
		if (level.pathIndex >= pathLength) {
			String nextLevel = game.levels.get(level.levelName).nextLevel();
			// Falls back to e00m00 when the level loader has no next level.
			if (!game.levelLoader.exists(nextLevel))
				nextLevel = "e00m00";

			level.levelName = nextLevel;

			steering.trigger(3);
			return;
		}

		targetDistSq = options.gameplay.shortRange ? 1.35f * 1.35f : 10 * 10;

		if (target != null && !isReachable(target, targetDistSq))
			target = null;

		// Because bestDistSq shrinks to each accepted distance, only nearer mobs replace the
		// current one, and on an equal distance the later mob wins.
		if (target == null) {
			float bestDistSq = targetDistSq;
			Actor mob = level.mobs.first();

			while (mob != null) {
				if (isReachable(mob, bestDistSq)) {
					target = mob;
					bestDistSq = distSq;
				}

				mob = mob.next;
			}
		}

		// action stays 0 unless turnTo reports the hero aimed at the target.
		steering.action = 0;
		if (target != null)
		{
			if (turnTo(MathUtil.angle(target.x - level.heroX, target.y - level.heroY) * 57.29578F)) {
				steering.action = 1;
			}
		} else if (level.pathIndex + 1 < pathLength)
			turnTo(chooseAngle(path[level.pathIndex].pathX, path[level.pathIndex].pathY, path[level.pathIndex + 1].pathX, path[level.pathIndex + 1].pathY));

		float px = path[level.pathIndex].pathX, py = path[level.pathIndex].pathY;
		// The hero moves toward the current point whatever way it faces, and more slowly when
		// action is 1.
		float a = chooseAngle(level.heroX, level.heroY, px, py) * 0.017453292F;
		float cosa = FloatMath.cos(a), sina = FloatMath.sin(a);
		boolean moveResult = steering.move(cosa, -sina, (steering.action == 0) ? 0.075F : 0.025F);

		// Off-map points, and blocked moves onto a tile with flag bit 1, are skipped; otherwise
		// the point counts as reached within 0.1 on both axes.
		if ((int) px < 0 || (int) py < 0 || (int) px >= level.width || (int) py >= level.height) {
			level.pathIndex++;
		} else if (!moveResult && (level.tileFlags[(int) py][(int) px] & 1) != 0) {
			level.pathIndex++;
		} else {
			final float moveX = Math.abs(px - level.heroX);
			final float moveY = Math.abs(py - level.heroY);
			if (moveX < 0.1f && moveY < 0.1f) // reached position
			{
				level.pathIndex++;
			}
		}
	}
}
