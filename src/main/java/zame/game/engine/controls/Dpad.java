/*
 * Sits in a corner set by layoutFlags and turns the hero from horizontal drags: hitTest claims the
 * touch and records its x, and each dragTo turns by the distance from the last recorded x.
 */
package zame.game.engine.controls;

import javax.microedition.khronos.opengles.GL10;

/**
 * Turning pad. A touch anywhere on its half of the screen grabs it, and a horizontal slide then
 * turns the hero by the slide.
 */
public class Dpad extends ControlElement {
	protected float lastX;

	public Dpad(int layoutFlags) {
		this.layoutFlags = layoutFlags;
		labelIndex = 13;
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		float radius = owner.scale * 1.25f;
		x = (layoutFlags & L_RIGHT) != 0 ? engine.width - radius : radius;
		y = (layoutFlags & L_TOP) != 0 ? radius : engine.height - radius;
	}

	@Override
	public boolean hitTest(float ptrX, float ptrY) {
		boolean onOwnHalf = (layoutFlags & L_RIGHT) != 0 ? ptrX >= engine.width * 0.5f : ptrX < engine.width * 0.5f;
		if (onOwnHalf) {
			// lastX starts at the touch-down point, so the first drag does not turn by a leftover
			// distance.
			lastX = ptrX;
		}
		return onOwnHalf;
	}

	/**
	 * A slide of one scale turns 45 degrees, to the right for a slide to the right.
	 */
	@Override
	public boolean dragTo(float ptrX, float ptrY) {
		if (!super.dragTo(ptrX, ptrY)) {
			return false;
		}
		if (ptrX != lastX) {
			// Example: with scale 100 and rotateSpeed 1, a 50 px slide to the right subtracts 22.5
			// degrees.
			camera.setHeroAngle(camera.heroAngle - (ptrX - lastX) / owner.scale * 45f * settings.rotateSpeed);
			lastX = ptrX;
			engine.changed = true;
		}
		return true;
	}

	@Override
	public void draw(GL10 gl, long now) {
		owner.drawJumpButton(x, y, 5, pointerId >= 0, false, now);
	}
}
