/*
 * Installs a wrapper as a window's callback that forwards each call to the callback the window
 * held before, and also reports every focus change to a listener. The previous callback is
 * captured once, at wrap time, and every forwarded call goes to that captured object. With no
 * previous callback, boolean dispatches return false, methods returning a view or action mode
 * return null, and void notifications do nothing. Some methods for newer Android versions also
 * test SDK_INT and fall back to those same defaults on older platforms.
 */
package zame.game.events;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbacks {
	/**
	 * windowFlag reaches the listener unchanged as the windowMode argument of each onChange call,
	 * so a listener shared by several wrapped windows receives the flag given for this one;
	 * stateListener must be non-null, because onWindowFocusChanged calls it without a check.
	 */
	public static void wrapCallback(final Window window, final BaseListener stateListener, final int windowFlag) {	
		// Read before setCallback so the wrapper holds the earlier callback rather than itself;
		// reading it afterwards would make every forwarded call recurse into the wrapper.
		final Window.Callback delegate = window.getCallback();
		window.setCallback(new Window.Callback() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				// Both conditions must hold, so below API 12 the event is reported unhandled even
				// when a delegate exists.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && delegate != null ? delegate.dispatchGenericMotionEvent(event) : false;
			}

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// With no delegate the key event is reported as not consumed.
				return delegate != null ? delegate.dispatchKeyEvent(event) : false;
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean dispatchKeyShortcutEvent(KeyEvent event) {
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && delegate != null ? delegate.dispatchKeyShortcutEvent(event) : false;
			}

			@Override
			public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
				return delegate != null ? delegate.dispatchPopulateAccessibilityEvent(event) : false;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return delegate != null ? delegate.dispatchTouchEvent(event) : false;
			}

			@Override
			public boolean dispatchTrackballEvent(MotionEvent event) {
				return delegate != null ? delegate.dispatchTrackballEvent(event) : false;
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onActionModeFinished(ActionMode mode) {
				// Below API 11, or without a delegate, the notification is simply dropped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && delegate != null) {
					delegate.onActionModeFinished(mode);
				}
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onActionModeStarted(ActionMode mode) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && delegate != null) {
					delegate.onActionModeStarted(mode);
				}
			}

			@Override
			public void onAttachedToWindow() {
				if (delegate != null) {
					delegate.onAttachedToWindow();
				}
			}

			@Override
			public void onContentChanged() {
				if (delegate != null) {
					delegate.onContentChanged();
				}
			}

			@Override
			public boolean onCreatePanelMenu(int featureId, Menu menu) {
				return delegate != null ? delegate.onCreatePanelMenu(featureId, menu) : false;
			}

			@Override
			public View onCreatePanelView(int featureId) {
				// A null result leaves the panel without a custom view.
				return delegate != null ? delegate.onCreatePanelView(featureId) : null;
			}

			@Override
			public void onDetachedFromWindow() {
				if (delegate != null) {
					delegate.onDetachedFromWindow();
				}
			}

			@Override
			public boolean onMenuItemSelected(int featureId, MenuItem item) {
				return delegate != null ? delegate.onMenuItemSelected(featureId, item) : false;
			}

			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				return delegate != null ? delegate.onMenuOpened(featureId, menu) : false;
			}

			@Override
			public void onPanelClosed(int featureId, Menu menu) {
				if (delegate != null) {
					delegate.onPanelClosed(featureId, menu);
				}
			}

			@Override
			public boolean onPreparePanel(int featureId, View view, Menu menu) {
				// Returning false here means the panel is not shown when no delegate exists.
				return delegate != null ? delegate.onPreparePanel(featureId, view, menu) : false;
			}

			@Override
			public boolean onSearchRequested() {
				return delegate != null ? delegate.onSearchRequested() : false;
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public boolean onSearchRequested(SearchEvent searchEvent) {
				// Unlike the HONEYCOMB methods, this overload has no SDK_INT test; the window
				// calls it only on platforms that declare it, API 23 and later.
				return delegate != null ? delegate.onSearchRequested(searchEvent) : false;
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
				return delegate != null ? delegate.onWindowStartingActionMode(callback, type) : null;
			}

			@Override
			public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
				if (delegate != null) {
					delegate.onWindowAttributesChanged(attrs);
				}
			}

			// The listener is told before the delegate, so it sees the new focus state first; an
			// exception it throws would skip the delegate's notification.
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				/*
				 *  inform subscribers
				 */
				stateListener.onChange(hasFocus, windowFlag);

				if (delegate != null) {
					delegate.onWindowFocusChanged(hasFocus);
				}
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
				// Returns null below API 11 or without a delegate, the same as when no delegate
				// handles it.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
			}
		});
	}
}
