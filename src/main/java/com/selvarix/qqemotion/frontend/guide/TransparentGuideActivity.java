package com.selvarix.qqemotion.frontend.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.frontend.common.ShowBtnTopAfterPause;

/**
 * Translucent overlay shown once, over the IM, when the floating button first appears. It
 * implements ShowBtnTopAfterPause, so TopButtonProcessService still resolves the IM underneath
 * and shows the button while this explains it. A tap anywhere closes it.
 */
public class TransparentGuideActivity extends Activity implements ShowBtnTopAfterPause {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView guide = new TextView(this);
        guide.setBackgroundColor(0x99000000);
        guide.setTextColor(Color.WHITE);
        guide.setTextSize(18);
        guide.setGravity(Gravity.CENTER);
        guide.setText("点击悬浮按钮发送表情，长按按标签查找\n\n点击任意处关闭");
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(guide);
    }
}
