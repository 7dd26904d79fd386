/*
 * Shows emotion packages in a swipeable pager, with one page per package parsed from a JSON array
 * in the launching intent and a bottom bar of cover thumbnails kept in step with the pager.
 * Clicking an emotion on a page previews its local file in an overlay, either as an animated GIF
 * view or as a static image, and the overlay and shadow hide once a page change settles. The
 * previewed file is shared state: send hands it to the social share panel, and save copies it on a
 * worker thread to an SD card folder, then asks the media scanner to index it and posts a toast
 * back on the UI thread. onCreate must fill pageViewList through genRadioButtons before it marks
 * the start page and attaches the adapter.
 */
package com.selvarix.qqemotion.frontend2014.activities.pkg;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend.gif.TypeGifView;
import com.selvarix.qqemotion.frontend2014.views.IOnPackageRbSelectedListener;
import com.selvarix.qqemotion.frontend2014.views.IOnRealOnlineEmotClickListener;
import com.selvarix.qqemotion.frontend2014.views.NewPackageBar;
import com.selvarix.qqemotion.frontend2014.views.RealOnlineEmotPageView;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.service._3rd.WeiXinAPIFactory;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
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
 * 表情包的显示页面
 */
@Deprecated
public class PackageActivity extends Activity implements IOnRealOnlineEmotClickListener {

    private ImageView imgShadow;//阴影层
    private LinearLayout previewBox;//预览框

    private NewPackageBar packageBar;
    private ViewPager contentPager;//上部分用于滑动的pager
    /**
     * Filled by genRadioButtons in the same order as contentList, so a bar index, a pager position
     * and an index here all refer to the same package.
     */
    private List<RealOnlineEmotPageView> pageViewList = new ArrayList<RealOnlineEmotPageView>();
    private List<PackageOfEmotion> contentList;//表情呢列表的List


    private TypeGifView previewGif;//预览的Gif

    private ImageView previewOther;//预览的非Gif图（静态图即可）
    private LinearLayout btnSend;//发送按钮
    private LinearLayout btnStore;//复制按钮
    private Button btnBack;//返回按钮

    /**
     * Set only in onEmotClicked when the file exists, and read by both the send and save buttons.
     */
    private File currentSelectedEmotFile; // 点击预览的文件
    /**
     * Written by the intent extra, by bar selection and by pager selection, and read back in
     * onWindowFocusChanged.
     */
    private int pageIndex;//表情包将要显示的页面下标
    private FinalBitmap fb;

    /**
     * A cached pool reuses idle threads or starts new ones, so two quick saves can copy at the
     * same time.
     */
    private ExecutorService copyExecutor = Executors.newCachedThreadPool();
    public static final String INTENT_EXTRA_PKG_JSON_STR = "pkgJsonArrayStr";
    public static final String INTENT_EXTRA_PAGE_INDEX = "pageIndex";

    // 主要是配置各种社交平台的Appid和分享内容的设定等
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pkg_page);
        previewBox = (LinearLayout) findViewById(R.id.preview);

        packageBar = (NewPackageBar) findViewById(R.id.package_bar);
        contentPager = (ViewPager) findViewById(R.id.content_pager);


        previewGif = (TypeGifView) findViewById(R.id.previewGif);

        previewOther = (ImageView) findViewById(R.id.previewOther);
        btnSend = (LinearLayout) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(onClickListener);

        btnStore = (LinearLayout) findViewById(R.id.btn_save);
        btnStore.setOnClickListener(onClickListener);

        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);

        imgShadow = (ImageView) findViewById(R.id.img_shadow);

        fb = FinalBitmap.create(this);


        WeiXinAPIFactory weiXinAPIFactory = WeiXinAPIFactory.getInstance();
        // 支持微信好友平台
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, weiXinAPIFactory.getWxAppId(), weiXinAPIFactory.getWxShareWebSite());
        mController.getConfig().supportWXPlatform(this, wxHandler);


        // 表情包列表, as NewStoreFragment sends it
        String pkgArrayJsonStr = getIntent().getStringExtra(INTENT_EXTRA_PKG_JSON_STR);
        // Without a package list there are no pages to build, so the activity fails at once
        // instead of showing an empty pager.
        if (pkgArrayJsonStr == null) {
            throw new IllegalArgumentException("必须传入表情包列表json数组");
        }

        try {
            // contentList must be parsed before genRadioButtons runs, because that method loops
            // over it to build both the bar images and the pages.
            contentList = JsonToModelObjUtil.transPackageOfEmotion(pkgArrayJsonStr);
            packageBar.setRbEmotList(genRadioButtons(), new IOnPackageRbSelectedListener() {
                @Override
                public void onPackageRbSelected(int index) {
                    pageIndex = index;
                    contentPager.setCurrentItem(index, true);
                }
            });
        } catch (JSONException e) {
            // A malformed JSON array is reported as the same kind of failure as a missing one.
            throw new IllegalArgumentException("传入的表情包列表json数组格式错误");
        }

        // The index must fall inside pageViewList, or get throws IndexOutOfBoundsException; with 3
        // packages, valid values are 0 to 2, and an empty list fails even with the default 0.
        pageIndex = getIntent().getIntExtra(INTENT_EXTRA_PAGE_INDEX, 0);
        // Only the starting page is marked here; other pages are marked as they are selected in
        // onPageSelected.
        pageViewList.get(pageIndex).setShowEmot(true);


        contentPager.setAdapter(contentAdapter);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set when a new page is selected and cleared when scrolling settles, so the preview
            // hides only after a real page change, not after a drag that snaps back.
            private boolean pageChanged = false;

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                packageBar.setSelectedIndex(position);
                pageViewList.get(position).setShowEmot(true);
                pageChanged = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChanged && state == ViewPager.SCROLL_STATE_IDLE) {
                    pageChanged = false;
                    previewBox.setVisibility(View.GONE);
                    imgShadow.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * This runs every time the window regains focus, not only at start, so the pager and bar are
     * reset to pageIndex each time. pageIndex is set by the intent extra, by bar selection and by
     * each page selected, so the page on screen stays.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            contentPager.setCurrentItem(pageIndex);
            packageBar.setSelectedIndex(pageIndex);
        }
    }

    /**
     * 将PackageOfEmotion转换为ImageView（主要是需要加载图片）
     *
     * @return 下方栏的所有ImageView 的集合，依据packageOfEmotionList
     */
    private List<ImageView> genRadioButtons() {
        // Each bar item gets the same fixed pixel size from dimension resources.
        int width = this.getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_width);
        int height = this.getResources().getDimensionPixelOffset(R.dimen.package_pkg_bar_height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        List<ImageView> imgList = new ArrayList<ImageView>();
        for (PackageOfEmotion pkg : contentList) {
            ImageView imgview = new ImageView(this);
            imgview.setLayoutParams(layoutParams);
            imgview.setBackgroundResource(R.drawable.pkg_bar_bg_selector);
            // Padding is one sixth per side; a 60 pixel wide item gets 10 pixels left and right,
            // leaving 40 for the cover.
            imgview.setPadding(width / 6, height / 6, width / 6, height / 6);
            imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // FinalBitmap loads the cover into the view from the CDN base address joined with the
            // cover's small URI.
            fb.display(imgview, "http://pic.emotion-cdn.example/" + pkg.getCover().getSmallUri());
            // The tag keeps the package with its bar image.
            imgview.setTag(pkg);
            imgList.add(imgview);

            // 向ViewPage中添加ContentView
            RealOnlineEmotPageView contentView = new RealOnlineEmotPageView(this, pkg.getId(), pkg.getName(), this);
            pageViewList.add(contentView);
        }
        return imgList;
    }

    private PagerAdapter contentAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager; it stays in pageViewList and is added
            // again when its position returns.
            container.removeView(pageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViewList.get(position);
            // A view can have only one parent, so it is detached from any earlier container first;
            // otherwise addView would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }


    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_send:
                    // 发送
                    mController.setShareMedia(new UMImage(
                            PackageActivity.this,
                            currentSelectedEmotFile));
                    mController.openShare(PackageActivity.this, false);
                    break;
                case R.id.btn_save:
                    if (currentSelectedEmotFile != null) {
                        final File sdFolder = ArchiveUtils.getEmotSdcardDir("收藏表情");
                        if (!sdFolder.exists()) {
                            sdFolder.mkdirs();
                        }
                        // The copy keeps the source file name, so saving the same emotion twice
                        // writes to the same path.
                        final File sdFile = new File(sdFolder, currentSelectedEmotFile.getName());
                        // Taken now: a later preview must not change the file this save copies.
                        final File emotFile = currentSelectedEmotFile;

                        // 在后台线程复制表情到SD卡
                        copyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // On IOException the failure toast is posted to the UI thread
                                    // through btnStore, and the return skips the media scan and
                                    // the success toast.
                                    ArchiveUtils.Copy(emotFile, sdFile);
                                } catch (IOException e) {
                                    btnStore.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "表情复制失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }

                                // Scanning the new file lets gallery apps find it; no MIME type or
                                // completion callback is given.
                                MediaScannerConnection.scanFile(
                                        getApplicationContext(),
                                        new String[]{sdFile.getAbsolutePath()},
                                        null,
                                        null
                                        );

                                // The success toast is also posted through btnStore because this
                                // code runs on a worker thread.
                                btnStore.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "表情复制成功，去收藏去", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                    break;
                case R.id.btn_back:
                    // 返回
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onEmotClicked(String pkgName, Emotion info) {
        // The file path is the emotion directory, then the package name, then the emotion's URI;
        // package "cat" with URI "a.gif" gives emotDir/cat/a.gif.
        File emotFile = new File(new File(ArchiveUtils.getEmotDir(this), pkgName), info.getUri());
        // An emotion whose file is absent only shows a toast and leaves the current preview and
        // selected file unchanged.
        if (emotFile.exists()) {
            previewBox.setVisibility(View.VISIBLE);
            imgShadow.setVisibility(View.VISIBLE);
            currentSelectedEmotFile = emotFile;

            // A GIF that setSrc rejects with IllegalArgumentException falls back to the static
            // view, while FileNotFoundException shows a toast with the overlay already visible and
            // the file already selected.
            if (Emotion.Type.isGifFile(emotFile)) {
                try {
                    setGifPreview(emotFile);
                } catch (IllegalArgumentException ex) {
                    setOtherPreview(emotFile);
                } catch (FileNotFoundException e1) {
                    Toast.makeText(this, R.string.txt_emot_missed, Toast.LENGTH_SHORT).show();
                }
            } else {
                setOtherPreview(emotFile);
            }
        } else {
            Toast.makeText(this, R.string.txt_not_downloaded, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The GIF view is hidden so that only one preview view is visible.
     */
    private void setOtherPreview(File file) {
        previewGif.setVisibility(View.GONE);
        previewOther.setVisibility(View.VISIBLE);
        previewOther.setImageURI(Uri.fromFile(file));
    }

    /**
     * Visibility switches before setSrc, so if setSrc throws, the GIF view stays visible until the
     * caller's fallback hides it again.
     */
    private void setGifPreview(File file) throws FileNotFoundException, IllegalArgumentException {
        previewOther.setVisibility(View.GONE);
        previewGif.setVisibility(View.VISIBLE);
        previewGif.setSrc(file);
    }
}
