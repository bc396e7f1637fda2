/*
 * Shows one image file full screen. The title and file path come from intent extras, the title
 * goes on the action bar and the file is decoded into a bitmap for the ImageView. The up button
 * closes the activity.
 */
package com.ixvator.away;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

public class FullImageActivity extends AppCompatActivity {

    public static String EXTRA_TITLE_NAME = "title_name";
    public static String EXTRA_FILE_DATE = "file_date";
    public static String EXTRA_FILE_PATH = "file_path";

    private long fileDate;

    private String title, filePath;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_image);

        Intent intent = getIntent();

        // Without extras, title and filePath stay null.
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            title = extras.getString(EXTRA_TITLE_NAME);
            fileDate = extras.getInt(EXTRA_FILE_DATE);
            filePath = extras.getString(EXTRA_FILE_PATH);
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);
        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty. The bitmap is loaded at full size, with no downsampling.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
