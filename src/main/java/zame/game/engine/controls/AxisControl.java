/*
 * Keeps a two-value analog input and, on apply, turns the hero by the horizontal value scaled by
 * three settings factors. attach must run before apply, since it fetches the settings and level
 * from the engine.
 */
package zame.game.engine.controls;

import zame.game.engine.EngineComponent;
import zame.game.engine.GameEngine;
import zame.game.engine.Level;
import zame.game.engine.Settings;
import zame.game.engine.Steering;

public class AxisControl implements EngineComponent {
	protected GameEngine engine;
	protected Settings settings;
	protected Steering input;
	protected Level camera;

	protected float inputX = 0;
	protected float inputY = 0;

	@Override
	public void attach(GameEngine engine) {
		this.engine = engine;
		settings = engine.settings;
		input = engine.steering;
		camera = engine.level;
	}

	public void reset() {
		inputX = 0f;
		inputY = 0f;
	}

	public void setInput(float x, float y) {
		inputX = x;
		inputY = y;
	}

	public void apply() {
		// This is a dead zone: an input of 0.05 leaves the angle alone, while 0.5 turns by 0.5
		// times the product of sensitivity, multiplier and rotate speed.
		if (Math.abs(inputX) >= 0.1f) {
			camera.setHeroAngle(camera.heroAngle + inputX * settings.axisSensitivity * settings.axisMultiplier * settings.rotateSpeed);
			engine.changed = true;
		}
	}
}
