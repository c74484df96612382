// Stand-in for the hybrid engine's MDMainActivity: the host Activity that holds the WebView.
package com.pelronor.hybird.md.engine.ui;

import android.app.Activity;

public class MDMainActivity extends Activity {
}
