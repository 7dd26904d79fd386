/*
 * Shows the emotions of one page as a grid of 54dp square image cells. The base page calls
 * getContentAdapter with the data and a start offset, and the adapter lays out lines × columns
 * cells from that offset. Each cell is an ImageView tagged with its EmotionInfo and filled with
 * the file at filePath plus the emotion's small URI. Item clicks are passed straight on to the
 * page's onItemClickListener.
 */
package com.selvarix.qqemotion.frontend.sharepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.frontend.common.FlipperPageAdapterBase;
import com.selvarix.qqemotion.frontend.common.FlipperPageBase;
import com.selvarix.qqemotion.utils.DisplayUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EmotionPage extends FlipperPageBase {
    private FinalBitmap fb;

    /**
     * A single params object, 54dp square, is shared by every cell. Field initializers run after
     * the View constructor, so getContext() is already set here.
     */
    private AbsListView.LayoutParams lp = new AbsListView.LayoutParams(DisplayUtil.dp2px(54, getContext()), DisplayUtil.dp2px(54, getContext()));

    public EmotionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionPage(Context context) {
        super(context);
        init();
    }

    private void init() {
        fb = FinalBitmap.create(getContext());
    }

    @Override
    protected ListAdapter getContentAdapter(List<? extends Object> data, int start, int end) {
        // The page capacity is lines × columns, so with 3 lines and 6 columns the adapter is
        // handed 18 slots starting at start.
        return new FlipperPageAdapterBase<EmotionInfo>(getContext(), data, start, this.lines * this.columns) {
            @Override
            protected View getContentView(EmotionInfo emotion, View convertView) {
                ImageView result = new ImageView(EmotionPage.this.getContext());
                result.setLayoutParams(lp);
                result.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A null emotion yields a blank cell with no tag and no image.
                if (emotion != null) {
                    result.setTag(emotion);
                    fb.display(result, filePath + emotion.getSmallUri());
                }
                return result;
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        onItemClickListener.onItemClick(parent, view, position, id);
    }
}
