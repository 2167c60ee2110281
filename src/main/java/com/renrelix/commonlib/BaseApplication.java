/*
 * Stores the Application instance in a static field once onCreate runs, for code that has no
 * Context at hand.
 */
package com.renrelix.commonlib;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}
}
