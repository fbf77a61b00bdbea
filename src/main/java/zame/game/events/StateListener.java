/*
 * Provides a listener whose every callback is empty, so focus changes, events, scrolls, start,
 * stop, reset, visibility, mode and level updates sent to it have no effect.
 */
package zame.game.events;

public class StateListener extends BaseListener {
	@Override
	public void onChange(boolean hasFocus, int windowMode) {
	}
	  
	@Override
	public void onEvent(final Event event) {
	}

	@Override
	public void onScroll(int scrollX, float scrollY) {
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public void onReset() {
	}
	
	@Override
	public void setVisible(boolean visible) {
	}
	
	@Override
	public void setMode(int mode) {
	}
	
	@Override
	public void setLevel(int level) {
	}
}
