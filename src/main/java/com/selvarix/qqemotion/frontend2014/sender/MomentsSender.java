package com.selvarix.qqemotion.frontend2014.sender;

import com.selvarix.qqemotion.frontend.supportedIM.SupportedIMEnum;
import com.selvarix.qqemotion.utils.Globals;

/**
 * Shares an emotion to WeChat Moments (SupportedIMEnum.TENCENT_MOMENTS) the way QQSender shares
 * to QQ.
 */
public class MomentsSender extends QQSender {
    public MomentsSender() {
        super(Globals.UMENG_SEND_TO_MOMENTS, SupportedIMEnum.TENCENT_MOMENTS);
    }
}
