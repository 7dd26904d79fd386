/*
 * Shows every emoticon from all fashion packages in one grid, and previews the tapped one in a
 * box. From there it can be shared through the social SDK or saved as a copy in a favourites
 * folder on the SD card. onCreate registers WeChat with the share controller. onCreateView wires
 * up the preview box, then reloads the packages asynchronously and fills the grid on success. A
 * grid tap stores the chosen file in currentSelectedEmotFile, which both the send and save buttons
 * read; saves run on a thread pool and report back with toasts.
 */
package com.selvarix.qqemotion.frontend2014.fragments.fashion;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.db.model.FashionPackageInfo;
import com.selvarix.qqemotion.frontend.gif.TypeGifView;
import com.selvarix.qqemotion.frontend2014.EmotionListAdapter;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service._3rd.WeiXinAPIFactory;
import com.selvarix.qqemotion.service.async.CallbackWithProgress;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.service.pkg_manager.FashionPackageService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FashionEmotFragment extends Fragment {
    /**
     * The subfolder of the emoticon directory that holds fashion files. It is passed to the
     * adapter and also used by setPreviewEmotion, so both look in the same place.
     */
    private static final String FOLDER_NAME = "fashion";
    private LinearLayout rootView;
    private GridView emotContent;

    //preview box
    private int previewBoxHeight;
    private View previewBox;
    private ImageView previewBoxShadow;
    private TypeGifView typeGifView;
    private ImageView typeNormalView;
    private LinearLayout btnFollow;
    private LinearLayout btnSave;
    private LinearLayout btnSend;

    /**
     * A cached pool runs each save on an idle pooled thread or a new one, so several saves can
     * copy at the same time.
     */
    private ExecutorService copyExecutor = Executors.newCachedThreadPool();
    private List<EmotionInfo> emotList;
    /**
     * The file of the last tapped emoticon; it is null until the first tap.
     */
    private File currentSelectedEmotFile;

    // firstly, get a controller instance
    final private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinAPIFactory weiXinAPIFactory = WeiXinAPIFactory.getInstance();
        // The WeChat app id and share website come from WeiXinAPIFactory. The handler returned
        // here is then passed back to the same config.
        UMWXHandler umwxHandler = mController.getConfig().supportWXPlatform(getActivity(), weiXinAPIFactory.getWxAppId(), weiXinAPIFactory.getWxShareWebSite());
        mController.getConfig().supportWXPlatform(getActivity(), umwxHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fashion_emot, container, false);
        rootView = (LinearLayout) view.findViewById(R.id.view_root);
        emotContent = (GridView) view.findViewById(R.id.emot_gridView);

        //<editor-fold desc="preview box">
        previewBox = rootView.findViewById(R.id.preview_box);
        previewBoxShadow = (ImageView) rootView.findViewById(R.id.img_shadow);
        typeGifView = (TypeGifView) previewBox.findViewById(R.id.previewGif);
        typeNormalView = (ImageView) previewBox.findViewById(R.id.previewOther);
        btnFollow = (LinearLayout) previewBox.findViewById(R.id.btn_follow_her);
        btnSave = (LinearLayout) previewBox.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(onClickListener);
        btnSend = (LinearLayout) previewBox.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(onClickListener);
        // Posted so it runs after layout: the box's height is read while it is still visible, and
        // then the box is hidden until the first tap.
        previewBox.post(new Runnable() {
            @Override
            public void run() {
                previewBoxHeight = previewBox.getHeight();
                previewBox.setVisibility(View.GONE);
            }
        });
        //</editor-fold>

        //<editor-fold desc="gridView">
        FashionPackageService packageService = ServiceFactoryAdapter.getPkgMgrFactory().createFashionPackageService(getActivity());
        packageService.reload(new CallbackWithProgress<List<FashionPackageInfo>>() {
            @Override
            public void onSuccess(List<FashionPackageInfo> packages) {
                // All packages are flattened into one list in package order. For example, two
                // packages with 3 and 5 emoticons give 8 grid cells.
                emotList = new ArrayList<EmotionInfo>();
                for(FashionPackageInfo fashionPkg:packages){
                    for (EmotionInfo emot:fashionPkg.getEmotions()){
                        emotList.add(emot);
                    }
                }
                EmotionListAdapter adapter = new EmotionListAdapter(getActivity(),emotList,FOLDER_NAME);
                // Without this the cells show only placeholders and nothing is downloaded to preview.
                adapter.setShowEmot(true);
                emotContent.setAdapter(adapter);
                emotContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The emoticon is read from the tag on the cell's image view, which is
                        // reached through the ViewHolder stored as the cell's tag. Both casts
                        // assume the adapter set these tags.
                        EmotionInfo emotion = (EmotionInfo) ((EmotionListAdapter.ViewHolder) view.getTag()).imageView.getTag();
                            // Only the first tap reveals the box and its shadow; later taps just
                            // swap the emoticon being previewed.
                            if(previewBox.getVisibility() == View.GONE){
                                previewBox.setVisibility(View.VISIBLE);
                                previewBoxShadow.setVisibility(View.VISIBLE);
                            }
                        try {
                            setPreviewEmotion(emotion);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // A failed reload leaves the grid with no adapter and no click listener, so the screen
            // stays empty.
            @Override
            public void onFailure(Throwable t, String msg) {

            }

            @Override
            public void onProgressChanged(long progress, long total) {

            }

        });
        //</editor-fold>

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_send:
                    //设置分享图片
                    mController.setShareMedia(new UMImage(getActivity(), currentSelectedEmotFile));
                    mController.openShare(getActivity(), false);
                    break;

                case R.id.btn_save:
                    // Nothing is saved before the first grid tap.
                    if(currentSelectedEmotFile != null){
                        // Saved copies go to a fixed favourites folder, created with any missing
                        // parents. The copy keeps its source file name, so saving the same
                        // emoticon twice targets the same file.
                        File sdFolder = ArchiveUtils.getEmotSdcardDir("收藏表情");
                        if(!sdFolder.exists()) sdFolder.mkdirs();
                        final File sdFile = new File(sdFolder,currentSelectedEmotFile.getName());
                        // Both are taken when the button is clicked: a later selection must not
                        // change the copied file, and the screen may be gone when the copy ends.
                        final File emotFile = currentSelectedEmotFile;
                        final Context context = getActivity().getApplicationContext();
                        copyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // If the copy fails, the method returns early, so a failed file is
                                // never passed to the media scanner.
                                try {
                                    ArchiveUtils.Copy(emotFile,sdFile);
                                } catch (IOException e) {
                                    // The toast is posted through btnSave because this code runs
                                    // on a pool thread.
                                    btnSave.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context,"表情复制失败",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                // Scanning registers the new file with the media store, so gallery
                                // apps can find it.
                                MediaScannerConnection.scanFile(context,new String[]{sdFile.getAbsolutePath()},null,null);
                                btnSave.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,"表情复制成功，去收藏去",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }

                    break;
            }


        }
    };

    /**
     * Builds the file path from the emoticon directory, the fashion folder and the emotion's uri.
     * It stores that file as the current selection before choosing a view, so send and save use it
     * even if display fails. A GIF that TypeGifView rejects with IllegalArgumentException falls
     * back to the plain image view. A FileNotFoundException goes up to the click handler, which
     * only logs it.
     */
    private void setPreviewEmotion(EmotionInfo emotion) throws FileNotFoundException {
        File dir = new File(ArchiveUtils.getEmotDir(getActivity()),FOLDER_NAME);
        currentSelectedEmotFile = new File(dir,emotion.getUri());
        if(Emotion.Type.isGifFile(currentSelectedEmotFile)){
            try{
                setGifPreview(currentSelectedEmotFile);
            }catch (IllegalArgumentException ex){
                //gif 无法显示时按普通图片预览
                setOtherPreview(currentSelectedEmotFile);
            }
        }else{
            setOtherPreview(currentSelectedEmotFile);
        }
    }

    /**
     * The plain view is hidden first. If setSrc then throws, the GIF view is still visible, and
     * the fallback in setPreviewEmotion hides it again.
     */
    private void setGifPreview(File f) throws FileNotFoundException,IllegalArgumentException{
        typeNormalView.setVisibility(View.GONE);
        typeGifView.setVisibility(View.VISIBLE);
        typeGifView.setSrc(f);
    }

    /**
     * This mirrors setGifPreview, so only one of the two preview views is visible after either
     * call.
     */
    private void setOtherPreview(File f){
        typeGifView.setVisibility(View.GONE);
        typeNormalView.setVisibility(View.VISIBLE);
        typeNormalView.setImageURI(Uri.fromFile(f));
    }
}
