// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry). The IWXAPI it makes
// answers from what the device really has: WeChat counts as installed (and as supporting the API)
// only when its package is installed, and requests/responses are handed to WeChat as extras on an
// Intent that starts its launch activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
    static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            return send(bundle);
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            return send(bundle);
        }

        private boolean send(Bundle bundle) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
            if (intent == null) {
                return false;
            }
            bundle.putString("wxapi_app_id", appId);
            bundle.putString("wxapi_caller_package", context.getPackageName());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }
}
