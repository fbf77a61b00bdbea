/*
 * Owns five on-screen controls, routes multitouch pointers to them, and draws them with optional
 * labels and a fade overlay. layout chooses sides from the settings and attaches every control.
 * update then recomputes scale, updates each control's bounds and releases each control, so it has
 * to follow layout and any size change. onTouchEvent turns each MotionEvent into down, move or up
 * calls on handlePointer. handlePointer binds a pointer id to the first visible free control it
 * hits and keeps that binding in pointerTargets until the pointer lifts or a drag is rejected.
 * render sets up a 2D projection and draws the fade, the controls and the labels, in that order.
 */
package zame.game.engine.controls;

import android.util.FloatMath;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import zame.game.Assets;
import zame.game.engine.EngineComponent;
import zame.game.engine.GameEngine;
import zame.game.engine.Hud;
import zame.game.engine.Level;
import zame.game.engine.Renderer;
import zame.game.engine.Screen;
import zame.game.engine.Settings;
import zame.game.engine.Steering;

public class TouchControls implements EngineComponent {
	protected GameEngine engine;
	protected Renderer renderer;
	protected Settings settings;
	protected Level camera;
	protected Hud hud;
	protected Steering input;
	protected Screen screen;

	/**
	 * This is the shorter screen side divided by 5, times controlsScale. A 480x800 screen at
	 * controlsScale 1 gives 96.
	 */
	public float scale;

	/**
	 * Pointer ids 0 to 7 can be tracked. handlePointer drops any other id.
	 */
	protected ControlElement[] pointerTargets = new ControlElement[8];

	protected ActionButton leftButton = new ActionButton(ControlElement.L_LEFT | ControlElement.L_TOP, ActionButton.A_SHOWRADAR);
	protected Joystick joystick = new Joystick(ControlElement.L_LEFT, false);
	protected ActionButton rightButton = new ActionButton(ControlElement.L_RIGHT | ControlElement.L_TOP, ActionButton.A_FIRE);
	protected Dpad dpad = new Dpad(ControlElement.L_RIGHT);
	protected MenuButton menuButton = new MenuButton(ControlElement.L_LEFT);
	/**
	 * The array order is the hit-test order and the draw order. On overlap, the first control hit
	 * wins.
	 */
	protected ControlElement[] controls = new ControlElement[] { leftButton, joystick, rightButton, menuButton, dpad };

	@Override
	public void attach(GameEngine engine) {
		this.engine = engine;
		renderer = engine.renderer;
		settings = engine.settings;
		camera = engine.level;
		hud = engine.hud;
		input = engine.steering;
		screen = engine.screen;
	}

	public void layout() {
		// swapSides mirrors every control left to right. swapVertical moves the fire button to the
		// bottom and the dpad to the top.
		leftButton.layoutFlags = (settings.swapSides ? ControlElement.L_RIGHT : ControlElement.L_LEFT)
				| ControlElement.L_TOP;
		joystick.layoutFlags = settings.swapSides ? ControlElement.L_RIGHT : ControlElement.L_LEFT;
		joystick.alternateMode = settings.controlsType == 1;
		rightButton.layoutFlags = (settings.swapSides ? ControlElement.L_LEFT : ControlElement.L_RIGHT)
				| (settings.swapVertical ? 0 : ControlElement.L_TOP);
		dpad.layoutFlags = (settings.swapSides ? ControlElement.L_LEFT : ControlElement.L_RIGHT)
				| (settings.swapVertical ? ControlElement.L_TOP : 0);
		menuButton.layoutFlags = settings.swapSides ? ControlElement.L_RIGHT : ControlElement.L_LEFT;

		// attach runs on each layout call and has to precede update, since updateBounds reads the
		// engine through it.
		for (ControlElement control : controls) {
			control.attach(this, engine);
		}
	}

	public void update() {
		// Scale is computed before the loop because ActionButton.updateBounds reads it.
		scale = Math.min(engine.height, engine.width) / 5f * settings.controlsScale;

		for (ControlElement control : controls) {
			control.updateBounds();
			control.release();
		}
	}

	// action: 1 = pointer down, 2 = pointer move, anything else = pointer up
	protected void handlePointer(int pointerId, float x, float y, int action) {
		if (pointerId < 0 || pointerId >= pointerTargets.length)
			return;
		// Flipping both coordinates is a 180-degree turn. With width 800, x=100 becomes 700.
		if (settings.rotateScreen) {
			x = engine.width - x;
			y = engine.height - y;
		}
		ControlElement target = pointerTargets[pointerId];
		switch (action) {
			case 1:
				// A second down for an id that is already bound releases the old control before a
				// new hit test.
				if (target != null) {
					target.release();
					pointerTargets[pointerId] = null;
					Assets.log("Secondary POINTER_ACTION_DOWN for the same pointerId");
				}
				for (ControlElement control : controls) {
					// Controls already held by another pointer are skipped, so one finger cannot
					// take over another's control.
					if (control.pointerId < 0 && (control.flags & ControlElement.VISIBLE) != 0
							&& control.hitTest(x, y)) {
						control.pointerId = pointerId;
						// The first dragTo records the starting offset. Its result is ignored
						// here.
						control.dragTo(x, y);
						pointerTargets[pointerId] = control;
						break;
					}
				}
				break;
			case 2:
				if (target != null) {
					// A rejected drag frees both the control and the pointer. Later moves of that
					// pointer do nothing until a new down.
					if (!target.dragTo(x, y)) {
						target.release();
						pointerTargets[pointerId] = null;
					}
				}
				break;
			default:
				if (target != null) {
					target.release();
					pointerTargets[pointerId] = null;
				}
				break;
		}
	}

	public void onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int pointerCount = event.getPointerCount();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Down events carry the index of the pointer that changed in the action bits. An
				// index past the pointer count is ignored.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if (pointerIndex < pointerCount) {
					handlePointer(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), 1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Move events carry every active pointer, so each one is routed.
				for (pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
					handlePointer(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), 2);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends the whole gesture, so every pointer lets go.
				for (pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
					handlePointer(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), 3);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if (pointerIndex < pointerCount) {
					handlePointer(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), 3);
				}
				break;
		}
	}

	public void drawFireButton(float x, float y, int textureIndex, boolean wasPressed, boolean laserIsReady, long timeNow) {
		// This converts pixels to the projection space, where x runs from 0 to ratio and y from 0
		// to 1, pointing up. A point at half the width and the top edge maps to (ratio/2, 1).
		x = (x / engine.width) * engine.ratio;
		y = 1 - y / engine.height;
		// The quad is a square 0.25 times controlsScale wide, centred on the point. The corners
		// are set as bottom-left, top-left, top-right, bottom-right.
		float minX = x - 0.125f * settings.controlsScale;
		float minY = y - 0.125f * settings.controlsScale;
		float maxX = minX + 0.25f * settings.controlsScale;
		float maxY = minY + 0.25f * settings.controlsScale;
		renderer.x1 = minX;
		renderer.y1 = minY;
		renderer.x2 = minX;
		renderer.y2 = maxY;
		renderer.x3 = maxX;
		renderer.y3 = maxY;
		renderer.x4 = maxX;
		renderer.y4 = minY;
		// Alpha is 1 when pressed. With the ready flag it pulses between 0.5 and 1, since sin
		// times 0.25 plus 0.75 stays in that range. Otherwise it uses the configured alpha.
		if (wasPressed)
			renderer.a1 = 1f;
		else if (laserIsReady)
			renderer.a1 = FloatMath.sin(timeNow * 0.01f) * 0.25f + 0.75f;
		else
			renderer.a1 = settings.controlsAlpha;
		renderer.a2 = renderer.a1;
		renderer.a3 = renderer.a1;
		renderer.a4 = renderer.a1;
		renderer.drawQuad1x1(textureIndex);
	}

	public void drawJumpButton(float x, float y, int textureIndex, boolean wasPressed, boolean propellerIsReady, long timeNow) {
		x = (x / engine.width) * engine.ratio;
		y = 1 - y / engine.height;
		// Same as the fire button, but the square is 0.5 times controlsScale across, drawn with
		// the 2x2 quad call.
		float minX = x - 0.25f * settings.controlsScale;
		float minY = y - 0.25f * settings.controlsScale;
		float maxX = minX + 0.5f * settings.controlsScale;
		float maxY = minY + 0.5f * settings.controlsScale;
		renderer.x1 = minX;
		renderer.y1 = minY;
		renderer.x2 = minX;
		renderer.y2 = maxY;
		renderer.x3 = maxX;
		renderer.y3 = maxY;
		renderer.x4 = maxX;
		renderer.y4 = minY;
		if (wasPressed)
			renderer.a1 = 1f;
		else if (propellerIsReady)
			renderer.a1 = FloatMath.sin(timeNow * 0.01f) * 0.25f + 0.75f;
		else
			renderer.a1 = settings.controlsAlpha;
		renderer.a2 = renderer.a1;
		renderer.a3 = renderer.a1;
		renderer.a4 = renderer.a1;
		renderer.drawQuad2x2(textureIndex);
	}

	public void drawMenuButton(float x, float y, int textureIndex, boolean wasPressed, boolean shouldBlink, long timeNow) {
		x = (x / engine.width) * engine.ratio;
		y = 1 - y / engine.height;
		// This quad is 1 by 0.25 times controlsScale, drawn with the 4x1 quad call.
		float minX = x - 0.5f * settings.controlsScale;
		float minY = y - 0.125f * settings.controlsScale;
		float maxX = minX + 1f * settings.controlsScale;
		float maxY = minY + 0.25f * settings.controlsScale;
		renderer.x1 = minX;
		renderer.y1 = minY;
		renderer.x2 = minX;
		renderer.y2 = maxY;
		renderer.x3 = maxX;
		renderer.y3 = maxY;
		renderer.x4 = maxX;
		renderer.y4 = minY;
		if (wasPressed)
			renderer.a1 = 1f;
		else if (shouldBlink)
			renderer.a1 = FloatMath.sin(timeNow * 0.01f) * 0.25f + 0.75f;
		else
			renderer.a1 = settings.controlsAlpha;
		renderer.a2 = renderer.a1;
		renderer.a3 = renderer.a1;
		renderer.a4 = renderer.a1;
		renderer.drawQuad4x1(textureIndex);
	}

	// draws an arrow from (centerX, centerY) to (labelX, labelY), optionally extended by marginFix along x
	protected void drawArrow(GL10 gl, float centerX, float centerY, float labelX, float labelY, float marginFix, boolean drawUnderline) {
		// The direction is normalised. A label point equal to the centre would make length 0 and
		// divide by zero.
		float dx = labelX - centerX;
		float dy = labelY - centerY;
		float length = FloatMath.sqrt(dx * dx + dy * dy);
		dx /= length;
		dy /= length;

		// (ox, oy) is the direction turned 90 degrees, used for widths across the arrow.
		float ox = -dy;
		float oy = dx;

		// The first two quads are the two halves of the arrowhead. The tip is at the centre, and
		// the barbs lie 0.075 along and 0.0225 to each side. The third quad is a shaft 0.0075 wide
		// from 0.05625 out to the label point.
		renderer.x1 = centerX + 0.056250002f * dx + 0.0037500001f * ox;
		renderer.y1 = centerY + 0.056250002f * dy + 0.0037500001f * oy;
		renderer.x2 = centerX + 0.056250002f * dx;
		renderer.y2 = centerY + 0.056250002f * dy;
		renderer.x3 = centerX;
		renderer.y3 = centerY;
		renderer.x4 = centerX + 0.075f * dx + 0.0225f * ox;
		renderer.y4 = centerY + 0.075f * dy + 0.0225f * oy;
		renderer.drawQuad();

		renderer.x1 = centerX;
		renderer.y1 = centerY;
		renderer.x2 = centerX + 0.056250002f * dx;
		renderer.y2 = centerY + 0.056250002f * dy;
		renderer.x3 = centerX + 0.056250002f * dx - 0.0037500001f * ox;
		renderer.y3 = centerY + 0.056250002f * dy - 0.0037500001f * oy;
		renderer.x4 = centerX + 0.075f * dx - 0.0225f * ox;
		renderer.y4 = centerY + 0.075f * dy - 0.0225f * oy;
		renderer.drawQuad();

		renderer.x1 = labelX + 0.0037500001f * ox;
		renderer.y1 = labelY + 0.0037500001f * oy;
		renderer.x2 = labelX - 0.0037500001f * ox;
		renderer.y2 = labelY - 0.0037500001f * oy;
		renderer.x3 = centerX + 0.056250002f * dx - 0.0037500001f * ox;
		renderer.y3 = centerY + 0.056250002f * dy - 0.0037500001f * oy;
		renderer.x4 = centerX + 0.056250002f * dx + 0.0037500001f * ox;
		renderer.y4 = centerY + 0.056250002f * dy + 0.0037500001f * oy;
		renderer.drawQuad();

		// The underline starts at the label point and runs marginFix along x, which is the text
		// width toward the side where the text sits.
		if (drawUnderline) {
			renderer.x1 = labelX + marginFix;
			renderer.y1 = labelY + 0.0037500001f * dx;
			renderer.x2 = labelX + marginFix;
			renderer.y2 = labelY - 0.0037500001f * dx;
			renderer.x3 = labelX - 0.0037500001f * ox;
			renderer.y3 = labelY - 0.0037500001f * oy;
			renderer.x4 = labelX + 0.0037500001f * ox;
			renderer.y4 = labelY + 0.0037500001f * oy;
			renderer.drawQuad();
		}
	}

	protected void drawControls(GL10 gl, long timeNow) {
		// Every control's quad is queued between begin and the final flush and drawn with
		// hud.textures[0], bound once. All control images must therefore come from that one
		// texture.
		renderer.begin();
		for (ControlElement control : controls) {
			if ((control.flags & ControlElement.VISIBLE) != 0) {
				control.draw(gl, timeNow);
			}
		}
		renderer.bindTexture(gl, hud.textures[0]);
		renderer.flushTextured(gl);
	}

	protected void drawLabels(GL10 gl, boolean drawAll) {
		for (ControlElement control : controls) {
			// With drawAll false, only the dpad label is drawn.
			if ((control.flags & ControlElement.VISIBLE) != 0 && control.labelIndex >= 0
					&& (drawAll || control instanceof Dpad)) {
				String labelText = screen.labels[control.labelIndex];
				float labelMargin = (control instanceof Joystick) ? 0.1f : 0.075f;
				float labelWidth = screen.getTextWidth(labelText, 0.04f);
				// The label goes inward from the control. A left control's label is placed to the
				// right, and a bottom control's label is placed upward, since y points up here.
				boolean isLeft = (control.layoutFlags & ControlElement.L_RIGHT) == 0;
				boolean isBottom = (control.layoutFlags & ControlElement.L_TOP) == 0;
				float centerX = (control.getX() / engine.width) * engine.ratio;
				float centerY = 1 - control.getY() / engine.height;
				float labelX = centerX + (isLeft ? labelMargin : -labelMargin) * engine.ratio;
				float labelY = centerY + (isBottom ? labelMargin : -labelMargin);
				float marginFix = isLeft ? labelWidth : -labelWidth;

				// The arrow is flushed at half alpha before the text starts, because the text uses
				// its own begin and end pass.
				renderer.begin();
				renderer.setAlpha(0.5f);
				drawArrow(gl, centerX, centerY, labelX, labelY, marginFix, true);
				renderer.flush(gl, false);
				screen.beginText(gl, true);
				renderer.setAlpha(1f);

				// The text box is 0.4 times ratio wide. It sits above the underline for bottom
				// controls and below it for top controls, and is anchored at the label point on
				// the inner side.
				if (isLeft) {
					if (isBottom) {
						screen.drawText(gl, labelX, labelY + 0.01f, labelX + 0.4f * engine.ratio, labelY + 0.06f, labelText, 0.04f, 2);
					} else {
						screen.drawText(gl, labelX, labelY - 0.05f, labelX + 0.4f * engine.ratio, labelY, labelText, 0.04f, 2);
					}
				} else {
					if (isBottom) {
						screen.drawText(gl, labelX - 0.4f * engine.ratio, labelY + 0.01f, labelX, labelY + 0.06f, labelText, 0.04f, 3);
					} else {
						screen.drawText(gl, labelX - 0.4f * engine.ratio, labelY - 0.05f, labelX, labelY, labelText, 0.04f, 3);
					}
				}
				screen.endText(gl, true);

				// The dpad also gets a pair of opposing arrows, centred at 0.25 or 0.75 of the
				// width on its side at heights 0.45 and 0.55, with labels[17] between them.
				if (control instanceof Dpad) {
					float arrowLeftPos = ((isLeft ? 0.25f : 0.75f) - 0.2f) * engine.ratio;
					float arrowRightPos = ((isLeft ? 0.25f : 0.75f) + 0.2f) * engine.ratio;

					renderer.begin();
					renderer.setAlpha(0.5f);
					drawArrow(gl, arrowRightPos, 0.55f, arrowLeftPos, 0.55f, 0f, false);
					drawArrow(gl, arrowLeftPos, 0.45f, arrowRightPos, 0.45f, 0f, false);
					renderer.flush(gl, false);
					screen.beginText(gl, true);
					renderer.setAlpha(1f);
					screen.drawText(gl, arrowLeftPos, 0.45f, arrowRightPos, 0.55f, screen.labels[17], 0.04f, 1);
					screen.endText(gl, true);
				}
			}
		}
	}

	protected void drawFade(GL10 gl, long timeNow, long fadeStartTime) {
		// Alpha starts at 0.5 and falls linearly to 0 after 250 ms. At 100 ms it is 0.3. After
		// that nothing is drawn.
		float alpha = 0.5f - (timeNow - fadeStartTime) / 500.0f;
		if (alpha > 0) {
			renderer.begin();
			renderer.setColorRGBA(0f, 0f, 0f, alpha);
			renderer.setCoords(0f, 0f, engine.ratio, 1f);
			renderer.drawQuad();
			renderer.flush(gl, false);
		}
	}

	public void render(GL10 gl, long timeNow, boolean drawOverlay, boolean showLabels, long fadeStartTime) {
		// Depth is flat for every 2D quad drawn in this pass.
		renderer.z1 = 0f;
		renderer.z2 = 0f;
		renderer.z3 = 0f;
		renderer.z4 = 0f;
		renderer.setOrtho(gl, true, false, 0f, engine.ratio, 0f, 1f, 0f, 1f);

		// The depth test is off so the overlay draws over the scene. Blending lets the alpha set
		// earlier fade the controls.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_FLAT);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The fade goes first so that the controls and labels draw on top of the darkening.
		if (drawOverlay)
			drawFade(gl, timeNow, fadeStartTime);

		renderer.setColor(1f, 1f, 1f);
		drawControls(gl, timeNow);

		if (drawOverlay)
			drawLabels(gl, showLabels);

		// This pops the projection matrix stack and leaves the matrix mode set to projection.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
	}

	public void endFrame() {
		// Only visible controls receive endFrame.
		for (ControlElement control : controls) {
			if ((control.flags & ControlElement.VISIBLE) != 0) {
				control.endFrame();
			}
		}
	}
}
