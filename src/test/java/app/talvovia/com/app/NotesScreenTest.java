/*
 * Drives MainActivity through Robolectric with real note files on its storage path. Each test
 * writes notes and starts a fresh activity, then acts on list rows, dialogs and views. The main
 * looper is run after each step so posted work completes. Files made by note() are tracked and
 * deleted after every test, and the dark-theme preference is removed in a finally block.
 */
package app.talvovia.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.talvovia.com.app.Activities.MainActivity;
import app.talvovia.com.app.Fragments.NotesFragment;
import app.talvovia.com.app.Fragments.WordPadFragment;
import app.talvovia.com.app.Models.NoteModel;
import app.talvovia.com.app.Utils.GlobalUtils;
import app.talvovia.com.app.Utils.Languages;
import app.talvovia.com.app.Utils.ResponseToVoice;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The notes screen and word pad, run from MainActivity on notes put in the folder that the notes
 * screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesScreenTest {

    /**
     * The folder the notes screen lists by default; the SDOption preference can point it
     * elsewhere.
     */
    private static final File FOLDER = new File("/storage/emulated/0/AvaTxt");
    /**
     * Every file a test creates, so removeNotes can delete it even when the test fails.
     */
    private final List<File> notes = new ArrayList<>();
    private MainActivity activity;

    private File note(String name, String text) throws IOException {
        return note(FOLDER, name, text);
    }

    private File note(File folder, String name, String text) throws IOException {
        folder.mkdirs();
        // The name gets a fixed date-and-time suffix, which the list drops: "Shopping" shows as
        // Shopping.txt.
        File file = new File(folder, name + "_12-12-2026_09-40.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        notes.add(file);
        return file;
    }

    @After
    public void removeNotes() {
        // Only files are removed; folders made by mkdirs remain.
        for (File file : notes)
            file.delete();
    }

    private void start() {
        // A new activity each time, so the list reflects files written since the last start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.contactListView);
    }

    private Dialog longPressThenTap(int row, int action) {
        // The long-press listener is called directly with no row view and id 0; the dialog it
        // opens holds the action views.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, row, 0);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
        // Returns whatever dialog is newest after the tap, such as a delete confirmation.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * button is a DialogInterface constant such as BUTTON_POSITIVE, and the dialog must be the
     * support AlertDialog.
     */
    private static void answer(Dialog confirmation, int button) {
        ((AlertDialog) confirmation).getButton(button).performClick();
        idle();
    }

    @Test
    public void startShowsNotesScreenWithItsMenu() {
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotesFragment);
        assertEquals("Notes", activity.getTitle().toString());
        // The options menu carries clear but not add.
        assertNotNull(activity.findViewById(R.id.clear));
        assertNull(activity.findViewById(R.id.add));
    }

    @Test
    public void listShowsEachNoteOrNoMemo() throws IOException {
        start();
        // With no notes, the "no memo" text shows and the list is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nomemotxt).getVisibility());
        assertEquals(0, list().getCount());

        note("Shopping", "milk");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.nomemotxt).getVisibility());
        assertEquals(1, list().getCount());
        NoteModel row = (NoteModel) list().getItemAtPosition(0);
        assertEquals("Shopping.txt", row.getFileName());
        assertTrue(row.getCreatedDate().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d.*"));
        assertEquals("Shopping.txt", ((TextView) list().getChildAt(0).findViewById(R.id.noteName)).getText().toString());

        // A file without the date suffix is still listed, under its own name. Row order isn't
        // fixed, so either row may hold it.
        File shortName = new File(FOLDER, "To do.txt");
        assertTrue(shortName.createNewFile());
        notes.add(shortName);
        start();
        assertEquals(2, list().getCount());
        assertTrue(shortName.getName().equals(((NoteModel) list().getItemAtPosition(0)).getFileName())
                || shortName.getName().equals(((NoteModel) list().getItemAtPosition(1)).getFileName()));
    }

    @Test
    public void externalSdWithoutCardFallsBackToSdcard1() throws IOException {
        note("Phone", "1");
        File card = note(new File("/storage/sdcard1/AvaTxt"), "Card", "2");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The preference goes into the activity's own preferences before setup, so it is in place
        // when the notes screen is built. Only the note under /storage/sdcard1 is then listed.
        controller.get().getPreferences(0).edit().putString("SDOption", "ExternalSD").commit();
        activity = controller.setup().get();
        idle();
        assertEquals(1, list().getCount());
        assertEquals(card.getAbsolutePath(), ((NoteModel) list().getItemAtPosition(0)).getAbsolutePath());
    }

    @Test
    public void tapOpensNoteInWordPadAndBackReturns() throws IOException {
        note("Shopping", "milk\neggs");
        start();
        TextView counter = (TextView) activity.findViewById(R.id.contactSelectCount);
        // A tap swaps in the word pad with the note's text, newlines kept.
        shadowOf(list()).performItemClick(0);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WordPadFragment);
        assertEquals("milk\neggs", ((EditText) activity.findViewById(R.id.wordPadEditText)).getText().toString());
        // Blanking the counter and letting a second pass checks that it is not refreshed while the
        // word pad is showing.
        counter.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", counter.getText().toString());

        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotesFragment);
        // Back restores the notes screen with the selection count reset.
        assertEquals("0 selected", ((TextView) activity.findViewById(R.id.contactSelectCount)).getText().toString());
    }

    @Test
    public void deleteFromBottomSheetAsksFirst() throws IOException {
        File file = note("Shopping", "milk");
        start();
        // Cancelling leaves the file; confirming deletes it, shows a toast and empties the list.
        answer(longPressThenTap(0, R.id.delete), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());

        answer(longPressThenTap(0, R.id.delete), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals("File deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getCount());
    }

    @Test
    public void shareSendsTheFile() throws IOException {
        File file = note("Shopping", "milk");
        start();
        longPressThenTap(0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps ACTION_SEND, with the file's URI as the
        // stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copyTextPutsNoteOnClipboard() throws IOException {
        note("Shopping", "milk\neggs");
        start();
        longPressThenTap(0, R.id.copyText);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each line is followed by a space, so "milk\neggs" is copied as "milk eggs ".
        assertEquals("milk eggs ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Note Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearDeletesCheckedNotes() throws IOException {
        start();
        View bar = activity.findViewById(R.id.selectedContactLayout);
        // With no notes, clear leaves the selection bar hidden.
        activity.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        File first = note("One", "1"), second = note("Two", "2"), third = note("Three", "3");
        start();
        bar = activity.findViewById(R.id.selectedContactLayout);
        activity.findViewById(R.id.clear).performClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Cancel hides the bar and the row check boxes again.
        activity.findViewById(R.id.cancelDelete).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.noteCheckBox).getVisibility());

        activity.findViewById(R.id.clear).performClick();
        idle();
        // Rows are picked by path because the list order isn't fixed; all but the third are
        // checked.
        for (int row = 0; row < 3; row++) {
            if (!((NoteModel) list().getItemAtPosition(row)).getAbsolutePath().equals(third.getAbsolutePath()))
                list().getChildAt(row).findViewById(R.id.noteCheckBox).performClick();
        }
        // The clock is advanced a second before the counter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.contactSelectCount)).getText().toString());
        activity.findViewById(R.id.deleteSelected).performClick();
        idle();
        // Confirming removes the two checked files and leaves the third as the only row.
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(third.exists());
        assertEquals(1, list().getCount());
    }

    @Test
    public void darkThemeColoursNotesScreen() {
        // Set before start, so the screen is built with it.
        Languages.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().putBoolean(GlobalUtils.DARK_THEME, true).commit();
        try {
            start();
            View root = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            // Dark values are a #212121 screen background, a black selection bar and white
            // empty-list text.
            assertEquals(Color.parseColor("#212121"), ((ColorDrawable) root.getBackground()).getColor());
            assertEquals(Color.parseColor("#000000"), ((ColorDrawable) activity.findViewById(R.id.selectedContactLayout).getBackground()).getColor());
            assertEquals(Color.parseColor("#FFFFFF"), ((TextView) activity.findViewById(R.id.nomemotxt)).getCurrentTextColor());
        } finally {
            Languages.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().remove(GlobalUtils.DARK_THEME).commit();
        }
    }

    @Test
    public void voiceTypingWritesIntoWordPad() throws IOException {
        note("Shopping", "bread");
        start();
        shadowOf(list()).performItemClick(0);
        idle();
        // The command words and the text are written as one phrase plus a space, ahead of the
        // note's own text.
        ResponseToVoice.voiceTyping(activity, "ava", "write", "milk and eggs");
        assertEquals("ava write milk and eggs bread", ((EditText) activity.findViewById(R.id.wordPadEditText)).getText().toString());
    }
}
