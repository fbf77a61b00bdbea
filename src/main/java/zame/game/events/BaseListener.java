/*
 * Abstract callbacks for focus and window mode changes, events, scrolling, start, stop, reset,
 * visibility, mode and level.
 */
package zame.game.events;

/**
 * What a window or game state listener hears.
 */
public abstract class BaseListener {
	public abstract void onChange(boolean hasFocus, int windowMode);

	public abstract void onEvent(Event event);

	public abstract void onScroll(int scrollX, float scrollY);

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onReset();

	public abstract void setVisible(boolean visible);

	public abstract void setMode(int mode);

	public abstract void setLevel(int level);
}
