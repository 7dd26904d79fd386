// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the app's link to WeChat, an
// app on the same device.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * @return false when WeChat is not there to take the request
     */
    boolean sendReq(BaseReq req);

    boolean sendResp(BaseResp resp);
}
