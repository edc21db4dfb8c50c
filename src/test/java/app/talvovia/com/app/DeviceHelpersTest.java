/*
 * Runs GlobalUtils and ConversationModel against Robolectric's device services. An in-memory
 * SQLite provider turns each content URI into a table query and keeps the last cursor, so the
 * tests can check that the helpers closed it. Other tests cover keyboard toggling, date parsing,
 * bitmap scaling, the default-launcher check and log appending.
 */
package app.talvovia.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.talvovia.com.app.Activities.MainActivity;
import app.talvovia.com.app.Models.ConversationModel;
import app.talvovia.com.app.Utils.GlobalUtils;
import app.talvovia.com.app.Utils.Languages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * GlobalUtils and ConversationModel on the device's services, with a small provider
 * standing for the device's contacts and SMS/MMS providers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceHelpersTest {

    /**
     * The Robolectric application, used as the Context for every helper call and for preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers each query from a few rows, as the device's providers would. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * An in-memory database (null path), rebuilt each time the provider is created.
         */
        private SQLiteDatabase db;
        /**
         * Static so a test can reach the cursor from outside; each query overwrites it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phone_lookup (number TEXT, display_name TEXT, _id TEXT)");
            // Two rows share 5551234 so the tests can tell which matching row a helper reads. The
            // name comes from the first row, Alice, and the contact id from the second, 9.
            db.execSQL("INSERT INTO phone_lookup VALUES ('5551234', 'Alice', '7'), ('5551234', 'Alice Work', '9')");
            db.execSQL("CREATE TABLE sms (_id INTEGER, thread_id INTEGER, address TEXT)");
            db.execSQL("INSERT INTO sms VALUES (1, 3, '5551234'), (2, 4, '5550000')");
            db.execSQL("CREATE TABLE canonical (_id INTEGER, address TEXT)");
            // Id 6 has two addresses, ACME then 555-0100, and getAddressNumber(6) is expected to
            // give the second.
            db.execSQL("INSERT INTO canonical VALUES (5, '5551234'), (6, 'ACME'), (6, '555-0100')");
            db.execSQL("CREATE TABLE conversations (_id TEXT, recipient_ids TEXT, date INTEGER, message_count INTEGER,"
                    + " snippet TEXT, snippet_cs INTEGER, read INTEGER, has_attachment INTEGER)");
            // One conversation: thread 3, two messages, snippet "hi", no attachment, recipient id
            // 5, which the canonical table maps to 5551234.
            db.execSQL("INSERT INTO conversations VALUES ('3', '5', 1000, 2, 'hi', 0, 1, 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The first path segment names the table; a URI with no path reads sms.
            List<String> path = uri.getPathSegments();
            String table = path.isEmpty() ? "sms" : path.get(0);
            // The lookup's number, or a canonical address's id, is the path's second segment.
            String key = path.size() > 1 ? path.get(1) : table.equals("phone_lookup") ? "" : null;
            if (key != null) {
                String column = table.equals("phone_lookup") ? "number" : "_id";
                // Any caller selection is parenthesised and ANDed with the key, which is appended
                // as the last argument. For example, selection "address = ?" with ["x"] and key 5
                // on a canonical path becomes "(address = ?) AND _id = ?" with ["x", "5"].
                selection = (selection == null ? "" : "(" + selection + ") AND ") + column + " = ?";
                String[] all = args == null ? new String[1] : java.util.Arrays.copyOf(args, args.length + 1);
                all[all.length - 1] = key;
                args = all;
            }
            // Any path starting with canonical, singular or plural, reads the one canonical table.
            if (table.startsWith("canonical"))
                table = "canonical";
            return last = db.query(table, projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and report no rows or URI.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void keyboardFollowsThePreference() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText editText = new EditText(activity);
        try {
            // With ENABLE_KEYBOARD true, disableKeyboard leaves the field with no input type, but
            // its text stays selectable.
            Languages.getInstance(app).getPreferences().edit().putBoolean(GlobalUtils.ENABLE_KEYBOARD, true).commit();
            GlobalUtils.disableKeyboard(activity, editText);
            assertEquals(InputType.TYPE_NULL, editText.getInputType());
            assertTrue(editText.isTextSelectable());
            // With the preference false, the field gets back multi-line, sentence-capitalised text
            // input.
            Languages.getInstance(app).getPreferences().edit().putBoolean(GlobalUtils.ENABLE_KEYBOARD, false).commit();
            GlobalUtils.disableKeyboard(activity, editText);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, editText.getInputType());
        } finally {
            // The preference is removed even when an assertion fails, so other tests see the
            // default.
            Languages.getInstance(app).getPreferences().edit().remove(GlobalUtils.ENABLE_KEYBOARD).commit();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input-method manager records showSoftInput, so hiding through the field's
        // window token can be checked.
        imm.showSoftInput(editText, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        GlobalUtils.hideKeyboard(activity, editText.getWindowToken());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void contactsAndMessagesAnswerFromProviders() {
        // Each authority gets a DeviceProvider, so contacts, SMS and MMS-SMS URIs all read the
        // same rows.
        for (String authority : new String[]{"com.android.contacts", "sms", "mms-sms"})
            Robolectric.setupContentProvider(DeviceProvider.class, authority);
        assertEquals("Alice", GlobalUtils.getDisplayName(app, "5551234"));
        // The helper must close its cursor; last is the one it just used.
        assertTrue(DeviceProvider.last.isClosed());
        // An unknown number comes back unchanged, and an empty one comes back as "Unknown".
        assertEquals("5550000", GlobalUtils.getDisplayName(app, "5550000"));
        assertEquals("Unknown", GlobalUtils.getDisplayName(app, ""));
        assertEquals("7", GlobalUtils.getDisplayNameById(app, "7"));
        assertTrue(DeviceProvider.last.isClosed());
        assertEquals("9", GlobalUtils.getContactId(app, "5551234"));
        // No contact row has 5550000, so there is no id.
        assertNull(GlobalUtils.getContactId(app, "5550000"));

        assertEquals("3", GlobalUtils.fetchThreadId(app, "5551234"));
        assertNull(GlobalUtils.fetchThreadId(app, "5550000"));
        // 5550000 has an sms row in thread 4, yet fetchThreadId gives null while fetchThreadId2
        // finds 4. A comma list gives 3, the thread of 5551234.
        assertEquals("4", GlobalUtils.fetchThreadId2(app, "5550000"));
        assertEquals("3", GlobalUtils.fetchThreadId2(app, "5551234,5550000"));
        assertNull(GlobalUtils.fetchThreadId2(app, "999"));
        // fetchThreadId3 answers with the canonical address id, 5 for 5551234, not the sms thread.
        assertEquals("5", GlobalUtils.fetchThreadId3(app, "5551234"));
        assertNull(GlobalUtils.fetchThreadId3(app, "999"));

        // The provider ignores the query parameter, so this reads the single conversations row.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://mms-sms/conversations?simple=true"), null, null, null, null);
        cursor.moveToFirst();
        ConversationModel conversation = new ConversationModel(app, cursor);
        assertEquals("3", conversation.threadId);
        assertEquals(2, conversation.messageCount);
        assertEquals("hi", conversation.snippet);
        assertEquals("SMS", conversation.msgType);
        assertEquals("555-0100", conversation.getAddressNumber(6, app));
        assertEquals("5551234", conversation.getAddressNumber(5, app));
        // An id with no canonical row gives an empty string rather than null.
        assertEquals("", conversation.getAddressNumber(8, app));
    }

    @Test
    public void datesConvertAndUnmatchedTextGivesEpoch() {
        // A parsable date is re-rendered in the output pattern.
        assertEquals("12/12/2026 09:40", GlobalUtils.getFormattedDate("2026-12-12 09:40", "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm"));
        // Text that doesn't match the pattern yields timestamp 0, and formatting falls back to the
        // epoch. The epoch string depends on the default time zone, so the expected value is built
        // the same way rather than hard-coded.
        assertEquals(0, GlobalUtils.getTimestamp("December", "yyyy-MM-dd"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(0), GlobalUtils.getFormattedDate("December", "yyyy-MM-dd", "yyyy-MM-dd"));
    }

    @Test
    public void imagesAreReadAndResized() throws Exception {
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400×200 PNG in the cache directory, read back through a file URI.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap picture = GlobalUtils.getImageFromUri(app, Uri.fromFile(file).toString());
        assertEquals(400, picture.getWidth());
        // The longer side is scaled to 100 and the other side kept in proportion: 400×200 becomes
        // 100×50, and 200×400 becomes 50×100.
        Bitmap landscape = GlobalUtils.getResizedBitmap(picture, 100);
        assertEquals(100, landscape.getWidth());
        assertEquals(50, landscape.getHeight());
        Bitmap portrait = GlobalUtils.getResizedBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        assertEquals(50, portrait.getWidth());
        assertEquals(100, portrait.getHeight());
        // A URI to a file that doesn't exist gives null rather than an exception.
        assertNull(GlobalUtils.getImageFromUri(app, Uri.fromFile(new File(file.getParent(), "missing.png")).toString()));

        // The shared-image extra reaches NotesFragment as its arguments; the activity must come up
        // without finishing.
        Intent shared = new Intent(app, MainActivity.class).putExtra("sharedImageUriAvatxt", Uri.fromFile(file).toString());
        assertFalse(Robolectric.buildActivity(MainActivity.class, shared).setup().get().isFinishing());
    }

    @Test
    public void launcherIsDefaultOnlyWhenPreferred() {
        // At first there is no preferred home activity, then another package's. Only registering
        // MainActivity for the HOME filter makes the check true.
        assertFalse(GlobalUtils.isMyAppLauncherDefault(app));
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName("other.launcher", "other.launcher.Home"));
        assertFalse(GlobalUtils.isMyAppLauncherDefault(app));
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(app, MainActivity.class));
        assertTrue(GlobalUtils.isMyAppLauncherDefault(app));
    }

    @Test
    public void logsAreAppended() throws Exception {
        GlobalUtils.writeLogs("first");
        GlobalUtils.writeLogs("second");
        // The log file lives under external storage in AVATXT_Logs; both writes must land in that
        // one file, in call order.
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "AVATXT_Logs/logs.txt").toPath()));
        // The file is expected to begin with two newlines, the device model and two more newlines.
        assertTrue(log.startsWith("\n\n" + Build.MODEL + "\n\n"));
        assertTrue(log.indexOf("first") < log.indexOf("second"));
    }
}
