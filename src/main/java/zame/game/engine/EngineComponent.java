/*
 * A type that hooks itself onto a GameEngine when attach is called.
 */
package zame.game.engine;

public interface EngineComponent {
	void attach(GameEngine engine);
}
