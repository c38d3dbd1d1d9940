package app.ui;

import android.view.View;

public final
class ClickListener
implements View.OnClickListener
{
    public
    ClickListener(
        final MarketChooserView holder,

        final int               action
    )
    {
        this.action = action;
        this.holder = holder;
    }

    public final int               action;
    public final MarketChooserView holder;

    @Override
    public final void
    onClick(final View view)
    {
            // Action 0 belongs to binding.marketChooserRadioButton. Any other action calls
            // performClick on it, which runs its action-0 listener, so a tap anywhere on the card
            // ends in marketSource.setValue with this market.
            if ( 0 == action ) // radio
                holder.marketSource.setValue( holder.market );
            else // Holder
            {
                holder.binding.marketChooserRadioButton.performClick();
            }
    }
}
