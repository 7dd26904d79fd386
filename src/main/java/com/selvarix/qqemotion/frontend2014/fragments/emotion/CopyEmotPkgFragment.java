/*
 * A modal dialog that exports a downloaded emoticon package to the SD card. The folder name comes
 * from the arguments, and is replaced by the stored package name when the package service finds a
 * package for the given id. After the view is built, a posted runnable starts a background thread.
 * That thread copies each file, asks the media scanner to index it, and posts progress and the
 * final message back to the UI thread. The OK button closes the dialog and then offers the help
 * page.
 */
package com.selvarix.qqemotion.frontend2014.fragments.emotion;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.frontend2014.fragments.HelpPage;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.file.ArchiveUtils;

import java.io.File;
import java.io.IOException;

public class CopyEmotPkgFragment extends DialogFragment {

    public static final String ARGS_PKG_NAME = "ARGS_PKG_NAME";
    public static final String ARGS_PKG_ID = "ARGS_PKG_ID";
    private String pkgName;
    private TextView txtMsg;
    private Button btnOk;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The name argument is only the fallback; the lookup below overrides it when a package is
        // returned for the id.
        pkgName = args.getString(ARGS_PKG_NAME);
        Long pkgId = args.getLong(ARGS_PKG_ID);
        if(pkgId != null){
            PackageInfoDao.PackageInfo pkg = ServiceFactoryAdapter.getPkgMgrFactory().createPackageService(getActivity()).getPackage(pkgId);
            if(pkg != null) pkgName = pkg.name;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_copy_emotions, container,false);
        txtMsg = (TextView)view.findViewById(R.id.copy_msg);
        btnOk = (Button)view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                HelpPage.showHelpPage(getActivity(),getActivity().getSupportFragmentManager());
            }
        });
        // The dialog is not cancelable, so back or an outside tap cannot close it during the copy.
        // Only the OK button dismisses it.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The copy starts from a posted runnable, after onCreateView has returned. It runs on its
        // own thread so the file I/O stays off the UI thread.
        btnOk.post(new Runnable() {
            @Override
            public void run() {
               new Thread(copyEmotRunnable).start();
            }
        });
        return view;
    }

    // 把表情包中的文件复制到 SD 卡目录并通知媒体库
    private Runnable copyEmotRunnable = new Runnable() {
        @Override
        public void run() {

            // The source is this package's folder inside the app's emoticon directory. The target
            // is the SD-card folder for the same package name.
            File originFolder = new File(ArchiveUtils.getEmotDir(getActivity()), pkgName);
            File sdFolder = ArchiveUtils.getEmotSdcardDir(pkgName);

            File[] emotFiles = originFolder.listFiles();
            // listFiles returns null when the folder does not exist or cannot be read, so the user
            // is told nothing has been downloaded yet.
            if(emotFiles == null)
                txtMsg.post(new Runnable() {
                    @Override
                    public void run() {
                        txtMsg.setText("还没有已下载的表情，等会儿吧");
                        btnOk.setEnabled(true);
                    }
                });
            else {
                boolean failed = false;
                for(final File emotFile:originFolder.listFiles()){
                    final String fileName = emotFile.getName();
                    // Each file's name is shown before it is copied. Views may only be touched on
                    // the UI thread, so every update is posted.
                    txtMsg.post(new Runnable() {
                        @Override
                        public void run() {
                            txtMsg.setText("导出表情文件：\n" + fileName);
                        }
                    });
                    try {
                        final File sdFile = new File(sdFolder, fileName);
                        ArchiveUtils.Copy(emotFile,sdFile);
                        MediaScannerConnection.scanFile(getActivity(),new String[]{sdFile.getAbsolutePath()},null,null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure is logged and the loop carries on, so one bad file does not
                        // stop the rest. For example, 10 files with 1 failure still copies 9, but
                        // the closing message reports failure.
                        failed = true;
                    }
                }

                // A file that failed to copy turns the closing message into a failure.
                final boolean allCopied = !failed;
                btnOk.post(new Runnable() {
                    @Override
                    public void run() {
                        txtMsg.setText(allCopied ? "表情文件导出到\"表情盒子_" + pkgName + "\"目录\n快去微信导入表情吧" : "表情文件导出失败");
                        // Enabling OK here lets the user close the non-cancelable dialog once the
                        // outcome is on screen.
                        btnOk.setEnabled(true);
                    }
                });
            }
        }
    };

}
