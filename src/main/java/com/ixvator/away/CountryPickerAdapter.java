/*
 * Lists countries with their dialing codes for picking in a RecyclerView. Construction starts a
 * background task that builds a name/code map for each region libphonenumber supports and sorts
 * the maps by localized name. On the main thread the task then shows the full list and calls the
 * listener. The filter narrows rows by a case-insensitive match on the name. Tapping a row returns
 * its code as Intent.EXTRA_TEXT and finishes the hosting Activity, so the context must be an
 * Activity.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class CountryPickerAdapter  extends RecyclerView.Adapter<CountryPickerAdapter.CountryViewHolder> implements Filterable {

    Context context;
    OnCountriesLoadedListener listener;
    /**
     * allCountries is written only by the loader; filteredCountries is what the list shows and
     * counts.
     */
    ArrayList<HashMap<String, String>> allCountries = new ArrayList<>();
    ArrayList<HashMap<String, String>> filteredCountries = new ArrayList<>();

    public CountryPickerAdapter(Context context, OnCountriesLoadedListener listener){
        this.context = context;
        this.listener = listener;
        // Loading runs asynchronously, so getItemCount is 0 until onCountriesLoaded runs.
        new LoadCountriesTask().execute();
    }

    public CountryPickerAdapter.CountryViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_pick, parent , false);
        return new CountryViewHolder(view);
    }

    public void bindHolder(CountryPickerAdapter.CountryViewHolder holder, int position) {
        // Concatenating with "" turns a missing value into the text "null" instead of throwing.
        String countryName = filteredCountries.get(position).get("country_name") + "";
        String countryCode = filteredCountries.get(position).get("country_code") + "";

       holder.nameView.setText(countryName);
        holder.codeView.setText(countryCode);
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                
                // Both branches pick the list on the filter thread; publishResults alone assigns
                // filteredCountries, on the main thread.
                ArrayList<HashMap<String, String>> shownCountries;
                // An empty query shows the full list itself rather than a copy.
                if(charSequence.toString().isEmpty()) 
                    shownCountries = allCountries;
                else {
                    ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                    for (HashMap<String, String> country : allCountries) {
                        
                        // Both sides are lowercased, so "ger" matches a name such as "Germany";
                        // any position within the name counts.
                        if(country.get("country_name").toString()
                                .toLowerCase().contains(
                                        charSequence.toString().toLowerCase()))                                        
                            filteredList.add(country);                        
                    }
                    shownCountries = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownCountries;
                return filterResults;
            }
            
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredCountries = (ArrayList<HashMap<String, String>>) filterResults.values;
                CountryPickerAdapter.this.notifyDataSetChanged();
            }
        };
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView nameView;
        TextView codeView;
        View rootView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.countryName);
            this.codeView = itemView.findViewById(R.id.countryCode);
            this.rootView = itemView.findViewById(R.id.root);
            this.rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.root:
                    // The result is read back from the row's code text, for example "+44".
                    String code = codeView.getText().toString();
                    ((Activity) context).setResult(Activity.RESULT_OK,new Intent()
                            .putExtra(Intent.EXTRA_TEXT,code));

                    ((Activity) context).finish();
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    private class LoadCountriesTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
        
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            
            // Each region code is turned into a display name in the device locale and a dialing
            // code built as "+" followed by the number, so a region with code 44 gives "+44".
            for (String country: phoneUtil.getSupportedRegions()) {
                
                String countryDisplayName = new Locale("", country).
                        getDisplayName(Locale.getDefault());
                
                String countryDialingCode = String.format("+%s", phoneUtil.getCountryCodeForRegion(country));
                
                HashMap<String,String> countryInfo = new HashMap<>();
                countryInfo.put("country_name", countryDisplayName);
                countryInfo.put("country_code", countryDialingCode);
                
                // Written on the background thread; the list is shown only after onCountriesLoaded
                // makes filteredCountries point to it.
                allCountries.add(countryInfo);
            }
            
            // String.compareTo orders by character codes, not by locale collation, so accented or
            // lowercase initials may sort after plain capitals.
            Collections.sort(allCountries, new Comparator(){
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByName((HashMap<String, String>) lhs, (HashMap<String, String>) rhs);
                }
                public int compareByName(HashMap<String, String> left, HashMap<String, String> right){
                    return left.get("country_name").compareTo(right.get("country_name"));
                }
            });
            
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCountriesLoaded(result);
        }

        protected void onCountriesLoaded(Boolean result){
            // Runs on the main thread through onPostExecute, so the list swap and the notification
            // happen where the view may be changed.
            super.onPostExecute(result);
            // Both lists point to the same object until a non-empty filter gives filteredCountries
            // its own list; the shown list changes here, on the main thread.
            filteredCountries = allCountries;
            CountryPickerAdapter.this.notifyDataSetChanged();
            listener.onLoadFinished();
        }
    }
    
    /**
     * Implemented by the host to learn when the country list is ready, for example to hide a
     * progress view.
     */
    interface OnCountriesLoadedListener{
        void onLoadFinished();
    }
}
