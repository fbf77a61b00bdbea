/*
 * A component that stores the engine on attach and does nothing on reset or update.
 */
package zame.game.engine.controls;

import zame.game.engine.EngineComponent;
import zame.game.engine.GameEngine;

public class ControlStub implements EngineComponent {
	protected GameEngine engine;

	@Override
	public void attach(GameEngine engine) {
		this.engine = engine;
	}

	public void reset() {
	}

	public void update() {
	}
}
