/*
 * Satisfies the tracker contract with empty send and flush, so every event passed in is discarded.
 */
package zame.game.events;

public class NullTracker extends Tracker {
	@Override
	public void send(String category, String action, String label, long value) {
	}
	
	@Override
	public void flush() {
	}
}
