/*
 * The base of the on-screen touch controls. It holds the references taken in attach, a pointer
 * binding, a position and drag bookkeeping. The owner calls attach, then updateBounds, and then
 * routes pointer hits and moves to hitTest and dragTo. release drops the pointer binding and the
 * drag state. By default dragTo keeps accepting a pointer while each move since the last accepted
 * one stays within half the screen on each axis.
 */
package zame.game.engine.controls;

import javax.microedition.khronos.opengles.GL10;

import zame.game.engine.GameEngine;
import zame.game.engine.Level;
import zame.game.engine.Settings;
import zame.game.engine.Steering;

public abstract class ControlElement {
	protected TouchControls owner;
	protected GameEngine engine;
	protected Settings settings;
	protected Steering input;
	protected Level camera;

	protected float minX, maxX, minY, maxY;
	protected float dragX = 0, dragY = 0;

	/**
	 * -1 means no pointer is bound. The owner only binds controls whose id is negative.
	 */
	public int pointerId = -1;
	public float x = 0, y = 0;
	public float touchDx = 0, touchDy = 0;
	public int flags = VISIBLE;
	public int layoutFlags = 0;
	public int labelIndex = -1;

	public void attach(TouchControls owner, GameEngine engine) {
		this.owner = owner;
		this.engine = engine;
		settings = engine.settings;
		input = engine.steering;
		camera = engine.level;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void updateBounds() {
		// These limits are compared in dragTo against the change since the last accepted position,
		// not against an absolute spot.
		minX = -engine.width * 0.5f;
		maxX = engine.width * 0.5f;
		minY = -engine.height * 0.5f;
		maxY = engine.height * 0.5f;
	}

	public abstract boolean hitTest(float ptrX, float ptrY);

	public void draw(GL10 gl, long now) {
	}

	public boolean dragTo(float ptrX, float ptrY) {
		// Example: x=100, dragX=0, pointer at 150 gives touchDx 50, which is within ±width/2, so
		// it is accepted and dragX becomes 50. A next pointer at 130 gives a total of -20. A false
		// result makes the owner release the control.
		touchDx = ptrX - x;
		touchDy = ptrY - y;
		float totalDx = touchDx - dragX;
		float totalDy = touchDy - dragY;
		if (totalDx < minX || totalDx > maxX || totalDy < minY || totalDy > maxY) {
			return false;
		}
		dragX = touchDx;
		dragY = touchDy;
		return true;
	}

	public void endFrame() {
	}

	public void release() {
		// x and y are kept, so a released control stays where updateBounds put it.
		pointerId = -1;
		touchDx = 0;
		touchDy = 0;
		dragX = 0;
		dragY = 0;
	}

	// layout flags; no horizontal flag set means left, no L_TOP means bottom
	public static final int L_LEFT = 0x01;
	public static final int L_RIGHT = 0x02;
	public static final int L_TOP = 0x04;

	/**
	 * This bit gates hit testing, drawing, labels and endFrame in the owner.
	 */
	public static final int VISIBLE = 0x01;
}
