package com.ixvator.away;

import android.animation.Animator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

import com.ixvator.away.binding.SearchFilterBinding;

/**
 * Editor for one custom reply, new or (when the intent carries EXTRA_ID) existing; it opens with a
 * circular reveal from EXTRA_REVEAL_X / EXTRA_REVEAL_Y and returns the reply as its result.
 */
public class CustomReplyCreateActivity extends AppCompatActivity {
    public static final int MATCH_EXACT = 0;
    public static final int MATCH_CONTAINS = 1;
    public static String EXTRA_REVEAL_X = "reveal_x";
    public static String EXTRA_REVEAL_Y = "reveal_y";
    public static String EXTRA_KEYWORD = "keyword";
    public static String EXTRA_REPLY = "reply";
    public static String EXTRA_MATCH_TYPE = "match_type";
    public static String EXTRA_POSITION = "position";
    public static String EXTRA_ID = "id";

    SearchFilterBinding binding;
    CustomReplyCreateViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_reply_text_create);

        viewModel = new CustomReplyCreateViewModel(this);
        viewModel.setDarkTheme(HomeActivity.darkTheme);
        Intent intent = getIntent();
        boolean editing = intent.hasExtra(EXTRA_ID);
        if (editing) {
            viewModel.setKeyword(intent.getStringExtra(EXTRA_KEYWORD));
            viewModel.setReply(intent.getStringExtra(EXTRA_REPLY));
            viewModel.setMatchType(intent.getIntExtra(EXTRA_MATCH_TYPE, MATCH_EXACT));
            viewModel.setPosition(intent.getIntExtra(EXTRA_POSITION, -1));
            viewModel.setId(intent.getLongExtra(EXTRA_ID, -1));
        }
        binding.setViewModel(viewModel);

        getSupportActionBar().setTitle(editing ? R.string.str_edit_custom_reply : R.string.str_add_custom_reply);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hidden until its size is known, then revealed from the point the user tapped.
            final View root = binding.getRoot();
            root.setVisibility(View.INVISIBLE);
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    reveal(root);
                }
            });
        }
    }

    private void reveal(View root) {
        int x = getIntent().getIntExtra(EXTRA_REVEAL_X, 0);
        int y = getIntent().getIntExtra(EXTRA_REVEAL_Y, 0);
        // the circle grows until it reaches the corner farthest from its center
        float radius = (float) Math.hypot(Math.max(x, root.getWidth() - x), Math.max(y, root.getHeight() - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(root, x, y, 0, radius);
        animator.setDuration(400);
        root.setVisibility(View.VISIBLE);
        animator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            viewModel.saveReply(binding.keywordInput, binding.replyInput);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
