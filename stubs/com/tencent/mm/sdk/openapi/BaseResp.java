// Stand-in for the WeChat SDK's BaseResp (not served by any registry): a response passed between
// this app and WeChat as Intent extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {

    public String transaction;

    void toBundle(Bundle bundle) {
        bundle.putString(BaseReq.KEY_TRANSACTION, transaction);
    }
}
