/*
 * Tells DiffUtil whether two list entries are the same record and whether they still look the
 * same. It switches on flag: 0 handles AlarmUpdateInterval, and any other value handles
 * PortfolioItem.
 */
package app.ui2;

import androidx.recyclerview.widget.DiffUtil;

import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;

public final class ItemDiffCallback extends DiffUtil.ItemCallback {

    public final int flag;

    public ItemDiffCallback(int flag) {
        this.flag = flag;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (flag) {
            default:
                // Portfolio contents are compared with equalsWithoutDate rather than equals.
                return ((PortfolioItem) oldItem).equalsWithoutDate((PortfolioItem) newItem);
            case 0:
                return ((AlarmUpdateInterval) oldItem).equals(newItem);
        }

    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (flag) {
            case 0:
                AlarmUpdateInterval oldAlarm = (AlarmUpdateInterval) oldItem;
                AlarmUpdateInterval newAlarm = (AlarmUpdateInterval) newItem;
                // Equal ids mean the same record even if other fields changed; areContentsTheSame
                // then decides whether the row is rebound.
                return (oldAlarm.getId() == newAlarm.getId());
            default:
                PortfolioItem oldPortfolioItem = (PortfolioItem) oldItem;
                PortfolioItem newPortfolioItem = (PortfolioItem) newItem;
                return (oldPortfolioItem.getId() == newPortfolioItem.getId());
        }
    }

}
