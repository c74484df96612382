// Stand-in for the hybrid engine's MDModule: the base of a module that page script calls.
package com.pelronor.hybird.md.engine.bridge;

import android.content.Context;

import com.pelronor.hybird.md.engine.webview.MDWebview;

public class MDModule {
    protected Context mContext;
    private final MDWebview mWebView;

    public MDModule(Context context, MDWebview webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Hands result to the page callback named moduleContext.
     */
    public void excuteCallback(String moduleContext, String result, Object extra) {
        mWebView.evaluateJavascript(moduleContext + "(" + result + ")", null);
    }

    public void clean() {
    }
}
