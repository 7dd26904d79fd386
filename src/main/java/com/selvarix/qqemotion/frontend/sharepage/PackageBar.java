/*
 * Shows a horizontally scrolling row of package buttons and tracks which one is checked.
 * setPackages rebuilds the row in a fixed order: child 0 is "recent", children 1..n are the n
 * given packages, and the last two open the app home and settings screens. setSelected checks one
 * child and records its position in index. showNextPage and showPrePage click the neighbouring
 * child, and its listener is expected to call setSelected again. setPackages must therefore run
 * before getPkgView, setSelected or paging, because packageCount and the children come from it.
 */
package com.selvarix.qqemotion.frontend.sharepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.model.RecentPkg;
import com.selvarix.qqemotion.framework.views.PackageIconView;
import com.selvarix.qqemotion.frontend.apppage.FragmentChangeActivity;
import com.selvarix.qqemotion.frontend.common.IShowNextOrPrePage;
import com.selvarix.qqemotion.model.PackageOfMiniWnd;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.utils.DisplayUtil;

import java.io.File;
import java.util.List;

public class PackageBar extends HorizontalScrollView implements IShowNextOrPrePage {
    /**
     * Holds every button; this inner layout is the scroll view's only child.
     */
    private LinearLayout emotionPackages;

    /**
     * The emotion directory with a trailing separator, so cover names from packages can be
     * appended directly.
     */
    private String filePath;

	private int bgResourceNormalId;
	private int bgResourceSelectedId;

	private int iconWidth;
	private int iconHeight;

    private int pkgButtonWidth;

    /**
     * Number of real packages, n, which excludes the recent, home and settings buttons.
     */
    private int packageCount;
    /**
     * Child position of the checked button, kept by setSelected and read by the paging methods.
     */
    private int index;

    private int pkgButtonHeight;

    public PackageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PackageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
		// Only this constructor reads the styled attributes; the other two leave sizes and
		// background ids at 0.
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PackageBarAtts);
		pkgButtonWidth = typeArray.getDimensionPixelOffset(R.styleable.PackageBarAtts_pkgButtonWidth, 0);
		pkgButtonHeight = typeArray.getDimensionPixelOffset(R.styleable.PackageBarAtts_pkgButtonHeight, 0);

        // Icon sizes fall back to -1 when the attribute is absent, while the button sizes fall
        // back to 0.
        iconWidth = typeArray.getDimensionPixelOffset(R.styleable.PackageBarAtts_iconWidth, -1);
        iconHeight = typeArray.getDimensionPixelOffset(R.styleable.PackageBarAtts_iconHeight, -1);

		bgResourceNormalId = typeArray.getResourceId(R.styleable.PackageBarAtts_bgNormal, R.drawable.top_window_btn_normal);
		bgResourceSelectedId = typeArray.getResourceId(R.styleable.PackageBarAtts_bgSelected, R.drawable.top_window_btn_selected);
		typeArray.recycle();
        init();
	}

    public PackageBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setHorizontalScrollBarEnabled(false);
        emotionPackages = new LinearLayout(getContext());
        filePath = ArchiveUtils.getEmotDir(getContext()).getAbsolutePath() + File.separator;

        emotionPackages.setOrientation(LinearLayout.HORIZONTAL);

        // Adds 2dp margins on the left and right and centres the row vertically in the scroll
        // view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtil.dp2px(2, getContext()), 0, DisplayUtil.dp2px(2, getContext()), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;

        emotionPackages.setLayoutParams(lp);

        addView(emotionPackages);
    }


	/**
	 * 将表情包列表设置到底栏上
	 */
	public void setPackages(final List<? extends PackageOfMiniWnd> packages, OnClickListener onClickListener) {
		// Clears the old buttons so repeated calls, such as one on every resume, do not pile up
		// duplicates.
		emotionPackages.removeAllViews();

        // One size object is shared by all buttons in the row.
        LayoutParams layoutParams = new LayoutParams(pkgButtonWidth, pkgButtonHeight);

        PackageIconView ivRecent = new PackageIconView(getContext(), iconWidth, iconHeight, bgResourceNormalId, bgResourceSelectedId);
        ivRecent.setPackageIcon(R.drawable.icon_recent);
        // The tag lets the click listener tell the recent button apart by its type, since it has
        // no package data.
        final RecentPkg recentPkg = new RecentPkg();
        ivRecent.setTag(recentPkg);

        ivRecent.setLayoutParams(layoutParams);
        ivRecent.setOnClickListener(onClickListener);
        emotionPackages.addView(ivRecent);

        // For n packages the row ends up with n + 3 children.
        packageCount = packages.size();

		for (PackageOfMiniWnd info : packages) {
			PackageIconView ib = new PackageIconView(getContext(), iconWidth, iconHeight, bgResourceNormalId, bgResourceSelectedId);
			// Loads the cover image from the emotion directory under the package's cover name.
			ib.setPackageURI(Uri.parse(filePath + info.getCover()));
			ib.setTag(info);
			ib.setLayoutParams(layoutParams);
            ib.setOnClickListener(onClickListener);
			emotionPackages.addView(ib);
		}

        // The home and settings buttons get their own listeners and no tag, so the listener passed
        // in never fires for them.
        PackageIconView ivToApp = new PackageIconView(getContext(), iconWidth, iconHeight, bgResourceNormalId, bgResourceSelectedId);
        ivToApp.setPackageIcon(R.drawable.btn_to_app);
        ivToApp.setLayoutParams(layoutParams);
        ivToApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentChangeActivity.class);
                intent.putExtra(FragmentChangeActivity.EXTRA_SHOW_STATUS, FragmentChangeActivity.SHOW_STATUS_HOME_INIT);
                intent.putExtra(FragmentChangeActivity.EXTRA_SHOW_TITLE, getResources().getString(R.string.title_home));
                getContext().startActivity(intent);
            }
        });
        emotionPackages.addView(ivToApp);
		PackageIconView ivSetting = new PackageIconView(getContext(), iconWidth, iconHeight, bgResourceNormalId, bgResourceSelectedId);
		ivSetting.setPackageIcon(R.drawable.btn_setting);
		ivSetting.setLayoutParams(layoutParams);
		ivSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentChangeActivity.class);
                intent.putExtra(FragmentChangeActivity.EXTRA_SHOW_STATUS, FragmentChangeActivity.SHOW_STATUS_SETTING);
                intent.putExtra(FragmentChangeActivity.EXTRA_SHOW_TITLE, getResources().getString(R.string.title_local_emot));
                getContext().startActivity(intent);
			}
		});
		emotionPackages.addView(ivSetting);
	}

	/**
	 * 根据下标取得表情包
	 */
	public View getPkgView(int index) {
		// Valid positions run from 0 to n + 2.
		if (index < emotionPackages.getChildCount()){
			return emotionPackages.getChildAt(index);
		}
		throw new IllegalArgumentException();
	}

    /**
     * Unchecks every other child. If v is not in the row, index keeps its old value.
     */
    public void setSelected(View v) {
        for (int i = 0; i < emotionPackages.getChildCount(); i++) {
            PackageIconView child = (PackageIconView) emotionPackages.getChildAt(i);
            if (child != v) {
                child.setChecked(false);
            } else {
                index = i;
                child.setChecked(true);
            }
        }

    }

    @Override
    public void showNextPage() {
        // The guard stops at the last package and never moves onto the home button. With n = 3,
        // index 2 clicks child 3, and index 3 does nothing because child 4 is the home button.
        if (index < packageCount) {
            View view = emotionPackages.getChildAt(index + 1);
            // performClick runs the listener given to setPackages, which checks the new button and
            // updates index.
            view.performClick();
        }
    }

    @Override
    public void showPrePage() {
        // Position 0, the recent button, is the first page, so paging back stops there.
        if (index > 0) {
            View view = emotionPackages.getChildAt(index - 1);
            view.performClick();
        }
    }
}
