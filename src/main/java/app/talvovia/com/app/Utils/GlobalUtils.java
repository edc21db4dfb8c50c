/*
 * Static helpers shared across the app: preference key names, keyboard control, date parsing and
 * reformatting, and a default-launcher check. It also covers bitmap loading and scaling, and
 * contact and SMS/MMS lookups through the content resolver. Thread-id lookups go from an address
 * to a canonical-address _id, and from there to a conversation row parsed by ConversationModel.
 * Logs are appended to a file on external storage.
 */
package app.talvovia.com.app.Utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.talvovia.com.app.Models.ConversationModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GlobalUtils {


    /**
     * Keys under which settings are stored in the default SharedPreferences held by Languages.
     */
    public static final String ENABLE_KEYBOARD = "com.extr.rnf.avatxt.ENABLE_KEYBOARD";
    public static final String LANGUAGE = "com.extr.rnf.avatxt.LANGUAGE";
    public static final String TRLANGUAGE = "com.extr.rnf.avatxt.TRLANGUAGE";
    public static final String DARK_THEME = "com.extr.rnf.avatxt.DARK_THEME";
    public static final String AVA_ACTIVATE = "com.extr.rnf.avatxt.AVA_ACTIVATE";

    public static final String GOLD_EDITION = "com.extr.rnf.avatxt.GOLD_EDITION";
    public static final String NOTIFICATION = "com.extr.rnf.avatxt.NOTIFICATION";
    public static final String AUTO_PLAY = "com.extr.rnf.avatxt.AUTO_PLAY";
    public static final String SPEECH_RECOG_LANG_IN_USE = "com.extr.rnf.avatxt.SPEECH_RECOG_LANG_IN_USE";
    public static final String GOOGLESPEECHLANGUAGE = "com.extr.rnf.avatxt.GOOGLE_SPEECH_LANGUAGE";



    public static void hideKeyboard(Context mContext, IBinder windowToken) {

        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure here, including a null service, is printed and swallowed, so the call
            // never throws.
            imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void disableKeyboard(Context mContext, EditText myEditText) {
        // When this preference is true, the field gets TYPE_NULL: the soft keyboard cannot type
        // into it, though its text stays selectable. False, the default, gives multi-line text
        // input with sentence capitalisation.
        boolean disableKeyboard = Languages.getInstance(mContext).getPreferences().getBoolean(ENABLE_KEYBOARD, false);


        if (disableKeyboard) {
            myEditText.setInputType(InputType.TYPE_NULL);
            myEditText.setTextIsSelectable(true);
        } else
            myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Runs in both branches, so the field is multi-line whichever input type was chosen.
        myEditText.setSingleLine(false);

    }

    /**
     * Returns 0 (the epoch) when the text does not match the pattern, so callers cannot tell a
     * failed parse from a real epoch date.
     */
    public static long getTimestamp(String currentDate, String currentFormat) {
        Date date;
        SimpleDateFormat format = new SimpleDateFormat(currentFormat);
        try {
            date = format.parse(currentDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getFormattedDate(String currentDate, String currentFormat, String requiredFormat) {
        long ts = getTimestamp(currentDate, currentFormat);
        SimpleDateFormat format = new SimpleDateFormat(requiredFormat);
        // An unparseable input is therefore formatted as the epoch in the device time zone, e.g.
        // pattern "yyyy" gives "1970", or "1969" west of UTC.
        return format.format(ts);
    }

    public static boolean isMyAppLauncherDefault(Context mcontext) {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        final String myPackageName = mcontext.getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = mcontext.getPackageManager();

        // Fills activities with the preferred activities matching the HOME filter; the loop
        // returns true if any of them belongs to this package.
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap getImageFromUri(Context mContext, String mImageUri) {
        Uri partURI = Uri.parse(mImageUri);

        InputStream is = null;
        Bitmap stShowImg = null;
        try {
            is = mContext.getContentResolver().openInputStream(partURI);
            // Returns null when the stream cannot be opened or the data is not a decodable image.
            stShowImg = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // unreadable image: return whatever was decoded (null)
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
        return stShowImg;

    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Scales so the longer side equals maxSize while keeping the aspect ratio. For example,
        // 2000x1000 with maxSize 500 has ratio 2 and becomes 500x250, while 1000x2000 has ratio
        // 0.5 and becomes 250x500. A square image takes the else branch, and smaller images are
        // enlarged.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static String getDisplayName(Context mContext, String address) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor cName = mContext.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        String name;
        // Uses the first matching contact. With no match it falls back to the raw address, or to
        // "Unknown" when the address is empty.
        if (cName != null && cName.moveToFirst()) {
            name = cName.getString(cName.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        } else {
            if (!TextUtils.isEmpty(address))
                name = address;
            else
                name = "Unknown";
        }
        if (cName != null)
            cName.close();
        return name;
    }


    public static String getDisplayNameById(Context mContext, String id) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(id));
        Cursor cName = mContext.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{id}, null);
        String name;
        if (cName != null && cName.moveToFirst()) {
            name = cName.getString(cName.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        } else {
            name = id;
        }
        if (cName != null)
            cName.close();
        return name;
    }


    public static String getContactId(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor cursor =
                contentResolver.query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        if (cursor != null) {
            // Reads every matching row, so the last row's _ID wins. The result is null when
            // nothing matches or the query returns a null cursor.
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        return contactId;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String fetchThreadId2(Context mContext, String phnnumber) {
        String THREAD_ID;
        ArrayList<Integer> conversationIds = new ArrayList<Integer>();
        final String[] PROJECTION = new String[]{
                Telephony.Sms._ID,
                Telephony.Sms.THREAD_ID
        };

        // phnnumber is a comma-separated list. Each run of non-comma characters becomes one
        // placeholder, so placeholders and split arguments line up. For example, "111,222" gives
        // "address IN (?,?)" with arguments "111" and "222".
        final String SELECTION = Telephony.Sms.ADDRESS + " IN (" + phnnumber.replaceAll("[^,]+", "?") + ")";
        final String[] selectionArgs = phnnumber.split(",");

        final Cursor cursor = mContext.getContentResolver().query(
                Telephony.Sms.CONTENT_URI,
                PROJECTION,
                SELECTION,
                selectionArgs,
                null);
        final int threadColumn = cursor.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID);
        while (cursor.moveToNext()) {
            conversationIds.add(cursor.getInt(threadColumn));
        }
        cursor.close();
        if (conversationIds.size() > 0) {
            // No sort order is requested, so "first" means the first row in the provider's order.
            THREAD_ID = String.valueOf(conversationIds.get(0));
        } else
            THREAD_ID = null;

        return THREAD_ID;
    }


    public static String fetchThreadId3(Context mContext, String address)
    {

        String threadId=null;
        ContentResolver cr = mContext.getContentResolver();
        Cursor pCur = cr.query(
                Uri.parse("content://mms-sms/canonical-addresses"),
                new String[] { "_id" }, "address = ?",
                new String[] { address },
                null);
        if(pCur != null)
        {
            if(pCur.getCount() != 0)
            {
                // Takes the _id of the first canonical-addresses row whose address equals the
                // argument exactly.
                pCur.moveToNext();
                threadId = pCur.getString(pCur.getColumnIndex("_id"));
            }
            pCur.close();
        }

        return threadId;
    }

    public static String fetchThreadId(Context context, String phoneNumber) {
        String recipientId = "";
        Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
        // Step one maps the address to its canonical-address _id. If nothing matches, recipientId
        // stays "" and the conversation query below is run with an empty id.
        Cursor cursor = context.getContentResolver().query(uri, null, "address=?", new String[]{phoneNumber}, null);
        try {
            if (cursor.moveToFirst()) {
                recipientId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        } finally {
            cursor.close();
        }
        Uri uriAllSMS = Uri.parse("content://mms-sms/conversations?simple=true");
        // Step two finds the conversation whose recipient_ids equals that single id exactly, so
        // conversations with several recipients do not match.
        Cursor cur = context.getContentResolver().query(uriAllSMS, null, "recipient_ids=?", new String[]{recipientId}, null);

        try {
            if (cur.moveToNext()) {
                ConversationModel sms = new ConversationModel(context, cur);
                // ConversationModel leaves threadId null for rows with empty recipient_ids, which
                // ends in the null return below.
                if (sms.threadId != null) {
                    return sms.threadId;
                }
            }
        } finally {
            cur.close();
        }
        return null;
    }

    /**
     * Synchronized on the class so concurrent callers do not interleave writes. Each call appends
     * the device model, the current date and the message, separated by blank lines, to
     * AVATXT_Logs/logs.txt on external storage. I/O errors are printed, not thrown.
     */
    public static synchronized void writeLogs(String msg) {

        final String logFilePath = Environment.getExternalStorageDirectory().toString() + "/AVATXT_Logs";
        final String fileName = "logs.txt";

        File dir = new File(logFilePath);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(logFilePath, fileName);

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        Date date = new Date(System.currentTimeMillis());

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // true opens the file in append mode, keeping earlier log entries.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write("\n\n" + Build.MODEL + "\n\n" + date.toString() + "\n\n" + msg);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    // Closing the buffered writer flushes its buffer first; otherwise the text
                    // could be lost.
                    bufferedWriter.close();
                }
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
