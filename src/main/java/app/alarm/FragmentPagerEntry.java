package app.alarm;

import androidx.fragment.app.v_2;

import j1.h0_2;
import j1.q0_2;

/**
 * Only holds the fragment manager, adapter and kind; it adds no behaviour of its own.
 */
public final class FragmentPagerEntry extends h0_2 {

    public final q0_2 adapter;
    public final v_2 fragmentManager;
    public final int kind;

    public FragmentPagerEntry(v_2 fragmentManager, q0_2 adapter, int kind) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
    }
}
