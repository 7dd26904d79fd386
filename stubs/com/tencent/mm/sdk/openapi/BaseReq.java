// Stand-in for the WeChat SDK's BaseReq (not served by any registry): a request passed between
// this app and WeChat as Intent extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    static final String KEY_TRANSACTION = "wxapi_transaction";

    public String transaction;

    void toBundle(Bundle bundle) {
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
