/*
 * Dialog fragment that offers a new app version. onCreateDialog inflates a custom layout into an
 * AlertDialog and fills the content text from the fragment arguments. The left button only
 * dismisses the dialog. The right button dismisses it and then calls goToDownload, which shows a
 * toast and starts DownloadService with the download URL taken from the same arguments.
 */
package com.cyrelin.client.personcenter.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.util.VersionUtil;

/**
 * Expects arguments with VersionUtil.APK_UPDATE_CONTENT (dialog text) and APK_DOWNLOAD_URL
 * (passed to DownloadService).
 * getArguments() must not be null, or building the dialog throws.
 */
public class UpdateDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null because the AlertDialog provides the container once setView is called.
        View view = inflater.inflate(R.layout.dialog_new_version_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
        Button left = (Button) view.findViewById(R.id.btn_left);
        Button right = (Button) view.findViewById(R.id.btn_right);
        // getString returns null when the key is missing, so the content view is then left empty.
        content.setText(getArguments().getString(VersionUtil.APK_UPDATE_CONTENT));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, and the download is started only afterwards.
                dismiss();
                goToDownload();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    /**
     * 启动后台下载服务下载新版本安装包
     */
    private void goToDownload() {
          // The toast appears before the service is started, so the user sees it even while the
          // service is still starting up.
          ToastUtil.centerToast(getActivity(),"后台下载中...");
          // The service is addressed through the application context. The URL travels as the
          // APK_DOWNLOAD_URL extra.
          Intent startIntent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
          startIntent.putExtra(VersionUtil.APK_DOWNLOAD_URL,getArguments().getString(VersionUtil.APK_DOWNLOAD_URL));
          // Starting the service through the activity lets the download continue after this dialog
          // is gone.
          getActivity().startService(startIntent);
    }


}
