/*
 * Stores the Context it is given, but no method uses it.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;

public class PrefHandler {
    private final Context context;

    public PrefHandler(Context context) {
        this.context = context;
    }
}
