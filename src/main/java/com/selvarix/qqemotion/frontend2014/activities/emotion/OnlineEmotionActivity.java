/*
 * Shows a swipeable set of emote packages, one RealOnlineEmotPageView per package parsed from the
 * JSON string in the intent, with a package bar for jumping between pages when there is more than
 * one package. Clicking an emote arrives through onEmotClicked, which previews the locally stored
 * file as a GIF or still image and keeps it as the current selection. The send and save buttons
 * act on that selection, and export acts on the current page's package. currentPageIndex and
 * lastPageIndex are kept in step by the pager listener and the bar, so emotes are shown on the
 * page the pager settles on and turned off on the page it left. Saving copies the file on a worker
 * thread and posts its toast back to the UI thread.
 */
package com.selvarix.qqemotion.frontend2014.activities.emotion;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.framework.BaseIntentBuilder;
import com.selvarix.qqemotion.frontend.apppage.SendToActivity;
import com.selvarix.qqemotion.frontend.gif.TypeGifView;
import com.selvarix.qqemotion.frontend2014.fragments.emotion.CopyEmotPkgFragment;
import com.selvarix.qqemotion.frontend2014.views.IOnPackageRbSelectedListener;
import com.selvarix.qqemotion.frontend2014.views.IOnRealOnlineEmotClickListener;
import com.selvarix.qqemotion.frontend2014.views.NewPackageBar;
import com.selvarix.qqemotion.frontend2014.views.RealOnlineEmotPageView;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.utils.BitmapUtil;
import com.selvarix.qqemotion.utils.JsonToModelObjUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 表情展示页面,支持滑动
 */
public class OnlineEmotionActivity extends FragmentActivity implements IOnRealOnlineEmotClickListener {
    /**
     * Intent extra keys, both written by IntentBuilder below; onCreate requires the package string
     * and defaults the index.
     */
    private static final String EXTRA_PKG_STR = "packageIds";
    private static final String EXTRA_PKG_INDEX = "packageIndex";


    /**
     * Emote file last previewed; it stays null until a downloaded emote is clicked, and send and
     * save do nothing while it is null.
     */
    private File currentSelectedEmotFile;
    /**
     * Save folder, resolved and created on the first save, then reused for later saves.
     */
    private File emotSaveFilePath;
    /**
     * Runs save copies off the UI thread; being a cached pool, several saves may run at once.
     */
    private final ExecutorService copyExecutor = Executors.newCachedThreadPool();


    /**
     * One page per package, in packageList order, so a pager position, a bar index and a
     * packageList index all name the same package.
     */
    private List<RealOnlineEmotPageView> pageViewList;

    private ViewPager contentPager;
    /**
     * Page chosen by the pager or the bar; export reads it to pick the package name.
     */
    private int currentPageIndex;

    private LinearLayout previewBox;
    private ImageView previewShadow;
    private LinearLayout btnStore;

    private TypeGifView previewGif;
    private ImageView previewOther;
    private FinalBitmap fb;

    private List<PackageOfEmotion> packageList;

    private NewPackageBar packageBar;

    private String pkgListJsonStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fb = FinalBitmap.create(this);
        // A missing package string throws before any layout is set up.
        if(!getIntent().hasExtra(EXTRA_PKG_STR)) {
            throw new IllegalArgumentException("need json array string of packages.");
        }
        int pageIndex = getIntent().getIntExtra(EXTRA_PKG_INDEX, 0);

        setContentView(R.layout.activity_new_pkg_page);
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);

        packageBar = (NewPackageBar)findViewById(R.id.package_bar);
        previewBox = (LinearLayout)findViewById(R.id.preview);
        previewGif = (TypeGifView)findViewById(R.id.previewGif);
        previewOther = (ImageView)findViewById(R.id.previewOther);
        findViewById(R.id.btn_send).setOnClickListener(onClickListener);
        btnStore = (LinearLayout)findViewById(R.id.btn_save);
        btnStore.setOnClickListener(onClickListener);
        contentPager = (ViewPager)findViewById(R.id.content_pager);
        previewShadow = (ImageView)findViewById(R.id.img_shadow);
        findViewById(R.id.btn_export).setOnClickListener(onClickListener);

        pkgListJsonStr = getIntent().getStringExtra(EXTRA_PKG_STR);

        // On a JSON parse failure the stack trace is printed and the screen closes, as it has no
        // packages to show.
        try {
            // initContentList must run before initViews, because the adapter, the listeners and
            // the bar setup all read pageViewList.
            packageList = JsonToModelObjUtil.transPackageOfEmotion(pkgListJsonStr);
            initContentList();
            initViews(packageList, pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initViews(List<PackageOfEmotion> contentList, int pageIndex) {

        // 设置ViewPager
        contentPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached here; it stays in pageViewList and is added again by
                // instantiateItem.
                container.removeView(pageViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViewList.get(position);
                // A view can have only one parent, so any earlier parent is detached before the
                // page is added to the pager.
                ViewGroup viewParent = (ViewGroup)view.getParent();

                if (viewParent != null) {
                    viewParent.removeView(view);
                }
                container.addView(view);
                return view;
            }
        });

        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set on selection and cleared when the scroll goes idle, so the emote swap runs once
            // per settled page change and not for a drag that snaps back to the same page.
            private boolean pageChanged = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                packageBar.setSelectedIndex(position);
                pageChanged = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(pageChanged && state == ViewPager.SCROLL_STATE_IDLE) {
                    pageChanged = false;
                    // Example: at page 0 with lastPageIndex 0, a swipe selects page 1; on idle,
                    // page 0 hides its emotes, lastPageIndex becomes 1 and page 1 shows its
                    // emotes.
                    pageViewList.get(lastPageIndex).setShowEmot(false);
                    lastPageIndex = currentPageIndex;
                    pageViewList.get(currentPageIndex).setShowEmot(true);
                    // 滑动清模式的情况下，要把背景给去掉
                    showPreviewBox(false);
                }
            }
        });

        // With zero or one package the bar is hidden; a single package shows its emotes at once.
        if(contentList.size() <= 1) {
            packageBar.setVisibility(View.GONE);
            if(contentList.size() == 1) pageViewList.get(0).setShowEmot(true);
        }
        else { // 添加PackageBar
            packageBar.setVisibility(View.VISIBLE);
            // Selecting a bar button moves the pager with animation; the emote swap then happens
            // through the page change listener above.
            packageBar.setRbEmotList(genPkgButtons(contentList), new IOnPackageRbSelectedListener() {
                @Override
                public void onPackageRbSelected(int index) {
                    currentPageIndex = index;
                    contentPager.setCurrentItem(index, true);
                }
            });
            // lastPageIndex starts at the first page shown, so the first swipe hides that page.
            currentPageIndex = pageIndex;
            lastPageIndex = pageIndex;
            pageViewList.get(pageIndex).setShowEmot(true);
            contentPager.setCurrentItem(pageIndex);
            // Deferred with post so the bar gets its selection after the rest of onCreate has run.
            packageBar.post(new Runnable() {
                @Override
                public void run() {
                    packageBar.setSelectedIndex(pageIndex);
                }
            });
        }
    }

    private void showPreviewBox(boolean show) {
        if(show) {
            previewBox.setVisibility(View.VISIBLE);
            previewShadow.setVisibility(View.VISIBLE);
        } else {
            previewBox.setVisibility(View.GONE);
            previewShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one cover button per package, all sharing one LayoutParams, with a padding of one
     * sixth of the size on each side (a 60 px wide button gets 10 px left and right). Each button
     * is tagged with its package. When the small and full cover URIs are equal, FinalBitmap's
     * overload with the package name and URI is used; otherwise the plain overload is used.
     */
    private List<ImageView> genPkgButtons(List<PackageOfEmotion> contentList) {
        final int buttonWidth = getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_width);
        final int buttonHeight = getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_height);
        ViewGroup.LayoutParams lp  = new ViewGroup.LayoutParams(buttonWidth,
                buttonHeight);

        List<ImageView> rbList = new ArrayList<ImageView>();
        for(PackageOfEmotion pkg : contentList) {
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(lp);
            imgView.setBackgroundResource(R.drawable.pkg_bar_bg_selector);
            imgView.setPadding(buttonWidth/6, buttonHeight/6,buttonWidth/6, buttonHeight/6);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String smallUri = pkg.getCover().getSmallUri();
            String uri = pkg.getCover().getUri();

            if(smallUri.equals(uri)) {
                fb.display(imgView, "http://pic.emotion-cdn.example/"+smallUri, pkg.getName(), uri, BitmapUtil.getLoadingBitmap(getResources()));
            }
            else {
                fb.display(imgView, "http://pic.emotion-cdn.example/"+smallUri, BitmapUtil.getLoadingBitmap(getResources()));
            }

            imgView.setTag(pkg);
            rbList.add(imgView);
        }
        return rbList;
    }

    private void initContentList() {
        pageViewList = new ArrayList<RealOnlineEmotPageView>();
        // The activity passes itself as the click listener, so clicks on any page reach
        // onEmotClicked.
        for(PackageOfEmotion pkg : packageList) {
            RealOnlineEmotPageView pageView = new RealOnlineEmotPageView(this, pkg.getId(),
                    pkg.getName(), this);
            pageViewList.add(pageView);
        }
    }

    /**
     * Index of the page whose emotes are currently shown. It starts at the first page shown and is
     * updated only when a scroll ends on a new page.
     */
    private int lastPageIndex = 0;

    /**
     * Logs two analytics events, then looks for the file at emot dir / package name / emotion URI
     * (package "cats" with URI "a.gif" gives <emotDir>/cats/a.gif). Only a file already on disk is
     * previewed and selected. A GIF that setSrc rejects with IllegalArgumentException falls back
     * to the still-image preview. On FileNotFoundException a toast is shown, but the box stays
     * visible and the file stays selected.
     */
    @Override
    public void onEmotClicked(String pkgName, Emotion emotion) {
        // 友盟统计
        MobclickAgent.onEvent(this, "packagePreview", pkgName);
        MobclickAgent.onEvent(this, "emotPreview", pkgName+"_"+emotion.getUri());

        File emotFile = new File(new File(ArchiveUtils.getEmotDir(this), pkgName), emotion.getUri());
        if(emotFile.exists()) {
            previewBox.setVisibility(View.VISIBLE);
            previewShadow.setVisibility(View.VISIBLE);
            currentSelectedEmotFile = emotFile;

            if(Emotion.Type.isGifFile(emotFile)) {
                try {
                    setGifPreview(emotFile);
                } catch (IllegalArgumentException e) {
                    setOtherPreview(emotFile);
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.txt_emot_missed, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                setOtherPreview(emotFile);
            }
        }
        else {
            Toast.makeText(this, R.string.txt_not_downloaded, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOtherPreview(File emotFile) {
        // Exactly one of the two preview views is visible at a time.
        previewGif.setVisibility(View.GONE);
        previewOther.setVisibility(View.VISIBLE);
        previewOther.setImageURI(Uri.fromFile(emotFile));
    }

    private void setGifPreview(File emotFile) throws FileNotFoundException, IllegalArgumentException{
        previewOther.setVisibility(View.GONE);
        previewGif.setVisibility(View.VISIBLE);
        previewGif.setSrc(emotFile);
    }

    /**
     * Shared by the back, send, save and export buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:
                    String emotPath = null;
                    if (currentSelectedEmotFile != null) {
                        emotPath = currentSelectedEmotFile.getAbsolutePath();
                        // Passes the absolute path of the selection to SendToActivity.
                        startActivity(new SendToActivity.IntentBuilder(OnlineEmotionActivity.this)
                                .setEmotPath(emotPath)
                                .getIntent());

                    }
                    break;
                case R.id.btn_save:
                    // 复制动画到SD卡缓存目录，并执行MediaScanner
                    if (currentSelectedEmotFile != null) {
                        if (emotSaveFilePath == null) {
                            // 保存的路径
                            emotSaveFilePath = ArchiveUtils.getEmotSdcardDir(getString(R.string.folder_name_save));
                            if (!emotSaveFilePath.exists()) {
                                emotSaveFilePath.mkdirs();
                            }
                        }
                        // 目标文件
                        final File emotFile = new File(emotSaveFilePath, currentSelectedEmotFile.getName());
                        // Taken now: a later selection must not change the file this save copies.
                        final File selectedFile = currentSelectedEmotFile;

                        copyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArchiveUtils.Copy(selectedFile, emotFile);
                                    // Registers the copied file with the media scanner so other
                                    // apps can find it.
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{emotFile.getAbsolutePath()}, null, null);
                                    // 通知UI线程，搞提示
                                    btnStore.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.txt_save_emot_to_local_1)+"\n"+getString(R.string.txt_save_emot_to_local_2), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } catch (IOException e) {
                                    btnStore.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "表情复制失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_export:
                    // The current page's package name goes to CopyEmotPkgFragment under the key
                    // ARGS_PKG_NAME.
                    String pkgName = packageList.get(currentPageIndex).getName();
                    CopyEmotPkgFragment fragment = new CopyEmotPkgFragment();
                    Bundle args = new Bundle();
                    args.putString("ARGS_PKG_NAME", pkgName);
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), "copy emot");
                    break;
            }
        }
    };

    /**
     * Builds the intent for this screen; setPkgJsonStr must be called, or onCreate throws.
     */
    public static class IntentBuilder extends BaseIntentBuilder {
        public IntentBuilder(Context context) {
            super(context);
        }

        public IntentBuilder setPkgJsonStr(String jsonStr) {
            super.getIntent().putExtra(EXTRA_PKG_STR, jsonStr);
            return this;
        }

        public IntentBuilder setPageIndex(int pageIndex) {
            super.getIntent().putExtra(EXTRA_PKG_INDEX, pageIndex);
            return this;
        }

        @Override
        protected Class<?> getTargetClazz() {
            return OnlineEmotionActivity.class;
        }
    }
}
