/*
 * Joins the three parts of a recognised voice phrase into one string and appends it to the
 * word-pad editor. Empty parts become "", and each part is followed by a space. The context must
 * be a MainActivity, and R.id.container must hold a WordPadFragment; otherwise the casts throw.
 */
package app.talvovia.com.app.Utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import app.talvovia.com.app.Activities.MainActivity;
import app.talvovia.com.app.Fragments.WordPadFragment;
import app.talvovia.com.app.R;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class ResponseToVoice {


    public static void voiceTyping(Context context, String avaWord, String commandWord, String otherWords){

        MainActivity activity = (MainActivity) context;
        // ("ava", "", "hi") gives "ava  hi ", with two spaces where the empty command word sat.
        String toBeWritten = (TextUtils.isEmpty(avaWord)?"":avaWord) + " " + (TextUtils.isEmpty(commandWord) ?"" : commandWord) + " "+ (TextUtils.isEmpty(otherWords) ?"" : otherWords) + " ";
        // Changes the text only when its first whitespace character is not already a plain space,
        // such as a tab inside avaWord.
        toBeWritten = toBeWritten.replaceFirst("\\s"," ");

        WordPadFragment wordPadFragment = (WordPadFragment)activity.getSupportFragmentManager().findFragmentById(R.id.container);
        wordPadFragment.writeOnEditText(toBeWritten);

    }
}
