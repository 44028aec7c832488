/*
 * Resends reports that were stored but not yet reported. startActionResendReports starts the
 * service with a private action, and onHandleIntent, on the worker thread, acts only on that
 * action and ignores a null intent. The handler reads the unreported list from DatabaseManager and
 * calls retryReportModel for each entry in turn; an empty list sends nothing.
 */
package com.cyrelin.client.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.money.model.ReportModel;
import com.cyrelin.client.network.PhoneNetwoker;

import java.util.List;

public class UploadReportService extends IntentService {

    private static final String ACTION_RESEND_REPORTS = "com.cyrelin.client.service.action.FOO";

    private PhoneNetwoker netwoker = new PhoneNetwoker();

    public UploadReportService() {
        super("UploadReportService");
    }

    public static void startActionResendReports(Context context) {
        Intent intent = new Intent(context, UploadReportService.class);
        intent.setAction(ACTION_RESEND_REPORTS);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_RESEND_REPORTS.equals(action)) {
                handleActionResendReports();
            }
        }
    }

    private void handleActionResendReports() {
        List<ReportModel> models = DatabaseManager.getInstance(this).getUnReportInfoList();
        for (ReportModel model : models) {
            netwoker.retryReportModel(model);
        }
    }

}
