/*
 * Game calls attach from its constructor and loadSolution then end after each level load. It calls
 * tick after a size change, and reset, update and render in that order every frame. The input
 * callbacks come as the activity passes events on.
 */
package zame.game.engine;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A part of the game that Game attaches once and then calls at each stage; every callback does
 * nothing unless overridden.
 */
public abstract class Component {
	public void attach(Game game) {
	}

	public void reset() {
	}

	public void update() {
	}

	public void end() {
	}

	public void tick() {
	}

	public void render(GL10 gl, boolean drawOverlay, boolean showLabels, long fadeStartTime) {
	}

	public boolean isKeyPressed(int keyCode) {
		return false;
	}

	public boolean isKeyHeld(int keyCode) {
		return false;
	}

	public void onTouch(MotionEvent event) {
	}

	public void onHover(MotionEvent event) {
	}

	public void onScroll(float x, float y) {
	}

	public void loadSolution() {
	}
}
