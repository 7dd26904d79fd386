// Stand-in for the Umeng social SDK's share configuration (not served by any registry), reached
// through UMSocialService.getConfig(). Sharing goes through the system chooser, which offers
// WeChat when it is installed, so the WeChat handler needs no registering.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        return new UMWXHandler();
    }

    public void supportWXPlatform(Context context, UMWXHandler handler) {
    }
}
