/*
 * Declares no fields or methods, so it holds no state or behaviour.
 */
package com.app.suvidhaaapp.Other;

public class CallComplete {
}
