// Stand-in for the WeChat SDK's GetMessageFromWX (not served by any registry): WeChat asks this app
// for a message (Req, read from the extras WeChat starts the app with) and gets it back (Resp).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

    public static class Req extends BaseReq {

        /**
         * @param bundle the extras WeChat sent; null leaves the transaction null
         */
        public Req(Bundle bundle) {
            if (bundle != null) {
                transaction = bundle.getString(KEY_TRANSACTION);
            }
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (message != null) {
                message.toBundle(bundle);
            }
        }
    }
}
