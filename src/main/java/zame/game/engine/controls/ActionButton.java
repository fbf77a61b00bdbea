/*
 * A round on-screen button that turns a touch inside its bounds into a pressed flag on the shared
 * steering input, and clears that flag on release. updateBounds places the centre near a corner
 * chosen by the layout flags and reads owner.scale, so the owner's scale must be set before it
 * runs. draw passes the centre and press state to the owner's drawing helper.
 */
package zame.game.engine.controls;

import javax.microedition.khronos.opengles.GL10;

public class ActionButton extends ControlElement {
	protected float left, top, right, bottom;
	protected boolean pressed;
	protected int action;

	public ActionButton(int layoutFlags, int action) {
		this.layoutFlags = layoutFlags;
		this.action = action;
		// Only fire and radar get a label. A jump button keeps the inherited -1, so the label pass
		// skips it.
		if (action == A_FIRE) {
			labelIndex = 16;
		} else if (action == A_SHOWRADAR) {
			labelIndex = 14;
		}
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		// The centre sits 0.55 scale in from the edges, and the box spans 0.5 scale each way. With
		// scale 100 the box starts 5 px from the edge.
		float offsetX = owner.scale * 0.55f;
		float offsetY = owner.scale * 0.55f;
		float radius = owner.scale * 0.5f;
		if ((layoutFlags & L_TOP) != 0) {
			y = offsetY;
		} else {
			y = engine.height - 1f - offsetY;
		}
		if ((layoutFlags & L_RIGHT) != 0) {
			x = engine.width - 1f - offsetX;
		} else {
			x = offsetX;
		}
		left = x - radius;
		top = y - radius;
		right = x + radius;
		bottom = y + radius;
	}

	@Override
	public boolean hitTest(float ptrX, float ptrY) {
		// The hit area is the square around the centre, so its corners count as hits. Unlike fire
		// and jump, a radar press leaves engine.changed as it is.
		if (ptrX >= left && ptrX <= right && ptrY >= top && ptrY <= bottom) {
			if (action == A_FIRE) {
				input.firePressed = true;
				engine.changed = true;
			} else if (action == A_JUMP) {
				input.jumpPressed = true;
				engine.changed = true;
			} else if (action == A_SHOWRADAR) {
				input.radarPressed = true;
			}
			pressed = true;
			return true;
		}
		return false;
	}

	@Override
	public void release() {
		super.release();
		pressed = false;
		if (action == A_FIRE) {
			input.firePressed = false;
		} else if (action == A_JUMP) {
			input.jumpPressed = false;
		} else if (action == A_SHOWRADAR) {
			input.radarPressed = false;
		}
	}

	@Override
	public void draw(GL10 gl, long now) {
		int textureIndex = 0;
		if (action == A_FIRE) {
			textureIndex = 3;
		} else if (action == A_JUMP) {
			textureIndex = 0;
		} else if (action == A_SHOWRADAR) {
			textureIndex = 1;
		}
		// All three actions are drawn with the fire-button helper. Jump uses texture 0, the same
		// as the default.
		owner.drawFireButton(x, y, textureIndex, pressed, false, now);
	}

	public static final int A_FIRE = 1;
	public static final int A_JUMP = 2;
	public static final int A_SHOWRADAR = 3;
}
