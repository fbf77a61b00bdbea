/*
 * Keeps the running Application in a static field from the moment it is created.
 */
package zame.game;

import android.app.Application;

public class MyApplication extends Application {
	/**
	 * The running application, so that engine code without a context can reach the assets.
	 */
	public static MyApplication self;

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
	}
}
