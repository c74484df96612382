// Stand-in for the hybrid engine's MDWebview: the host WebView that runs the page.
package com.pelronor.hybird.md.engine.webview;

import android.content.Context;
import android.webkit.WebView;

public class MDWebview extends WebView {
    public MDWebview(Context context) {
        super(context);
    }
}
