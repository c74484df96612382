// Stand-in for the hybrid engine's MDTextUtil.
package com.pelronor.hybird.md.engine.util;

import android.text.TextUtils;

public class MDTextUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
