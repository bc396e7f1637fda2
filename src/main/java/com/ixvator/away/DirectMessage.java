/*
 * Activity holding a phone-number form backed by DirectMessageViewModel and a log of sent numbers
 * shown by DirectLogAdapter. onCreate wires the binding, the list and the view model, seeding the
 * view model with the SIM country code and the number read from the launching intent. The view
 * model reports each send through onNumberSent, which appends a timestamped log entry. Tapping a
 * log entry calls onNumberClick to put that number back into the form. A country picker launched
 * from the spinner returns its dialing code through onActivityResult.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ixvator.away.binding.AbstractMessageFormBinding;

public class DirectMessage extends AppCompatActivity implements DirectLogAdapter.LogClickListener, DirectMessageViewModel.SendListener {

    DirectMessageViewModel   viewModel;
    DirectLogAdapter logAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before DataBindingUtil.setContentView inflates the layout, because
        // a theme only affects views inflated after it is set.
        if (HomeActivity.darkTheme) {
            setTheme(R.style.DirectMessageStyleDark);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_direct_message);
        actionBar.setDisplayShowHomeEnabled(true);

        AbstractMessageFormBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_direct_message);

        // Read from the launching intent and handed to the view model as is.
        final String number = PhoneNumberUtils.getNumberFromIntent(getIntent(), this);

        TelephonyManager manager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // The SIM's ISO region is uppercased, so "in" becomes "IN". It is used both by the view
        // model and to format typed digits with PhoneNumberFormattingTextWatcher.
        final String countryCode = manager.getSimCountryIso().toUpperCase();

        logAdapter = new DirectLogAdapter(this, this);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(logAdapter);


        viewModel = new DirectMessageViewModel(this, countryCode, number, this);
        viewModel.setDarkTheme(HomeActivity.darkTheme);

        binding.setViewModel(viewModel);

        binding.phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(countryCode));
        // Returning true consumes every touch, so the spinner never opens its own dropdown. Only a
        // finger lift starts the country picker, under request code 100, which onActivityResult
        // matches.
        binding.countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Intent intent = new Intent(DirectMessage.this, ActivityCountryPick.class);
                    startActivityForResult(intent, 100);
                }
                return true;
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true once the list has moved off its top, so the
                // overlay is visible only when the list is not at its top.
                viewModel.setOverlayVisibility(recyclerView.canScrollVertically(-1)? View.VISIBLE: View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // A cancelled pick is ignored, leaving the current dialing code as it was.
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra(Intent.EXTRA_TEXT);
                    viewModel.updateDialingCode(code);
                }
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clearAll) {
            logAdapter.clearLogs();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.direct_message_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNumberSent(String number) {
        logAdapter.addLog(new DirectLog(number, System.currentTimeMillis()));
    }

    @Override
    public void onNumberClick(String number) {
        viewModel.observableText.set(number);
    }
}
