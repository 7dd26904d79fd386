/*
 * Previews the emotions of one installed package. onCreate loads the package's emotion records
 * through the package service, fills a grid with their small images and shows the first emotion's
 * full file in the preview area. Tapping a grid cell makes that emotion the selection and switches
 * the preview between the GIF view and a plain image view. The send buttons pass the selected
 * emotion's id to an instant-messaging target. The selection field ties grid clicks, the preview
 * and sending together, and onDestroy releases the GIF view.
 */
package com.selvarix.qqemotion.frontend.pkginfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.framework.ActionBarActivity;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.frontend.apppage.FragmentChangeActivity;
import com.selvarix.qqemotion.frontend.common.NoLocalEmotionException;
import com.selvarix.qqemotion.frontend.gif.TypeGifView;
import com.selvarix.qqemotion.frontend.supportedIM.SupportedIMEnum;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.file.ArchiveUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.annotation.Annotation;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.slf4j.Logger;

/**
 * Preview the local package
 */
public class LocalPackageActivity extends ActionBarActivity {

    /**
     * Package id
     */
    private static final String EXTRA_PKG_ID = "packageId";

    /**
     * Package name
     */
    private static final String EXTRA_PKG_NAME = "packageName";


    /**
     * Extra holding FROM_NOTIFICATION or FROM_LIST. onCreate defaults to FROM_LIST when it is
     * absent, and onBackPressed uses it to choose where back leads.
     */
    private static final String EXTRA_FROM = "from";


    public static final int FROM_NOTIFICATION = 0;
    public static final int FROM_LIST = 1;


    /**
     * Directory holding the emotion files; the grid's small images and the preview's full images
     * are both resolved against it.
     */
    private File emotPath;

    private Intent shareIntent;


    @ViewInject(id = R.id.previewOther)
    private ImageView previewOther;

    @ViewInject(id = R.id.previewGif)
    private TypeGifView previewGif;

    @ViewInject(id = R.id.emotList)
    private GridView emotionList;

    @ViewInject(click = "onBtnSendClick", id = R.id.btnSendToQQ)
    private Button btnSendToQQ;
    @ViewInject(click = "onBtnSendClick", id = R.id.btnSendToMM)
    private Button btnSendToMM;
    @ViewInject(click = "onBtnSendClick", id = R.id.btnSendToOthers)
    private Button btnSendToOthers;

    /**
     * Builds the launch intent carrying the local package id, its display name and the origin
     * flag.
     */
    public static Intent getIntent(Context context, long localPkgId, String name, int from) {
        Intent intent = new Intent(context, LocalPackageActivity.class);
        // Uses the current time as the action, so each intent built here has a different action
        // string and Intent.filterEquals does not treat two of them as the same intent.
        intent.setAction(System.currentTimeMillis() + "");

        intent.putExtra(EXTRA_PKG_ID, localPkgId);
        intent.putExtra(EXTRA_PKG_NAME, name);
        intent.putExtra(EXTRA_FROM, from);

        Log.d("Download Intent", "pkgId:" + localPkgId + " name:" + name);


        return intent;
    }

    /**
     * Starts the activity and plays the slide-left transition only when the caller is an Activity,
     * since a plain Context has no transition to override.
     */
    public static void show(Context context, long localPkgId, String name, int from) {
        context.startActivity(getIntent(context, localPkgId, name, from));

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        from = getIntent().getIntExtra(EXTRA_FROM, FROM_LIST);
        emotPath = ArchiveUtils.getEmotDir(this);
        // A missing id reads as -1, which is passed to getEmotions unchanged.
        long pkgId = getIntent().getLongExtra(EXTRA_PKG_ID, -1);
        setContentView(R.layout.activity_local_package);
        // The returned list feeds both the grid and the first preview; size() is called on it
        // below, so it must not be null.
        List<EmotionInfo> emotionList = ServiceFactoryAdapter.getPkgMgrFactory()
                .createPackageService(getApplicationContext()).getEmotions(pkgId);

        // Only logs the annotations declared on the list's runtime class; nothing in this activity
        // reads them.
        logger.debug("emotionList annotions size " + emotionList.getClass().getAnnotations().length);

        for (Annotation a : emotionList.getClass().getAnnotations()) {
            logger.debug("annotion " + a.toString());
        }

        this.emotionList.setFocusable(false);
        this.emotionList.setAdapter(new EmotionListAdapter(getApplicationContext(), emotionList));

        // With at least one emotion, the first one becomes both the selection and the preview. An
        // empty package leaves the selection null, so the send buttons do nothing.
        if (emotionList.size() > 0) {
            try {
                setPreviewEmotion(emotionList.get(0));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
    }

    protected Logger logger = LoggerFactory.getLogger(LocalPackageActivity.class);
    private EmotionInfo selectedEmotInfo;

    /**
     * Needs a selected emotion. The Others button, like any unlisted view id, sends through
     * SupportedIMEnum.OTHER.
     */
    @Deprecated
    public void onBtnSendClick(View view) {

        if (selectedEmotInfo != null) {
            long emotId = selectedEmotInfo.getId();

            int viewId = view.getId();

            SupportedIMEnum im;

            // Maps the clicked button to a send target. For example, tapping btnSendToMM sends
            // through TENCENT_MM_SEND_TO.
            switch (viewId) {
                case R.id.btnSendToQQ:
                    im = SupportedIMEnum.TENCENT_QQ;
                    break;
                case R.id.btnSendToMM:
                    im = SupportedIMEnum.TENCENT_MM_SEND_TO;
                    break;
                default:
                    im = SupportedIMEnum.OTHER;
            }

            // A NoLocalEmotionException from the send is only logged, so the screen shows no
            // feedback.
            try {
                im.send(this, emotId);
            } catch (NoLocalEmotionException e) {
                logger.error("", e);
            }
        }
    }

    /**
     * Grid adapter whose cells stack three images in a FrameLayout: a background, the emotion's
     * small image, and a transparent overlay on top. Only the middle image is clickable, and it is
     * the one kept in the view holder.
     */
    private class EmotionListAdapter extends BaseAdapter {

        private final Context context;
        private final int imgSize;
        private final int itemBottomMargin;

        public class ViewHolder {
            public ImageView imageView;
        }

        private final File emotPath;
        private List<EmotionInfo> emotionList;
        private final AbsListView.LayoutParams lp;
        private FinalBitmap fb;

        public EmotionListAdapter(Context context, List<EmotionInfo> emotionList) {
            this.emotionList = emotionList;
            this.context = context;
            // Each cell is imgSize wide and imgSize + itemBottomMargin tall. Every layer gets that
            // margin as bottom padding, so all three layers line up above the same gap.
            this.imgSize = context.getResources().getDimensionPixelOffset(R.dimen.local_pkg_grid_item_size);
            this.itemBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.local_pkg_grid_bottom_margin);
            this.lp = new AbsListView.LayoutParams(imgSize, imgSize + itemBottomMargin);
            this.emotPath = ArchiveUtils.getEmotDir(context);
            this.fb = FinalBitmap.create(context);
        }

        @Override
        public int getCount() {
            return emotionList.size();
        }

        @Override
        public EmotionInfo getItem(int position) {
            return emotionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; emotions are identified through the view tag, not the item
            // id.
            return 0;
        }


        /**
         * Requires convertView to be the FrameLayout created in getView. Each layer is added on
         * top of the previous ones.
         */
        private void addViewToConvertView(View convertView, View view) {
            view.setPadding(0, 0, 0, itemBottomMargin);
            ((FrameLayout) convertView).addView(view);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells are built once and then reused. The holder stored as the cell's tag gives
            // back the clickable image on reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = new FrameLayout(context);


                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.pkginfo_background);
                addViewToConvertView(convertView, imageView);

                // Real image frame
                imageView = new ImageView(context);
                // All cells share the activity's one click listener, which finds the emotion
                // through this view's tag.
                imageView.setOnClickListener(onEmotionClickListener);
                holder.imageView = imageView;
                addViewToConvertView(convertView, imageView);


                // Create top shadow
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.pkginfo_background_transparent);
                addViewToConvertView(convertView, imageView);

                convertView.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EmotionInfo item = getItem(position);

            // Grid cells use the emotion's small file, while the preview uses the full file from
            // getUri.
            File imgFile = new File(emotPath, item.getSmallUri());

            // Reset on every bind, so a reused cell reports the emotion it currently shows when
            // clicked.
            holder.imageView.setTag(item);

            fb.display(holder.imageView, imgFile.getAbsolutePath());

            return convertView;
        }

    }

    private View.OnClickListener onEmotionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EmotionInfo emotion = (EmotionInfo) v.getTag();
            // Clicks are ignored while nothing is selected, and when the tapped emotion is the
            // very object already selected, compared by reference.
            if (selectedEmotInfo == null || selectedEmotInfo == emotion)
                return;

            try {
                setPreviewEmotion(emotion);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Records the selection before choosing a view, so the send buttons use this emotion even if
     * loading the preview throws.
     */
    private void setPreviewEmotion(EmotionInfo emotion) throws FileNotFoundException {
        selectedEmotInfo = emotion;
        File f = new File(emotPath, emotion.getUri());

        // A file detected as GIF goes to the GIF view. If that view rejects it with
        // IllegalArgumentException, the plain image view is used instead.
        if (Emotion.Type.isGifFile(f)) {
            try {
                setGifPreview(f);
            } catch (IllegalArgumentException e) {
                setOtherPreview(f);
            }
        } else {
            setOtherPreview(f);
        }
    }

    /**
     * Hides the plain image view before showing the GIF, so exactly one preview view is visible.
     */
    private void setGifPreview(File f) throws FileNotFoundException, IllegalArgumentException {
        previewOther.setVisibility(View.GONE);

        previewGif.setVisibility(View.VISIBLE);
        previewGif.setSrc(f);
    }

    /**
     * Mirror of setGifPreview: hides the GIF view and loads the file into the plain image view by
     * its file URI.
     */
    private void setOtherPreview(File f) {
        previewGif.setVisibility(View.GONE);

        previewOther.setVisibility(View.VISIBLE);
        previewOther.setImageURI(Uri.fromFile(f));
    }

    @Override
    protected CharSequence getTitleText() {
        return getIntent().getExtras().getString(EXTRA_PKG_NAME);
    }

    @Override
    protected int getLeftBtnResource() {
        return R.drawable.btn_back_new;
    }

    @Override
    protected int getRightBtnResource() {
        return -1;
    }

    @Override
    protected View.OnClickListener getLeftBtnOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
    }

    /**
     * Coming from a notification, back opens FragmentChangeActivity; otherwise the activity
     * finishes. Both paths slide out to the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from == FROM_NOTIFICATION) {
            Intent intent = new Intent(this, FragmentChangeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, R.anim.push_right_out);
        } else {
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the GIF view's resources when the activity goes away.
        super.onDestroy();
        previewGif.releaseGif();
    }
}
