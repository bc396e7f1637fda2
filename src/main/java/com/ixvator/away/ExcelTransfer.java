/*
 * Moves custom replies between AwayDatabase and an Excel workbook using the jxl library, doing the
 * file work in an AsyncTask and reporting back on the main thread. exportTo writes a bold header
 * row and one row per stored reply to a Uri; importFrom reads the first sheet of a workbook and
 * adds each data row as a new custom reply. Both reuse the one ProgressDialog made in the
 * constructor: import always shows it, export only when asked, and the result callback cancels it.
 * Each background method returns 0 on success and -1 when any exception is thrown, and only
 * success reaches the TransferListener.
 */
package com.ixvator.away;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ExcelTransfer
{
    Context context;
    AwayDatabase store;
    /**
     * Built once here and reused by every export and import call.
     */
    ProgressDialog progressDialog;
    /**
     * Notified only on success; failures surface as a toast instead.
     */
    TransferListener listener;

    public ExcelTransfer(Context context, AwayDatabase store, TransferListener listener) {
        this.context = context;
        this.store = store;
        this.listener = listener;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * With showProgress true, a progress dialog and a completion alert are shown; with false the
     * export runs silently and calls onExportFinished on success.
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
                // The stream is opened on the background thread and closed when the try ends;
                // any exception skips the workbook calls below and turns into the -1 result.
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    // rowNumber runs one ahead of the list index because row 0 holds the headers.
                    int columnNumber, rowNumber;
                    String cellLabel = "";
                    jxl.write.WritableWorkbook wb = jxl.Workbook.createWorkbook(os);
                    jxl.write.WritableSheet s = wb.createSheet("Away", 0);
                    ArrayList<CustomReply> sheetItems = store.getAllCustomReplies();
                    jxl.write.WritableCellFormat cf = new jxl.write.WritableCellFormat();
                    cf.setFont(new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10, jxl.write.WritableFont.BOLD));
                    jxl.write.Label inLabel = new jxl.write.Label(0, 0, context.getString(R.string.str_incoming_message), cf);
                    jxl.write.Label outLabel = new jxl.write.Label(1, 0, context.getString(R.string.str_reply_message), cf);
                    jxl.write.Label matchLabel = new jxl.write.Label(2, 0, context.getString(R.string.str_match_options), cf);
                    s.addCell(inLabel);
                    s.addCell(outLabel);
                    s.addCell(matchLabel);
                    // With 3 stored replies, rows 1 to 3 receive items 0 to 2; column 0 is the
                    // keyword, column 1 the reply, column 2 the match type as text.
                    for (rowNumber = 1; rowNumber <= sheetItems.size(); rowNumber++) {
                        CustomReply customReply = sheetItems.get(rowNumber - 1);
                        for (columnNumber = 0; columnNumber <= 2; columnNumber++) {
                            switch (columnNumber) {
                                case 0:
                                    cellLabel = customReply.getKeyword();
                                    break;
                                case 1:
                                    cellLabel = customReply.getReply();
                                    break;
                                case 2:
                                    // Concatenating with an empty string gives the match type's
                                    // text form, since Label only takes strings.
                                    cellLabel = "" + customReply.getMatchType();
                                    break;
                            }
                            jxl.write.Label cell = new jxl.write.Label(columnNumber, rowNumber, cellLabel);
                            s.addCell(cell);
                        }
                    }
                    // The export time is recorded only after write and close succeed, because any
                    // earlier exception jumps straight to the catch.
                    wb.write();
                    wb.close();
                    PreferenceHelper.putLong(context, "last_export_time", System.currentTimeMillis());

                } catch (Exception ex) {
                    return -1;
                }
                return 0;
            }

            // Runs on the main thread; the failure toast appears in both modes, while the listener
            // is called only in silent mode.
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


    /**
     * Unlike exportTo, import always shows the progress dialog.
     */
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

                    jxl.Workbook workbook = null;
                    if(uri.toString().startsWith("content://"))
                        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                            workbook = jxl.Workbook.getWorkbook(is);
                        }
                    else if(uri.toString().startsWith("file://"))
                    {
                        if(uri.toString().startsWith("file:///"))
                            workbook = jxl.Workbook.getWorkbook(new File(uri.getPath()));
                        else
                            workbook = jxl.Workbook.getWorkbook(new File(uri.toString()));

                    }

                    // Only the first sheet is read; any other sheets are ignored.
                    jxl.Sheet sheet = workbook.getSheet(0);

                    // row 0 holds the column headers
                    for (int rowNumber = 1; rowNumber < sheet.getRows(); rowNumber++) {
                        // Each row starts with an empty keyword and reply, so a missing cell
                        // leaves an empty string.
                        CustomReply customReply = new CustomReply("", "");
                        for (columnNumber = 0; columnNumber <= 2; columnNumber++) {
                            switch (columnNumber) {
                                case 0:
                                    jxl.Cell cell1 = sheet.getCell(columnNumber, rowNumber);
                                    if (cell1 != null)
                                        customReply.setKeyword(cell1.getContents());
                                    break;
                                case 1:
                                    jxl.Cell cell2 = sheet.getCell(columnNumber, rowNumber);
                                    if (cell2 != null)
                                        customReply.setReply(cell2.getContents());
                                    break;
                                case 2:

                                    jxl.Cell cell3 = sheet.getCell(columnNumber, rowNumber);
                                    if (cell3 != null) {
                                        // Only the exact text "1" selects MATCH_CONTAINS; any
                                        // other text, or a missing cell, gives MATCH_EXACT.
                                        if (cell3.getContents().equals("1"))
                                            customReply.setMatchType(CustomReplyCreateActivity.MATCH_CONTAINS);
                                        else
                                            customReply.setMatchType(CustomReplyCreateActivity.MATCH_EXACT);
                                    } else
                                        customReply.setMatchType(CustomReplyCreateActivity.MATCH_EXACT);

                                    break;
                            }
                        }
                        // Each row is stored as soon as it is parsed, so an exception on a later
                        // row keeps the earlier rows in the database and still reports -1.
                        store.addCustomReply(customReply);
                    }
                    workbook.close();
                } catch (Exception ex) {
                    // The exception is logged under the "info" tag before the failure code is
                    // returned.
                    Log.e("info",ex.toString());
                    return -1;
                }
                return 0;
            }

            protected void onImportResult(Integer result) {
                super.onPostExecute(result);
                // The dialog is cancelled first in both outcomes, before the toast or the listener
                // call.
                progressDialog.cancel();
                if(result == -1)
                    Toast.makeText(context , R.string.str_something_wrong,Toast.LENGTH_LONG).show();
                else
                    listener.onImportFinished();
            }
        }.execute();
    }


    /**
     * Made non-cancelable so the user cannot dismiss it; it stays until the result callback
     * cancels it.
     */
    private void showProgressDialog(String title, String message) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Both callbacks come from onPostExecute, so they run on the main thread and only after a
     * successful transfer.
     */
    public interface TransferListener
    {
        void onImportFinished();
        void onExportFinished();
    }

}
