/*
 * Builds a conversation summary from one cursor row and derives msgType from the attachment flag.
 * Fields are copied only when the row's recipient_ids column is non-empty. A separate lookup turns
 * a canonical-address id into an address string through the content resolver. That lookup prefers
 * entries that parse as a number once dashes are removed.
 */
package app.talvovia.com.app.Models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class ConversationModel {

    public String threadId;
    public long date;
    public int messageCount;
    public ArrayList<String> address = new ArrayList<>();
    public ArrayList<String> phoneNumber = new ArrayList<>();
    public String recipientId;
    public String snippet;
    public int snippetCs;
    public int read;
    public int hasAttachment;
    public String msgType;
    public String error;
    public String type;

    public ConversationModel(Context context, Cursor c) {

        // When recipient_ids is null or empty, every field keeps its default: null strings and
        // zero numbers. The address and phoneNumber lists stay empty. Callers such as
        // GlobalUtils.fetchThreadId therefore test threadId for null.
        String recipientId = c.getString(c.getColumnIndex("recipient_ids"));
        if (!TextUtils.isEmpty(recipientId)) {
            // An empty _id becomes a single space, not null, so a built model with a blank id
            // still passes a null check.
            this.threadId = !TextUtils.isEmpty(c.getString(c.getColumnIndex("_id"))) ? c.getString(c.getColumnIndex("_id")) : " ";
            this.date = c.getLong(c.getColumnIndex("date"));
            this.messageCount = c.getInt(c.getColumnIndex("message_count"));
            this.recipientId = !TextUtils.isEmpty(c.getString(c.getColumnIndex("recipient_ids"))) ? c.getString(c.getColumnIndex("recipient_ids")) : "-1";
            this.snippet = !TextUtils.isEmpty(c.getString(c.getColumnIndex("snippet"))) ? c.getString(c.getColumnIndex("snippet")) : "";
            this.snippetCs = c.getInt(c.getColumnIndex("snippet_cs"));
            this.read = c.getInt(c.getColumnIndex("read"));
            this.hasAttachment = c.getInt(c.getColumnIndex("has_attachment"));
            // Only a has_attachment value of exactly 1 gives "MMS"; 0, 2 or any other value gives
            // "SMS".
            this.msgType = this.hasAttachment == 1 ? "MMS" : "SMS";
        }

    }

    public ConversationModel() {

    }

    /**
     * Walks every row for the given canonical-address id. A value that parses as a long after
     * dashes are removed replaces any earlier pick, so the last numeric value wins. A non-numeric
     * value is kept only while nothing has been picked. For example, rows "John" then "555-1234"
     * yield "555-1234". With no rows or a null cursor the result is "", never null.
     */
    public String getAddressNumber(int id, Context context) {
        String phoneNumber = null;

        Uri uriAddress = Uri.parse("content://mms-sms/canonical-address/" + String.valueOf(id));
        Cursor cAdd = context.getContentResolver().query(uriAddress, null,
                null, null, null);
        if (cAdd != null && cAdd.moveToFirst()) {
            do {
                String number = cAdd.getString(cAdd.getColumnIndex("address"));
                if (number != null) {
                    try {
                        Long.parseLong(number.replace("-", ""));
                        phoneNumber = number;
                    } catch (NumberFormatException nfe) {
                        if (phoneNumber == null) {
                            phoneNumber = number;
                        }
                    }
                }
            } while (cAdd.moveToNext());
        }
        if (cAdd != null) {
            cAdd.close();
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        return phoneNumber;
    }
}
