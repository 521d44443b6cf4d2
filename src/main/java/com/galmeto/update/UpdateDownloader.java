/*
 * Downloads an update APK into the download directory, checks it against an expected MD5 checksum
 * and hands it to the installer. attachDialogCallBack starts the work, and progress pairs are
 * delivered on the main thread and forwarded to the dialog callback. Once the received count
 * reaches the total, the file is verified. A match installs it and sets isFileOk; a mismatch or a
 * download error deletes it.
 */
package com.galmeto.update;

import android.content.Context;
import android.widget.Toast;

import com.quararen.renovace2.request.download.DownloadRequest;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.update.callback.IupdateDialogCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateDownloader {

    private Context context;

    /**
     * Set only after a verified download in this instance, so a new downloader always downloads on
     * its first call even if the file is already on disk.
     */
    private boolean isFileOk = false;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    private String getFileApkPath(String md5) {
        // The checksum prefixes the file name, so each expected checksum gets its own file.
        return FileConstants.DIR_DOWNLOAD + md5 + "update.apk";
    }


    public void attachDialogCallBack(String md5, String url, String authority, IupdateDialogCallBack back) {
        startDownLoad(md5, url, authority, back);
    }

    private void startDownLoad(String md5, String url, String authority, IupdateDialogCallBack back) {
        String file = getFileApkPath(md5);
        File apkFile = new File(file);
        // Skips the download only when this same instance already verified the file earlier.
        if (apkFile.exists() && isFileOk) {
            //已经存在文件包直接安装
            install(apkFile, authority);
            return;
        }
        Toast.makeText(context,"开始下载",Toast.LENGTH_SHORT).show();
        new DownloadRequest(url, file)
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressPair -> {
                    back.onUpdateProgress(progressPair.first, progressPair.second);
                    // Completion is detected from the counts: with 1024 of 1024 received this test
                    // passes, and onComplete(true) fires before the checksum is checked.
                    if (progressPair.first >= progressPair.second) {
                        Toast.makeText(context, R.string.update_finsih, Toast.LENGTH_SHORT).show();
                        back.onComplete(true);
                        // Existence is checked first so the checksum step never opens a missing
                        // file.
                        if (checkFile(apkFile) && matchesMd5(apkFile, md5)) {
                            isFileOk = true;
                            //安装
                            install(apkFile, authority);
                        } else {
                            isFileOk = false;
                            deleteOldFile(apkFile);
                        }
                    }
                }, throwable -> {
                    // Clears the verified flag so a later call cannot install a partial file.
                    isFileOk = false;
                    Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
                    back.onComplete(false);
                    //删除旧的文件
                    deleteOldFile(apkFile);
                });
    }

    private void deleteOldFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean checkFile(File file) {
        return file.exists();
    }

    private boolean matchesMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        }
        // Streams the file in 8 KB chunks instead of loading the whole APK at once.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
                // characters; the comparison ignores case and whitespace around the expected
                // value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read failure or a missing algorithm counts as a mismatch, which leads the caller
            // to delete the file.
            return false;
        }
    }

    private void install(File file, String authority) {
        ApkInstallUtils.installApk(context, file, authority);
    }

}
