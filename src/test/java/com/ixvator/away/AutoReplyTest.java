/*
 * Runs the auto reply path end to end under Robolectric. Chat notifications are handed straight to
 * AwayNotificationListener. Its replies are caught by a broadcast receiver that reads the typed
 * text. On and off changes arrive as NotificationReceiver broadcasts or as ModeService recognition
 * results. Every test starts with WhatsApp enabled and auto reply off. turn, send, detect and post
 * all idle the loopers, so each effect has landed before the next assertion.
 */
package com.ixvator.away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {
    /**
     * The action of the PendingIntent that post attaches as the reply action. The receiver in
     * setUp listens only for this action, so replies fired anywhere else are not collected.
     */
    private static final String REPLY_ACTION = "test.whatsapp.REPLY";

    private Application app;
    private AwayDatabase db;
    private AwayNotificationListener listener;
    /**
     * Collects reply texts in the order they arrive. post clears it first, so it holds only
     * replies to the notification just posted.
     */
    private final List<String> sentReplies = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Seeds contacts, groups, custom replies and last reply times, and checks what the
        // listener recorded.
        db = new AwayDatabase(app);
        // The service is created but not bound; the tests call its callbacks directly, as the
        // system would once connected.
        listener = Robolectric.buildService(AwayNotificationListener.class).create().get();
        // Stands for WhatsApp: reads the text our listener typed into its reply action.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "reply" must match the RemoteInput key that post builds; the listener fills that
                // input before firing the action.
                sentReplies.add(RemoteInput.getResultsFromIntent(intent).getCharSequence("reply").toString());
            }
        }, new IntentFilter(REPLY_ACTION));
        // Only WhatsApp is enabled; the Business package stays off, which the test that expects
        // silence for other apps relies on.
        PreferenceHelper.putBoolean(app, "com.whatsapp", true);
    }

    /**
     * The secure setting is written first so that notification access reads as granted when the
     * switch is used.
     */
    @Test
    public void homeSwitchTurnsAutoReplyOnAndNotificationTurnsItOff() {
        // As the user grants notification access in system settings; then Android connects the listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AwayNotificationListener.class).flattenToString());
        listener.onListenerConnected();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Switch autoReplySwitch = activity.findViewById(R.id.switch2);

        autoReplySwitch.performClick();
        // Idling lets the broadcast and UI updates started by the click finish before the
        // preference and notification are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        assertEquals(app.getString(R.string.string_auto_reply_on), ((TextView) activity.findViewById(R.id.switchText)).getText().toString());
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status notification is ongoing and shows the current status text, which is the
        // default here because none was set.
        Notification status = shadowOf(notificationManager).getNotification(NotificationReceiver.STATUS_NOTIFICATION_ID);
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.str_default_status), status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's off action turns it off, and Home follows.
        send(status.actions[0].actionIntent, null);
        assertFalse(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        assertNull(shadowOf(notificationManager).getNotification(NotificationReceiver.STATUS_NOTIFICATION_ID));
        // The switch is never clicked again, yet it ends unchecked, so Home must follow changes
        // made outside it.
        assertFalse(autoReplySwitch.isChecked());
        assertEquals(app.getString(R.string.string_auto_reply_off), ((TextView) activity.findViewById(R.id.switchText)).getText().toString());
    }

    @Test
    public void whatsAppMessageGetsStatusThenCustomReplyWithName() {
        // The first message gets the status, and Ann's reply time is recorded. With custom replies
        // on, a matching rule wins over the status, and {name} becomes the notification's title.
        turn(NotificationReceiver.ACTION_ENABLE);

        assertEquals(app.getString(R.string.str_default_status), post("com.whatsapp", "Ann", "are you there?", null));
        assertNotNull(db.getLastReplyTime("Ann"));

        PreferenceHelper.putBoolean(app, "custom_reply", true);
        CustomReply exact = new CustomReply("Good Morning", "Morning {name}!");
        exact.setMatchType(CustomReplyCreateActivity.MATCH_EXACT);
        db.addCustomReply(exact);
        CustomReply contains = new CustomReply("price, cost", "See the price list, {name}.");
        contains.setMatchType(CustomReplyCreateActivity.MATCH_CONTAINS);
        db.addCustomReply(contains);
        // The exact rule still matches with different case and a doubled space: "good  morning"
        // against "Good Morning".
        assertEquals("Morning Ann!", post("com.whatsapp", "Ann", "good  morning", null));
        // The keywords are comma-separated and matched as contained words; "cost" occurs in the
        // message, so the rule fires for Bob.
        assertEquals("See the price list, Bob.", post("com.whatsapp", "Bob", "what does it cost?", null));

        // An empty status sends custom replies only.
        PreferenceHelper.putString(app, HomeFragment.PREF_STATUS_KEY, "");
        assertNull(post("com.whatsapp", "Bob", "hello", null));
        // The case differs from the rule's text here too, and the exact rule still fires with the
        // status empty.
        assertEquals("Morning Bob!", post("com.whatsapp", "Bob", "Good morning", null));
    }

    @Test
    public void nothingIsSentWhileOffForOtherAppsOrWithoutReplyAction() {
        // Auto reply is still off from setUp, so this post gets no reply.
        assertNull(post("com.whatsapp", "Ann", "hi", null));
        turn(NotificationReceiver.ACTION_ENABLE);
        // The Business package was never enabled, so it is ignored even with auto reply on.
        assertNull(post("com.whatsapp.w4b", "Ann", "hi", null));
        // A chat notification with no action carrying a RemoteInput leaves the listener nothing to
        // reply through.
        Notification noReply = new Notification.Builder(app, "chats")
                .setContentTitle("Ann").setContentText("hi").setSmallIcon(R.drawable.ic_notification_icon).build();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, noReply, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper();
        // post is bypassed, so sentReplies was not cleared. It is empty only because the post
        // above also sent nothing.
        assertTrue(sentReplies.isEmpty());
    }

    @Test
    public void contactOptionChoosesWhoIsAnswered() {
        turn(NotificationReceiver.ACTION_ENABLE);
        // The contact is matched by name: the notification carries only the sender as its title,
        // never the number.
        NumberEntry ann = new NumberEntry();
        ann.setName("Ann");
        ann.setNumber("+1555");
        db.addContact(ann);

        // Option 1 answers only saved contacts and option 2 everyone but them; 0, the default,
        // answers all.
        PreferenceHelper.putInt(app, ContactFragment.contactOptionKey, 1);
        assertNotNull(post("com.whatsapp", "Ann", "hi", null));
        assertNull(post("com.whatsapp", "Bob", "hi", null));

        PreferenceHelper.putInt(app, ContactFragment.contactOptionKey, 2);
        assertNull(post("com.whatsapp", "Ann", "hi", null));
        assertNotNull(post("com.whatsapp", "Bob", "hi", null));
    }

    @Test
    public void groupsAreAnsweredOnlyAsGroupSettingsAllow() {
        turn(NotificationReceiver.ACTION_ENABLE);
        // Group chats get no reply until enable_group is set.
        assertNull(post("com.whatsapp", "Ann", "hi", "Family"));

        PreferenceHelper.putBoolean(app, "enable_group", true);
        assertNotNull(post("com.whatsapp", "Ann", "hi", "Family"));

        NumberEntry family = new NumberEntry();
        family.setName("Family");
        db.addGroupName(family);
        // group_options 1 answers only listed groups, matched regardless of case ("family" against
        // "Family"). Option 2 answers every group except the listed ones.
        PreferenceHelper.putInt(app, "group_options", 1);
        assertNotNull(post("com.whatsapp", "Ann", "hi", "family"));
        assertNull(post("com.whatsapp", "Ann", "hi", "Work"));

        PreferenceHelper.putInt(app, "group_options", 2);
        assertNull(post("com.whatsapp", "Ann", "hi", "Family"));
        assertNotNull(post("com.whatsapp", "Ann", "hi", "Work"));
    }

    @Test
    public void smartReplyOnceAndAfterDelay() {
        turn(NotificationReceiver.ACTION_ENABLE);
        // With neither reply_once nor time_delay set, every message to the same sender is
        // answered.
        assertNotNull(post("com.whatsapp", "Ann", "hi", null));
        assertNotNull(post("com.whatsapp", "Ann", "hi again", null));

        PreferenceHelper.putBoolean(app, "reply_once", true);
        // Ann was already answered this session, so reply_once holds this message back.
        assertNull(post("com.whatsapp", "Ann", "still there?", null));
        // Turning on again starts "reply once" afresh.
        turn(NotificationReceiver.ACTION_DISABLE);
        turn(NotificationReceiver.ACTION_ENABLE);
        assertNotNull(post("com.whatsapp", "Ann", "hi", null));

        PreferenceHelper.putBoolean(app, "reply_once", false);
        PreferenceHelper.putBoolean(app, "time_delay", true);
        // The reply sent just above falls inside the wait, so time_delay holds this one back.
        assertNull(post("com.whatsapp", "Ann", "hello?", null));
        // response_wait_time is 30 minutes in the remote config defaults.
        db.saveLastReply(new LastReply("Ann", System.currentTimeMillis() - 31 * 60 * 1000));
        // A last reply 31 minutes ago is past the 30 minute wait, so Ann is answered again.
        assertNotNull(post("com.whatsapp", "Ann", "hello?", null));
    }

    @Test
    public void dailyAlarmsTurnOnWithTheirMessageAndOff() {
        // The status and the scheduled message are kept apart. The scheduled turn-on answers with
        // its own message and leaves the status stored for later.
        PreferenceHelper.putString(app, HomeFragment.PREF_STATUS_KEY, "Out for lunch");
        PreferenceHelper.putString(app, "automatic_turn_on_message", "Sleeping, talk tomorrow");
        // turned on during a drive, it stays on when the drive ends
        PreferenceHelper.putBoolean(app, "driving_mode", true);
        detect(DetectedActivity.IN_VEHICLE);
        Intent turnOn = new Intent(app, NotificationReceiver.class).setAction(NotificationReceiver.ACTION_TURN_ON)
                .putExtra(NotificationReceiver.EXTRA_SCHEDULED, true);
        // This is fired as a PendingIntent broadcast carrying EXTRA_SCHEDULED, as an alarm would
        // deliver it, unlike turn, which marks Home's switch with EXTRA_FROM_HOME.
        send(PendingIntent.getBroadcast(app, 1200, turnOn, PendingIntent.FLAG_UPDATE_CURRENT), null);
        detect(DetectedActivity.STILL);

        assertTrue(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        // The answer is automatic_turn_on_message, not the status "Out for lunch".
        assertEquals("Sleeping, talk tomorrow", post("com.whatsapp", "Ann", "hi", null));

        Intent turnOff = new Intent(app, NotificationReceiver.class).setAction(NotificationReceiver.ACTION_TURN_OFF)
                .putExtra(NotificationReceiver.EXTRA_SCHEDULED, true);
        send(PendingIntent.getBroadcast(app, 1201, turnOff, PendingIntent.FLAG_UPDATE_CURRENT), null);
        // The scheduled turn-off clears the flag just as the scheduled turn-on set it.
        assertFalse(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        // the user's status was kept, and a turn-on by hand answers with it
        turn(NotificationReceiver.ACTION_ENABLE);
        assertEquals("Out for lunch", post("com.whatsapp", "Bob", "hi", null));
    }

    @Test
    public void drivingTurnsOnWithDrivingMessageAndOffAgain() {
        // Driving mode turns on with an IN_VEHICLE result and off with STILL, but only when the
        // drive itself turned it on.
        PreferenceHelper.putBoolean(app, "driving_mode", true);
        PreferenceHelper.putString(app, "driving_message", "Driving, call you later");
        detect(DetectedActivity.IN_VEHICLE);
        assertTrue(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        // The driving message replaces the status while the drive holds auto reply on.
        assertEquals("Driving, call you later", post("com.whatsapp", "Ann", "hi", null));

        detect(DetectedActivity.STILL);
        assertFalse(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));

        // Turned off by the user during a drive, it stays off while the results keep coming.
        detect(DetectedActivity.IN_VEHICLE);
        turn(NotificationReceiver.ACTION_DISABLE);
        // Another IN_VEHICLE result within the same drive does not undo the user's turn-off.
        detect(DetectedActivity.IN_VEHICLE);
        assertFalse(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        detect(DetectedActivity.STILL);

        // What the user turned on stays on after the drive, answering with the status again.
        turn(NotificationReceiver.ACTION_ENABLE);
        detect(DetectedActivity.IN_VEHICLE);
        // A WALKING result after the drive leaves the user's own turn-on in place.
        detect(DetectedActivity.WALKING);
        assertTrue(PreferenceHelper.getBoolean(app, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED));
        assertEquals(app.getString(R.string.str_default_status), post("com.whatsapp", "Bob", "hi", null));
    }

    /** Sends the broadcast to NotificationReceiver as Home's switch does. */
    private void turn(String action) {
        // The broadcast is explicit to NotificationReceiver and flagged as coming from Home.
        // Idling lets the receiver, and anything it posts, finish before the caller asserts.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).setAction(action).putExtra(NotificationReceiver.EXTRA_FROM_HOME, true));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fires a notification action or an alarm intent. A cancelled PendingIntent fails the test
     * instead of being skipped, and idling afterwards lets the receiver run.
     */
    private void send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(app, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts ModeService with a recognition result and lets its worker handle it, as Android does. */
    private void detect(int activityType) {
        // The extra key is the one ActivityRecognitionResult reads when extracting a result from
        // an intent. A confidence of 90 makes the activity type unambiguous.
        Intent intent = new Intent(app, ModeService.class).putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(activityType, 90), System.currentTimeMillis(), 0));
        // startCommand only queues the intent on the IntentService's worker looper, which does not
        // run by itself here.
        Robolectric.buildService(ModeService.class, intent).create().startCommand(0, 1);
        // The worker looper is found by its thread name and drained; the main looper then runs
        // whatever the worker posted back.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().equals("IntentService[ModeService]"))
                shadowOf(looper).idle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Posts a chat notification of the app with a reply action, as WhatsApp does, and returns the
     * reply the listener sent through it, or null if it sent none. A group name marks a group chat.
     */
    private String post(String packageName, String sender, String message, String groupName) {
        sentReplies.clear();
        // Request code 0 with FLAG_UPDATE_CURRENT gives every post the same reply PendingIntent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 0, new Intent(REPLY_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Action reply = new Notification.Action.Builder(null, "Reply", replyIntent)
                .addRemoteInput(new RemoteInput.Builder("reply").build()).build();
        Notification.Builder builder = new Notification.Builder(app, "chats")
                .setContentTitle(sender).setContentText(message).setSmallIcon(R.drawable.ic_notification_icon).addAction(reply);
        // Only a non-null group name adds the group-conversation flag and title, so the listener
        // sees a group chat named groupName.
        if (groupName != null) {
            builder.getExtras().putBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, true);
            builder.getExtras().putCharSequence(Notification.EXTRA_CONVERSATION_TITLE, groupName);
        }
        // Every post uses id 1 and a null tag, so to the listener each call is another posting of
        // the same notification.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
        // Only the last reply is returned, so if several were sent for one post, the earlier ones
        // are not checked.
        return sentReplies.isEmpty() ? null : sentReplies.get(sentReplies.size() - 1);
    }
}
