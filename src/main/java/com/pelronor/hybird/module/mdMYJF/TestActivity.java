/*
 * Hands the certification off to the app that handles the alipays scheme. It reads the JSON passed
 * as "params", takes its certUrl, and opens that app when one resolves the scheme; otherwise it
 * offers a download. Results return to MDMYJF only as "myjf_open" broadcasts scoped to this
 * package. A new intent sends code 0, while a restart or a declined download sends -1, and each of
 * these paths finishes the activity.
 */
package com.pelronor.hybird.module.mdMYJF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.pelronor.hybird.md.engine.util.MDGsonUtil;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取参数后跳转进行面脸识别
        String json = getIntent().getStringExtra("params");
        Map<String, Object> map = MDGsonUtil.jsonToMap(json);
        //鉴权跳转
        String url = (String) map.get("certUrl");
        doVerify(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this activity counts as success and sends code 0.
        Intent intentR = new Intent("myjf_open");
        intentR.putExtra("code", 0);
        intentR.setPackage(getPackageName());
        sendBroadcast(intentR);
        // The returning intent's data is only logged; the callback gets the code alone.
        MDModlueUtil.log("result+++++" + intent.getDataString());
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the stopped activity counts as a cancel. This is also how the flow ends
        // after the user visits the download page.
        MDModlueUtil.log("取消！！！！");
        Intent intentR = new Intent("myjf_open");
        intentR.putExtra("code", -1);
        intentR.setPackage(getPackageName());
        sendBroadcast(intentR);
        finish();
    }

    //鉴权接口
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            // certUrl is URL-encoded, so its own "?" and "&" stay inside the url parameter instead
            // of splitting the outer query.
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(action);
        } else {
            navtoZFB();
        }

    }

    /**
     * 判断手机是否安装支付宝
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        // Any activity that resolves a bare alipays URI counts as installed. A null or empty list
        // means none does.
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 提示下载支付宝
     */
    private void navtoZFB() {
        new AlertDialog.Builder(TestActivity.this).setMessage("是否下载并安装支付宝完成认证?")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent action = new Intent(Intent.ACTION_VIEW);
                        action.setData(Uri.parse("https://m.alipay.com"));
                        // This choice sends no broadcast and does not finish, so the result comes
                        // from onRestart when the user returns.
                        startActivity(action);
                    }
                }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining reports -1 and closes the activity.
                Intent intentR = new Intent("myjf_open");
                intentR.putExtra("code", -1);
                intentR.setPackage(getPackageName());
                sendBroadcast(intentR);
                finish();
            }
        }).show();
    }
}
