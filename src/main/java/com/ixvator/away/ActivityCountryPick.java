package com.ixvator.away;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * Country picker for DirectMessage: a search field over the country list. Tapping a row returns
 * its dialing code in EXTRA_TEXT (CountryPickerAdapter does that).
 */
public class ActivityCountryPick extends AppCompatActivity implements CountryPickerAdapter.OnCountriesLoadedListener {

    CountryPickerAdapter countryAdapter;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_pick);
        getSupportActionBar().setTitle(R.string.str_select_country);

        progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        EditText searchInput = findViewById(R.id.search);

        // The adapter starts loading the countries at once and reports back in onLoadFinished.
        countryAdapter = new CountryPickerAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(countryAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countryAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
    }
}
