package com.selvarix.qqemotion.frontend.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;

import org.slf4j.Logger;

/**
 * Click on an emotion cell: the clicked view carries its EmotionInfo as tag. Blank padding cells
 * have no tag and are ignored. The local file is not checked here; subclasses call
 * noLocalEmotions themselves when sending reports NoLocalEmotionException.
 */
public abstract class OnEmotionClickListener implements AdapterView.OnItemClickListener {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag instanceof EmotionInfo) {
            shareImgFile((EmotionInfo) tag);
        }
    }

    /**
     * 发送选中的表情
     */
    protected abstract void shareImgFile(EmotionInfo emotion);

    protected abstract Context getContextObj();

    /**
     * 本地表情文件丢失时的处理
     */
    protected abstract void noLocalEmotions(EmotionInfo emotion);
}
