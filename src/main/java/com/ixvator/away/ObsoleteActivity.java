package com.ixvator.away;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvator.away.binding.AbstractActionItemBinding;

/**
 * Shown instead of the home screen when this version is older than the remote config's
 * minimum_version_code: it asks the user to update, or to contact support.
 */
public class ObsoleteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbstractActionItemBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_obsolete);
        binding.setItem(new LabelHolder(getString(R.string.str_update_desc)));
        binding.setHandler(new ButtonActions(this));
    }
}
