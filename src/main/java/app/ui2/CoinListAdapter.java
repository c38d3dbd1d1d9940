/*
 * Lists coins with the coin_item layout, showing each coin's icon and "symbol (name)" text. Row
 * views are reused through a CoinViewHolder kept in each view's tag.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alarm.ImageUtils;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Coin;

import v4.HideKeyboardTouchListener;

public final class CoinListAdapter extends ArrayAdapter {

    public static final int DEFAULT_FLAG = 0;
    public final int layoutResId;
    public final LayoutInflater inflater;

    public CoinListAdapter(Context context) {
        super(context, R.layout.coin_item);

        // The same layout id is kept for inflating rows in getView.
        this.layoutResId = R.layout.coin_item;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 初始化holder
        CoinViewHolder holder;
        // A new row is inflated, wired and tagged once; recycled rows reuse the tagged holder
        // without calling findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(this.layoutResId, parent, false);

            holder = new CoinViewHolder();
            ImageView symbolImage = convertView.findViewById(R.id.coin_image);
            TextView nameTextView = convertView.findViewById(R.id.coin_name);

            // Attached only to freshly inflated rows, so each row view gets exactly one listener.
            convertView.setOnTouchListener(new HideKeyboardTouchListener(1, this));
            convertView.setTag(holder);

            holder.icon = symbolImage;
            holder.nameText = nameTextView;

        } else {
            holder = (CoinViewHolder) convertView.getTag();
        }

        // Binding is skipped when the holder or the item is null.
        if (holder != null) {
            Coin coin = (Coin) this.getItem(position);
            if (coin != null) {

                ImageUtils.loadCoinIcon(holder.icon, coin.getSymbol());
                // Symbol ABC with name Example shows as "ABC (Example)".
                holder.nameText.setText(coin.getSymbol() + " (" + coin.getName() + ")");

            }
        }

        return convertView;
    }

}
