package com.ixvator.away;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.net.Uri;
import android.support.design.widget.TextInputEditText;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class DirectMessageViewModel extends BaseObservable {

    public static ArrayAdapter<String> spinnerAdapter;

    Context context;
    ObservableField<String> observableText;
    SendListener listener;

    String phoneNumber, formattedNumber, initialText;
    PhoneNumberUtil phoneUtil;
    String packageName = "com.whatsapp", appLabel = "WhatsApp";
    int bindingFieldId = 4;

    boolean busy;

    public DirectMessageViewModel(Context context, String phoneNumber, String text, SendListener listener) {
        super();
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.initialText = text;
        this.listener = listener;
        phoneUtil = PhoneNumberUtil.getInstance();
        // phoneNumber is passed where a region code is expected, so the prefix is that region's
        // calling code, or "+0" when the region is unknown.
        formattedNumber = "+" + phoneUtil.getCountryCodeForRegion(phoneNumber);

        observableText = new ObservableField<>();
        observableText.set(text);

        // The adapter is static and replaced by each new instance; configureSpinner binds
        // whichever was created last.
        spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        updateFormattedNumber(formattedNumber);
    }

    interface SendListener {
        void onNumberSent(String number);
    }

    public ObservableField<String> getObservableText() {
        return observableText;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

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

        // A number holding "+" is taken as already complete; otherwise the selected country prefix
        // is put in front.
        if(phone.contains("+")) {
            sendUrl = String.format("https://api.whatsapp.com/send?phone=%s", phone);
            listener.onNumberSent(phone);
        }
        else {
            sendUrl = String.format("https://api.whatsapp.com/send?phone=%s", formattedNumber + phone);
            // The logged form has a space between prefix and number, unlike the number in the
            // link.
            listener.onNumberSent(formattedNumber + " " +phone);
        }

        if(!text.isEmpty())
            sendUrl += "&text=" + Uri.encode(text);

        final Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setPackage(packageName);
        launchIntent.setData(Uri.parse(sendUrl));

        // Checked after the number has already been reported to the listener, so a log entry
        // exists even when the app is missing.
        if(number.getContext().getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            Toast.makeText(number.getContext(), String.format(number.getContext().getString(R.string.str_package_not_installed), appLabel), Toast.LENGTH_LONG).show();
            return;
        }

        number.getContext().startActivity(launchIntent);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(number.getContext());
        firebaseAnalytics.logEvent("direct_message", null);
    }

    public void updateFormattedNumber(String formattedNumber) {
        spinnerAdapter.clear();
        spinnerAdapter.add(formattedNumber);
        spinnerAdapter.notifyDataSetChanged();
        this.formattedNumber = formattedNumber;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public int getBindingFieldId() {
        return this.bindingFieldId;
    }

    public void setBindingFieldId(int bindingFieldId) {
        this.bindingFieldId = bindingFieldId;
        // Notifies property id 8, while the field itself defaults to 4.
        notifyPropertyChanged(8);
    }

    public static void configureSpinner(Spinner spinner, String current) {
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }
}
