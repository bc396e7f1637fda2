/*
 * Backs the reply editor screen. It holds the keyword, the reply, the match type and, when an
 * existing reply is edited, its list position and id. Two text watchers copy what the user types
 * into observable fields and fall back to placeholder strings when a box is blank. saveReply
 * checks both inputs and hands the values back to the calling screen as an activity result. Small
 * helpers insert a name tag at the cursor, show a help dialog and set HTML text.
 */
package com.ixvator.away;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

public class CustomReplyCreateViewModel extends BaseObservable
{
    public String keyword = "", reply = "";
    /**
     * position and id both start at -1, which marks a new reply; saveReply puts them in the result
     * only when both have been set.
     */
    int matchType = CustomReplyCreateActivity.MATCH_EXACT, position = -1;
    long id = -1;
    /**
     * Read and written only through isDarkTheme and setDarkTheme here; showNameHelp does not use
     * it.
     */
    boolean darkTheme = false;

    /**
     * Starts with the placeholder set in the constructor and afterwards follows keywordWatcher.
     */
    ObservableField<String> keywordField = new ObservableField<>();
    public TextWatcher keywordWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Text made only of whitespace counts as empty, so "   " shows the placeholder, while
            // non-blank text is stored untrimmed, leading spaces included.
            if (editable.toString().trim().length() > 0)
            {
                keywordField.set(editable.toString());
            } else
            {
                // context is assigned in the constructor, before any text can change, so it is set
                // by the time this runs.
                keywordField.set(context.getString(R.string.str_type_incoming_message));
            }
        }
    };

    ObservableField<String> replyField = new ObservableField<>();
    public TextWatcher replyWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (editable.toString().trim().length() > 0)
            {
                replyField.set(editable.toString());
            } else
            {
                replyField.set(context.getString(R.string.str_type_reply_message));
            }
        }
    };

    Context context;


    public CustomReplyCreateViewModel(Context c)
    {
        context = c;
        // Placeholders are filled before any typing so the observable fields never start out null.
        keywordField.set(context.getString(R.string.str_type_incoming_message));
        replyField.set(context.getString(R.string.str_type_reply_message));
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setReply(String reply)
    {
        this.reply = reply;
    }

    public void setPosition(int p)
    {
        position = p;
    }

    public void setId(long _id)
    {
        id = _id;
    }

    public ObservableField<String> getKeywordField()
    {
        return keywordField;
    }

    public ObservableField<String> getReplyField()
    {
        return replyField;
    }

    public void saveReply(TextInputEditText keywordText, TextInputEditText replyText)
    {
        // Both values are trimmed before use, so " hi " is saved as "hi".
        String k = keywordText.getText().toString().trim();
        String r = replyText.getText().toString().trim();

        // The keyword is checked first; if both boxes are empty only the keyword shows an error,
        // and the reply error appears on the next save.
        if (k.length() == 0)
        {
            keywordText.setError(context.getString(R.string.str_cant_be_empty));
        } else if (r.length() == 0)
        {
            replyText.setError(context.getString(R.string.str_cant_be_empty));
        } else
        {
            // The result is set with RESULT_OK and onBackPressed then closes this screen, so
            // setResult has to run first or the caller would not receive the values.
            Intent data = new Intent();
            data.putExtra(CustomReplyCreateActivity.EXTRA_KEYWORD, k);
            data.putExtra(CustomReplyCreateActivity.EXTRA_REPLY, r);
            data.putExtra(CustomReplyCreateActivity.EXTRA_MATCH_TYPE, getMatchType());

            // position and id are only known when an existing reply is edited
            if (position != -1 && id != -1)
            {
                data.putExtra(CustomReplyCreateActivity.EXTRA_POSITION, position);
                data.putExtra(CustomReplyCreateActivity.EXTRA_ID, id);
            }

            ((Activity) context).setResult(Activity.RESULT_OK, data);
            ((Activity) context).onBackPressed();
        }
    }

    public static void setHtmlText(TextView textView, String text)
    {
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from Android N, so
        // older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else
        {
            textView.setText(Html.fromHtml(text));
        }
    }

    public int getMatchType()
    {
        return matchType;
    }

    public void setMatchType(int matchType)
    {
        this.matchType = matchType;
    }

    /**
     * Ids other than the two radio buttons leave matchType unchanged and send no change notice.
     */
    public void onMatchTypeChanged(RadioGroup radioGroup, int i)
    {
        switch (i)
        {
            case R.id.matchContains:
                matchType = CustomReplyCreateActivity.MATCH_CONTAINS;
                notifyPropertyChanged(1);
                break;

            case R.id.matchExact:
                matchType = CustomReplyCreateActivity.MATCH_EXACT;
                notifyPropertyChanged(1);
                break;
        }

    }

    public void insertNameTag(TextInputEditText editText)
    {
        // Inserts at the selection start, so any selected text is kept and the tag (the str_name
        // string in braces) goes in front of it.
        editText.getText().insert(editText.getSelectionStart(), String.format("{%s}", editText.getContext().getString(R.string.str_name)));
    }

    public void showNameHelp(View v)
    {
        // The dialog style follows HomeActivity's static darkTheme flag, not this model's
        // darkTheme field.
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), HomeActivity.darkTheme ? R.style.AlertDialogDark : R.style.AlertDialog);
        builder.setTitle(context.getString(R.string.str_info));
        // str_name_desc is a format string that receives the str_name text as its argument.
        builder.setMessage(String.format(v.getContext().getString(R.string.str_name_desc), v.getContext().getString(R.string.str_name)));
        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(R.string.str_ok, null);
        builder.show();
    }

    public boolean isDarkTheme()
    {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme)
    {
        this.darkTheme = darkTheme;
    }
}
