/*
 * Connects a web-page call to a face-certification flow. certFace stores the caller's callback
 * context, registers a broadcast receiver for the "myjf_open" action, and starts TestActivity with
 * the raw JSON. When TestActivity broadcasts its result, the receiver turns the integer code into
 * a JSON object and runs the stored callback. The callback context is a single shared field, so a
 * newer certFace call replaces a pending one. clean unregisters the receiver.
 */
package com.pelronor.hybird.module.mdMYJF;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.util.MDGsonUtil;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import java.util.HashMap;
import java.util.Map;

public class MDMYJF extends MDModule {

    /**
     * Created on the first certFace call and reused afterwards, because registerReceiver returns a
     * non-null receiver unchanged instead of registering it again.
     */
    private MsgReceiver openReceiver;
    /**
     * Callback context of the latest certFace call, read by the receiver when a result arrives.
     */
    private String openCallback;

    public MDMYJF(Context context, MDWebview webView) {
        super(context, webView);
    }

    /**
     * 人脸识别认证，参数中需包含certUrl
     */
    public void certFace(String jsonStr, String moduleContext) {
        // Empty input returns before any receiver or activity starts, so this call never gets a
        // callback.
        if (MDTextUtil.isEmpty(jsonStr)) {
            MDModlueUtil.log("参数为空！！！");
            return;
        }
        openCallback = moduleContext;
        openReceiver = registerReceiver(openReceiver, "myjf_open");
        //跳转到认证页面
        Intent intent = new Intent(mContext, TestActivity.class);
        intent.putExtra("params", jsonStr);
        mContext.startActivity(intent);
    }

    //注册广播
    private MsgReceiver registerReceiver(MsgReceiver receiver, String action) {
        if (receiver == null) {
            receiver = new MsgReceiver();
            IntentFilter filter = new IntentFilter(action);
            // From API 33, RECEIVER_NOT_EXPORTED hides the receiver from other apps.
            // TestActivity's broadcasts still arrive because each one sets this app's package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, filter);
            }
        }
        return receiver;
    }

    //广播接收者
    private class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("myjf_open")) {
                handleReceiverData(intent, openCallback);
            }
        }
    }

    /**
     * 处理广播传递过来的数据
     */
    private void handleReceiverData(Intent intent, String moduleContext) {
        if (moduleContext != null) {
            // A missing "code" extra reads as -1, the same value as a cancel. Example: a success
            // broadcast carries 0, so the callback gets {"code":0}.
            int code = intent.getIntExtra("code", -1);
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);

            String json = MDGsonUtil.mapToJson(map).toString();

            excuteCallback(moduleContext, json, null);
        }
    }

    @Override
    public void clean() {
        super.clean();
        // The null check skips unregistering when certFace never registered a receiver, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        if (openReceiver != null) {
            mContext.unregisterReceiver(openReceiver);
        }
    }
}
