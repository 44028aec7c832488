/*
 * Uploads one of the app's log files from external storage in the background, chosen by the
 * FILE_TYPE string extra of the start intent. onHandleIntent passes that type to fun, which maps
 * it to a directory and file name. A file over 1 MiB is trimmed to its last 1000 KB through
 * captureLatest, and the result goes to AccountNetWorker.uploadLog. The upload callback records
 * the outcome in PreferencesUtil: a failure stores the pull-log flag as true together with the
 * file type, and a success clears both.
 */
package com.cyrelin.client.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/**
 * 上传文件的后台服务
 */
public class UploadLogService extends IntentService {
    public static final String FILE_TYPE = "FILE_TYPE";
    // 待上传的通话日志
    private static final String UPLOAD_VOIP_LOG_NAME = "nrtc_net.log";
    // 待上传的NIM SDK 日志
    private static final String UPLOAD_SDK_LOG_NAME = "nim_sdk.log";

    public UploadLogService() {
        super("UploadLogService");
    }

    public UploadLogService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, which handles one intent at a time.
        final String fileType = intent.getStringExtra(FILE_TYPE);
        fun(fileType);
    }

    private void fun(final String fileType){
        // A missing or empty type does nothing.
        if (!TextUtils.isEmpty(fileType)) {
            File file;

            String path = null;
            String name = UPLOAD_SDK_LOG_NAME;

            // "sdk" and "voip" read from the same nim/log folder and differ only in file name, and
            // "others" ends the request. Any other value leaves path null, so the File is built
            // from the default SDK log name alone, relative to the working directory.
            switch (fileType){
                case "sdk":
                    path = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/nim/log";
                    name = UPLOAD_SDK_LOG_NAME;
                    break;
                case "voip":
                    path = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/nim/log";
                    name = UPLOAD_VOIP_LOG_NAME;
                    break;
                case "ulink":
                    path = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/log";
                    name = "ulink.log";
                    break;
                case "others":
                    return;
            }

            file = new File(path, name);

            // Nothing is uploaded or recorded when the file is absent or is a directory.
            if (file.exists() && file.isFile()) {
                long length = file.length();
                // 大于1M，取最近的1000K
                if (length > 1 * 1024 * 1024) {
                    // The 1 MiB test and the 1000 KB tail differ. A 1,040,000-byte file is sent
                    // whole, while a 1,048,577-byte file skips 24,576 bytes and sends 1,024,001.
                    file = captureLatest(file, length);
                }
                AccountNetWorker netWorker = new AccountNetWorker();
                netWorker.uploadLog(file, new ResponseCallback(BaseModel.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Keeps the flag set and the type of the failed upload recorded, so later
                        // code reading PreferencesUtil can see which log was not delivered.
                        PreferencesUtil.getInstance(UploadLogService.this).setPullLog(true);
                        PreferencesUtil.getInstance(UploadLogService.this).setLoggerFileType(fileType);
                    }

                    @Override
                    public void onResponse(Object response) {
                        PreferencesUtil.getInstance(UploadLogService.this).setPullLog(false);
                        PreferencesUtil.getInstance(UploadLogService.this).setLoggerFileType("");
                    }

                    @Override
                    public void onReceivedError(int errorCode, String description) {
                        // Server-reported errors are handled like transport failures. The nulls
                        // passed in are never read by onFailure.
                        this.onFailure(null, null);
                    }
                });
            }
        }
    }

    /**
     * Copies the tail into capture.log beside the source, overwriting any earlier copy. For a 3 MB
     * file, length is 3,145,728 and the skip is 3,145,728 - 1,024,000 - 1 = 2,121,727, leaving
     * 1,024,001 bytes. If an IOException occurs, it is only printed, both files are closed, and
     * retFile is still returned, possibly partial or empty.
     */
    private File captureLatest(File file, long length) {
        File retFile = new File(file.getParentFile(), "capture.log");
        try (FileInputStream fis = new FileInputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(retFile))) {
            // 取最后1000K
            fis.skip(length - 1000 * 1024 - 1);

            // Wrapping fis after the skip makes reading start at the skipped offset. Copying in 1
            // KB chunks keeps memory use fixed whatever the file size.
            InputStream is = new BufferedInputStream(fis);
            final byte[] buff = new byte[1024];
            int len = -1;
            while ((len = is.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.flush();
            fis.close();

            is.close();

            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retFile;
    }

}
