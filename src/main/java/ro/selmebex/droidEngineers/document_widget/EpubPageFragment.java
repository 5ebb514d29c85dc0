/*
 * Builds each pager page on demand: newInstance stores the page position in the fragment's
 * arguments, and onCreateView reads it back and asks the host activity, cast to PageViewProvider,
 * for the view.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of FullScreenEpub's pager. The page's view is the one its host activity builds for the
 * page's position.
 */
public class EpubPageFragment extends Fragment {

    /** Implemented by the activity that hosts the pager. */
    public interface PageViewProvider {
        View onFragmentReady(int position);
    }

    /**
     * The position lives in the arguments, not a field, because arguments are restored when the
     * system recreates the fragment.
     */
    static EpubPageFragment newInstance(int position) {
        EpubPageFragment fragment = new EpubPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host doesn't implement PageViewProvider, and
        // requireArguments throws if the fragment wasn't made through newInstance.
        return ((PageViewProvider) requireActivity()).onFragmentReady(requireArguments().getInt("position"));
    }
}
