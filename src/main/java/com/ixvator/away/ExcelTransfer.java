package com.ixvator.away;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExcelTransfer
{
    Context context;
    AwayDatabase store;
    ProgressDialog progressDialog;
    TransferListener listener;

    public ExcelTransfer(Context context, AwayDatabase store, TransferListener listener) {
        this.context = context;
        this.store = store;
        this.listener = listener;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Runs the export on an AsyncTask and reports on the UI thread. When showProgress is false no
     * dialog is shown, so the caller learns of success only through the listener.
     */
    public void exportTo(final Uri uri, final boolean showProgress) {
        if(showProgress) {
            showProgressDialog(context.getString(R.string.str_exporting_loading), context.getString(R.string.str_please_wait_loading));
        }
        new AsyncTask<Integer, Void, Integer>()
        {
            @Override
            protected Integer doInBackground(Integer... integers)
            {
                return doExport(integers);
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                onExportResult(integer);
            }


            protected Integer doExport(Integer... integers) {
                try {
                    int columnNumber, rowNumber;
                    String cellLabel = "";
                    // The stream is opened on the background thread and is only finished through
                    // the workbook calls below; any exception skips them and turns into the -1
                    // result.
                    OutputStream os = context.getContentResolver().openOutputStream(uri);
                    jxl.write.m wb = jxl.t.a(os);
                    jxl.write.l s = wb.a("Away", 0);
                    ArrayList<CustomReply> sheetItems = store.getAllCustomReplies();
                    jxl.write.i cf = new jxl.write.i();
                    cf.a(new jxl.write.j(jxl.write.j.b, 10, jxl.write.j.g));
                    jxl.write.d inLabel = new jxl.write.d(0, 0, context.getString(R.string.str_incoming_message), cf);
                    jxl.write.d outLabel = new jxl.write.d(1, 0, context.getString(R.string.str_reply_message), cf);
                    jxl.write.d matchLabel = new jxl.write.d(2, 0, context.getString(R.string.str_match_options), cf);
                    s.a(inLabel);
                    s.a(outLabel);
                    s.a(matchLabel);
                    // Row 0 holds the three header cells, so item i goes to row i + 1; with no
                    // replies the sheet holds only the headers.
                    for (rowNumber = 1; rowNumber <= sheetItems.size(); rowNumber++) {
                        CustomReply csi = sheetItems.get(rowNumber - 1);
                        for (columnNumber = 0; columnNumber <= 2; columnNumber++) {
                            switch (columnNumber) {
                                case 0:
                                    cellLabel = csi.getKeyword();
                                    break;
                                case 1:
                                    cellLabel = csi.getReply();
                                    break;
                                case 2:
                                    // The match type is written as its decimal text, which is the
                                    // form the import compares against "1".
                                    cellLabel = "" + csi.getMatchType();
                                    break;
                            }
                            jxl.write.d cell = new jxl.write.d(columnNumber, rowNumber, cellLabel);
                            s.a(cell);
                        }
                    }
                    // Both calls on the workbook must run, in this order, before the file is
                    // complete; the export time is saved only after they return without throwing.
                    wb.c();
                    wb.b();
                    PreferenceHelper.putLong(context, "last_export_time", System.currentTimeMillis());

                } catch (Exception ex) {
                    return -1;
                }
                return 0;
            }

            // A -1 result always shows the error toast. With the progress dialog shown, success
            // opens the "exported" dialog and the listener is not called; without it, only success
            // reaches onExportFinished.
            protected void onExportResult(Integer result) {
                super.onPostExecute(result);
                if(result == -1) {
                    Toast.makeText(context , R.string.str_something_wrong,Toast.LENGTH_LONG).show();
                }
                if(showProgress) {
                    if(result != -1) {
                        AlertDialog.Builder customBuilder = new AlertDialog.Builder(context,R.style.AlertDialog);
                        customBuilder.setTitle(R.string.str_exported)
                                .setMessage(R.string.str_custom_reply_messages_exported)
                                .setNegativeButton(R.string.str_ok,null);
                        customBuilder.show();
                    }
                    progressDialog.cancel();
                }
                else if(result != -1) {
                    listener.onExportFinished();
                }
            }
        }.execute();

    }


    public void importFrom(final Uri uri) {
        DebugLog.log("Uri Data",uri.toString());
        showProgressDialog(context.getString(R.string.str_importing_loading), context.getString(R.string.str_please_wait_loading));
        new AsyncTask<Integer, Void, Integer>()
        {
            @Override
            protected Integer doInBackground(Integer... integers)
            {
                return doImport(integers);
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                onImportResult(integer);
            }

            protected Integer doImport(Integer... integers) {
                try {
                    int columnNumber = 0;

                    jxl.t woorkbook = null;
                    if(uri.toString().startsWith("content://"))
                        woorkbook = jxl.t.a(context.getContentResolver().openInputStream(uri));
                    else if(uri.toString().startsWith("file://"))
                    {
                        if(uri.toString().startsWith("file:///"))
                            woorkbook = jxl.t.a(new File(Environment.getExternalStorageDirectory(),"WhatsApp/Media/.Away/away.xls"));
                        else
                            woorkbook = jxl.t.a(new File(uri.toString()));

                    }

                    jxl.q sheet = woorkbook.a(0);

                    // row 0 holds the column headers
                    for (int rowNumber = 1; rowNumber < sheet.a(); rowNumber++) {
                        CustomReply csi = new CustomReply("", "");
                        for (columnNumber = 0; columnNumber <= 2; columnNumber++) {
                            switch (columnNumber) {
                                case 0:
                                    jxl.c cell1 = sheet.a(columnNumber, rowNumber);
                                    if (cell1 != null)
                                        csi.setKeyword(cell1.d());
                                    break;
                                case 1:
                                    jxl.c cell2 = sheet.a(columnNumber, rowNumber);
                                    if (cell2 != null)
                                        csi.setReply(cell2.d());
                                    break;
                                case 2:

                                    jxl.c cell3 = sheet.a(columnNumber, rowNumber);
                                    if (cell3 != null) {
                                        // Only the exact text "1" selects the alternate match
                                        // type; a missing cell or any other value falls back to
                                        // the default.
                                        if (cell3.d().equals("1"))
                                            csi.setMatchType(CustomReplyCreateActivity.alternateMatchType);
                                        else
                                            csi.setMatchType(CustomReplyCreateActivity.defaultMatchType);
                                    } else
                                        csi.setMatchType(CustomReplyCreateActivity.defaultMatchType);

                                    break;
                            }
                        }
                        // Rows are stored as they are read, so a failure midway leaves the rows
                        // before it saved while the result is still -1.
                        store.addCustomReply(csi);
                    }
                } catch (Exception ex) {
                    Log.e("info",ex.toString());
                    return -1;
                }
                return 0;
            }

            protected void onImportResult(Integer result) {
                super.onPostExecute(result);
                // The import always shows the progress dialog, so it is always cancelled here
                // before the outcome is reported.
                progressDialog.cancel();
                if(result == -1)
                    Toast.makeText(context , R.string.str_something_wrong,Toast.LENGTH_LONG).show();
                else
                    listener.onImportFinished();
            }
        }.execute();
    }


    private void showProgressDialog(String title, String message) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Not cancelable, so the dialog stays until the result callback cancels it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public interface TransferListener
    {
        void onImportFinished();
        void onExportFinished();
    }

}
