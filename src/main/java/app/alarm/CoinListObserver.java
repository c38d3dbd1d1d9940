/*
 * Replaces a coin adapter's contents with each emitted list by clearing the adapter, adding every
 * element and notifying the view. All kinds run the same steps, so the kind does not change the
 * outcome.
 */
package app.alarm;

import androidx.lifecycle.Observer;

import java.util.List;

import app.ui2.CoinListAdapter;

public final class CoinListObserver implements Observer {
    public final int kind;
    public final CoinListAdapter adapter;

    public CoinListObserver(CoinListAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object object) {
        int kind = this.kind;
        CoinListAdapter adapter = this.adapter;
        switch (kind) {
            case 0:
                List list = (List) object;
                adapter.clear();
                // addAll throws on a null list, so the observed LiveData must emit a list,
                // possibly an empty one.
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                return;
            case 1:
                List coins = (List) object;
                adapter.clear();
                adapter.addAll(coins);
                adapter.notifyDataSetChanged();
                return;
            default:
                List coins2 = (List) object;
                adapter.clear();
                adapter.addAll(coins2);
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
