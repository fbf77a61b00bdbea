package zame.game.engine;

import android.view.KeyEvent;

/**
 * Player-tunable values that the controls read; the speeds multiply the controls' base movement
 * and turning.
 */
public class Settings {
	public float moveSpeed = 1f;
	public float strafeSpeed = 1f;
	public float rotateSpeed = 1f;
	public float trackballSensitivity = 1f;
	public float axisSensitivity = 1f;
	public float axisMultiplier = 1f;
	public float controlsScale = 1f;
	public float controlsAlpha = 0.5f;
	public boolean rotateScreen = false;
	public boolean swapSides = false;
	public boolean swapVertical = false;
	// 1 makes the joystick turn instead of strafe
	public int controlsType = 0;

	/**
	 * Key code to the bit mask that KeyControls reads; 0 leaves the key unmapped.
	 */
	public int[] keyMappings = new int[KeyEvent.getMaxKeyCode() + 1];

	public Settings() {
		// The array is indexed by key code, hence getMaxKeyCode() + 1 entries; every value is a
		// distinct bit from 1 to 0x200, so several keys can combine into one mask without overlap.
		keyMappings[KeyEvent.KEYCODE_DPAD_UP] = 1;
		keyMappings[KeyEvent.KEYCODE_DPAD_DOWN] = 2;
		keyMappings[KeyEvent.KEYCODE_COMMA] = 4;
		keyMappings[KeyEvent.KEYCODE_PERIOD] = 8;
		keyMappings[KeyEvent.KEYCODE_ENTER] = 16;
		keyMappings[KeyEvent.KEYCODE_SPACE] = 32;
		keyMappings[KeyEvent.KEYCODE_DPAD_LEFT] = 64;
		keyMappings[KeyEvent.KEYCODE_DPAD_RIGHT] = 128;
		keyMappings[KeyEvent.KEYCODE_DPAD_CENTER] = 256;
		keyMappings[KeyEvent.KEYCODE_ALT_LEFT] = 0x200;
	}
}
