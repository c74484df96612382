/*
 * Runs the module's certFace once under Robolectric, with the certUrl taken from the params system
 * property and Alipay's scheme registered, then prints the Alipay intent and the page script
 * instead of asserting them.
 */
package com.pelronor.hybird.module.mdMYJF;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host engine's part under Robolectric: certFace with -Dparams, Alipay present, and its
 * return. Outside the default test run: mvn -q test -Dtest=MDMYJFExample -Dparams='{"certUrl":"..."}'
 */
@RunWith(RobolectricTestRunner.class)
public class MDMYJFExample {
    @Test
    public void run() {
        // Sends Android log output to the console so the module's log lines show during the run.
        ShadowLog.stream = System.out;
        MDMainActivity host = Robolectric.buildActivity(MDMainActivity.class).setup().get();
        MDWebview webView = new MDWebview(host);
        MDMYJF module = new MDMYJF(host, webView);
        MDMYJFTest.installAlipay(host);

        // The property is null when -Dparams is not given.
        module.certFace(System.getProperty("params"), "onCert");
        Intent started = shadowOf(host).getNextStartedActivity();
        // Nothing is started for some input, for example empty params, and then there is no Alipay
        // step to drive.
        if (started != null) {
            ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, started).setup();
            System.out.println("Alipay intent: " + shadowOf(controller.get()).getNextStartedActivity().getDataString());
            // An empty intent acts as the return from Alipay; idling the looper lets the callback
            // script run before it is read.
            controller.newIntent(new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Page script: " + shadowOf(webView).getLastEvaluatedJavascript());
        }
        module.clean();
    }
}
