/*
 * Lists the saved text notes from a folder on the chosen storage volume and lets the user open
 * one, or long-press it to delete, share or copy it; a selection mode allows deleting several
 * notes at once. onCreate reads optional arguments, then onViewCreated builds the views, theme,
 * dialog and bottom sheet in a fixed order, because setDarkTheme uses views that setUpViews looks
 * up. setNotes builds the list from the files and installs a new adapter. A long press stores the
 * chosen note as the tag of each bottom sheet button, and onClick reads that tag back. A repeating
 * Runnable keeps the selection counter current from setUpViews until onDestroyView.
 */
package app.talvovia.com.app.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import app.talvovia.com.app.Activities.MainActivity;
import app.talvovia.com.app.Adapters.NoteAdapter;
import app.talvovia.com.app.Models.ContactModel;
import app.talvovia.com.app.Models.NoteModel;
import app.talvovia.com.app.R;
import app.talvovia.com.app.Utils.GlobalUtils;
import app.talvovia.com.app.Utils.Languages;
import app.talvovia.com.app.Utils.VoiceSpeaker;

import com.github.tamir7.contacts.Contact;
import com.skyfishjy.library.RippleBackground;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * Inflated with attachToRoot false in onCreateView; setUpViews takes the horizontal
     * RecyclerView from it when a shared image URI was passed in.
     */
    private View mmsRecyclerLayout;
    /**
     * Inflated on its own, apart from rootView; setUpViews registers this fragment as the listener
     * for its cancel button.
     */
    private View mmsAudioView;
    private View rootView;
    private BottomSheetDialog bottomSheetDialog;
    private ViewAnimator animator;
    private Dialog dialog;
    private TextView nomemo, error, contactSelectCount;
    private RelativeLayout selectedContactLayout;
    /**
     * Filled by onActivityResult with the full contents of the audio the user picked; it stays
     * null until a read succeeds.
     */
    private byte[] mmsAudioBytes;
    private RippleBackground rippleBackground;
    public MainActivity activity;
    /**
     * These three fields are set in onCreate only when the matching argument is present, so each
     * one is null otherwise.
     */
    private String searchDisplayName;
    private String copiedText = null;
    private String sharedImageUri = null;
    private CardView sendCardView;
    /**
     * The same id is used to restart the loader in showConversation and to destroy it in
     * hideConversation.
     */
    private int CONVERSATION_LOADER_ID = 1010;
    /**
     * Only REQUEST_CODE_AUDIO_PICKER has a case in onActivityResult.
     */
    private final int REQUEST_CODE_AUDIO_PICKER = 103, REQUEST_CODE_PICKER = 104;
    /**
     * The size limit passed to GlobalUtils.getResizedBitmap for a shared image.
     */
    private int maxBitmapSize = 500;
    private boolean hidden = true;
    /**
     * Rebuilt on every onTextChanged call; showConversation reads only its first entry.
     */
    ArrayList<String> recipients = new ArrayList<>();
    ListView noteListView;
    /**
     * setNotes replaces this on every call, which clears any checked items; the deleteCounter
     * Runnable reads it every 200 ms.
     */
    private NoteAdapter noteadapter;
    /**
     * Bound to the looper of the thread that creates the fragment; deleteCounter runs on it.
     */
    private Handler handler = new Handler();


    /**
     * Each argument is copied only when it is non-null, so a missing key leaves the field at its
     * default. setHasOptionsMenu lets onCreateOptionsMenu add the notepad menu.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setName(getClass().getSimpleName());
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("displayName") != null)
                searchDisplayName = args.getString("displayName");
            if (args.getString("textCopied") != null) {
                copiedText = args.getString("textCopied");
            }
            if (args.getString("sharedImageUriAvatxt") != null) {
                sharedImageUri = args.getString("sharedImageUriAvatxt");
            }
        }
        setHasOptionsMenu(true);

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitle("Notes");
        // All three layouts are inflated, but only rootView is returned as the fragment's view;
        // the other two are kept in fields.
        mmsRecyclerLayout = inflater.inflate(R.layout.mms_recycler_view, container, false);
        mmsAudioView = inflater.inflate(R.layout.mms_audio_holder_layout, container, false);
        rootView = inflater.inflate(R.layout.fragment_notepad_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setUpViews assigns selectedContactLayout and nomemo, which
        // setDarkTheme then colours, and createBottomSheet must run before any long press can show
        // the sheet.
        setUpViews(view);
        setDarkTheme(view);
        createDialog();
        createBottomSheet();
        ifDisableKeyboard(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void ifDisableKeyboard(Context context) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_word_pad, menu);
        // The shared notepad menu shows an add item, which this list hides.
        menu.findItem(R.id.add).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the clear item is handled. Any other item returns false, so other handlers can take
        // it.
        boolean handled = false;
        switch (item.getItemId()) {

            case R.id.clear:
                // Selection mode starts only when the list is visible and has at least one note.
                // With an empty list the item is still reported as handled but nothing changes.
                if (noteListView.getVisibility() == View.VISIBLE && noteadapter.getCount() != 0) {
                    noteadapter.showCheckBoxes();
                    selectedContactLayout.setVisibility(View.VISIBLE);
                    handled = true;
                } else {
                    handled = true;
                }
                break;


        }
        return handled;
    }


    private void setUpViews(View view) {
        // onGlobalLayout removes this listener again after its first call, so it runs once per
        // view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        selectedContactLayout = (RelativeLayout) view.findViewById(R.id.selectedContactLayout);
        view.findViewById(R.id.cancelDelete).setOnClickListener(this);
        view.findViewById(R.id.deleteSelected).setOnClickListener(this);
        contactSelectCount = (TextView) view.findViewById(R.id.contactSelectCount);
        // Posted rather than run at once: because setUpViews runs on the handler's thread, the
        // first run comes only after setNotes below has created noteadapter.
        handler.post(deleteCounter);
        nomemo = (TextView) view.findViewById(R.id.nomemotxt);
        mmsAudioView.findViewById(R.id.cancelMMsAudio).setOnClickListener(this);
        view.findViewById(R.id.openGallery).setOnClickListener(this);
        view.findViewById(R.id.selectAudio).setOnClickListener(this);
        if (view != null) {
            // Hides the soft keyboard for the window that holds this view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        noteListView = (ListView) view.findViewById(R.id.contactListView);
        setNotes(noteListView);

        if (copiedText != null) {

        }
        // The shared image is loaded from its URI and scaled down to maxBitmapSize; the list that
        // holds it is local to this block.
        if (sharedImageUri != null) {

            ArrayList<Bitmap> sharedImageList = new ArrayList<>();
            RecyclerView mmsRecyclerView = (RecyclerView) mmsRecyclerLayout.findViewById(R.id.mmsRecyclerView);
            mmsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mmsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            Bitmap sharedImage = GlobalUtils.getResizedBitmap(GlobalUtils.getImageFromUri(getContext(), sharedImageUri), maxBitmapSize);
            sharedImageList.add(sharedImage);
        }

    }

    private void setDarkTheme(View view) {
        // The flag is read from the Languages preferences with false as its default. Each colour
        // is a string resource parsed by Color.parseColor, which throws IllegalArgumentException
        // for a string that is not a colour.
        boolean darkTheme = Languages.getInstance(getContext()).getPreferences().getBoolean("com.extr.rnf.avatxt.DARK_THEME", false);
        if (darkTheme) {
            rootView.setBackgroundColor(Color.parseColor(getContext().getString(R.string.bg_dark_theme)));
            selectedContactLayout.setBackgroundColor(Color.parseColor(getContext().getString(R.string.dark_theme_darkest_shade)));
            nomemo.setTextColor(Color.parseColor(getContext().getString(R.string.text_theme)));

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {

        // The delete, share and copyText buttons live in the bottom sheet and get their NoteModel
        // tag from onItemLongClick. cancelDelete and deleteSelected belong to the selection bar.
        switch (view.getId()) {


            case R.id.delete:
                // A null or foreign tag fails instanceof, so the action is skipped but the sheet
                // is still dismissed below.
                if (view.getTag() instanceof NoteModel) {
                    NoteModel noteModel = (NoteModel) view.getTag();
                    try {
                        ArrayList<NoteModel> notes = new ArrayList<>();
                        notes.add(noteModel);
                        // A single note is wrapped in a list so it goes through the same
                        // confirmation dialog as a multi-select delete.
                        deleteNote(notes);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
                bottomSheetDialog.dismiss();
                break;

            case R.id.share:
                if (view.getTag() instanceof NoteModel) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    NoteModel noteModel = (NoteModel) view.getTag();
                    File savedfile = new File( noteModel.getAbsolutePath());
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedfile.getAbsolutePath()));
                    startActivity(Intent.createChooser(sharingIntent, "share file with"));
                }
                bottomSheetDialog.dismiss();
                break;

            case R.id.copyText:
                if (view.getTag() instanceof NoteModel) {
                    NoteModel noteModel = (NoteModel) view.getTag();
                    // A note that cannot be read is not copied.
                    String savedText = getSavedFileText(noteModel.getAbsolutePath());
                    if (savedText == null) {
                        Toast.makeText(getContext(), "Error in copying note.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Gets a handle to the clipboard service.
                        ClipboardManager clipboard = (ClipboardManager)
                                getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                        // The clip text is the note as returned by getSavedFileText, so its lines
                        // are joined by spaces.
                        ClipData clip = ClipData.newPlainText("label3", savedText);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getContext(),"Note Copied",Toast.LENGTH_SHORT).show();
                    }
                }
                bottomSheetDialog.dismiss();
                break;

            case R.id.cancelDelete:
                // Leaves selection mode and rebuilds the list, which also drops every checkbox
                // state with the old adapter.
                selectedContactLayout.setVisibility(View.GONE);
                noteadapter.hideCheckBoxes();
                setNotes(noteListView);
                break;

            case R.id.deleteSelected:
                // The selection bar is hidden right away, while the dialog is still open; the
                // checkboxes stay until the user answers it.
                ArrayList<NoteModel> selectedNotes = noteadapter.getContactToBeDeleted();
                try {
                    deleteNote(selectedNotes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
                selectedContactLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Only long presses on the note list are handled. Returning true consumes the event, so
        // the same press does not also fire the item click that opens the note.
        switch (parent.getId()) {
            case R.id.contactListView:
                NoteModel noteModel = noteadapter.getItem(position);
                // All three buttons carry the same note, so whichever one is tapped acts on the
                // item that was pressed.
                bottomSheetDialog.findViewById(R.id.delete).setTag(noteModel);
                bottomSheetDialog.findViewById(R.id.share).setTag(noteModel);
                bottomSheetDialog.findViewById(R.id.copyText).setTag(noteModel);
                bottomSheetDialog.show();
                break;
        }

        return true;
    }

    private void createDialog() {
        // Builds a title-less dialog with a transparent background that the back key cannot
        // cancel. requestFeature must come before setContentView, or the window throws.
        int width = getScreenWidth(getActivity().getWindow().getWindowManager());
        dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_alert_dialog);
        // The window is a square with a side of the screen width divided by 1.2; for a 1080 px
        // wide screen that is 900 by 900 px.
        dialog.getWindow().setLayout((int) (width / 1.2), (int) (width / 1.2));
        animator = (ViewAnimator) dialog.findViewById(R.id.animator);
        rippleBackground = (RippleBackground) dialog.findViewById(R.id.content);
        error = (TextView) dialog.findViewById(R.id.error);
        // Dismissing the dialog restarts the ripple animation and stops the voice output.
        dialog.setOnDismissListener(dismissListener);

    }

    private void createBottomSheet() {
        // Tapping outside the sheet closes it, and the fragment's onClick handles all three of its
        // buttons.
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(R.layout.bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        bottomSheetDialog.findViewById(R.id.delete).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.share).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.copyText).setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        recipients.clear();
        // Splits the typed text on commas and keeps only digits and '+' in each part. For example,
        // " +1 (555) 12-34 " becomes "+15551234".
        String[] recipientsArray = charSequence.toString().trim().split(",");
        // split drops trailing empty strings, so text made only of commas gives an empty list,
        // while empty text gives a list with a single empty entry.
        recipients = new ArrayList<>(Arrays.asList(recipientsArray));
        // Each entry is replaced in place by its cleaned form, so the list keeps its length.
        for (int j = 0; j < recipients.size(); j++) {
            String temp = recipients.get(j);
            recipients.remove(temp);
            recipients.add(j, temp.replaceAll("[^0-9+]", ""));
        }
        // Only a single, non-blank recipient shows the conversation. For example, "123" shows it,
        // "123,456" gives two entries and hides it, and "," gives none and hides it.
        if (recipients.size() == 1) {
            if (!recipients.get(0).trim().equals(""))
                showConversation();
            else if (recipients.get(0).trim().equals(""))
                hideConversation();
        } else if (recipients.size() > 1 || recipients.size() == 0) {
            hideConversation();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showConversation() {
        // The note list and the send card swap visibility, and hideConversation swaps them back.
        noteListView.setVisibility(View.GONE);
        sendCardView.setVisibility(View.VISIBLE);
        // Whitespace is stripped from the number before lookup. fetchThreadId2 is tried only when
        // fetchThreadId returns null, and fetchThreadId3 only when both return null.
        String threadId = GlobalUtils.fetchThreadId(getContext(), recipients.get(0).replaceAll("\\s+", ""));
        if (threadId == null) {
            threadId = GlobalUtils.fetchThreadId2(getContext(), recipients.get(0).replaceAll("\\s+", ""));
        }
        if (threadId == null) {
            GlobalUtils.fetchThreadId3(getContext(), recipients.get(0).replaceAll("\\s+", ""));
        }
        getLoaderManager().restartLoader(CONVERSATION_LOADER_ID, null, this);
    }

    private void hideConversation() {
        // The loader is destroyed before the list is shown again, so no conversation cursor stays
        // active while the list is visible.
        getLoaderManager().destroyLoader(CONVERSATION_LOADER_ID);
        sendCardView.setVisibility(View.GONE);
        noteListView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_AUDIO_PICKER:

                // Only a returned Intent is read; its data URI names the picked audio.
                if (data != null) {
                    Uri uri = data.getData();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // try-with-resources closes the stream on success and on failure. The content
                    // is copied in 1024-byte chunks into memory, so the whole file is held as one
                    // byte array.
                    try (InputStream fis = getContext().getContentResolver().openInputStream(uri)) {
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf)))
                            baos.write(buf, 0, n);
                        // A failed read stores nothing.
                        mmsAudioBytes = baos.toByteArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    private void deleteMmsPart(String id) {
        Uri uri = Uri.parse("content://mms/part");

        // The id of the message is in the selection
        String mmsId = "mid = " + id;
        // Execute the query
        Cursor c = getContext().getContentResolver().query(uri, null, mmsId, null, null);

        // Check the part type; text, image and audio parts are deleted
        while (c.moveToNext()) {

            // _id is the part's own id and ct its content type. The part is deleted through the
            // pid column, using that id.
            String pid = c.getString(c.getColumnIndex("_id"));
            String type = c.getString(c.getColumnIndex("ct"));
            String where = "pid = " + pid;

            // Only plain text, and types that contain "image" or "audio", are deleted; parts of
            // any other type are left in place.
            if ("text/plain".equals(type)) {
                getContext().getContentResolver().delete(Uri.parse("content://mms/part/"), where, null);
            } else if (type.contains("image")) {
                getContext().getContentResolver().delete(Uri.parse("content://mms/part/"), where, null);
            } else if (type.contains("audio")) {
                getContext().getContentResolver().delete(Uri.parse("content://mms/part/"), where, null);
            }
        }
        // The cursor is closed once every part has been visited.
        c.close();
    }


    @Override
    public void onDestroyView() {
        // setUpViews posts the counter again when the view is made anew.
        handler.removeCallbacks(deleteCounter);
        // The super call comes after the callback is removed.
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Closes the alert dialog and stops any voice output whenever the fragment stops.
        dialog.dismiss();
        VoiceSpeaker.stop();
        super.onStop();
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // rippleBackground comes from createDialog, so it is null until that has run.
            if (rippleBackground != null)
                rippleBackground.startRippleAnimation();
            VoiceSpeaker.stop();
        }
    };

    /**
     * Returns the default display's width in pixels, read through DisplayMetrics. Being static, it
     * needs only a WindowManager.
     */
    public static final int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    private void setNotes(ListView list) {

        // The root stays "/storage/emulated/0" for InternalSD and for any other value, including a
        // missing preference. ExternalSD uses the first removable volume found, or
        // "/storage/sdcard1" when none is found.
        String defaultstoragePath = "/storage/emulated/0";
        if (getSDOption().equals("InternalSD")) {
            defaultstoragePath = "/storage/emulated/0";

        } else if (getSDOption().equals("ExternalSD")) {
            String[] array = this.getExternalStorageDirectories();
            if (array.length > 0) {
                defaultstoragePath = array[0];
            } else {
                defaultstoragePath = "/storage/sdcard1";
            }
        }
        // listFiles returns null when the AvaTxt folder is missing or is not a directory; the list
        // is then empty and the "no memo" label stays visible.
        File[] files = new File(defaultstoragePath + "/AvaTxt").listFiles();
        ArrayList<NoteModel> arraynotes = new ArrayList<>();
        int count = 0;
        // The label is shown first and hidden when the first matching file is found, so it shows
        // exactly when no note is listed.
        nomemo.setVisibility(View.VISIBLE);
        if (files != null) {
            for (File file : files) {
                // The test is contains, not endsWith, so a name such as "a.txt.bak" is listed too;
                // folders are skipped.
                if (file.isFile() && file.getName().contains(".txt")) {
                    ++count;
                    nomemo.setVisibility(View.GONE);
                    Date date = new Date(file.lastModified());
                    SimpleDateFormat formatter;
                    // Follows the device clock setting: month-day-year with a 24-hour time, or
                    // with a 12-hour time and an AM/PM marker.
                    boolean is24h = DateFormat.is24HourFormat(getActivity());
                    if (is24h) {
                        formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.getDefault());
                    } else {
                        formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
                    }
                    String cdate = formatter.format(date);
                    // Drops the last 21 characters of the file name and appends ".txt" again. This
                    // assumes every note name ends in a fixed 21-character suffix that includes
                    // the extension. A shorter name is shown as it is.
                    String filename = file.getName();
                    // For example, a 30-character name keeps its first 9 characters, so the shown
                    // name is those 9 plus ".txt".
                    if (filename.length() >= 21)
                        filename = filename.substring(0, filename.length() - 21) + ".txt";
                    // The id counts up from 1 in listFiles order, before the reversal. The same
                    // formatted modification time fills both date fields.
                    NoteModel note = new NoteModel(count, filename, cdate, cdate, file.getAbsolutePath(), false);
                    arraynotes.add(note);
                }
            }
        }
        // Reverses the order that listFiles returned. A list of zero or one note would look the
        // same either way.
        if (arraynotes.size() > 1) {
            Collections.reverse(arraynotes);
        }
        // A new adapter is built on each call, so any checked state from an earlier adapter is
        // lost.
        noteListView.setOnItemLongClickListener(this);
        noteadapter = new NoteAdapter(getContext(), arraynotes);
        list.setAdapter(noteadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a note opens it by absolute path through the host activity, which must
                // be a MainActivity for the cast to succeed.
                MainActivity activity = (MainActivity) getActivity();
                activity.openWordpadwithSavedFile(noteadapter.getItem(i).getAbsolutePath());
            }
        });
    }

    /**
     * Finds the root paths of removable storage volumes in up to three steps: ask the platform for
     * app storage directories, fall back to parsing the shell's mount output, then filter the
     * paths by name. Returns an empty array when nothing passes.
     */
    public String[] getExternalStorageDirectories() {

        List<String> results = new ArrayList<>();
        String output = "";

        //Method 1 for KitKat & above

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A null entry stands for a volume that is not available, so it is skipped.
            File[] externalDirs = getContext().getExternalFilesDirs(null);

            for (File file : externalDirs) {
                if (file == null)
                    continue;

                // Cutting at "/Android" turns an app folder such as
                // "/storage/1a2b-3c4d/Android/data/x/files" into the volume root
                // "/storage/1a2b-3c4d".
                String path = file.getPath().split("/Android")[0];

                boolean addPath = false;

                // From Lollipop on, a path is kept only if its volume is removable; on KitKat,
                // only if its volume is mounted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addPath = Environment.isExternalStorageRemovable(file);
                } else {
                    addPath = "mounted".equals(EnvironmentCompat.getStorageState(file));
                }

                if (addPath) {
                    results.add(path);
                }
            }
        }

        // The mount fallback runs only when the first step found nothing, including on every
        // version below KitKat.
        if (results.isEmpty()) { //Method 2 for all versions

            try {
                // Lists mount lines that mention /dev/block/vold, with errors merged into the
                // output. Any exception is printed and leaves output empty, so no path is added.
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, n);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a line "/dev/block/vold/179:65 /mnt/media_rw/sdcard1 vfat ..." yields
            // "/mnt/media_rw/sdcard1", its third field.
            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                for (String voldPoint : devicePoints) {
                    // Takes the third space-separated field of each mount line as the mount point;
                    // a line with fewer than three fields is skipped.
                    String[] fields = voldPoint.split(" ");
                    if (fields.length > 2)
                        results.add(fields[2]);
                }
            }
        }

        //Below few lines is to remove paths which may not be external memory card, like OTG
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, only paths that end in four hex digits, a dash and four hex digits are
            // kept, such as "/storage/1a2b-3c4d". Decrementing i after a removal makes the next
            // pass re-check the entry that moved into the freed index.
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    results.remove(i--);

                }
            }
        } else {
            // Below API 23, a path is kept only if it contains "ext" or "sdcard", ignoring case,
            // so "/mnt/media_rw/sdcard1" stays.
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                    results.remove(i--);

                }
            }
        }

        // Copies the filtered paths in order into an array; its length is zero when no path
        // survived.
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); ++i) storageDirectories[i] = results.get(i);

        return storageDirectories;
    }

    private String getSDOption() {
        // Mode 0 is MODE_PRIVATE, and this is the activity's own preference file. A missing key
        // gives an empty string, which setNotes treats like InternalSD.
        SharedPreferences sf = getActivity().getPreferences(0);
        String sdOption = sf.getString("SDOption", "");
        return sdOption;

    }

    /**
     * Nothing is deleted until the user confirms. The declared exceptions are never thrown.
     */
    private void deleteNote(final ArrayList<NoteModel> list) throws RemoteException, OperationApplicationException {

        // Cancel leaves selection mode and rebuilds the list; Yes deletes every note in the list
        // and rebuilds it only if every delete succeeded.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to delete file ?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectedContactLayout.setVisibility(View.GONE);
                        noteadapter.hideCheckBoxes();
                        setNotes(noteListView);
                    }
                })

                .setPositiveButton("Yes, I'm sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int j) {
                        // Any failed delete reports an error, and so does an empty list.
                        boolean deleted = !list.isEmpty();
                        for (int i = 0; i < list.size(); i++) {
                            NoteModel model = list.get(i);
                            File file = new File(model.getAbsolutePath());
                            // The non-short-circuit &= still calls delete on every file after an
                            // earlier failure, so each file is tried once.
                            deleted &= file.delete();
                        }
                        // On failure, the selection bar and checkboxes are left as they are and
                        // the list is not rebuilt, so files that were deleted still show until the
                        // next reload.
                        if (deleted) {
                            selectedContactLayout.setVisibility(View.GONE);
                            noteadapter.hideCheckBoxes();
                            setNotes(noteListView);
                            Toast.makeText(getContext(), "File deleted.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Error in deleting files.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * After confirmation, each contact gets its own batch that deletes every raw contact with that
     * CONTACT_ID. A failing batch is printed and the loop goes on. The toast reports list.size(),
     * whether or not each batch succeeded.
     */
    private void deleteContact(final ArrayList<ContactModel> list) throws RemoteException, OperationApplicationException {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure?").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        })

                .setPositiveButton("Yes, I'm sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int j) {

                        for (int i = 0; i < list.size(); i++) {
                            String id = String.valueOf(list.get(i).getId());
                            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                            String[] phoneArgs = new String[]{id};
                            ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                    .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", phoneArgs).build());
                            try {
                                getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (OperationApplicationException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(getContext(), list.size() + " contact(s) deleted", Toast.LENGTH_SHORT).show();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the file line by line and appends each line followed by one space, so "a\nb" becomes
     * "a b ". Returns null on any IOException, including a missing file, and that null makes
     * copyText show its error toast.
     */
    public String getSavedFileText(String savedFilePath) {

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            File file = new File(savedFilePath);
            // 1.get inputstream for the file
            br = new BufferedReader(new FileReader(file));
            // 2.read all the data
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append(' ');
            }

        } catch (IOException i) {
            i.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null) {
                    // The reader is closed in finally whether the read succeeded or not; a failed
                    // close is only printed.
                    br.close();
                }
            } catch (IOException ii) {
                ii.printStackTrace();
            }
        }
        return text.toString();
    }

    /**
     * Builds a ContactModel, unchecked, from the contact at index i, copies its phone numbers and
     * appends it to arrayContacts. An out-of-range i throws from contacts.get.
     */
    private void insertContacts(List<Contact> contacts, ArrayList<ContactModel> arrayContacts, int i) {

        ContactModel contactModel = new ContactModel(contacts.get(i).getId(),
                contacts.get(i).getDisplayName(),
                contacts.get(i).getGivenName(),
                contacts.get(i).getFamilyName(),
                contacts.get(i).getPhotoUri(),
                contacts.get(i).getCompanyName(),
                contacts.get(i).getCompanyTitle(),
                contacts.get(i).getNote(), false);
        contactModel.setPhoneNumbers(contacts.get(i).getPhoneNumbers());
        arrayContacts.add(contactModel);
    }

    /**
     * Builds the same unchecked ContactModel with phone numbers as the overload above, but returns
     * it instead of adding it to a list.
     */
    private ContactModel insertContacts(List<Contact> contacts, int i) {

        ContactModel contactModel = new ContactModel(contacts.get(i).getId(),
                contacts.get(i).getDisplayName(),
                contacts.get(i).getGivenName(),
                contacts.get(i).getFamilyName(),
                contacts.get(i).getPhotoUri(),
                contacts.get(i).getCompanyName(),
                contacts.get(i).getCompanyTitle(),
                contacts.get(i).getNote(), false);
        contactModel.setPhoneNumbers(contacts.get(i).getPhoneNumbers());
        return contactModel;
    }

    @Override
    public void onGlobalLayout() {
        if (searchDisplayName != null) {

        }
        // Removing itself after the first layout pass keeps this callback from running on every
        // later layout.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }


    // Keeps the "selected" counter in sync with the adapter's checked items
    private Runnable deleteCounter = new Runnable() {
        // Shows, for example, "3 selected" when three items are checked, then posts itself again
        // 200 ms later. This repeats until onDestroyView removes it.
        public void run() {
            contactSelectCount.setText(noteadapter.contactSelectCount() + " selected");
            handler.postDelayed(this, 200);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning false leaves the touch event unconsumed, so the view's own handling still
        // runs.
        return false;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


}
