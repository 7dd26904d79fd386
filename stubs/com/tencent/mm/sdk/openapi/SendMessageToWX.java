// Stand-in for the WeChat SDK's SendMessageToWX (not served by any registry): a message this app
// sends to WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {

    public static class Req extends BaseReq {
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
