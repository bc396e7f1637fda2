package com.ixvator.away;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lists the phone's contacts, one row per number, and lets the user tick several. Done saves the
 * ticked ones to AwayDatabase and finishes with RESULT_OK, so ContactFragment reloads its list.
 */
public class PickContactActivity extends AppCompatActivity implements View.OnClickListener {

    ArrayList<NumberEntry> phoneContacts = new ArrayList<>();
    Set<NumberEntry> checkedContacts = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact);
        getSupportActionBar().setTitle(R.string.str_pick_contacts);

        loadPhoneContacts();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactAdapter());
        findViewById(R.id.done).setOnClickListener(this);
    }

    private void loadPhoneContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A resolver without a contacts provider answers null.
        if (cursor == null) return;

        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        while (cursor.moveToNext()) {
            NumberEntry entry = new NumberEntry();
            entry.setName(cursor.getString(nameIndex));
            entry.setNumber(cursor.getString(numberIndex));
            phoneContacts.add(entry);
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        AwayDatabase contactStore = new AwayDatabase(this);
        for (NumberEntry entry : checkedContacts)
            contactStore.addContact(entry);
        setResult(RESULT_OK);
        finish();
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pick_contact, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            NumberEntry entry = phoneContacts.get(position);
            holder.nameView.setText(entry.getName());
            holder.numberView.setText(entry.getNumber());
            holder.checkBox.setChecked(checkedContacts.contains(entry));
        }

        @Override
        public int getItemCount() {
            return phoneContacts.size();
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBox;
        TextView nameView, numberView;

        ContactViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.number);
            itemView.setOnClickListener(this);
        }

        /**
         * A tap anywhere on the row ticks or unticks it.
         */
        @Override
        public void onClick(View v) {
            NumberEntry entry = phoneContacts.get(getAdapterPosition());
            if (!checkedContacts.remove(entry))
                checkedContacts.add(entry);
            checkBox.setChecked(checkedContacts.contains(entry));
        }
    }
}
