package app.alarm;

import androidx.fragment.app.Fragment;

/**
 * Only stores the kind and fragment it was built with.
 */
public final class FragmentHolder implements r4.e_2 {
    public final int kind;

    public final Fragment fragment;

    public FragmentHolder(int i, Fragment fragment) {
        kind = i;
        this.fragment = fragment;
    }
}
