package com.ixvator.away;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Edits the status that auto reply sends; the text comes in and goes back under
 * HomeFragment.EXTRA_STATUS.
 */
public class CustomTextActivity extends AppCompatActivity {
    TextInputEditText statusInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_text);
        getSupportActionBar().setTitle(R.string.str_edit_status);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusInput = findViewById(R.id.statusInput);
        String status = getIntent().getStringExtra(HomeFragment.EXTRA_STATUS);
        if (status != null) {
            statusInput.setText(status);
            statusInput.setSelection(status.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveStatus();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty status is still returned (Home then shows its placeholder) but is not kept in the
     * saved list.
     */
    private void saveStatus() {
        String status = statusInput.getText().toString().trim();
        if (!status.isEmpty()) new AwayDatabase(this).addStatus(status);
        setResult(RESULT_OK, new Intent().putExtra(HomeFragment.EXTRA_STATUS, status));
        finish();
    }
}
