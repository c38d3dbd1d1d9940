package app.ui2;

import androidx.recyclerview.widget.DiffUtil;

import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.entities.extended.AlarmUpdateInterval;

/**
 * Flag 0 compares AlarmUpdateInterval items; any other flag compares PortfolioItem items. Passing
 * the wrong item type throws ClassCastException.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback {

    public final int flag;

    public ItemDiffCallback(int flag) {
        this.flag = flag;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (flag) {
            default:
                return ((PortfolioItem) oldItem).equalsWithoutDate((PortfolioItem) newItem);
            case 0:
                return ((AlarmUpdateInterval) oldItem).equals((AlarmUpdateInterval) newItem);
        }

    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (flag) {
            case 0:
                AlarmUpdateInterval old = (AlarmUpdateInterval) oldItem;
                AlarmUpdateInterval newIn = (AlarmUpdateInterval) newItem;
                return (old.getId() == newIn.getId());
            default:
                PortfolioItem oldH = (PortfolioItem) oldItem;
                PortfolioItem newH = (PortfolioItem) newItem;
                return (oldH.getId() == newH.getId());
        }
    }

}
