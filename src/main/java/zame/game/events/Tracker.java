/*
 * Abstract event tracker whose track sends one event and then flushes it at once; create ignores
 * its flag and always returns a new no-op NullTracker.
 */
package zame.game.events;

public abstract class Tracker {
	public abstract void send(String category, String action, String label, long value);
	
	public abstract void flush();

	public void track(String category, String action, String label, long value) {
		send(category, action, label, value);
		flush();
	}
	
	public static synchronized Tracker create(boolean inAppThread) {
		return new NullTracker();
	}	
}
