/*
 * Stores the app's local data in one SQLite database of seven tables: saved contacts, custom
 * statuses, per-package notification messages, last reply times per sender, keyword-based custom
 * replies, direct-message logs and group names. The constructor fills in the static CREATE
 * statements and then opens the writable database. Opening it makes the helper call onCreate on a
 * fresh install, or onUpgrade when the stored version is below 21, and both read those statements.
 * Every public data method then works on that one open handle. Keywords and group names are stored
 * beside a normalized key, with whitespace removed and lower-cased, so lookups ignore spacing and
 * case.
 */
package com.ixvator.away;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AwayDatabase extends SQLiteOpenHelper {

    /**
     * Table names. The CREATE strings in the constructor spell out the first four names as
     * literals, so changing one of these fields alone does not rename that stored table.
     */
    final String contactsTable = "contacts";
    final String statusTable = "status";
    final String notificationTable = "notification_message";
    final String lastReplyTable = "last_reply";
    final String customReplyTable = "custom_reply";
    final String directLogsTable = "direct_logs";
    final String groupNamesTable = "group_names";

    /**
     * Several column names are shared across tables: NUMBER is in contacts and direct_logs, time
     * in last_reply (as TEXT) and direct_logs (as INTEGER), and NAME in contacts and group_names.
     */
    final String idColumn = "_id";
    final String nameColumn = "NAME";
    final String numberColumn = "NUMBER";
    final String statusColumn = "status";
    final String messageColumn = "message";

    final String messageFromColumn = "message_from";

    final String timeColumn = "time";

    final String packageColumn = "package";

    final String incomingMessageColumn = "incoming_message";
    final String replyMessageColumn = "reply_message";
    final String incomingKeyColumn = "incoming_key";
    final String groupKeyColumn = "group_key";
    final String matchOptionColumn = "match_option";
    final String incomingKeyIndex = "incoming_key_index";

    String dbLabel = "Database";

    /**
     * Static so that onCreate and onUpgrade, which the helper calls from inside
     * getWritableDatabase, can read them; they must be assigned before that call in the
     * constructor.
     */
    private static String CREATE_CONTACTS_TABLE;
    private static String CREATE_STATUS_TABLE;
    private static String CREATE_NOTIFICATION_TABLE;
    private static String CREATE_LAST_REPLY_TABLE;
    private static String CREATE_CUSTOM_REPLY_TABLE;
    private static String CREATE_DIRECT_LOGS_TABLE;
    private static String CREATE_GROUP_NAMES_TABLE;
    private static String CREATE_KEY_INDEX;

    /**
     * Single writable handle opened in the constructor and used by every public data method.
     */
    SQLiteDatabase database;

    Context context;

    public AwayDatabase(Context context) {
        // Version 21 is compared with the version stored on the device to choose between onCreate
        // and onUpgrade; raising it makes existing installs run onUpgrade on the next open.
        super(context, "Away", null, 21);
        this.context=context;

        /**
         * Table to store contact names and numbers
         */
        CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT," +
                "NUMBER TEXT)";

        /**
         * Table to store custom statuses
         */
        CREATE_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS status (_id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT)";

        /**
         * Table to store custom auto reply message for a specific app
         */
        CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS notification_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT," +
                " package TEXT NOT NULL DEFAULT 'com.whatsapp')";

        /**
         * Table to store the last time a number was replied
         */
        CREATE_LAST_REPLY_TABLE = "CREATE TABLE IF NOT EXISTS last_reply (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_from TEXT, time TEXT)";

        /**
         * Table to store custom replies: the incoming keyword, the reply, a normalized key for exact lookups
         * and the match option.
         */
        CREATE_CUSTOM_REPLY_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL," +
                        " %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL DEFAULT 0)", customReplyTable, incomingMessageColumn, replyMessageColumn,
                incomingKeyColumn, matchOptionColumn);

        /**
         * Table to store numbers that were sent a direct message and the time they were sent.
         */
        CREATE_DIRECT_LOGS_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL," +
                " %s INTEGER NOT NULL)", directLogsTable, numberColumn, timeColumn);

        /**
         * Table to store group names with a normalized key for lookups.
         */

        CREATE_GROUP_NAMES_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL," +
                " %s TEXT NOT NULL)", groupNamesTable, nameColumn, groupKeyColumn);

        // Composite index on (incoming_key, match_option), the two columns findReplyByKey filters
        // on with equality.
        CREATE_KEY_INDEX = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s, %s)", incomingKeyIndex, customReplyTable, incomingKeyColumn, matchOptionColumn);

        // Opening here triggers onCreate or onUpgrade, so this call must stay after every CREATE
        // string above has been set.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh install: creates every table and then the index, which comes last because it needs
        // the custom_reply table to exist.
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_LAST_REPLY_TABLE);
        db.execSQL(CREATE_CUSTOM_REPLY_TABLE);
        db.execSQL(CREATE_DIRECT_LOGS_TABLE);
        db.execSQL(CREATE_GROUP_NAMES_TABLE);
        db.execSQL(CREATE_KEY_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses IF NOT EXISTS, so rerunning them on any older version only adds the
        // tables it lacks; the contacts table is not recreated on this path.
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_LAST_REPLY_TABLE);
        db.execSQL(CREATE_CUSTOM_REPLY_TABLE);
        db.execSQL(CREATE_DIRECT_LOGS_TABLE);
        db.execSQL(CREATE_GROUP_NAMES_TABLE);

        // Older notification tables have no package column; existing rows receive the default
        // package value when it is added.
        if(!hasColumn(db, notificationTable, packageColumn))
            db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT NOT NULL DEFAULT 'com.whatsapp'", notificationTable, packageColumn));

        // Adds the normalized key column and backfills it for existing rows, so exact-match
        // lookups find replies saved before the column existed. The 'Away' default only satisfies
        // NOT NULL during the ALTER and is overwritten below.
        if(!hasColumn(db, customReplyTable, incomingKeyColumn)) {
            db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT NOT NULL DEFAULT 'Away'", customReplyTable, incomingKeyColumn));
            // Reads only the id and keyword of each row, then writes the computed key back with
            // one update per id.
            Cursor cursor = db.query(customReplyTable, new String[]{idColumn, incomingMessageColumn}, null, null, null, null, null);
            int incomingMessageIndex = cursor.getColumnIndex(incomingMessageColumn);
            int idIndex = cursor.getColumnIndex(idColumn);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // Same normalization as addCustomReply, for example "Good Morning" becomes
                // "goodmorning".
                String incomingKey = cursor.getString(incomingMessageIndex).replaceAll("\\s+", "").toLowerCase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(incomingKeyColumn, incomingKey);
                db.update(customReplyTable, contentValues, String.format("%s =?", idColumn), new String[]{id + ""});
            }
            cursor.close();
        }

        // Replies that existed before this column get match option 0.
        if(!hasColumn(db, customReplyTable, matchOptionColumn))
            db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER NOT NULL DEFAULT 0", customReplyTable, matchOptionColumn));

        // Created last because both indexed columns must exist by this point on every upgrade
        // path.
        db.execSQL(CREATE_KEY_INDEX);
    }

    /**
     * An empty override keeps the stored schema on a version downgrade instead of the base
     * helper's default, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Gets the column names from a query over the whole table; getColumnIndex gives -1 when the
     * column is absent. Column names come from the cursor itself, so an empty table still reports
     * its columns.
     */
    private boolean hasColumn(SQLiteDatabase db, String targetTable, String targetColumn) {
        Cursor cursor = db.query(targetTable, null, null, null, null, null, null);
        boolean has = cursor.getColumnIndex(targetColumn) != -1;
        cursor.close();
        return has;
    }

    public void addContact(NumberEntry numberEntry) {

        ContentValues cv = new ContentValues();
        cv.put(nameColumn, numberEntry.getName());
        cv.put(numberColumn, numberEntry.getNumber());

        // The replace policy only acts on a clash with a unique column, and _id, the only one, is
        // not supplied, so each call inserts a new row even for a number already stored.
        database.insertWithOnConflict(contactsTable, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeContact(NumberEntry numberEntry) {
        // Deletes every row holding this number, including any repeated entries.
        database.delete(contactsTable, "NUMBER=?", new String[]{numberEntry.getNumber()});
    }

    public ArrayList<NumberEntry> getContacts() {

        ArrayList<NumberEntry> numberEntries = new ArrayList<>();
        // Rows are read newest first, but the sort below reorders the result by name using
        // case-sensitive compareTo. Because Collections.sort is stable, entries with equal names
        // keep their newest-first order.
        Cursor cursor = database.query(contactsTable, null, null, null, null, null, "_id DESC");

        int nameIndex = cursor.getColumnIndex(nameColumn);
        int numberIndex = cursor.getColumnIndex(numberColumn);

        while(cursor.moveToNext()) {
            String name = cursor.getString(nameIndex);
            String number = cursor.getString(numberIndex);

            NumberEntry numberEntry = new NumberEntry();
            numberEntry.setName(name);
            numberEntry.setNumber(number);

            numberEntries.add(numberEntry);
        }

        if(numberEntries.size() > 0)
            Collections.sort(numberEntries, new Comparator<NumberEntry>() {
                @Override
                public int compare(NumberEntry o1, NumberEntry o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });


        cursor.close();

        return numberEntries;
    }

    public boolean hasContact(String number) {
        Cursor cursor = database.query(contactsTable, new String[]{nameColumn}, nameColumn + " =?", new String[]{number}, null, null, null);
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    public void clearContacts() {
        database.delete(contactsTable, null, null);
    }

    public void addStatus(String status) {

        ContentValues cv = new ContentValues();
        cv.put(statusColumn, status);

        // No duplicate check: each call adds a row, even for a status text already stored.
        database.insert(statusTable, null, cv);
    }

    public ArrayList getStatuses() {
        ArrayList statuses = new ArrayList();

        Cursor cursor = database.query(statusTable, null, null, null, null, null, null);

        int statusIndex = cursor.getColumnIndex(statusColumn);

        while(cursor.moveToNext()) {
            String status = cursor.getString(statusIndex);
            // Inserting at index 0 reverses the cursor order, so the last row read comes first;
            // the resource's default statuses are then appended after all stored ones.
            statuses.add(0, status);
        }
        cursor.close();
        String[] defaultStatuses = context.getResources().getStringArray(R.array.default_status);

        for(String status: defaultStatuses)
            statuses.add(status);

        return statuses;
    }

    public void clearStatuses() {
        database.delete(statusTable, null, null);
    }

    /**
     * Several messages can be stored for one package; getNotificationMessages returns all of them.
     */
    public void addNotificationMessage(String message, String packageName) {
        ContentValues cv = new ContentValues();
        cv.put(messageColumn, message);
        cv.put(packageColumn, packageName);

        database.insert(notificationTable, null, cv);
    }

    public ArrayList<String> getNotificationMessages(String packageName) {
        Cursor cursor = database.query(notificationTable, null, packageColumn + " =?", new String[]{packageName}, null, null, null);

        // Returns null rather than an empty list when the package has no messages, so callers must
        // check for null.
        if (cursor.getCount() > 0) {
            int messageIndex = cursor.getColumnIndex(messageColumn);
            ArrayList<String> messages = new ArrayList<>();

            while(cursor.moveToNext())
                messages.add(cursor.getString(messageIndex));

            cursor.close();
            return messages;
        }

        cursor.close();
        return null;
    }

    public void deleteNotificationMessages(String packageName) {
        database.delete(notificationTable, packageColumn + " =?", new String[]{packageName});
    }

    public void saveLastReply(LastReply lastReply) {

        ContentValues cv = new ContentValues();
        cv.put(messageFromColumn, lastReply.getMessageFrom());
        // The time is stored as the text of the long value and parsed back by getLastReplyTime.
        cv.put(timeColumn, lastReply.getTime() + "");

        // Updates the existing row for this sender if one is found, otherwise inserts, so saves
        // through here keep one row per sender.
        Cursor cursor = database.query(lastReplyTable, new String[]{messageFromColumn}, messageFromColumn + " =?", new String[]{lastReply.getMessageFrom()}, null, null, null);

        if(cursor.getCount() > 0) {
            database.update(lastReplyTable, cv, messageFromColumn + " =?", new String[]{lastReply.getMessageFrom()});
        } else {
            database.insert(lastReplyTable, null, cv);
        }
        cursor.close();
    }

    /**
     * Returns null when the sender has no stored time; if several rows match, only the first is
     * read.
     */
    public Long getLastReplyTime(String number) {
        Cursor cursor = database.query(lastReplyTable, null, messageFromColumn + " =?", new String[]{number}, null, null, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(timeColumn)));
            cursor.close();
            return time;
        }

        cursor.close();
        return null;
    }

    public void clearLastReplies() {
        database.delete(lastReplyTable, null, null);
    }

    public long addCustomReply(CustomReply customReply) {
        String incomingMessage = customReply.getKeyword();
        // Normalized key: every whitespace run is removed and the result lower-cased, for example
        // " Hi There " becomes "hithere". findReplyByKey applies the same rule to incoming text.
        String incomingKey = incomingMessage.replaceAll("\\s+", "").toLowerCase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(incomingMessageColumn, incomingMessage);
        contentValues.put(replyMessageColumn, customReply.getReply());
        contentValues.put(incomingKeyColumn, incomingKey);
        contentValues.put(matchOptionColumn, customReply.getMatchType());

        // Returns the new row id, or -1 when the insert fails.
        return database.insert(customReplyTable, null, contentValues);
    }

    public long addCustomReplyWithId(CustomReply customReply, long id) {
        String incomingMessage = customReply.getKeyword();
        String incomingKey = incomingMessage.replaceAll("\\s+", "").toLowerCase();

        ContentValues contentValues = new ContentValues();
        // Writes the given _id instead of letting SQLite assign one; if a row already has that id,
        // the primary-key clash makes insert return -1 and nothing is written.
        contentValues.put(idColumn, id);
        contentValues.put(incomingMessageColumn, incomingMessage);
        contentValues.put(replyMessageColumn, customReply.getReply());
        contentValues.put(incomingKeyColumn, incomingKey);
        contentValues.put(matchOptionColumn, customReply.getMatchType());

        return database.insert(customReplyTable, null, contentValues);
    }

    public int getCustomReplyCount() {
        // Counts by loading every row of the table into a cursor.
        Cursor cursor = database.query(customReplyTable, null, null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Loads up to 20 replies with ids below fromIndex, newest first; -1 loads the first page.
     */
    public ReplyPage loadCustomReplyPage(int fromIndex) {
        // Stays -1 when the page comes back empty, which makes the follow-up query look for ids
        // below -1 and report no more pages.
        int nextLoadIndex = -1;
        boolean hasMore = false;
        String query = null;
        String[] idArgs = null;
        // -1 means the first page, with no id filter; any other value returns only ids strictly
        // below it.
        if(fromIndex != -1) {
            query = String.format("%s < ?",idColumn);
            idArgs = new String[]{""+fromIndex};
        }
        // Newest ids first, at most 20 rows. With ids 1 to 45, the first call returns 45 to 26
        // with next index 26, passing 26 returns 25 to 6, and passing 6 returns 5 to 1 with
        // hasMore false.
        Cursor cursor = database.query(customReplyTable, null, query, idArgs, null, null,  String.format("%s DESC", idColumn), "20");
        ArrayList<CustomReply> customReplies = new ArrayList<>();

        int idIndex = cursor.getColumnIndex(idColumn);
        int incomingMessageIndex = cursor.getColumnIndex(incomingMessageColumn);
        int replyMessageIndex = cursor.getColumnIndex(replyMessageColumn);
        int matchOptionIndex = cursor.getColumnIndex(matchOptionColumn);

        while(cursor.moveToNext()) {
            String incoming = cursor.getString(incomingMessageIndex);
            String reply = cursor.getString(replyMessageIndex);
            int id = cursor.getInt(idIndex);
            // Rows arrive in descending id order, so after the loop this holds the smallest id on
            // the page, which the caller passes back to get the next page.
            nextLoadIndex = id;
            int matchType = cursor.getInt(matchOptionIndex);

            CustomReply customReply = new CustomReply(incoming, reply);
            customReply.setId(id);
            customReply.setMatchType(matchType);

            customReplies.add(customReply);
        }
        cursor.close();

        // hasMore is true when any id lies below the last one returned.
        Cursor cursor1 = database.query(customReplyTable, new String[]{idColumn}, String.format("%s < ?", idColumn), new String[]{""+nextLoadIndex}, null, null, null);
        if(cursor1.getCount() != 0)
            hasMore = true;
        cursor1.close();

        return new ReplyPage(nextLoadIndex, hasMore, customReplies);
    }

    public ArrayList<CustomReply> getAllCustomReplies() {
        ArrayList<CustomReply> customReplies = new ArrayList<>();
        // No ORDER BY, so replies come back in whatever order SQLite returns the rows.
        Cursor cursor = database.query(customReplyTable, null, null, null, null, null, null);
        int idIndex = cursor.getColumnIndex(idColumn);
        int incomingMessageIndex = cursor.getColumnIndex(incomingMessageColumn);
        int replyMessageIndex = cursor.getColumnIndex(replyMessageColumn);
        int matchOptionIndex = cursor.getColumnIndex(matchOptionColumn);

        while(cursor.moveToNext()) {
            String incoming = cursor.getString(incomingMessageIndex);
            String reply = cursor.getString(replyMessageIndex);
            int id = cursor.getInt(idIndex);
            int matchType = cursor.getInt(matchOptionIndex);

            CustomReply customReply = new CustomReply(incoming, reply);
            customReply.setId(id);
            customReply.setMatchType(matchType);

            customReplies.add(customReply);
        }
        cursor.close();
        return customReplies;
    }

    public void deleteCustomReply(long customReplyId) {
        database.delete(customReplyTable, String.format("%s =?", idColumn), new String[]{customReplyId+""});
    }

    /**
     * Scans every reply with the contains option in cursor order and returns the first one whose
     * keyword, or any comma-separated part of it, appears anywhere in the message, ignoring case.
     * Returns null when nothing matches.
     */
    public String findReplyContaining(String message) {

        Cursor cursor = database.query(customReplyTable, new String[]{incomingMessageColumn, replyMessageColumn}, String.format("%s =?",
                matchOptionColumn), new String[]{CustomReplyCreateActivity.MATCH_CONTAINS+""}, null, null, null, null);

        if(cursor.getCount() > 0) {

            int incomingIndex = cursor.getColumnIndex(incomingMessageColumn);
            int replyIndex = cursor.getColumnIndex(replyMessageColumn);

            while(cursor.moveToNext()) {

                String incoming = cursor.getString(incomingIndex);
                String reply = cursor.getString(replyIndex);

                // The whole keyword is tried first, commas included.
                if(message.toLowerCase().contains(incoming.toLowerCase())) {
                    cursor.close();
                    return reply;
                }

                // For example, with keyword "hello, hi" and message "Hi there", the whole keyword
                // is not found and "hello" is not found, but "hi" is, so this reply is returned.
                if(incoming.indexOf(",") != -1) {

                    for(String word : incoming.split(",")) {

                        if(message.toLowerCase().contains(word.trim().toLowerCase())) {
                            cursor.close();
                            return reply;
                        }
                    }
                }
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Normalizes the message the same way stored keys are built, so "Good  morning" matches a
     * keyword saved as "good morning". Only rows with the exact option count; it returns the first
     * matching reply, or null.
     */
    public String findReplyByKey(String incomingMessage) {
        String incomingKey = incomingMessage.replaceAll("\\s+", "").toLowerCase();

        Cursor cursor = database.query(customReplyTable, new String[]{replyMessageColumn}, String.format("%s =? and %s =?", incomingKeyColumn, matchOptionColumn), new String[]{incomingKey, CustomReplyCreateActivity.MATCH_EXACT+""}, null, null, null);

        if(cursor.getCount() > 0) {
            int replyIndex = cursor.getColumnIndex(replyMessageColumn);
            cursor.moveToFirst();
            String reply = cursor.getString(replyIndex);
            cursor.close();
            return reply;
        }
        cursor.close();
        return null;
    }

    /**
     * Rewrites the keyword with its normalized key, the reply and the match option.
     */
    public void updateCustomReply(CustomReply customReply) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(incomingMessageColumn, customReply.getKeyword());
        // Recomputing the key keeps findReplyByKey in step with an edited keyword.
        contentValues.put(incomingKeyColumn, customReply.getKeyword().replaceAll("\\s+", "").toLowerCase());
        contentValues.put(replyMessageColumn, customReply.getReply());
        contentValues.put(matchOptionColumn, customReply.getMatchType());

        database.update(customReplyTable, contentValues, String.format("%s =?", idColumn), new String[]{customReply.getId()+""});
    }

    public void saveDirectLog(DirectLog log) {

        // Deleting first keeps at most one row per number and gives the new row the highest _id,
        // so getDirectLogs, ordered by _id descending, lists this number first.
        database.delete(directLogsTable, String.format("%s =?", numberColumn), new String[]{log.getNumber()});

        ContentValues cv = new ContentValues();
        cv.put(numberColumn, log.getNumber());
        cv.put(timeColumn, log.getTimestamp());

        database.insert(directLogsTable, null, cv);
    }

    public ArrayList<DirectLog> getDirectLogs() {
        ArrayList<DirectLog> logs = null;

        Cursor cursor = database.query(directLogsTable, null, null, null, null, null, String.format("%s DESC", idColumn), null);

        // Returns null, not an empty list, when there are no logs.
        if (cursor.getCount() > 0) {

            logs = new ArrayList<>();

            while(cursor.moveToNext()) {
                DirectLog log = new DirectLog(cursor.getString(cursor.getColumnIndex(numberColumn)), cursor.getLong(cursor.getColumnIndex(timeColumn)));
                // The relative text is computed against the current clock at read time, in
                // abbreviated form with a minimum resolution of 0 ms, for example "5 min. ago".
                log.setRelativeTime(DateUtils.getRelativeTimeSpanString(log.getTimestamp(), System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
                logs.add(log);
            }

        }
        cursor.close();

        return logs;
    }

    public void clearDirectLogs() {
        database.delete(directLogsTable, null, null);
    }

    public void addGroupName(NumberEntry groupName) {
        // Stored beside the normalized key; this insert does not check for an existing key, while
        // hasGroupName is the lookup that compares keys.
        String groupKey = groupName.getName().replaceAll("\\s+", "").toLowerCase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nameColumn, groupName.getName());
        contentValues.put(groupKeyColumn, groupKey);
        database.insert(groupNamesTable, null, contentValues);
    }

    public ArrayList<NumberEntry> getGroupNames() {
        ArrayList<NumberEntry> groups = new ArrayList<>();
        // Only the name column is read; the id ordering is replaced by the name sort below.
        Cursor cursor = database.query(groupNamesTable, new String[]{nameColumn}, null, null, null, null, String.format("%s DESC", idColumn));
        if(cursor.getCount() > 0) {
            int nameColIndex = cursor.getColumnIndex(nameColumn);
            while(cursor.moveToNext()) {
                NumberEntry entry = new NumberEntry();
                entry.setName(cursor.getString(nameColIndex));
                groups.add(entry);
            }
        }
        cursor.close();

        if(groups.size() > 0)
            Collections.sort(groups, new Comparator<NumberEntry>() {
                @Override
                public int compare(NumberEntry o1, NumberEntry o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

        return groups;
    }

    public void deleteGroupName(NumberEntry groupName) {
        // Deletes by the exact stored name, not the normalized key, so a name that differs only in
        // spacing or case matches no row.
        database.delete(groupNamesTable, String.format("%s =?", nameColumn), new String[]{groupName.getName()});
    }

    public boolean hasGroupName(String groupName) {
        // Compares normalized keys, so "My Group" matches a stored "mygroup" or "MY GROUP".
        String groupKey = groupName.replaceAll("\\s+", "").toLowerCase();
        Cursor cursor = database.query(groupNamesTable, new String[]{groupKeyColumn}, String.format("%s =?", groupKeyColumn), new String[]{groupKey}, null, null, null);
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    public void clearCustomReplies() {
        database.delete(customReplyTable, null, null);
    }
}
