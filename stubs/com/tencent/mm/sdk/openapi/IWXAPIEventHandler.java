// Stand-in for the WeChat SDK's IWXAPIEventHandler (not served by any registry): receives
// requests from and responses of WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
