/*
 * Turns a held touch into motion every frame. hitTest accepts touches in the square of radius
 * about the centre. endFrame scales touchDx and touchDy by that radius, clamps them to -1..1, and
 * steps or turns the hero.
 */
package zame.game.engine.controls;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stick in a bottom corner. While held, each frame moves the hero by its offset from the centre:
 * up and down go forward and back, left and right strafe, or turn in alternateMode.
 */
public class Joystick extends ControlElement {
	public boolean alternateMode;
	protected float radius;

	public Joystick(int layoutFlags, boolean alternateMode) {
		this.layoutFlags = layoutFlags;
		this.alternateMode = alternateMode;
		labelIndex = 12;
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		// The drawn square is 2.5 * scale wide. It keeps to the side edge and stands 1.25 * scale
		// above the bottom, where the menu button goes.
		radius = owner.scale * 1.25f;
		x = (layoutFlags & L_RIGHT) != 0 ? engine.width - radius : radius;
		// The square's bottom is at height - 1.25 * scale, exactly the MenuButton's top edge.
		y = engine.height - owner.scale * 2.5f;
	}

	@Override
	public boolean hitTest(float ptrX, float ptrY) {
		return Math.abs(ptrX - x) <= radius && Math.abs(ptrY - y) <= radius;
	}

	protected static float clamp(float value) {
		return Math.max(-1f, Math.min(1f, value));
	}

	@Override
	public void endFrame() {
		if (pointerId < 0) {
			return;
		}

		// Example: scale 100 gives radius 125; touchDy -62.5 gives dy -0.5 and a forward step of
		// 0.1 * moveSpeed, and offsets past the radius clamp to 1.
		float dx = clamp(touchDx / radius);
		float dy = clamp(touchDy / radius);

		// Screen y runs down, so a stick pushed up goes forward.
		input.move(engine.dirCos, -engine.dirSin, -dy * 0.2f * settings.moveSpeed);

		if (alternateMode) {
			camera.setHeroAngle(camera.heroAngle - dx * 3.0f * settings.rotateSpeed);
		} else {
			// (sin, cos) is perpendicular to the forward (cos, -sin), so this steps sideways.
			input.move(engine.dirSin, engine.dirCos, dx * 0.2f * settings.strafeSpeed);
		}

		engine.changed = true;
	}

	@Override
	public void draw(GL10 gl, long now) {
		owner.drawJumpButton(x, y, 4, pointerId >= 0, false, now);
	}
}
