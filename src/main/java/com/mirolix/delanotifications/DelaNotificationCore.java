/*
 * Turns posted and removed status-bar notifications into per-app and per-contact counters on
 * launcher entities. A posting goes through processNotification, which may put itself off while
 * contacts sync or the home screen loads. It then picks one branch by source: WhatsApp, Telegram,
 * a listed messaging app, the SMS or dialer app, or any other app. Most branches create or update
 * a NotificationRecord in the shared notificationRecords map under the notification key, and call
 * deliver when the notification should show; deliver bumps the record's count and attaches a
 * contact action. handleRemoval later finds the record by the same key and takes back as many
 * increments as that count. Posting, removal and deferred retries all synchronize on
 * notificationRecords, so those three paths never run at the same time.
 */
package com.mirolix.delanotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.Analytics;
import app.util2.PhoneUtils;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.PrefsUtils;
import app.util2.StringUtils;

import app.contact.ContactEntry;
import app.contact.ContactManager;
import app.contact.PhoneNumberItem;

import app.records.EventLogEntry;
import java.util.Collections;
import app.entity.EntityKinds;
import history.ExpandClickListener;
import app.records.NotificationRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import app.ui2.RegisterUsageTask;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.ItemAction;

/**
 * Runs as the system notification listener: the platform calls the on* callbacks, and the static
 * fields and methods let handleRemoval and deliver work with a receiver instance passed in or
 * without one.
 */
public class DelaNotificationCore extends NotificationListenerService {

    public static final String TAG = DelaNotificationCore.class.getName();
    /**
     * Open records keyed by the StatusBarNotification key. processNotification and deliverWithKey
     * write them; handleRemoval reads and removes them. It is a plain HashMap, and the posting,
     * removal and retry paths in this class take its monitor before touching it.
     */
    public static final HashMap<String, NotificationRecord> notificationRecords = new HashMap<String, NotificationRecord>();
    /**
     * Package names handled as messaging apps. It is filled in onListenerConnected, so it is empty
     * until the first connect.
     */
    public static final HashSet<String> messagingPackages = new HashSet<String>();

    /**
     * Attaches one notification to the launcher. It bumps record.count, which handleRemoval later
     * uses as the number of decrements to undo. It then adds an entry to target and, when a phone
     * number is known, to the matching contact. Entities whose type is 3 get only the count bump,
     * and nothing else happens while HomeScreenManager.activity is null.
     */
    public static void deliver(NotificationRecord record, LauncherEntity target, String number, String replyText,
                               boolean flagOne, boolean smsAppSource, boolean dialerSource, String title) {

        if (record != null) {
            // The count goes up before the type and activity checks, so every call counts,
            // including those that attach nothing.
            record.count++;
        }

        if (target.type != 3) {

            DelaMain activity = HomeScreenManager.activity;
            if (activity != null) {
                ItemAction copiedAction = null;
                ItemAction contactAction = null;

                // The contact lookup only runs with a number. Without one, copiedAction stays
                // null, and target still receives that null entry below.
                boolean hasPhoneNumber = !TextUtils.isEmpty(number);
                if (hasPhoneNumber) {
                    // A contact needs something to be looked up by: the record title or the reply
                    // text. Callers pass a normalized or matched phone number as the reply text,
                    // or null.
                    if (record != null && (!TextUtils.isEmpty(record.title) || !TextUtils.isEmpty(replyText))) {

                        HomeScreenManager screenManager = HomeScreenManager.getInstance();
                        ContactManager.getInstance(activity);
                        ArrayList<LauncherEntity> resolved = null;

                        // Entities resolved from the reply text take precedence. The record title
                        // is searched by name only when that resolution yields nothing.
                        if (!TextUtils.isEmpty(replyText)) {
                            resolved = EntityKinds.resolveEntities(replyText);
                        }

                        if (resolved == null || resolved.size() == 0) {
                            resolved = screenManager.searchContacts(record.title);
                        }

                        // Only the first resolved contact is used. When nothing resolves, no
                        // contact action is made.
                        if (resolved.size() > 0) {
                            LauncherEntity mappedSource = resolved.get(0);
                            // dialerSource (the dialer app) resolves by number and smsAppSource
                            // (the SMS app) by name. Neither branch searches the contact's
                            // existing actions.
                            if (dialerSource) {
                                contactAction = mappedSource.findEntryByName(activity, replyText);
                                if (contactAction != null) {
                                    mappedSource.addEntry(contactAction);
                                }
                            } else if (smsAppSource) {
                                contactAction = mappedSource.findCallEntry(activity, replyText);
                                if (contactAction != null) {
                                    mappedSource.addEntry(contactAction);
                                }
                            } else {
                                // Reuses an action the contact already holds for the same app as
                                // target, so repeated deliveries from one app don't add a second
                                // action. A contact whose entry list is null gets an empty list
                                // first.
                                if (mappedSource.entries != null) {
                                    for (int z = 0; z < mappedSource.entries.size(); z++) {
                                        ItemAction candidate = mappedSource.entries.get(z);
                                        if (candidate.isSameEntity(target)) {
                                            contactAction = candidate;
                                            break;
                                        }
                                    }
                                } else {
                                    mappedSource.entries = new ArrayList<ItemAction>();
                                }

                                // No existing action for this app, so one is built. Its display
                                // name is the className of the call entry whose label or package
                                // name equals the number. If no entry matches, or the contact has
                                // no call entries, the generic title string from resources is
                                // used.
                                if (contactAction == null) {
                                    Context appContext = (Context) HomeScreenManager.activity;
                                    if (mappedSource.needsEntryRebuild()) {
                                        mappedSource.buildEntries(appContext);
                                    }

                                    String displayName = null;
                                    if (mappedSource.callEntries != null) {
                                        for (int j = 0; j < mappedSource.callEntries.size(); j++) {
                                            ItemAction c = mappedSource.callEntries.get(j);
                                            // Null entries in the call list are passed over, and
                                            // the loop stops at the first match.
                                            if (c != null && (c.label.equals(number) || c.packageName.equals(number))) {
                                                displayName = c.className;
                                                break;
                                            }
                                        }
                                    }
                                    if (displayName == null) {
                                        displayName = appContext.getResources().getString(R.string.dela_contact_generic_app_title);
                                    }

                                    // Kind 4 is used only when the package is exactly
                                    // com.whatsapp. Every other package gets kind 5, including
                                    // longer names that begin with that prefix.
                                    contactAction = "com.whatsapp".equals(target.getPackageName()) ?
                                            new ItemAction(4, target, mappedSource, number, replyText, displayName, false) :
                                            new ItemAction(5, target, mappedSource, number, replyText, displayName, false);
                                }
                                // The action is added to the contact whether it was found above or
                                // newly built.
                                mappedSource.addEntry(contactAction);
                            }
                        }
                    }

                    // The record keeps an action derived from the contact action. On removal,
                    // handleRemoval walks from that action to its parent contact.
                    if (contactAction != null) {
                        copiedAction = new ItemAction(contactAction);
                        if (record != null) {
                            record.action = copiedAction;
                        }
                    }
                }

                // This runs even when copiedAction is null, that is, with no number or no matching
                // contact. So every delivery that reaches this point adds to target.
                target.addEntry(copiedAction);

                // Only SMS and dialer sources are recorded as usage. The task goes to
                // runOnUiThread together with the contact action, title, number and reply text.
                if (smsAppSource || dialerSource) {
                    activity.runOnUiThread(new RegisterUsageTask(activity, record, smsAppSource, dialerSource, contactAction, title, number, replyText));
                }

                // A redraw is requested after every delivery that reached the activity.
                activity.postRefresh();
            }
        }
    }


    /**
     * Shared delivery path for Telegram and the listed messaging apps. If the bracket-stripped
     * title names a contact, the phone argument is replaced by that contact's first number.
     * A group summary skips everything. An ongoing notification still creates or updates the
     * record but does not deliver. Returns true only when deliver was called.
     */
    public boolean deliverWithKey(String key, boolean groupSummary, boolean ongoing, String packageName, LauncherEntity target, String title, String text, String subText, CharSequence[] textLines, String phone, boolean smsAppSource, boolean dialerSource) {
        HomeScreenManager screenManager = HomeScreenManager.getInstance();
        ContactManager contactManager = ContactManager.instance;
        // A trailing counter such as "(2)" is stripped before the contact search, but the record
        // below keeps the unstripped title.
        String title1 = !TextUtils.isEmpty(title) ? stripSuffix(title) : null;
        boolean delivered = false;
        if (!TextUtils.isEmpty(title1)) {
            // The first contact whose name matches the stripped title and has at least one number
            // supplies the phone, overriding the caller's value. Telegram passes null, so this is
            // its only source of a number.
            ArrayList<LauncherEntity> contacts = screenManager.searchContacts(title1);
            if (contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    ContactEntry info = contacts.get(i).shortcut;
                    if (StringUtils.namesMatch(info.name, title1)) {
                        ArrayList<PhoneNumberItem> phoneNumbers = info.getPhoneEntries();
                        if (phoneNumbers.size() > 0) {
                            phone = phoneNumbers.get(0).number;
                            break;
                        }
                    }
                }
            }
        }

        // A group summary neither creates a record nor calls deliver, so it leaves every count
        // unchanged.
        if (!groupSummary) {
            NotificationRecord existing = notificationRecords.get(key);
            if (existing == null) {
                existing = new NotificationRecord(packageName, title, text, subText, key, textLines, DateUtils.getCurrentTime());
                notificationRecords.put(key, existing);
            } else {
                existing.title = title;
                existing.text = text;
                DateUtils.getCurrentTime().longValue();
            }

            // An ongoing notification only stores or refreshes its record. The deliver call, and
            // with it the count bump, is skipped.
            if (!ongoing) {
                // The raw phone goes in as the number, and its normalized form as the reply text,
                // which deliver resolves contacts from first.
                deliver(existing, target, phone, !TextUtils.isEmpty(phone) ? PhoneUtils.normalizeNumber(phone) : null, false, smsAppSource, dialerSource, title);
                delivered = true;
            }
        }

        return delivered;
    }

    @Override
    public void onListenerConnected() {
        FirebaseAnalytics analytics = Analytics.analytics;
        // The set is rebuilt on every connect; because it is a HashSet, adding the same names
        // again on a reconnect leaves it unchanged. processNotification consults it only after the
        // WhatsApp and Telegram prefix checks, and only for apps that are neither the SMS nor the
        // dialer app.
        Collections.addAll(messagingPackages, "com.facebook.orca", "jp.naver.line.android", "kik.android", "com.viber.voip");
        Collections.addAll(messagingPackages, "com.google.android.apps.messaging", "com.jb.gosms", "com.talkray.client", "com.tencent.mobileqq");
        Collections.addAll(messagingPackages, "com.tencent.mobileqqi", "com.tencent.mm", "com.kakao.talk", "com.bbm");
        Collections.addAll(messagingPackages, "com.imo.android.imoim", "com.bsb.hike", "com.handcent.nextsms", "com.icq.mobile.client");
        Collections.addAll(messagingPackages, "com.glidetalk.glideapp", "com.alpha.chatxmpp", "com.textmeinc.textme", "com.rebelvox.voxer");
        Collections.addAll(messagingPackages, "jp.naver.linecard.android", "com.groupme.android", "com.pinger.ppa", "com.talkatone.android");
        Collections.addAll(messagingPackages, "com.textra", "com.voxofon", "com.imo.android.imoimbeta", "net.idt.um.android.bossrevapp");
        Collections.addAll(messagingPackages, "ch.threema.app", "com.didirelease.view", "de.eplus.mappecc.client.android.alditalk", "tonos.para.whatsapp");
        Collections.addAll(messagingPackages, "com.catfiz", "com.telcentris.voxox", "msgplus.jibe.sca", "com.outfit7.tomformessengerfree");
        Collections.addAll(messagingPackages, "com.ktix007.talk", "ru.vsms", "com.aleskovacic.messenger", "com.freephoo.android");
        messagingPackages.add("org.thoughtcrime.securesms");
    }

    @Override
    public void onListenerDisconnected() {
    }

    // Cuts a trailing bracketed counter such as "(2)" or "[3]" off a name.
    public final String stripSuffix(String name) {

        // Null or empty input returns null. A name without a qualifying bracket comes back
        // unchanged.
        String value = null;

        if (!TextUtils.isEmpty(name)) {

            int length = name.length();
            int last = length - 1;
            int index = last;
            int start = 0;
            boolean done = false;

            // Scans backwards from the last character to the rightmost opening bracket. Example
            // "Bob (2)": index walks 6, 5, 4 to the "(", start becomes 3, and index steps to the
            // "2". That is a digit, so index drops back to 4, and the result is the first four
            // characters trimmed, "Bob".
            while (!done) {

                int c = name.charAt(index);
                // Accepts the ASCII "(" and "[" and their full-width forms.
                boolean isParen = (c == 40 || c == 65288 || c == 91 || c == 65339);

                if (isParen) {

                    // start only records that a bracket was found past position 0. A bracket at
                    // index 0 leaves start at -1, so the name is returned whole.
                    start = index - 1;

                    // A bracket as the final character, as in "Bob (", is cut off along with the
                    // space before it, giving "Bob".
                    if (index >= last) {
                        done = true;
                        continue;
                    }

                    index++;
                    // Whitespace after the bracket is skipped, stopping before the last character,
                    // and only the next character is tested for a digit. So "Bob (2x)" is cut as
                    // well, while "Bob (work)" resets start to 0 and comes back whole.
                    while (Character.isWhitespace(name.charAt(index)) && ++index != last) {
                    }

                    if (index < last && Character.isDigit(name.charAt(index))) {
                        index--;
                    } else {
                        start = 0;
                    }
                } else if (index != 0) {
                    index--;
                    continue;
                }
                break;
            }

            if (start > 0 && index < length) {
                value = name.substring(0, index).trim();
            }
            else {
                value = name;
            }
        }

        return value;
    }

    // Returns the title, else the text, as digits when it is a phone number; otherwise null.
    public final String pickContact(String title, String text) {
        // Both inputs pass through stripSuffix first, so a title such as "5551234 (2)" is tested
        // as "5551234". The title wins when both are numbers. Example: title "Mom" with a number
        // as text returns the text run through PhoneUtils.digitsOnly.
        String first = stripSuffix(title);
        String second = stripSuffix(text);
        boolean firstIsNumber = StringUtils.isPhoneNumber(first);
        boolean secondIsNumber = StringUtils.isPhoneNumber(second);

        if (firstIsNumber) {
            first = PhoneUtils.digitsOnly(first);
        }

        if (secondIsNumber) {
            second = PhoneUtils.digitsOnly(second);
        }

        if (!firstIsNumber) {
            if (secondIsNumber)
                first = second;
            else
                first = null;
        }

        return first;
    }

    /**
     * Returns the fourth "|"-separated field of a notification key, cut before its first "@".
     * Example: "a|b|c|12345@x|d" gives "12345". A field that starts with "@" or has none comes
     * back whole. An empty key, or one with fewer than four fields after split drops trailing
     * empty strings, gives null. Callers treat the result as a WhatsApp sender number.
     */
    public final String parseKeyField(String key3) {
        if (!TextUtils.isEmpty(key3)) {
            final String[] parts = key3.split("\\|");
            if (parts.length > 3) {
                String fourthPart = parts[3];
                if (fourthPart != null) {
                    int j;
                    for (j = 0; j < fourthPart.length(); j++) {
                        char c = fourthPart.charAt(j);
                        if (c == '@') {
                            break;
                        }
                    }
                    if (j > 0 && j < fourthPart.length()) {
                        fourthPart = parts[3].substring(0, j);
                    }
                    return fourthPart;
                }
            }
        }
        return null;
    }

    /**
     * Prefix match: com.whatsapp and any longer package name starting with it both count. deliver,
     * by contrast, uses exact equality when it picks the action kind.
     */
    public final boolean isWhatsApp(String packageName) {
        return packageName.startsWith("com.whatsapp");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return null;
    }

    /**
     * Undoes what deliver added for a removed notification, found by its key in
     * notificationRecords. Notifications without a record do nothing. receiver is only used for
     * isWhatsApp and parseKeyField. The record's count says how many increments to take back.
     * onNotificationRemoved calls this while holding the notificationRecords lock.
     */
    public static void handleRemoval(DelaNotificationCore receiver, StatusBarNotification sbn) {

        if (sbn != null) {
            sbn.getPackageName();
        }
        FirebaseAnalytics analytics = Analytics.analytics;
        if (sbn != null) {
            int sdk = Build.VERSION.SDK_INT;
            // StatusBarNotification.getKey exists from API 20, so older platforms skip removal
            // handling entirely.
            if (sdk >= 20) {
                String key = sbn.getKey();
                sbn.getTag();
                sbn.getKey();
                if (sdk > 20) {
                    sbn.getGroupKey();
                }
                if (key != null) {
                    final HashMap<String, NotificationRecord> notificationRecords = DelaNotificationCore.notificationRecords;
                    NotificationRecord notificationRecord = notificationRecords.get(key);
                    if (notificationRecord != null) {
                        sbn.getPackageName();
                        Notification notify = sbn.getNotification();
                        if (sdk > 21) {
                            sbn.getGroupKey();
                        }
                        int flags = notify.flags;
                        DelaMain activity = HomeScreenManager.activity;
                        String packageName = null;
                        if (sbn.getPackageName() != null) {
                            packageName = sbn.getPackageName().toLowerCase();
                        }
                        boolean refresh = false;
                        // The record leaves the map only when an activity exists and the package
                        // name is non-empty. Otherwise it stays in the map and no counter changes.
                        if (activity != null && !TextUtils.isEmpty(packageName)) {
                            // The lookup uses the lowercased package name; posting looks the app
                            // up by the name as given.
                            final LauncherEntity entryByName = HomeScreenManager.findByPackage(packageName);
                            notificationRecords.remove(key);
                            if (entryByName != null) {
                                boolean usesContactList = EntityKinds.isSmsApp(entryByName);
                                final boolean usesGroup = EntityKinds.isDialerApp(entryByName);
                                ArrayList<LauncherEntity> entries = null;
                                String replyField = null;
                                // WhatsApp contacts are found by the normalized fourth key field,
                                // falling back to a name search on the stored title. When the key
                                // has no such field, entries stays null.
                                if (packageName != null && receiver.isWhatsApp(packageName)) {
                                    replyField = receiver.parseKeyField(key);
                                    if (replyField != null) {
                                        entries = EntityKinds.resolveEntities(PhoneUtils.normalizeNumber(replyField));
                                        if (entries == null || entries.size() == 0) {
                                            if (!TextUtils.isEmpty(notificationRecord.title)) {
                                                entries = HomeScreenManager.getInstance().searchContacts(notificationRecord.title);
                                            }
                                        }
                                    }
                                }

                                // badge is the number of deliver calls made for this record.
                                // Example: a key delivered three times gives the app entity three
                                // decrements and the record three dismiss calls.
                                int badge = notificationRecord.count;
                                if (packageName != null && !receiver.isWhatsApp(packageName)) {
                                    // A plain app, neither SMS nor dialer, loses one count per
                                    // delivery.
                                    if (!usesContactList && !usesGroup) {
                                        // neither contact nor group
                                        while (badge > 0) {
                                            entryByName.decrementEntry(null);
                                            badge--;
                                            notificationRecord.dismiss();
                                        }
                                    }
                                    else if (DeviceUtils.isRealme() && badge > 0) {
                                        ItemAction topAction = notificationRecord.action;
                                        if (topAction != null) {
                                            ItemAction parentAction = topAction.findParentAction();
                                            if (parentAction != null) {
                                                LauncherEntity parent = parentAction.parent;
                                                if (parent != null) {
                                                    entryByName.decrementEntry(null);
                                                    parent.decrementEntry(parentAction);
                                                }
                                                notificationRecord.dismiss();
                                                if (usesContactList) {
                                                    // The history entry is matched by the time given
                                                    // when the record was created. A time of 0 skips the
                                                    // search.
                                                    long targetId = notificationRecord.time;
                                                    if (targetId != 0L && ExpandClickListener.findEntry(activity) != null) {
                                                        boolean updated = false;
                                                        for (EventLogEntry entry2 : ExpandClickListener.entries) {
                                                            if (entry2.time == targetId) {
                                                                // The loop stops right after the removal, so it
                                                                // never goes on iterating a list it has just
                                                                // changed.
                                                                ExpandClickListener.entries.remove(entry2);
                                                                updated = true;
                                                                break;
                                                            }
                                                        }
                                                        if (updated) {
                                                            DelaMain act2 = HomeScreenManager.activity;
                                                            if (act2 != null) {
                                                                act2.refreshContactsHistory();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            entryByName.decrementEntry(null);
                                        }
                                    }
                                } else {
                                    // WhatsApp with a key field: for each delivery the app is
                                    // decremented once, and so is every resolved contact's action
                                    // for this app. Without a key field, the app's openCount,
                                    // which WhatsApp group summaries set, is reset to 0.
                                    if (!TextUtils.isEmpty(replyField)) {
                                        while (badge > 0) {
                                            entryByName.decrementEntry(null);
                                            badge--;
                                            notificationRecord.dismiss();

                                            if (entries != null && entries.size() > 0) {
                                                for (int i = 0; i < entries.size(); i++) {
                                                    LauncherEntity contactEntry = entries.get(i);
                                                    ItemAction appContact = contactEntry.findEntry(activity, entryByName);
                                                    if (appContact != null) {
                                                        contactEntry.decrementEntry(appContact);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        entryByName.openCount = 0;
                                    }
                                }
                                // Any record that reached this point triggers a refresh, whichever
                                // branch ran.
                                refresh = true;
                            }
                        }
                        if (refresh && activity != null) {
                            activity.postRefresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // This is the same lock the removal worker and retry timers take, so a posting is
            // never processed while either of them runs.
            synchronized (notificationRecords) {
                processNotification(sbn);
            }
        }
        catch(Exception ex)
        {
            // Any exception is swallowed and logged with error code 7. The other two catch sites
            // here log 5 and 8, so the code shows which path failed.
            FirebaseAnalytics analytics = Analytics.analytics;
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 7);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        final StatusBarNotification notification = sbn;
        // Each removal runs on a new thread that waits for the notificationRecords lock, so the
        // callback returns at once and the removal waits behind any posting in progress.
        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    synchronized (notificationRecords) {
                        handleRemoval(DelaNotificationCore.this, notification);
                    }
                }
                catch(Exception ex)
                {
                    String tag = TAG;
                    FirebaseAnalytics analytics = Analytics.analytics;
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 5);
                }
            }
        });

        try {
            // If the thread cannot start, the removal is dropped and only error code 8 is logged.
            worker.start();
        }
        catch(Exception ex)
        {
            FirebaseAnalytics analytics = Analytics.analytics;
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 8);
        }
    }

    /**
     * Number of deferred retries still scheduled. processNotification drops a notification instead
     * of scheduling once this exceeds 100.
     */
    public static int retryCount = 0;
    /**
     * Normalized number and time of the last SMS or dialer notification on the immediate-delivery
     * path. Both sources share them to suppress repeats that arrive close together.
     */
    public static String lastNumber = null;
    public static long lastTimeMillis = 0L;
    /**
     * Holds SMS and dialer deliveries on SDK 29 and up while a 2000 ms window is open. It is
     * guarded by its own monitor, and the newest item sits at index 0.
     */
    public static final ArrayList<QueuedNotification> pendingQueue = new ArrayList<>();
    /**
     * True while a window is open. It is set when the first item arrives and
     * PendingNotificationTask is scheduled.
     */
    public static Boolean queueScheduled = Boolean.FALSE;
    /**
     * Title and text of the latest ongoing call notification. The next missed-call notification
     * takes them over and clears them.
     */
    public static String pendingText = null;
    public static String pendingTitle = null;

    /**
     * Classifies one posted notification and then records and delivers it, defers it, or only
     * updates state. It runs with the notificationRecords lock held. handledDelivery controls the
     * final refresh. It is true for paths that delivered, queued, or dropped a repeat, and for
     * notifications without extras.
     */
    public final void processNotification(final StatusBarNotification sbn) {

        ContactManager contactManager = ContactManager.instance;
        DelaMain activity = HomeScreenManager.activity;
        HomeScreenManager screenManager = HomeScreenManager.getInstance();
        if (sbn != null) {
            sbn.getPackageName();
        }
        FirebaseAnalytics analytics = Analytics.analytics;

        boolean deferNotification = false;
        // While contacts are syncing or the home screen is loading, the whole notification is
        // deferred.
        if (contactManager != null && ContactManager.syncing) {
            deferNotification = true;
        }
        if (screenManager != null && screenManager.loadingFlag) {
            deferNotification = true;
        }

        if (deferNotification) {
            // Each deferral schedules a retry 800 ms later on its own Timer and bumps retryCount.
            // Once the count already exceeds 100, the notification is dropped. Example: with 101
            // retries pending, a new deferral returns without scheduling anything.
            int maxRetry = retryCount;
            if (maxRetry > 100) {
                return;
            }

            retryCount = maxRetry + 1;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    // The retry takes the same lock as a fresh posting and may defer again. In
                    // that case it schedules another timer before this one decrements the counter.
                    synchronized (notificationRecords) {
                        DelaNotificationCore.this.processNotification(sbn);
                    }

                    int count = retryCount;
                    if (count > 0) {
                        retryCount = count - 1;
                    }
                }
            }, 800L);
            return;
        }

        // On Xiaomi devices every posting stores the current time under the
        // XiaomiAutoStartCheckTime preference, provided an activity is available.
        if (DeviceUtils.isXiaomi()) {
            long currentTime = DateUtils.getCurrentTime();

            if (activity != null) {
                PrefsUtils.putLong(activity, "XiaomiAutoStartCheckTime", currentTime);
            }
        }

        if (sbn != null && HomeScreenManager.getInstance() != null) {

            // The key lookups below rely on getKey, which needs API 20 or later. Older platforms
            // do nothing here.
            if (Build.VERSION.SDK_INT >= 20) {

                String packageName = sbn.getPackageName();

                // Only notifications from apps that exist as launcher entities are handled. Others
                // end without a refresh.
                final LauncherEntity sourceApp = HomeScreenManager.findByPackage(packageName);

                boolean handledDelivery;
                if (sourceApp != null && !TextUtils.isEmpty(packageName)) {

                    final boolean smsAppSource = EntityKinds.isSmsApp(sourceApp);
                    final boolean dialerSource = EntityKinds.isDialerApp(sourceApp);
                    LauncherEntity deliveryTarget = sourceApp;

                    // SMS and dialer notifications are credited to the chosen SMS or dialer item
                    // when one is set. If an entity counts as both kinds, the dialer item wins
                    // because it is assigned last.
                    if (smsAppSource) {

                        LauncherEntity focused = HomeScreenManager.smsAppItem;
                        if (focused != null) {
                            deliveryTarget = focused;
                        }
                    }

                    if (dialerSource) {

                        LauncherEntity selected = HomeScreenManager.dialerItem;
                        if (selected != null) {
                            deliveryTarget = selected;
                        }
                    }

                    Bundle extras = null;

                    // Without extras, control goes to the bare path at the end, which adds a null
                    // entry.
                    if (sbn.getNotification() != null) {
                        extras = sbn.getNotification().extras;
                    }

                    if (extras != null) {

                        CharSequence[] lines = extras.getCharSequenceArray("android.textLines");

                        Notification notification = sbn.getNotification();

                        PendingIntent contentIntent = notification.contentIntent;
                        boolean isGroupSummary = false;
                        boolean isOngoing = false;

                        if (Build.VERSION.SDK_INT > 21) {
                            sbn.getGroupKey();
                        }

                        int flags = notification.flags;

                        if ((flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                            isGroupSummary = true;
                        }

                        if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                            isOngoing = true;
                        }

                        boolean isAlarm = false;
                        String category = notification.category;
                        if (category != null && category.equals(Notification.CATEGORY_ALARM)) {
                            isAlarm = true;
                        }

                        boolean isOutlook = false;
                        if (packageName != null && packageName.startsWith("com.microsoft.office.outlook")) {
                            isOutlook = true;
                        }

                        String title = null;
                        String text = null;
                        String subText = null;

                        // A title is kept only when the extra is a SpannableString or a String;
                        // any other CharSequence type leaves title null. The text and subText
                        // below accept any CharSequence.
                        Object raw = extras.get("android.title");
                        if (raw != null) {
                            String title2 = null;
                            if (raw instanceof SpannableString) {
                                title2 = raw.toString();
                            }
                            else if (raw instanceof String) {
                                title2 = raw.toString();
                            }

                            if (!TextUtils.isEmpty(title2)) {
                                title2 = title2.trim();
                                // After trimming, characters in Unicode category C (control,
                                // format, private-use and similar) are removed, so the value
                                // matched against contact names carries none of them.
                                title2 = title2.replaceAll("[\\p{C}]", "");
                            }

                            title = title2;
                        }

                        Object charSequence = extras.get("android.text");
                        if (charSequence != null) {

                            if (charSequence instanceof CharSequence) {
                                text = charSequence.toString();
                            }
                            else if (charSequence instanceof String) {
                                text = charSequence.toString();
                            }

                            if (!TextUtils.isEmpty(text)) {
                                text = text.trim();
                                text = text.replaceAll("[\\p{C}]", "");
                            }
                        }
                        TextUtils.isEmpty(text);

                        charSequence = extras.get("android.subText");
                        if (charSequence != null) {

                            if (charSequence instanceof CharSequence) {
                                subText = charSequence.toString();
                            }
                            else if (charSequence instanceof String) {
                                subText = charSequence.toString();
                            }

                            TextUtils.isEmpty(subText);
                        }

                        charSequence = extras.get("android.infoText");
                        if (charSequence != null) {
                            TextUtils.isEmpty(charSequence instanceof SpannableString || charSequence instanceof String
                                    ? charSequence.toString() : null);
                        }

                        // This key ties the record to its later removal, where handleRemoval looks
                        // it up again.
                        String key = sbn.getKey();
                        sbn.getTag();
                        sbn.getKey();
                        if (Build.VERSION.SDK_INT > 20 && !TextUtils.isEmpty(sbn.getGroupKey())) {
                            sbn.getGroupKey();
                        }

                        // Branch order matters: WhatsApp by prefix first, then Telegram, then the
                        // listed messaging apps (SMS and dialer apps excluded), then the SMS or
                        // dialer app, then everything else.
                        if (isWhatsApp(packageName)) {

                            // A WhatsApp group summary never delivers; it only sets the target's
                            // openCount from its text. The first run of digits is read as the
                            // count, unless the text starts with "+". Example: "12 messages from 3
                            // chats" gives 12, while "+1 555" gives 0 and leaves openCount
                            // untouched.
                            if (isGroupSummary) {
                                int badgeCount = 0;
                                boolean hasPlus = false;

                                if (!TextUtils.isEmpty(text)) {
                                    String trimmed = text.trim();
                                    if (!TextUtils.isEmpty(trimmed)) {
                                        char first = trimmed.charAt(0);
                                        hasPlus = (first == '+');
                                    }
                                }

                                if (!hasPlus) {
                                    if (text != null) {
                                        // first run of digits in the summary text is the unread count
                                        char[] chars = text.toCharArray();
                                        int val = 0;
                                        boolean started = false;
                                        for (char c : chars) {
                                            boolean isDigit = Character.isDigit(c);
                                            if (!started) {
                                                if (isDigit) {
                                                    val = Character.getNumericValue(c);
                                                    started = true;
                                                }
                                            }
                                            else {
                                                if (!isDigit) break;
                                                // Digits accumulate in base 10: for "12 messages",
                                                // val goes 1, then 1 * 10 + 2 = 12, and the space
                                                // ends the run.
                                                val = Character.getNumericValue(c) + val * 10;
                                            }
                                        }
                                        badgeCount = val;
                                    }
                                }

                                if (badgeCount > 0) {
                                    deliveryTarget.openCount = badgeCount;
                                }
                                handledDelivery = false;
                            }
                            else {
                                // For a WhatsApp message that is not a summary, the fourth key
                                // field is taken as the sender's number, and the literal "null"
                                // counts as no number. When no entity resolves from that number,
                                // the stripped title is searched. The first name-matching
                                // contact's first number becomes matchedNumber. Only on that path
                                // is title replaced by its stripped form.
                                String number = parseKeyField(key);
                                String matchedNumber = number;
                                boolean hasValidNumber = !TextUtils.isEmpty(number) && !number.equalsIgnoreCase("null");

                                if (hasValidNumber) {
                                    ArrayList<LauncherEntity> resolved = EntityKinds.resolveEntities(number);
                                    if (resolved == null || resolved.size() == 0) {
                                        if (!TextUtils.isEmpty(title)) {
                                            title = stripSuffix(title);
                                            ArrayList<LauncherEntity> contacts = screenManager.searchContacts(title);
                                            if (contacts.size() > 0) {

                                                for (int i = 0; i < contacts.size(); i++) {
                                                    ContactEntry info = contacts.get(i).shortcut;
                                                    if (StringUtils.namesMatch(info.name, title)) {

                                                        ArrayList<PhoneNumberItem> phoneNumbers = info.getPhoneEntries();
                                                        if (phoneNumbers.size() > 0) {
                                                            matchedNumber = phoneNumbers.get(0).number;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // A record is created on first sight; later, title and text are
                                // overwritten. It is stored even for ongoing notifications, which
                                // do not deliver.
                                NotificationRecord notificationRecord = notificationRecords.get(key);

                                if (notificationRecord == null) {

                                    notificationRecord = new NotificationRecord(
                                            packageName, title, text, subText,
                                            key, lines, DateUtils.getCurrentTime()
                                    );

                                    notificationRecords.put(key, notificationRecord);
                                } else {

                                    notificationRecord.title = title;
                                    notificationRecord.text = text;

                                    DateUtils.getCurrentTime().longValue();
                                }

                                handledDelivery = false;
                                if (!isOngoing) {

                                    // The raw key field goes in as the number and matchedNumber,
                                    // not normalized, as the reply text that deliver resolves by
                                    // first.
                                    deliver(notificationRecord, deliveryTarget, number, matchedNumber, false,
                                            smsAppSource, dialerSource, title);

                                    handledDelivery = true;
                                }
                            }
                        }
                        else if (packageName.startsWith("org.telegram")) {

                            // Telegram passes no phone, so deliverWithKey can only get one from a
                            // contact whose name matches the title.
                            handledDelivery = false;
                            if (!isGroupSummary) {
                                handledDelivery = deliverWithKey(key, isGroupSummary,
                                        isOngoing, packageName,
                                        deliveryTarget, title, text,
                                        subText, lines,
                                        null, smsAppSource, dialerSource);
                            }

                        }
                        else if (!smsAppSource && !dialerSource && messagingPackages.contains(packageName)) {
                            // Listed messaging apps offer a number taken from the title or text
                            // through pickContact. deliverWithKey still replaces it when the title
                            // names a contact.
                            handledDelivery = false;

                            if (!isGroupSummary) {
                                handledDelivery = deliverWithKey(key, isGroupSummary, isOngoing, packageName,
                                        deliveryTarget, title, text, subText, lines,
                                        pickContact(title, text), smsAppSource, dialerSource);
                            }

                        }
                        else if (smsAppSource || dialerSource) {

                            // SMS and dialer path. displayContent decides whether to deliver at
                            // all. On OnePlus or SDK 29 and up it starts true, and call-state
                            // channels switch it off.
                            boolean displayContent;
                            notificationRecords.get(key);

                            if (DeviceUtils.isOnePlus() || Build.VERSION.SDK_INT >= 29) {

                                displayContent = true;
                                // On OnePlus, dialer notifications carrying FLAG_AUTO_CANCEL are
                                // hidden.
                                if (DeviceUtils.isOnePlus() && dialerSource &&
                                        (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                                    displayContent = false;
                                }

                                if (Build.VERSION.SDK_INT >= 26) {

                                    String channelId = notification.getChannelId();

                                    if (!TextUtils.isEmpty(channelId)) {

                                        // Ongoing and incoming call channels are hidden. If the
                                        // notification is ongoing, its text and title are saved
                                        // for the next missed-call notification.
                                        if (channelId.equals("phone_ongoing_call")) {
                                            displayContent = false;
                                        }

                                        if (channelId.equals("phone_incoming_call")) {
                                            displayContent = false;
                                        }

                                        // remember the ongoing call so the missed-call notification can reuse it
                                        if (isOngoing) {
                                            pendingText = text;
                                            pendingTitle = title;
                                        }

                                        // A missed-call notification is shown here. It takes the
                                        // saved title and text when saved text exists, then clears
                                        // both, so each saved pair is used at most once.
                                        if (channelId.equals("phone_missed_call")) {

                                            if (!TextUtils.isEmpty(pendingText)) {
                                                text = pendingText;
                                                title = pendingTitle;
                                            }

                                            pendingText = null;
                                            pendingTitle = null;
                                            displayContent = true;
                                        }
                                    }
                                }
                            }
                            else {
                                displayContent = true;
                            }

                            // number holds the digits from the title, or else from the text, when
                            // either is a phone number. It can make a nameless notification
                            // showable, and it seeds the contact number below.
                            String number = pickContact(title, text);
                            DeviceUtils.checkManufacturer();
                            String title1;

                            boolean hasDetails = false;
                            boolean matchStarred = false;
                            // Name resolution into title1 depends on the device. Other makers try
                            // the stripped title, then the stripped text, as a contact name, and
                            // set hasDetails on a match. Samsung and Vivo read the name from the
                            // text for the dialer and from the title otherwise. OnePlus reads it
                            // from the title.
                            if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER) &&
                                    !"samsung".equalsIgnoreCase(Build.BRAND) && !DeviceUtils.isVivo()) {

                                if (!DeviceUtils.isOnePlus()) {

                                    boolean noTitle = TextUtils.isEmpty(title);
                                    boolean noText = TextUtils.isEmpty(text);

                                    // Example: title "Anna (2)" and text "Hi" search "Anna" first,
                                    // then "Hi". If neither matches, title1 is null, and the
                                    // stripped title is taken below without a contact check.
                                    if (!noTitle && !noText) {

                                        title1 = stripSuffix(title);
                                        HomeScreenManager hsm = HomeScreenManager.getInstance();

                                        if (hsm.searchContacts(title1).size() <= 0) {
                                            title1 = stripSuffix(text);
                                            if (hsm.searchContacts(title1).size() <= 0) {
                                                title1 = null;
                                            }
                                            else {
                                                hasDetails = true;
                                            }
                                        }
                                        else {
                                            hasDetails = true;
                                        }
                                    }
                                    else if (noText) {
                                        title1 = title;
                                    }
                                    else {
                                        if (noTitle) {
                                            title1 = text;
                                        }
                                        else {
                                            title1 = null;
                                        }
                                        matchStarred = true;
                                    }
                                }
                                else {
                                    title1 = null;
                                }
                            }
                            else {
                                title1 = null;
                                matchStarred = dialerSource;
                            }

                            // hasDetails means a contact already matched, so none of the fallbacks
                            // run.
                            if (!hasDetails) {

                                if (matchStarred) {

                                    if (!TextUtils.isEmpty(text)) {

                                        // A text that is itself a phone number gives no name;
                                        // pickContact has already taken the number from it.
                                        if (!StringUtils.isPhoneNumber(text)) {

                                            title1 = stripSuffix(text);

                                            // Vivo dialer texts of three or more words are cut
                                            // down; fewer than three words stay as they are.
                                            // longName keeps the first three words, or only two
                                            // when there are exactly four, and the short form is
                                            // always the first two words. Example: "Ann Lee Park"
                                            // gives longName "Ann Lee Park" and the short form
                                            // "Ann Lee". "Ann Lee Park now" gives "Ann Lee" for
                                            // both.
                                            if (dialerSource && DeviceUtils.isVivo()) {

                                                if (!TextUtils.isEmpty(title1)) {

                                                    String[] parts = title1.trim().split("\\s+");
                                                    if (parts.length >= 3) {
                                                        int maxSize = 3;
                                                        if (parts.length == 4) {
                                                            maxSize = 2;
                                                        }

                                                        StringBuilder sb = new StringBuilder();
                                                        sb.append(parts[0]);
                                                        sb.append(" ");

                                                        for (int i = 1; i < maxSize; i++) {
                                                            sb.append(parts[i]);
                                                            if (i < maxSize - 1) {
                                                                sb.append(" ");
                                                            }
                                                        }

                                                        String longName = sb.toString();
                                                        title1 = parts[0] + " " + parts[1];

                                                        HomeScreenManager hsm2 = HomeScreenManager.getInstance();

                                                        ArrayList<LauncherEntity> longResults = hsm2.searchContacts(longName);
                                                        ArrayList<LauncherEntity> shortResults = hsm2.searchContacts(title1);

                                                        boolean hasLong = false;
                                                        boolean hasShort = false;

                                                        if (longResults.size() != 0) {
                                                            hasLong = true;
                                                        }

                                                        if (shortResults.size() != 0) {
                                                            hasShort = true;
                                                        }

                                                        // When both forms match, the long one is kept only
                                                        // if the first long result's label starts with it.
                                                        // With no match for either, title1 is null. When
                                                        // only the short form matches, it stays.
                                                        if (hasLong && hasShort) {

                                                            LauncherEntity longEntry = longResults.get(0);
                                                            LauncherEntity shortEntry = shortResults.get(0);

                                                            if (longEntry.label.startsWith(longName)) {
                                                                title1 = longName;
                                                            }

                                                        }
                                                        else if (!hasShort) {

                                                            if (hasLong) {
                                                                title1 = longName;
                                                            }
                                                            else {
                                                                title1 = null;
                                                            }
                                                        }
                                                    }
                                                }
                                                else {
                                                    title1 = null;
                                                }

                                            }

                                        }
                                        else {
                                            title1 = null;
                                        }
                                    }
                                }
                                else {

                                    // Without text-based matching, the title is the name source
                                    // unless it is a phone number. On OnePlus, the part after the
                                    // first colon is taken when at least two characters follow it.
                                    // Example: "Missed call: Ann" gives "Ann", while "Ann:" keeps
                                    // the whole title.
                                    if (!StringUtils.isPhoneNumber(title)) {

                                        if (!DeviceUtils.isOnePlus()) {

                                            title1 = stripSuffix(title);

                                        }
                                        else if (!TextUtils.isEmpty(title)) {

                                            int length = title.length();
                                            int colonIndex = title.indexOf(':');

                                            if (colonIndex >= 0 && colonIndex < length - 2) {

                                                title1 = title.substring(colonIndex + 1).trim();

                                            }
                                            else {

                                                title1 = title;
                                            }
                                        }
                                        else {
                                            title1 = null;
                                        }

                                    }
                                    else {
                                        title1 = null;
                                    }
                                }
                            }

                            // With no name, the notification still shows if a number was found. It
                            // also shows if the title and text are both empty and the package is a
                            // telecom one; the && terms bind tighter than ||. Otherwise an empty
                            // title, or one made only of digits, or digits followed by whitespace,
                            // is hidden.
                            if (TextUtils.isEmpty(title1)) {

                                if (!TextUtils.isEmpty(number) || TextUtils.isEmpty(title)
                                        && TextUtils.isEmpty(text)
                                        && HomeScreenManager.isTelecomPackage(packageName)) {

                                    displayContent = true;
                                }
                                else {

                                    // a title that is only a number (optionally followed by a space) carries no name
                                    boolean numericTitle = true;

                                    if (!TextUtils.isEmpty(title)) {

                                        int end = title.length();
                                        int idx = 0;

                                        while (idx < end && Character.isDigit(title.charAt(idx))) {
                                            idx++;
                                        }

                                        // Example: "5551234" and "5551234 (2)" count as numeric
                                        // and are hidden. "Unknown" stops at index 0 and "555abc"
                                        // at a letter, so this check does not hide them.
                                        if (idx != end && (idx <= 0 || !Character.isWhitespace(title.charAt(idx)))) {
                                            numericTitle = false;
                                        }
                                    }

                                    if (numericTitle) {
                                        displayContent = false;
                                    }
                                }
                            }

                            // The OnePlus call rules run again after name resolution, so they
                            // override any display decision made above. A missed-call channel
                            // forces the notification to show.
                            if (DeviceUtils.isOnePlus()) {

                                if (dialerSource && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                                    displayContent = false;
                                }

                                if (android.os.Build.VERSION.SDK_INT >= 26) {

                                    String channelId = notification.getChannelId();

                                    if (!TextUtils.isEmpty(channelId)) {

                                        if (channelId.equals("phone_ongoing_call")) {
                                            displayContent = false;
                                        }

                                        if (channelId.equals("phone_incoming_call")) {
                                            displayContent = false;
                                        }
                                    }

                                    if (channelId.equals("phone_missed_call")) {
                                        displayContent = true;
                                    }
                                }
                            }

                            // Group summaries never deliver on this path.
                            boolean deliver = !isGroupSummary && displayContent;
                            if (deliver) {
                                String numberField = number;
                                HomeScreenManager hsm2 = HomeScreenManager.getInstance();
                                ContactManager cm2 = ContactManager.instance;

                                // When there is no usable number but there is a name, the first
                                // contact whose name matches and has a number supplies one.
                                // Matching contacts without numbers are passed over.
                                if ((TextUtils.isEmpty(numberField) || !StringUtils.isPhoneNumber(numberField))
                                        && !TextUtils.isEmpty(title1)) {

                                    String name = title1.trim();
                                    ArrayList<LauncherEntity> contacts = hsm2.searchContacts(name);

                                    if (contacts.size() > 0) {

                                        for (int i = 0; i < contacts.size(); i++) {

                                            ContactEntry info = contacts.get(i).shortcut;

                                            String canonicalName = info.name;
                                            analytics = Analytics.analytics;

                                            if (StringUtils.namesMatch(canonicalName, name)) {

                                                ArrayList<PhoneNumberItem> phoneNumbers = info.getPhoneEntries();

                                                if (phoneNumbers.size() > 0) {

                                                    numberField = phoneNumbers.get(0).number;

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                if (!isGroupSummary) {

                                    NotificationRecord record = notificationRecords.get(key);
                                    boolean skipNotification;

                                    // A new record always goes on to delivery, even for an ongoing
                                    // notification. An existing record is skipped if the
                                    // notification is ongoing, and on Asus devices every update of
                                    // an existing record is skipped. Either way the record keeps
                                    // the resolved name rather than the raw title.
                                    if (record == null) {

                                        record = new NotificationRecord(
                                                packageName, title1, text,
                                                subText, key, lines,
                                                DateUtils.getCurrentTime()
                                        );

                                        notificationRecords.put(key, record);
                                        skipNotification = false;
                                    }
                                    else {

                                        boolean packagesChecked = DeviceUtils.packagesChecked;
                                        String manufacturer = Build.MANUFACTURER.toLowerCase();
                                        String model = Build.MODEL;

                                        skipNotification = manufacturer.equals("asus") ? true : isOngoing;

                                        record.title = title1;
                                        record.text = text;

                                        DateUtils.getCurrentTime().longValue();
                                    }

                                    if (!skipNotification) {

                                        String normalizedNumber = null;

                                        // Normalization runs only on a non-empty number. Otherwise
                                        // normalizedNumber stays null, which turns off repeat
                                        // suppression below.
                                        if (!TextUtils.isEmpty(numberField)) {

                                            normalizedNumber = PhoneUtils.normalizeNumber(numberField);
                                        }

                                        DelaMain currentActivity = HomeScreenManager.activity;

                                        // On SDK 29 and up with an activity, deliveries are
                                        // batched. The first one opens a window, and
                                        // PendingNotificationTask is scheduled for 2000 ms later.
                                        // Any that arrive while the window is open are inserted at
                                        // index 0, so the newest is first. QueuedNotification
                                        // carries the same arguments that deliver would have
                                        // received.
                                        if (Build.VERSION.SDK_INT >= 29 && currentActivity != null) {

                                            synchronized (pendingQueue) {

                                                if (!queueScheduled) {

                                                    queueScheduled = Boolean.TRUE;

                                                    // Clearing here discards anything left in the queue
                                                    // from before this window opened.
                                                    pendingQueue.clear();

                                                    QueuedNotification queued = new QueuedNotification(
                                                            record, deliveryTarget, numberField, normalizedNumber,
                                                            false, smsAppSource, dialerSource, title1
                                                    );

                                                    pendingQueue.add(queued);

                                                    new Timer().schedule(new PendingNotificationTask(), 2000L);
                                                }
                                                else {

                                                    QueuedNotification queued = new QueuedNotification(
                                                            record, deliveryTarget, numberField, normalizedNumber,
                                                            false, smsAppSource, dialerSource, title1
                                                    );

                                                    pendingQueue.add(0, queued);
                                                }
                                            }
                                        }
                                        else {

                                            // Immediate path with repeat suppression. A
                                            // notification with a normalized number is dropped
                                            // when any earlier numbered one came less than 5000 ms
                                            // (dialer) or 1200 ms (SMS) ago; the numbers
                                            // themselves are not compared. The timestamp moves on
                                            // every numbered arrival, dropped or not. Example for
                                            // the dialer: arrivals at 0, 3000 and 7000 ms give one
                                            // delivery, since the gaps of 3000 and 4000 are both
                                            // under 5000.
                                            boolean isDuplicate = false;

                                            if (dialerSource) {

                                                if (!TextUtils.isEmpty(normalizedNumber)) {

                                                    long currentTimestamp = DateUtils.getCurrentTime();

                                                    if (!TextUtils.isEmpty(lastNumber) &&
                                                            currentTimestamp - lastTimeMillis < 5000L) {
                                                        isDuplicate = true;
                                                    }

                                                    lastTimeMillis = currentTimestamp;

                                                    lastNumber = String.valueOf(normalizedNumber);

                                                }

                                                if (!isDuplicate) {
                                                    deliver(record, deliveryTarget, numberField, normalizedNumber,
                                                            false, smsAppSource, dialerSource, title1);
                                                }
                                            }
                                            else {

                                                if (!TextUtils.isEmpty(normalizedNumber)) {

                                                    long currentTimestamp = DateUtils.getCurrentTime();

                                                    if (!TextUtils.isEmpty(lastNumber) &&
                                                            currentTimestamp - lastTimeMillis < 1200L) {
                                                        isDuplicate = true;
                                                    }

                                                    lastTimeMillis = currentTimestamp;
                                                    lastNumber = String.valueOf(normalizedNumber);

                                                }

                                                if (!isDuplicate) {

                                                    deliver(record, deliveryTarget, numberField, normalizedNumber,
                                                            false, smsAppSource, dialerSource, title1);
                                                }
                                            }
                                        }

                                        // This counts as handled even when the delivery was queued
                                        // or dropped as a repeat, so the activity is still
                                        // refreshed.
                                        handledDelivery = true;

                                    }
                                    else {

                                        handledDelivery = false;
                                    }
                                }
                                else {

                                    handledDelivery = false;
                                }

                            }
                            else {

                                handledDelivery = false;
                            }
                        }
                        else {

                            // Any other app delivers without a number. Alarms always deliver.
                            // Otherwise ongoing notifications are skipped, and Outlook delivers
                            // only its group summary. Example: a non-ongoing Outlook message that
                            // is not a summary is skipped, while its summary is delivered. A
                            // record is created only when delivering.
                            NotificationRecord notificationRecord = notificationRecords.get(key);

                            if (isAlarm || !isOngoing && !(isOutlook && !isGroupSummary)) {

                                if (notificationRecord == null) {

                                    notificationRecord = new NotificationRecord(
                                            packageName, title, text, subText,
                                            key, lines, DateUtils.getCurrentTime()
                                    );

                                    notificationRecords.put(key, notificationRecord);
                                }
                                else {

                                    notificationRecord.title = title;
                                    notificationRecord.text = text;

                                    DateUtils.getCurrentTime().longValue();
                                }

                                deliver(notificationRecord, deliveryTarget, null, null, false, smsAppSource, dialerSource, title);
                                handledDelivery = true;
                            }
                            else {

                                handledDelivery = false;
                            }
                        }

                    }
                    else {

                        // With no extras there is nothing to record. The target gets a null entry,
                        // and for SMS or dialer sources usage is registered with no contact. The
                        // result counts as handled.
                        deliveryTarget.addEntry(null);
                        if ((smsAppSource || dialerSource) && activity != null) {

                            activity.registerEntityUsage(null, smsAppSource, dialerSource, null, null, null, null);
                        }

                        handledDelivery = true;

                    }
                }
                else {
                    handledDelivery = false;
                }

                // One refresh for each processed notification that counted as handled, besides the
                // one deliver itself posts.
                if (handledDelivery && activity != null) {

                    activity.postRefresh();
                }
            }
        }
    }

    /**
     * Holds one deferred deliver call, with fields in the same order as deliver's parameters.
     * Every field is final, and instances live in pendingQueue.
     */
    public static class QueuedNotification {
        public final NotificationRecord record;
        public final LauncherEntity target;
        public final String number;
        public final String replyText;
        public final boolean flagOne;
        public final boolean smsAppSource;
        public final boolean dialerSource;
        public final String title;

        public QueuedNotification(NotificationRecord record, LauncherEntity target, String number, String replyText,
                                  boolean flagOne, boolean smsAppSource, boolean dialerSource, String title) {
            this.record = record;
            this.target = target;
            this.number = number;
            this.replyText = replyText;
            this.flagOne = flagOne;
            this.smsAppSource = smsAppSource;
            this.dialerSource = dialerSource;
            this.title = title;
        }
    }

}
