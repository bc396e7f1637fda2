/*
 * Walks the user through usage steps taken from the steps_description string array, appending one
 * animated card per step to rootView. stepIndex counts the steps already shown. onCreate shows the
 * first step and each Next press adds another. Once the last step is shown, the button reads Done
 * and the next press closes the activity.
 */
package com.ixvator.away;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Guide extends AppCompatActivity implements View.OnClickListener {

    LinearLayout rootView;
    int stepIndex = 0;
    String[] steps;
    Context context;
    Button   nextButton;

    public Guide() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HomeActivity.darkTheme) setTheme(R.style.GuideActivityNight);
        setContentView(R.layout.activity_guide);
        getSupportActionBar().setTitle(getString(R.string.str_how_to_use));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(R.id.rootView);
        nextButton = findViewById(R.id.next);
        steps = getResources().getStringArray(R.array.steps_description);
        nextButton.setOnClickListener(this);

        // Assumes the array has at least one entry, since an empty array would throw here.
        addStep(steps[stepIndex]);
    }

    private void addStep(String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_steps,
                null, false);

        TextView title = view.findViewById(R.id.title);
        // The title number is taken before the increment below, so the first card reads step 1.
        title.setText(getString(R.string.str_stpes_count, stepIndex + 1));

        TextView description = view.findViewById(R.id.description);
        description.setText(text);
        rootView.addView(view);

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_left_to_right));

        // With three steps, adding the third compares 2 with 2, relabels the button Done and
        // leaves stepIndex at 3. The following click then fails the check in onClick and finishes
        // the activity.
        if (stepIndex++ == steps.length - 1) {
            nextButton.setText(getString(R.string.str_done));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            if (stepIndex < steps.length) {
                addStep(steps[stepIndex]);
            } else {
                finish();
            }
        }
    }
}
