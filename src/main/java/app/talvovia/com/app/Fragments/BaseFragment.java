package app.talvovia.com.app.Fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shows the title in the activity's action bar.
     */
    public void setTitle(String title) {
        // getActivity() is null while the fragment is detached, so call this only when attached.
        getActivity().setTitle(title);
    }
}
