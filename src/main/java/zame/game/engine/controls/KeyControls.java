/*
 * Turns key presses and trackball motion into hero movement and turning. onKeyDown and onKeyUp
 * keep a bitmask of held logical keys, looked up through settings.keyMappings, and onTrackball
 * adds up motion. computeKeyMask must run before applyAxes. It folds the pending trackball motion
 * into mask bits with a magnitude for each bit. applyAxes then turns the combined mask into three
 * smoothed axis values: axes 0 and 1 move through input.move, and axis 2 changes the hero angle.
 * Axis values are clamped to [-1, 1] and halve on each call once their keys are released.
 */
package zame.game.engine.controls;

import android.view.KeyEvent;
import android.view.MotionEvent;

import zame.game.engine.EngineComponent;
import zame.game.engine.GameEngine;
import zame.game.engine.Level;
import zame.game.engine.Settings;
import zame.game.engine.Steering;

public class KeyControls implements EngineComponent {
	protected GameEngine engine;
	protected Settings settings;
	protected Steering input;
	protected Level camera;

	protected int keysDown = 0;
	protected float pendingDx = 0, pendingDy = 0;
	protected int trackballMask = 0;
	/**
	 * This is indexed by the mask value itself, not by its bit position, so single-bit masks up to
	 * 512 fit.
	 */
	protected float[] trackballValues = new float[1024];
	protected int effectiveKeys = 0;

	protected AxisState[] axes = new AxisState[] { new AxisState(), new AxisState(), new AxisState() };

	@Override
	public void attach(GameEngine engine) {
		this.engine = engine;
		settings = engine.settings;
		input = engine.steering;
		camera = engine.level;
	}

	public void reset() {
		keysDown = 0;
		pendingDx = 0;
		pendingDy = 0;
		trackballMask = 0;
		// Only the power-of-two slots 1, 2, 4 … 512 are cleared.
		for (int i = 1; i < trackballValues.length; i *= 2) {
			trackballValues[i] = 0f;
		}
	}

	public void computeKeyMask() {
		int leftMask, rightMask, upMask, downMask;

		// With a rotated screen the d-pad directions that the trackball maps to are inverted.
		if (settings.rotateScreen) {
			leftMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_RIGHT];
			rightMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_LEFT];
			upMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_DOWN];
			downMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_UP];
		} else {
			leftMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_LEFT];
			rightMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_RIGHT];
			upMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_UP];
			downMask = settings.keyMappings[KeyEvent.KEYCODE_DPAD_DOWN];
		}

		trackballMask = 0;
		// Motion under 0.01 in either direction sets no bit. At most one of the two opposite masks
		// is set on each axis. The magnitude is stored positive so that the binding scale supplies
		// the sign.
		if (pendingDx <= -0.01f || pendingDx >= 0.01f) {
			if (pendingDx < 0 && leftMask != 0) {
				trackballMask |= leftMask;
				trackballValues[leftMask] = -pendingDx;
			} else if (rightMask != 0) {
				trackballMask |= rightMask;
				trackballValues[rightMask] = pendingDx;
			}
		}

		if (pendingDy <= -0.01f || pendingDy >= 0.01f) {
			if (pendingDy < 0 && upMask != 0) {
				trackballMask |= upMask;
				trackballValues[upMask] = -pendingDy;
			} else if (downMask != 0) {
				trackballMask |= downMask;
				trackballValues[downMask] = pendingDy;
			}
		}

		// Pending motion is used up here, so each batch of trackball events counts for one call
		// only.
		pendingDx = 0;
		pendingDy = 0;
		effectiveKeys = keysDown | trackballMask;

		// while 0x200 is held, the strafe bits (4, 8) and the turn bits (64, 128) trade places
		if ((effectiveKeys & 0x200) != 0) {
			// 0xcc clears bits 4, 8, 64 and 128. Example: 0x204 gives swapped 0x200, and bit 4
			// then adds 64, giving 0x240, so the strafe key acts as a turn key.
			int swapped = effectiveKeys & ~0xcc
					| ((effectiveKeys & 0x40) != 0 ? 4 : 0)
					| ((effectiveKeys & 0x80) != 0 ? 8 : 0);
			effectiveKeys = ((effectiveKeys & 4) != 0 ? 64 : 0) | swapped | ((effectiveKeys & 8) != 0 ? 128 : 0);
		}
	}

	public void applyAxes() {
		for (AxisState axis : axes) {
			// active is rebuilt on each call, and only held keys set it. Axes fed by trackball
			// alone stay inactive and so decay.
			axis.active = false;
		}

		for (Binding binding : bindings) {
			if ((effectiveKeys & binding.keyMask) != 0) {
				AxisState axis = axes[binding.axisIndex];
				// A held key adds 0.1 times scale per call, so it reaches full deflection after 10
				// calls. Trackball bits instead add their stored magnitude times the sensitivity
				// once.
				if ((trackballMask & binding.keyMask) == 0) {
					axis.active = true;
					axis.value += binding.scale * 0.1f;
				} else {
					axis.value += trackballValues[binding.keyMask] * binding.scale * settings.trackballSensitivity;
				}
				if (axis.value < -1f) {
					axis.value = -1f;
				} else if (axis.value > 1f) {
					axis.value = 1f;
				}
			}
		}

		for (AxisState axis : axes) {
			if (!axis.active) {
				// Decay example: 0.5 goes to 0.25, 0.125, 0.0625, 0.03125, 0.015625 and then
				// 0.0078, which is under the 0.01 dead zone and snaps to 0.
				axis.value /= 2f;
				if (!axis.isDeflected()) {
					axis.value = 0f;
				}
			}
		}

		if (axes[0].isDeflected()) {
			// At full deflection a step is 0.2 times moveSpeed. Strafe below uses strafeSpeed, and
			// the turn uses 3 times rotateSpeed with the sign reversed.
			input.move(engine.dirCos, -engine.dirSin, axes[0].value * 0.2f * settings.moveSpeed);
			engine.changed = true;
		}
		if (axes[1].isDeflected()) {
			input.move(engine.dirSin, engine.dirCos, axes[1].value * 0.2f * settings.strafeSpeed);
			engine.changed = true;
		}
		if (axes[2].isDeflected()) {
			camera.setHeroAngle(camera.heroAngle - axes[2].value * 3.0f * settings.rotateSpeed);
			engine.changed = true;
		}
		// Bit 16 has no axis binding, but holding it still marks the frame as changed.
		if ((effectiveKeys & 0x10) != 0) {
			engine.changed = true;
		}
	}

	public boolean onKeyDown(int keyCode) {
		// Codes outside the mapping table, or mapped to 0, are not consumed, so the caller can
		// handle them.
		if (keyCode >= 0 && keyCode < settings.keyMappings.length && settings.keyMappings[keyCode] != 0) {
			int mask = settings.keyMappings[keyCode];
			// The whole mapped mask is compared, so only a mapping of exactly 32, 256 or 16 sets
			// these flags.
			if (mask == 32) {
				input.jumpPressed = true;
			} else if (mask == 256) {
				input.firePressed = true;
			} else if (mask == 16) {
				input.actionFlags |= 4;
			}
			keysDown |= mask;
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		if (keyCode >= 0 && keyCode < settings.keyMappings.length && settings.keyMappings[keyCode] != 0) {
			int mask = settings.keyMappings[keyCode];
			// Only the action flag is cleared on release. jumpPressed and firePressed are not
			// reset here.
			if (mask == 16) {
				input.actionFlags &= ~4;
			}
			keysDown &= ~mask;
			return true;
		}
		return false;
	}

	public void onTrackball(MotionEvent event) {
		// Several events between frames add up until computeKeyMask uses them.
		pendingDx += event.getX();
		pendingDy += event.getY();
	}

	public static class AxisState {
		public float value = 0f;
		public boolean active;

		public boolean isDeflected() {
			// ±0.01 is the dead zone shared by decay and applyAxes.
			return value <= -0.01f || value >= 0.01f;
		}
	}

	public static class Binding {
		public int keyMask;
		public int axisIndex;
		public float scale;

		public Binding(int keyMask, int axisIndex, float scale) {
			this.keyMask = keyMask;
			this.axisIndex = axisIndex;
			this.scale = scale;
		}
	}

	/**
	 * Masks come in opposing pairs on one axis: 1 and 2 on axis 0, 4 and 8 on axis 1, 64 and 128
	 * on axis 2.
	 */
	public static final Binding[] bindings = new Binding[] {
		new Binding(1, 0, 1.0f),
		new Binding(2, 0, -1.0f),
		new Binding(4, 1, -1.0f),
		new Binding(8, 1, 1.0f),
		new Binding(64, 2, -1.0f),
		new Binding(128, 2, 1.0f),
	};
}
