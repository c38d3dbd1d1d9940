/*
 * Caches a coin row's icon and name views and is stored in the row's tag.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class CoinViewHolder {

    public TextView nameText;
    public ImageView icon;

}
