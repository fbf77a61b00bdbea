/*
 * Built before Game's components attach, so they can keep these objects; Steering and Screen are
 * given the same Level and Renderer that these fields expose.
 */
package zame.game.engine;

/**
 * The state that the controls read and change.
 */
public class GameEngine {
	public Settings settings = new Settings();
	public Level level = new Level();
	public Steering steering = new Steering(level);
	public Renderer renderer = new Renderer();
	public Hud hud = new Hud();
	public Screen screen = new Screen(renderer);

	// surface size in pixels
	public int width = 1;
	public int height = 1;
	public float ratio = 1f;

	public boolean changed;

	// cos and sin of the hero's angle, set each frame
	public float dirCos = 1f;
	public float dirSin = 0f;
}
