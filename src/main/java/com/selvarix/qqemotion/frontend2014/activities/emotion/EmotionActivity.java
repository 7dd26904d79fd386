/*
 * Shows one or more stored emoticon packages as pages of a ViewPager, with a bar of package cover
 * buttons above it when there is more than one package. IntentBuilder supplies package ids and a
 * start index. initContentList looks the ids up, drops those with no stored package and builds one
 * page view per package, and initViews then wires the bar and the pager to each other. Only one
 * page has its emoticons shown at a time: when the pager settles, the page at lastPageIndex is
 * hidden and the page at currentPageIndex is shown. Tapping an emoticon opens a preview and sets
 * currentSelectedEmotFile, which the send and save buttons act on; a save copies the file on a
 * background thread and posts its result back to the UI thread.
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
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.framework.BaseIntentBuilder;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.frontend.apppage.SendToActivity;
import com.selvarix.qqemotion.frontend.gif.TypeGifView;
import com.selvarix.qqemotion.frontend2014.fragments.HelpPage;
import com.selvarix.qqemotion.frontend2014.fragments.emotion.CopyEmotPkgFragment;
import com.selvarix.qqemotion.frontend2014.views.IOnOnlineEmotClickListener;
import com.selvarix.qqemotion.frontend2014.views.IOnPackageRbSelectedListener;
import com.selvarix.qqemotion.frontend2014.views.NewPackageBar;
import com.selvarix.qqemotion.frontend2014.views.OnlineEmotPageView;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.service.pkg_manager.PackageService;
import com.selvarix.qqemotion.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

/**
 * 显示表情界面
 * 上方是包名，下方是内容
 */
public class EmotionActivity extends FragmentActivity implements IOnOnlineEmotClickListener {
    private static final String EXTRA_PKG_IDS = "packageIds";
    private static final String EXTRA_PKG_INDEX = "packageIndex";
    private FinalBitmap fb;
    private Logger logger = LoggerFactory.getLogger(EmotionActivity.class);

    private long[] ids;
    private NewPackageBar packageBar;
    private LinearLayout previewBox;
    private TypeGifView previewGif;
    private ImageView previewShadow;
    private List<OnlineEmotPageView> pageViewList;
    private ViewPager contentPager;
    private ImageView previewOther;
    private File currentSelectedEmotFile;
    private LinearLayout btnStore;
    private File emotSaveFilePath;
    /**
     * A cached pool, so each save gets a pool thread of its own and several saves can run at the
     * same time.
     */
    private final ExecutorService copyExecutor = Executors.newCachedThreadPool();

    /**
     * Index into ids and pageViewList of the page now selected; the export button reads it.
     */
    private int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fb = FinalBitmap.create(this);

        // onCreate throws if the ids extra is missing, so every launch must go through
        // IntentBuilder.setIds.
        if (!getIntent().hasExtra(EXTRA_PKG_IDS)) {
            throw new IllegalArgumentException("need at least one id of emotion packages.");
        }
        // With no index extra, the first package is opened.
        int pageIndex = getIntent().getIntExtra(EXTRA_PKG_INDEX, 0);

        setContentView(R.layout.activity_new_pkg_page);

        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        packageBar = (NewPackageBar) findViewById(R.id.package_bar);
        previewBox = (LinearLayout) findViewById(R.id.preview);
        previewGif = (TypeGifView) findViewById(R.id.previewGif);
        previewOther = (ImageView) findViewById(R.id.previewOther);
        findViewById(R.id.btn_send).setOnClickListener(onClickListener);
        btnStore = (LinearLayout) findViewById(R.id.btn_save);
        btnStore.setOnClickListener(onClickListener);
        contentPager = (ViewPager) findViewById(R.id.content_pager);
        previewShadow = (ImageView) findViewById(R.id.img_shadow);
        findViewById(R.id.btn_export).setOnClickListener(onClickListener);

        // initContentList fills pageViewList, which initViews reads, so it must run first. It
        // keeps in ids only the packages found and sets currentPageIndex to pageIndex's page
        // among them.
        List<PackageInfoDao.PackageInfo> contentList = initContentList(getIntent().getLongArrayExtra(EXTRA_PKG_IDS), pageIndex);
        initViews(contentList, currentPageIndex);
    }

    private void showPreviewBox(boolean show) {
        if (show) {
            previewBox.setVisibility(View.VISIBLE);
            previewShadow.setVisibility(View.VISIBLE);
        } else {
            previewBox.setVisibility(View.GONE);
            previewShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the package bar for zero or one package; otherwise builds one bar button per package,
     * then sets the pager adapter and the page listener that switches which page shows its
     * emoticons.
     */
    private void initViews(List<PackageInfoDao.PackageInfo> contentList, final int pageIndex) {
        //set package bar
        if (contentList.size() <= 1) {
            packageBar.setVisibility(View.GONE);
            // A single package shows its emoticons without a page change.
            if (contentList.size() == 1) pageViewList.get(0).setShowEmot(true);
        } else {
            packageBar.setVisibility(View.VISIBLE);
            // Tapping a bar button moves the pager with animation; the pager's onPageSelected then
            // sets the bar's selection and currentPageIndex to the same index.
            packageBar.setRbEmotList(this.genPkgButtons(contentList),
                    new IOnPackageRbSelectedListener() {
                        @Override
                        public void onPackageRbSelected(int index) {
                            currentPageIndex = index;
                            contentPager.setCurrentItem(index, true);
                        }
                    }
            );

            currentPageIndex = pageIndex;
            // lastPageIndex starts at the first page shown, so the first settle after a swipe
            // hides that page and not page 0.
            lastPageIndex = pageIndex;
            pageViewList.get(pageIndex).setShowEmot(true);

            // Posted, so it runs on the UI thread after this method has set the adapter below; the
            // jump to the start page is made without animation.
            packageBar.post(new Runnable() {
                @Override
                public void run() {
                    packageBar.setSelectedIndex(pageIndex);
                    contentPager.setCurrentItem(pageIndex, false);
                }
            });
        }

        //init content ViewPager
        contentPager.setAdapter(
                new PagerAdapter() {

                    @Override
                    public int getCount() {
                        return pageViewList.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position,
                                            Object object) {
                        //（划出View超出缓冲区时会被销毁）
                        container.removeView(pageViewList.get(position));
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        //（划出View进入缓冲区时会被创建）
                        final View view = pageViewList.get(position);
                        // A view can have only one parent, and addView would throw if the page
                        // were still attached elsewhere, so it is detached first.
                        ViewGroup p = (ViewGroup) view.getParent();
                        if (p != null) {
                            p.removeView(view);
                        }

                        container.addView(view);

                        return view;
                    }
                }
        );

        contentPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    // Set when a page is selected and cleared at the next idle state, so that only
                    // a scroll which really changed the page swaps the shown emoticons.
                    private boolean pageChanged = false;

                    @Override
                    public void onPageSelected(int position) {
                        //包选择了，并不代表新包已经显示出来了
                        //The onPageSelected() callback is called, but at this point the new page has not yet fully settled
                        currentPageIndex = position;

                        packageBar.setSelectedIndex(position);
                        pageChanged = true;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        //包完全显示完全后，做出相应的表情显示隐藏动作
                        if (pageChanged && state == ViewPager.SCROLL_STATE_IDLE) {
                            pageChanged = false;
                            logger.debug("显示图片页码：" + currentPageIndex + " ,不显示图片页码：" + lastPageIndex);
                            //先把已经显示表情得包隐藏掉。
                            pageViewList.get(lastPageIndex).setShowEmot(false);

                            //再让当前包显示出来
                            lastPageIndex = currentPageIndex;
                            pageViewList.get(currentPageIndex).setShowEmot(true);

                            EmotionActivity.this.showPreviewBox(false);
                        }
                    }

                }
        );
    }

    /**
     * Returns one cover button per package in the order of contentList, so a bar index equals a
     * pager index; all buttons share one LayoutParams of the bar dimensions.
     */
    private List<ImageView> genPkgButtons(List<PackageInfoDao.PackageInfo> contentList) {
        int pkgBarWidth = getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_width);
        int pkgBarHeight = getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_height);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pkgBarWidth, pkgBarHeight);
        List<ImageView> pkgRBList = new ArrayList<ImageView>();

        for (PackageInfoDao.PackageInfo pkg : contentList) {
            ImageView rb = new ImageView(this);
            rb.setLayoutParams(layoutParams);
            rb.setBackgroundResource(R.drawable.pkg_bar_bg_selector);
            // Padding is a sixth of each dimension; for example, a 60 by 48 px button gets 10 px
            // left and right and 8 px top and bottom.
            rb.setPadding(pkgBarWidth / 6, pkgBarHeight / 6, pkgBarWidth / 6, pkgBarHeight / 6);
            rb.setScaleType(ImageView.ScaleType.FIT_CENTER);

            //load img by finalBitmap
            if (pkg.smallCover.equals(pkg.cover)) { //本地封面的小图与大图名字一样
                fb.display(rb, "http://pic.emotion-host.example/" + pkg.smallCover, pkg.name, pkg.cover, BitmapUtil.getLoadingBitmap(super.getResources()));
            } else {
                fb.display(rb, "http://pic.emotion-host.example/" + pkg.smallCover, BitmapUtil.getLoadingBitmap(super.getResources()));
            }

            // The button carries its package info as its tag.
            rb.setTag(pkg);
            pkgRBList.add(rb);
        }

        return pkgRBList;
    }

    /**
     * Example: ids {5, 7, 9} with pageIndex 2, where package 7 is not stored, give contentList for
     * 5 and 9, ids {5, 9} and currentPageIndex 1.
     */
    private List<PackageInfoDao.PackageInfo> initContentList(long[] pkgIds, int pageIndex) {
        PackageService packageService = ServiceFactoryAdapter.getPkgMgrFactory().createPackageService(this);

        List<PackageInfoDao.PackageInfo> contentList = new ArrayList<PackageInfoDao.PackageInfo>();
        this.pageViewList = new ArrayList<OnlineEmotPageView>();
        // Sized for every requested id at first, then cut down to the number of packages found.
        this.ids = new long[pkgIds.length];
        // The first page when the asked package is not stored.
        currentPageIndex = 0;

        for (int i = 0; i < pkgIds.length; i++) {
            PackageInfoDao.PackageInfo packageInfo = packageService.getPackage(pkgIds[i]);
            // Ids with no stored package are skipped, so ids, contentList and pageViewList hold
            // only the packages found, and the asked index moves to its page among them.
            if (packageInfo != null) {
                if (i == pageIndex) currentPageIndex = contentList.size();
                ids[contentList.size()] = pkgIds[i];
                contentList.add(packageInfo);
                OnlineEmotPageView emotionPageView = new OnlineEmotPageView(this, packageInfo.id, packageInfo.name, this);
                pageViewList.add(emotionPageView);
            }
        }

        ids = Arrays.copyOf(ids, contentList.size());
        return contentList;
    }

    /**
     * 控件点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_export:
                    // Export acts on the package of the page now selected, passing its id to
                    // CopyEmotPkgFragment under "ARGS_PKG_ID".
                    long id = ids[currentPageIndex];
                    CopyEmotPkgFragment copyEmotFragment = new CopyEmotPkgFragment();
                    Bundle args = new Bundle();
                    args.putLong("ARGS_PKG_ID", id);
                    copyEmotFragment.setArguments(args);
                    copyEmotFragment.show(getSupportFragmentManager(), "copy emot");
                    break;
                case R.id.btn_send:
                    // Send and save do nothing until a preview has chosen a file; send passes the
                    // file's absolute path to SendToActivity.
                    if (currentSelectedEmotFile != null) {
                        String filePath = currentSelectedEmotFile.getAbsolutePath();

                        EmotionActivity.this.startActivity(new SendToActivity.IntentBuilder(EmotionActivity.this).setEmotPath(filePath).getIntent());
                    }
                    break;

                case R.id.btn_save:
                    if (currentSelectedEmotFile != null) {
                        // The save folder under the sdcard emoticon directory is created when it
                        // does not exist yet.
                        emotSaveFilePath = ArchiveUtils.getEmotSdcardDir(getString(R.string.folder_name_save));
                        if (!emotSaveFilePath.exists()) {
                            emotSaveFilePath.mkdirs();
                        }

                        // The package name is read from the parent folder, matching the
                        // emotDir/pkgName/uri path built in onEmotClicked.
                        String packageName = currentSelectedEmotFile.getParentFile().getName();
                        String emotName = currentSelectedEmotFile.getName();
                        MobclickAgent.onEvent(getApplicationContext(), "packageSaveToWX", packageName);
                        MobclickAgent.onEvent(getApplicationContext(), "emotSaveToWX", packageName + "_" + emotName);

                        // The copy keeps the emoticon's file name, so saving the same emoticon
                        // twice writes to the same target file.
                        final File emotFile = new File(emotSaveFilePath, currentSelectedEmotFile.getName());
                        // Taken now: a later preview must not change the file this save copies.
                        final File selectedFile = currentSelectedEmotFile;
                        copyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArchiveUtils.Copy(selectedFile, emotFile);
                                    // Asks the media scanner to index the new file so that other
                                    // apps can see it.
                                    MediaScannerConnection.scanFile(EmotionActivity.this.getApplicationContext(), new String[]{emotFile.getAbsolutePath()}, null, null);
                                    // The copy runs on a pool thread, so the toast and the help
                                    // page are posted to the UI thread through btnStore.
                                    btnStore.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.txt_save_emot_to_local_1) + '\n' + getString(R.string.txt_save_emot_to_local_2), Toast.LENGTH_SHORT).show();
                                            HelpPage.showHelpPage(EmotionActivity.this, EmotionActivity.this.getSupportFragmentManager());
                                        }
                                    });
                                } catch (IOException e) {
                                    //复制表情失败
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
            }
        }
    };


    /**
     * 包Activity启动参数Builder
     */
    public static class IntentBuilder extends BaseIntentBuilder {
        /**
         * setIds is required because onCreate throws without it; setPageIndex is optional and
         * defaults to 0.
         */
        public IntentBuilder(Context context) {
            super(context);
        }

        public IntentBuilder setIds(long[] packageIds) {
            super.getIntent().putExtra(EXTRA_PKG_IDS, packageIds);
            return this;
        }

        public IntentBuilder setPageIndex(int index) {
            super.getIntent().putExtra(EXTRA_PKG_INDEX, index);
            return this;
        }

        @Override
        protected Class<?> getTargetClazz() {
            return EmotionActivity.class;
        }
    }

    @Override
    public void onEmotClicked(String pkgName, EmotionInfo emotion) {
        MobclickAgent.onEvent(this, "packagePreview", pkgName);
        MobclickAgent.onEvent(this, "emotPreview", pkgName + "_" + emotion.getUri());

        final File emotFile = new File(new File(ArchiveUtils.getEmotDir(this), pkgName), emotion.getUri());
        if (emotFile.exists()) {
            previewBox.setVisibility(View.VISIBLE);
            previewShadow.setVisibility(View.VISIBLE);
            currentSelectedEmotFile = emotFile;
            if (Emotion.Type.isGifFile(emotFile)) {
                try {
                    setGifPreview(emotFile);
                } catch (IllegalArgumentException e) {
                    setOtherPreview(emotFile);
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.txt_emot_missed, Toast.LENGTH_SHORT).show();
                }
            } else {
                setOtherPreview(emotFile);
            }
        } else {
            //表情未下载
            Toast.makeText(this, R.string.txt_not_downloaded, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only one of the two preview views is visible at a time; this one shows the file through a
     * file URI.
     */
    private void setOtherPreview(File emotFile) {
        previewGif.setVisibility(View.GONE);
        previewOther.setVisibility(View.VISIBLE);
        previewOther.setImageURI(Uri.fromFile(emotFile));
    }

    /**
     * Exceptions from setSrc go to the caller, which picks a fallback preview or shows the missing
     * toast.
     */
    private void setGifPreview(File emotFile) throws FileNotFoundException, IllegalArgumentException {
        previewOther.setVisibility(View.GONE);
        previewGif.setVisibility(View.VISIBLE);
        previewGif.setSrc(emotFile);
    }

    /**
     * Page whose emoticons are currently shown; it is hidden again once the pager settles on
     * another page. Starts at the first page shown.
     */
    private int lastPageIndex = 0;
}
