/*
 * Backs the direct-message screen through data binding. It builds a send link from the entered
 * number and optional text, then opens it in whichever of two messaging packages the radio group
 * selected. A number without a plus sign gets the current dialing code added in front, and the
 * result is reported to the listener before the install check; if the package is installed, the
 * activity is started and an analytics event is logged. The dialing code is kept both in a field
 * and as the single entry of a static spinner adapter, which updateDialingCode keeps in step.
 */
package com.ixvator.away;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.net.Uri;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class DirectMessageViewModel extends BaseObservable {

    /**
     * Static and replaced on every construction, so configureSpinner attaches the latest view
     * model's adapter. It must run after a view model has been constructed, or it finds no
     * adapter.
     */
    public static ArrayAdapter<String> spinnerAdapter;

    Context context;
    ObservableField<String> observableText;
    SendListener listener;

    String regionCode, dialingCode, initialNumber;
    PhoneNumberUtil phoneUtil;
    String packageName = "com.whatsapp", appLabel = "WhatsApp";
    int overlayVisibility = View.INVISIBLE;

    boolean darkTheme;

    public DirectMessageViewModel(Context context, String regionCode, String number, SendListener listener) {
        super();
        this.context = context;
        this.regionCode = regionCode;
        this.initialNumber = number;
        this.listener = listener;
        phoneUtil = PhoneNumberUtil.getInstance();
        // The prefix is the region's calling code, or "+0" when the region is unknown.
        dialingCode = "+" + phoneUtil.getCountryCodeForRegion(regionCode);

        observableText = new ObservableField<>();
        observableText.set(number);

        spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        updateDialingCode(dialingCode);
    }

    interface SendListener {
        void onNumberSent(String number);
    }

    public ObservableField<String> getObservableText() {
        return observableText;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    /**
     * Ids other than the two options leave the previous package and label in place.
     */
    public void onAppChanged(RadioGroup group, int id) {

        switch (id) {
            case R.id.whatsapp:
                packageName = "com.whatsapp";
                appLabel = "WhatsApp";
                break;
            case R.id.wabusiness:
                packageName = "com.whatsapp.w4b";
                appLabel = "WhatsApp Business";
                break;
        }

    }

    public void sendMessage(TextInputEditText number, TextInputEditText message) {

        String phone = number.getText().toString();
        String text = message.getText().toString();

        if(phone.isEmpty()) {
            number.setError(number.getContext().getString(R.string.str_please_enter_phone_number));
            return;
        }

        String sendUrl;

        // A number containing a plus sign is used as typed; otherwise the dialing code is put in
        // front. For example, code "+44" and input "7123" give phone=+447123 in the link and "+44
        // 7123" for the listener.
        if(phone.contains("+")) {
            sendUrl = String.format("https://api.whatsapp.com/send?phone=%s", phone);
            listener.onNumberSent(phone);
        }
        else {
            sendUrl = String.format("https://api.whatsapp.com/send?phone=%s", dialingCode + phone);
            listener.onNumberSent(dialingCode + " " +phone);
        }

        // The text is percent-encoded with Uri.encode and appended only when non-empty.
        if(!text.isEmpty())
            sendUrl += "&text=" + Uri.encode(text);

        final Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        // Restricting the intent to the chosen package makes the link open in that app rather than
        // in a chooser.
        launchIntent.setPackage(packageName);
        launchIntent.setData(Uri.parse(sendUrl));

        // Checked after the number has already been reported to the listener, so a log entry
        // exists even when the app is missing.
        if(number.getContext().getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            Toast.makeText(number.getContext(), String.format(number.getContext().getString(R.string.str_package_not_installed), appLabel), Toast.LENGTH_LONG).show();
            return;
        }

        number.getContext().startActivity(launchIntent);

        // Reached only when the package passed the install check and the activity was started.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(number.getContext());
        firebaseAnalytics.logEvent("direct_message", null);
    }

    public void updateDialingCode(String dialingCode) {
        // Clearing first keeps exactly one entry in the adapter: the current code.
        spinnerAdapter.clear();
        spinnerAdapter.add(dialingCode);
        spinnerAdapter.notifyDataSetChanged();
        this.dialingCode = dialingCode;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public int getOverlayVisibility() {
        return this.overlayVisibility;
    }

    public void setOverlayVisibility(int overlayVisibility) {
        this.overlayVisibility = overlayVisibility;
        // Tells data binding that a property changed, so bound views pick up the new visibility.
        notifyPropertyChanged(8);
    }

    public static void configureSpinner(Spinner spinner, String current) {
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }
}
