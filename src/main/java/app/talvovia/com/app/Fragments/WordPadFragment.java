/*
 * An editable text pad that fills itself, on its first creation, with the lines of the file named
 * in its arguments. Other code can then insert text at the cursor.
 */
package app.talvovia.com.app.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.talvovia.com.app.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class WordPadFragment extends BaseFragment {

    public static final String SAVED_FILE_PATH = "savedFilePath";
    private EditText editText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setName(getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        editText = (EditText) inflater.inflate(R.layout.fragment_word_pad, container, false);
        Bundle args = getArguments();
        // Only a fresh start loads the file, so text restored after recreation isn't replaced by
        // the file's contents. With no arguments or no path the pad starts empty.
        if (savedInstanceState == null && args != null && args.getString(SAVED_FILE_PATH) != null) {
            editText.setText(readFile(args.getString(SAVED_FILE_PATH)));
        }
        return editText;
    }

    /**
     * Writes the text at the cursor.
     */
    public void writeOnEditText(String text) {
        // getSelectionStart is -1 when there is no cursor; clamping to 0 then inserts at the
        // start.
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
    }

    private String readFile(String path) {
        StringBuilder text = new StringBuilder();
        // Lines are rejoined with '\n' and no trailing newline, so a file "milk\neggs\n" reads
        // back as "milk\neggs". On an IOException the lines read so far, possibly none, are
        // returned.
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (text.length() > 0)
                    text.append('\n');
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
