/*
 * Hosts the app's screens in one container. At first launch the notes list goes there with the
 * launching intent's extras. openWordpadwithSavedFile swaps the word pad in on top of the list for
 * a given note path.
 */
package app.talvovia.com.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.talvovia.com.app.Fragments.NotesFragment;
import app.talvovia.com.app.Fragments.WordPadFragment;
import app.talvovia.com.app.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding one here again would stack a second notes screen.
        if (savedInstanceState == null) {
            // The launching intent's extras (such as "sharedImageUriAvatxt") become the notes
            // screen's arguments.
            NotesFragment notesFragment = new NotesFragment();
            notesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, notesFragment).commit();
        }
    }

    /**
     * Shows the word pad for a saved note; Back returns to the list.
     */
    public void openWordpadwithSavedFile(String path) {
        WordPadFragment wordPadFragment = new WordPadFragment();
        Bundle args = new Bundle();
        // The path travels under SAVED_FILE_PATH, the key the word pad reads when it builds its
        // view.
        args.putString(WordPadFragment.SAVED_FILE_PATH, path);
        wordPadFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, wordPadFragment)
                .addToBackStack(null).commit();
    }
}
