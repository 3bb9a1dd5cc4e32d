/*
 * Stand-in for MobSDK's com.mob.MobApplication (not served): the base class of the app's Application. The SDK's
 * own set-up is not available here, so it is a plain Application.
 */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
