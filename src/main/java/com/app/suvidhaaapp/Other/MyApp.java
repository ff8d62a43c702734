/*
 * Application subclass that overrides nothing from the platform's default.
 */
package com.app.suvidhaaapp.Other;

import android.app.Application;

public class MyApp extends Application {
}
