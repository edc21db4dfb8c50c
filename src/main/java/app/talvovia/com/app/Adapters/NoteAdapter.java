/*
 * Binds a list of NoteModel rows to a ListView and keeps the selection on the notes themselves.
 * Each row's check box writes into its note's checked flag, and getContactToBeDeleted later
 * collects every flagged note. The list passed in is held, not copied, so the caller's changes
 * show after notifyDataSetChanged.
 */
package app.talvovia.com.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.talvovia.com.app.Models.NoteModel;
import app.talvovia.com.app.R;

import java.util.ArrayList;

/**
 * Rows of the notes list: name and date, and a check box shown only in selection mode.
 */
public class NoteAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NoteModel> notes;
    private boolean showCheckBoxes = false;

    public NoteAdapter(Context context, ArrayList<NoteModel> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public NoteModel getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the note's own id, not from its position.
        return notes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_note, parent, false);
        final NoteModel note = notes.get(position);
        ((TextView) convertView.findViewById(R.id.noteName)).setText(note.getFileName());
        ((TextView) convertView.findViewById(R.id.noteDate)).setText(note.getCreatedDate());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.noteCheckBox);
        // A recycled row still carries the listener of the row it showed before. Detaching it
        // first stops setChecked from writing this note's state into that earlier note.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(note.isChecked());
        checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                note.setChecked(checked);
            }
        });
        return convertView;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows so each picks up the new visibility. The
     * checked flags on the notes are left as they are, here and in hideCheckBoxes.
     */
    public void showCheckBoxes() {
        showCheckBoxes = true;
        notifyDataSetChanged();
    }

    public void hideCheckBoxes() {
        showCheckBoxes = false;
        notifyDataSetChanged();
    }

    /**
     * Walks the whole list on each call and keeps list order; with nothing checked it returns an
     * empty list.
     */
    public ArrayList<NoteModel> getContactToBeDeleted() {
        ArrayList<NoteModel> checked = new ArrayList<>();
        for (NoteModel note : notes) {
            if (note.isChecked())
                checked.add(note);
        }
        return checked;
    }

    /**
     * Rebuilds that list just to count it, so each call costs a pass over all notes.
     */
    public int contactSelectCount() {
        return getContactToBeDeleted().size();
    }
}
