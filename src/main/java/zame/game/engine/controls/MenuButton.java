/*
 * Spans 5 by 1.25 scale at a bottom corner; a hit renames the level and asks for trigger 3, which
 * Game turns into a reload on its next frame.
 */
package zame.game.engine.controls;

import javax.microedition.khronos.opengles.GL10;

/**
 * Wide button on the bottom edge, below the joystick; a press goes back to the first level.
 */
public class MenuButton extends ControlElement {
	protected float halfWidth, halfHeight;

	public MenuButton(int layoutFlags) {
		this.layoutFlags = layoutFlags;
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		// the drawn quad is 5 by 1.25 scale
		halfWidth = owner.scale * 2.5f;
		halfHeight = owner.scale * 0.625f;
		x = (layoutFlags & L_RIGHT) != 0 ? engine.width - halfWidth : halfWidth;
		y = engine.height - halfHeight;
	}

	@Override
	public boolean hitTest(float ptrX, float ptrY) {
		// The restart happens inside hitTest, so touching inside the button is enough and no
		// release is needed.
		if (Math.abs(ptrX - x) <= halfWidth && Math.abs(ptrY - y) <= halfHeight) {
			camera.levelName = "e00m00";
			input.trigger(3);
			return true;
		}
		return false;
	}

	@Override
	public void draw(GL10 gl, long now) {
		owner.drawMenuButton(x, y, 8, pointerId >= 0, false, now);
	}
}
