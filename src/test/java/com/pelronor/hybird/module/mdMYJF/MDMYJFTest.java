/*
 * Checks MDMYJF's face certification flow against a Robolectric host. certFace starts
 * TestActivity, which either opens Alipay with the encoded certUrl or, when no app handles the
 * alipays scheme, shows a prompt. Results reach the page as a call to the named callback with code
 * 0 or -1, read from the WebView's last evaluated script. Further tests cover the myjf_open
 * broadcast receiver: none is registered for empty params, one stays across repeated calls, and
 * none answers after clean.
 */
package com.pelronor.hybird.module.mdMYJF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MDMYJFTest {
    private static final String PARAMS = "{\"certUrl\":\"https://cert.test/face?id=7&t=a b\"}";

    /**
     * JUnit builds a new instance for each test, so each test gets its own host activity, WebView
     * and module.
     */
    private final MDMainActivity host = Robolectric.buildActivity(MDMainActivity.class).setup().get();
    private final MDWebview webView = new MDWebview(host);
    private final MDMYJF module = new MDMYJF(host, webView);

    /** Registers a stand-in for the Alipay app: an activity for the alipays scheme. */
    static void installAlipay(Context context) {
        ComponentName alipay = new ComponentName("alipay.standin", "alipay.standin.Main");
        // Registering both the activity and a VIEW filter for alipays lets an alipays intent
        // resolve; tests that skip this call see no Alipay installed.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(alipay, filter);
    }

    private ActivityController<TestActivity> certFace() {
        module.certFace(PARAMS, "onCert");
        // Takes the intent that certFace started from the host and runs TestActivity through
        // setup, so that its launch of Alipay or its prompt happens.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, started).setup();
    }

    private String script() {
        // Idling runs the posted callback first; the result is null when no script was evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void certFaceOpensAlipayWithEncodedUrlAndReportsSuccess() {
        installAlipay(host);
        ActivityController<TestActivity> controller = certFace();
        assertEquals("alipays://platformapi/startapp?appId=20000067&url="
                        + "https%3A%2F%2Fcert.test%2Fface%3Fid%3D7%26t%3Da+b",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Delivering a new intent acts as the return from Alipay, which the module reports as code
        // 0.
        controller.newIntent(new Intent());
        assertEquals("onCert({\"code\":0})", script());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAlipayThePromptOpensItsDownloadPage() {
        TestActivity activity = certFace().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Opening the download page sends no result to the page.
        assertNull(script());
        assertEquals("https://m.alipay.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAlipayDecliningThePromptReportsCancel() {
        TestActivity activity = certFace().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("onCert({\"code\":-1})", script());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackWithoutResultReportsCancel() {
        installAlipay(host);
        // Leaving and coming back with no new intent counts as a return without a result, reported
        // as -1.
        ActivityController<TestActivity> controller = certFace().pause().stop().restart();
        assertEquals("onCert({\"code\":-1})", script());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void emptyParamsStartNothing() {
        module.certFace("", "onCert");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(shadowOf(host.getApplication()).getReceiversForIntent(new Intent("myjf_open")).isEmpty());
    }

    @Test
    public void aSecondCallKeepsOneReceiverAndOnlyTheLatestCallback() {
        module.certFace(PARAMS, "first");
        module.certFace(PARAMS, "second");
        Intent result = new Intent("myjf_open").setPackage(host.getPackageName());
        assertEquals(1, shadowOf(host.getApplication()).getReceiversForIntent(result).size());
        // The broadcast carries no code extra, and the test expects -1 sent only to the latest
        // callback.
        host.sendBroadcast(result);
        assertEquals("second({\"code\":-1})", script());
    }

    @Test
    public void cleanStopsResultsAndIsSafeBeforeAnyCall() {
        module.clean();
        module.certFace(PARAMS, "onCert");
        module.clean();
        // Even a broadcast carrying code 0 yields no script once clean has run.
        host.sendBroadcast(new Intent("myjf_open").putExtra("code", 0).setPackage(host.getPackageName()));
        assertNull(script());
    }
}
