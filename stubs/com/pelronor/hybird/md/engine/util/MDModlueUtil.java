// Stand-in for the hybrid engine's MDModlueUtil: the modules' log.
package com.pelronor.hybird.md.engine.util;

import android.util.Log;

public class MDModlueUtil {
    public static void log(String msg) {
        Log.d("MDModule", msg);
    }
}
