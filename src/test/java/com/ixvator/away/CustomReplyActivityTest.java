/*
 * Robolectric tests that drive the custom-reply list and its editor against a real AwayDatabase.
 * Replies are seeded straight into the database, the list is started, and assertions read both the
 * database and the text the RecyclerView has drawn. Background AsyncTasks go to a
 * PausedExecutorService, so nothing runs until settle() drains it in turns with the main looper.
 * edit() follows the real hand-off: it takes the intent the list started, builds the editor from
 * it, saves, and feeds the editor's result back to the list. Further tests cover search filtering,
 * the on/off switch preference, spreadsheet export and import through the document picker, and the
 * status editor.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomReplyActivityTest {
    /**
     * Holds AsyncTask background work until a test runs it. Each setUp creates a new one, so no
     * work carries over from an earlier test.
     */
    private PausedExecutorService backgroundTasks;
    private AwayDatabase database;

    @Before
    public void setUp() {
        backgroundTasks = new PausedExecutorService();
        // Installed before any activity is built, so AsyncTasks started during onCreate are queued
        // here instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        // Built on the same application context the activities use, so seeded rows and later
        // checks see the same data.
        database = new AwayDatabase(RuntimeEnvironment.getApplication());
    }

    /** Runs the AsyncTasks and the main looper until neither has work left. */
    private void settle() {
        // The main looper is idled first so posted lifecycle work can submit its tasks. Finished
        // tasks may post results that start more tasks, so the loop repeats until a pass runs zero
        // tasks.
        ShadowLooper.idleMainLooper();
        while (backgroundTasks.runAll() > 0) ShadowLooper.idleMainLooper();
    }

    private CustomReplyActivity startList() {
        // setup() takes the activity through create, start and resume. settle() then lets its
        // background load reach the list.
        CustomReplyActivity activity = Robolectric.buildActivity(CustomReplyActivity.class).setup().get();
        settle();
        return activity;
    }

    private void addReply(String keyword, String reply, int matchType) {
        CustomReply customReply = new CustomReply(keyword, reply);
        // matchType is set after construction and takes one of the
        // CustomReplyCreateActivity.MATCH_* constants.
        customReply.setMatchType(matchType);
        database.addCustomReply(customReply);
    }

    /** The texts of the list's rows, as shown. */
    private static List<String> rows(CustomReplyActivity activity) {
        // Reaches through the view model to the fragment's binding. Only child views that are laid
        // out are counted, not the adapter's item count.
        RecyclerView list = activity.viewModel.fragment.binding.recyclerView;
        List<String> rows = new ArrayList<>();
        // Each row becomes the text of all its TextViews, each followed by a space, with the last
        // space trimmed. Tests then use contains() on it.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)).trim());
        return rows;
    }

    private static String texts(View view) {
        // Views are visited depth-first in child order, and a view that is neither a TextView nor
        // a group adds nothing. Example: a row with TextViews "Hello" and "Hi" gives "Hello Hi ",
        // which rows() trims to "Hello Hi".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Starts the editor the list asked for, fills it, saves, and hands its result back to the list. */
    private Intent edit(CustomReplyActivity list, String keyword, String reply, boolean contains) {
        // Uses the activity the list most recently started for a result and checks that it is the
        // editor.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CustomReplyCreateActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building the editor from the list's own request intent passes on any extras the list
        // set, such as the keyword being edited.
        CustomReplyCreateActivity editor = Robolectric.buildActivity(CustomReplyCreateActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // A null keyword leaves the field as the editor filled it.
        if (keyword != null) editor.binding.keywordInput.setText(keyword);
        editor.binding.replyInput.setText(reply);
        // Both radios are set explicitly, so exactly one is checked whatever the editor's default
        // is.
        editor.binding.containsRadio.setChecked(contains);
        editor.binding.exactRadio.setChecked(!contains);
        shadowOf(editor).clickMenuItem(R.id.save);
        // Saving must finish the editor. Otherwise the result read on the next line would not be
        // final.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and intent to the list's onActivityResult under the
        // original request. settle() then lets the save and the list reload finish.
        shadowOf(list).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        // Returned so a caller can check the extras the list put on its request.
        return request.intent;
    }

    @Test
    public void addsReplyFromEditor() {
        CustomReplyActivity activity = startList();
        assertTrue(activity.viewModel.isEmptyShown());

        activity.binding.addButton.performClick();
        edit(activity, "Hello", "Hi {name}, I am away", true);

        // With contains matching, the keyword "Hello" is found inside "hello there" even though
        // the case differs.
        assertEquals("Hi {name}, I am away", database.findReplyContaining("hello there"));
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).contains("Hello"));
        assertFalse(activity.viewModel.isEmptyShown());
        // the first reply turns custom replies on
        assertTrue(PreferenceHelper.getBoolean(activity, "custom_reply"));
    }

    @Test
    public void editsTappedReply() {
        // The order of insertion matters: "bye" is newer, so it is drawn above "old".
        addReply("old", "first", CustomReplyCreateActivity.MATCH_EXACT);
        addReply("bye", "see you", CustomReplyCreateActivity.MATCH_EXACT);
        CustomReplyActivity activity = startList();
        RecyclerView list = activity.viewModel.fragment.binding.recyclerView;

        // rows are newest first, so "old" is the second row
        ((ReplyAdapter.ReplyViewHolder) list.findViewHolderForAdapterPosition(1)).binding.container.performClick();
        // Changes the keyword from "old" to "Where r u" and switches to exact matching. The list's
        // request must carry the original keyword.
        Intent request = edit(activity, "Where r u", "changed", false);
        assertEquals("old", request.getStringExtra(CustomReplyCreateActivity.EXTRA_KEYWORD));

        // A lower-case lookup finds the mixed-case keyword. The old key is gone and the count
        // stays at 2, so an edit replaces the row instead of adding one.
        assertEquals("changed", database.findReplyByKey("where r u"));
        assertNull(database.findReplyByKey("old"));
        assertEquals(2, database.getCustomReplyCount());
        // The edited row keeps its place at index 1.
        assertTrue(rows(activity).get(1).contains("changed"));
    }

    @Test
    @Config(qualifiers = "w360dp-h260dp")
    public void scrollingToTheEndLoadsTheNextPage() {
        // with no replies yet there is no list to page; the "no custom replies" text is below the fold
        CustomReplyActivity empty = Robolectric.buildActivity(CustomReplyActivity.class).setup().visible().get();
        settle();
        // fullScroll returns true only if the view actually moved. The settle() after it must then
        // run with no rows to page.
        assertTrue(empty.binding.scrollContainer.fullScroll(View.FOCUS_DOWN));
        settle();

        // 21 replies, one more than the first page, which the next assertion shows holds 20 rows.
        for (int i = 1; i <= 21; i++) addReply("key " + i, "reply " + i, CustomReplyCreateActivity.MATCH_EXACT);
        CustomReplyActivity activity = Robolectric.buildActivity(CustomReplyActivity.class).setup().visible().get();
        settle();
        assertEquals(20, rows(activity).size());

        activity.binding.scrollContainer.fullScroll(View.FOCUS_DOWN);
        // Reaching the bottom loads the next page. The new 21st row, at index 20, is "key 1", the
        // oldest reply, because rows are ordered newest first.
        settle();
        assertEquals(21, rows(activity).size());
        assertTrue(rows(activity).get(20).contains("key 1"));
    }

    @Test
    public void editorRefusesEmptyKeyword() {
        // Built with no intent, so no existing keyword is passed in.
        CustomReplyCreateActivity editor = Robolectric.buildActivity(CustomReplyCreateActivity.class).setup().get();
        // A keyword of only spaces must be rejected like an empty one.
        editor.binding.keywordInput.setText("   ");
        editor.binding.replyInput.setText("a reply");
        shadowOf(editor).clickMenuItem(R.id.save);

        // The error appears on the keyword field, the editor stays open, and no result intent is
        // set.
        assertEquals(editor.getString(R.string.str_cant_be_empty), editor.binding.keywordInput.getError().toString());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());
    }

    @Test
    public void swipeDeletesAndUndoRestores() {
        addReply("one", "first", CustomReplyCreateActivity.MATCH_EXACT);
        addReply("two", "second", CustomReplyCreateActivity.MATCH_EXACT);
        CustomReplyActivity activity = startList();
        RecyclerView list = activity.viewModel.fragment.binding.recyclerView;
        // ItemTouchHelper attaches itself as an item decoration. Its callback is read from the
        // private mCallback field, so a swipe can be fired without simulating touch gestures.
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");

        // A left swipe on position 0 removes "two", the newer reply.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        settle();
        // The row is gone from both the database and the adapter.
        assertEquals(1, database.getCustomReplyCount());
        assertEquals(1, list.getAdapter().getItemCount());

        // The Snackbar's action view, found by the design library's id.
        View undo = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.str_undo), ((TextView) undo).getText().toString());
        // Undo puts the reply back, and "two" returns to the top row.
        undo.performClick();
        settle();
        assertEquals(2, database.getCustomReplyCount());
        assertTrue(rows(activity).get(0).contains("two"));
    }

    @Test
    public void searchFiltersList() {
        addReply("good morning", "morning!", CustomReplyCreateActivity.MATCH_EXACT);
        addReply("where are you", "at work", CustomReplyCreateActivity.MATCH_EXACT);
        addReply("hello", "busy", CustomReplyCreateActivity.MATCH_EXACT);
        CustomReplyActivity activity = startList();

        // An upper-case query still matches "good morning", so filtering ignores case. Passing
        // false changes the text without submitting it.
        activity.binding.searchView.setQuery("MORNING", false);
        runFilter();
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).contains("good morning"));
        // a reply added meanwhile shows at the top of the filtered list
        activity.binding.addButton.performClick();
        edit(activity, "morning run", "out running", true);
        // The filtered list now shows the original match plus the new reply, which contains
        // "morning" in its keyword.
        assertEquals(2, rows(activity).size());
        assertTrue(rows(activity).get(0).contains("morning run"));

        activity.binding.searchView.setQuery("", false);
        runFilter();
        // Clearing the query shows all four replies: three seeded and one added.
        assertEquals(4, rows(activity).size());
    }

    /** The adapter's Filter works on its own thread and publishes on the main one. */
    private void runFilter() {
        // The platform Filter does its work on a looper thread named "Filter". Idling that thread
        // runs the filtering, and settle() then runs the results it posted to the main thread.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().equals("Filter")) shadowOf(looper).idle();
        settle();
    }

    @Test
    public void switchTurnsCustomRepliesOnAndOff() {
        CustomReplyActivity activity = startList();
        // A click on the whole bar, not on the toggle itself, flips the preference, the toggle and
        // the status text together.
        activity.binding.switchBar.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceHelper.getBoolean(activity, "custom_reply"));
        assertTrue(activity.binding.toggle.isChecked());
        assertEquals(activity.getString(R.string.str_on), activity.binding.statusText.getText().toString());

        // A second click flips every one of them back.
        activity.binding.switchBar.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceHelper.getBoolean(activity, "custom_reply"));
        assertFalse(activity.binding.toggle.isChecked());
    }

    @Test
    public void exportedRepliesImportBack() throws IOException {
        addReply("hi", "hello", CustomReplyCreateActivity.MATCH_EXACT);
        // A comma-separated keyword list with contains matching. After import, "what does it
        // cost?" must still find it, so both the list and the match type survive the round trip.
        addReply("price, cost", "It is free", CustomReplyCreateActivity.MATCH_CONTAINS);
        CustomReplyActivity exporting = startList();
        Uri document = Uri.parse("content://documents/away.xls");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow content resolver sends writes for this URI into an in-memory buffer.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(document, written);

        shadowOf(exporting).clickMenuItem(R.id.exportExcel);
        Intent pick = shadowOf(exporting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        // Answering ACTION_CREATE_DOCUMENT with RESULT_OK and the URI makes the list write the
        // file. settle() runs the write.
        shadowOf(exporting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        settle();
        assertTrue(written.size() > 0);

        // The database is emptied, so the new list instance starts empty and the import alone
        // fills it.
        database.clearCustomReplies();
        CustomReplyActivity importing = startList();
        assertTrue(importing.viewModel.isEmptyShown());
        // The exported bytes are served back as the input stream for the same URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new ByteArrayInputStream(written.toByteArray()));
        shadowOf(importing).clickMenuItem(R.id.importExcel);
        pick = shadowOf(importing).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(importing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        settle();

        // A lookup with "HI" finds the key "hi", so key matching ignores case.
        assertEquals("hello", database.findReplyByKey("HI"));
        assertEquals("It is free", database.findReplyContaining("what does it cost?"));
        assertEquals(2, rows(importing).size());

        // a file picked by its path is read from that path
        File chosen = new File(importing.getFilesDir(), "chosen.xls");
        // Writes the same export to a real file, so the next import goes through a file: URI
        // instead of the resolver stream.
        Files.write(chosen.toPath(), written.toByteArray());
        // The database is cleared first, so finding the reply again proves the second import
        // worked.
        database.clearCustomReplies();
        shadowOf(importing).clickMenuItem(R.id.importExcel);
        pick = shadowOf(importing).getNextStartedActivityForResult().intent;
        shadowOf(importing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        settle();
        assertEquals("hello", database.findReplyByKey("HI"));
    }

    @Test
    public void statusEditorSavesStatus() {
        // The editor opens with an existing status passed in the extra, and it fills the input
        // with that status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTextActivity.class).putExtra(HomeFragment.EXTRA_STATUS, "In a meeting");
        CustomTextActivity editor = Robolectric.buildActivity(CustomTextActivity.class, intent).setup().get();
        assertEquals("In a meeting", editor.statusInput.getText().toString());

        // The trailing space is trimmed in the returned extra, and the status is stored at the
        // head of the saved list.
        editor.statusInput.setText("At the gym ");
        shadowOf(editor).clickMenuItem(R.id.save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("At the gym", shadowOf(editor).getResultIntent().getStringExtra(HomeFragment.EXTRA_STATUS));
        assertEquals("At the gym", database.getStatuses().get(0));

        // an empty status goes back to Home but is not kept in the list
        int saved = database.getStatuses().size();
        editor = Robolectric.buildActivity(CustomTextActivity.class, intent).setup().get();
        editor.statusInput.setText("");
        shadowOf(editor).clickMenuItem(R.id.save);
        // An empty status still comes back in the result as "", but the stored list does not grow.
        assertEquals("", shadowOf(editor).getResultIntent().getStringExtra(HomeFragment.EXTRA_STATUS));
        assertEquals(saved, database.getStatuses().size());
    }
}
