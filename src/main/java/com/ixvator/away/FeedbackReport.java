/*
 * Holds the state of a feedback form: up to three image attachment paths and the slot currently
 * being picked. pickImage checks for storage permission, records the slot and starts an image pick
 * with request code 2. The host Activity's result handling is then expected to call
 * setCurrentAttachment with the chosen path. validateAndSubmit requires at least one of two
 * checkboxes and a non-empty description, turns the set paths into FileProvider URIs, passes
 * everything to FeedbackSender and finishes the Activity.
 */
package com.ixvator.away;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FeedbackReport {

    Context context;
    String title;
    String[] attachmentPaths;
    /**
     * A 1-based slot number; it stays 0 until pickImage sets it.
     */
    int attachmentIndex = 0;

    public FeedbackReport(Context context){
        this.context = context;
        setTitle(context.getResources().getString(R.string.str_i_have_tried_not_working));
        attachmentPaths = new String[3];
    }

    public String[] getAttachmentPaths(){
        return attachmentPaths;
    }
    public void setCurrentAttachment(String attachmentPath) {
        // Slot 1 maps to array index 0; calling this while the index is still 0 would write to
        // index -1.
        this.attachmentPaths[getAttachmentIndex() - 1] = attachmentPath;
    }
    public int getAttachmentIndex() {
        return attachmentIndex;
    }
    public void setAttachmentIndex(int attachmentIndex) {
        this.attachmentIndex = attachmentIndex;
    }

    public void validateAndSubmit(CheckBox firstCheckBox, TextView firstTitle, 
            CheckBox secondCheckBox, TextView secondTitle, EditText descriptionView) {
        
        // With neither box checked, both boxes and their titles are tinted red and nothing is
        // sent.
        if(!firstCheckBox.isChecked() && !secondCheckBox.isChecked()){

            firstTitle.setTextColor(ContextCompat.getColor(firstCheckBox.getContext(), R.color.light_red));
            firstCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(firstCheckBox.getContext(), R.color.light_red)));

            secondTitle.setTextColor(ContextCompat.getColor(firstCheckBox.getContext(), R.color.light_red));
            secondCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(firstCheckBox.getContext(), R.color.light_red)));
            
        }else{
            String description = descriptionView.getText().toString();
            if(description.isEmpty()){
                Toast.makeText(descriptionView.getContext(), R.string.str_describe_problem_suggestion, Toast.LENGTH_SHORT).show();
            }
            else{

                ArrayList<Uri> attachmentUris = null;

                // With the three-slot array from the constructor this test passes, so the list is
                // built even when no image is attached; empty slots are skipped, so only slot 2
                // set gives one URI.
                if(getAttachmentPaths().length > 0){
                    attachmentUris = new ArrayList<>();
                    for (String item : getAttachmentPaths()) {
                        if(item != null)
                            attachmentUris.add(FileProvider.getUriForFile(context,"com.ixvator.away.fileprovider", new File(item)));
                    }
                }

                // The description view's context must be an Activity, because it is cast in order
                // to finish the screen.
                FeedbackSender.send(descriptionView.getContext(), description, attachmentUris);
                ((Activity) descriptionView.getContext()).finish();
            }

        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void toggleCheckBox(CheckBox checkBox) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    public void openWhatsNew() {
        // The "NotWorking" action marks this launch for WhatsNew.
        context.startActivity(new Intent(context,WhatsNew.class).setAction("NotWorking"));
    }

    /**
     * The pick itself always uses request code 2, so the attachment slot (1 to 3) is remembered in
     * attachmentIndex instead.
     */
    public void pickImage(int slot) {
        
        // The slot is recorded only when PermissionHelper.requestPermission returns true; request
        // code 5 identifies the permission request.
        if (PermissionHelper.requestPermission((Activity) context, 5
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, "is_storage_permission_showed"
                ,context.getString(R.string.str_allow_storage_permission))) {

            setAttachmentIndex(slot);

            Intent pickAttachmentIntent = new Intent(Intent.ACTION_PICK);
            pickAttachmentIntent.setType("image/*");

            // If no app can handle the pick, nothing happens and the slot number stays set.
            if(pickAttachmentIntent.resolveActivity(context.getPackageManager()) != null)
                ((Activity) context).startActivityForResult(pickAttachmentIntent,2);
        }


    }
}
