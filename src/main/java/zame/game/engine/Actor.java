/*
 * A map position and health, with next chaining actors into a list.
 */
package zame.game.engine;

public class Actor {
	public float x;
	public float y;
	public int health;
	public Actor next;
}
