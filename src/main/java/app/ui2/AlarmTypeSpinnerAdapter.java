/*
 * Spinner adapter listing every AlarmType constant in declaration order. Each constant appears as
 * its short caption in the primary text colour, in both the closed view and the dropdown rows.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dispatch.DropdownAdapter;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.enums.AlarmType;

public final class AlarmTypeSpinnerAdapter extends DropdownAdapter {

    /**
     * Counts and lookups use this array, so positions follow AlarmType.values() order.
     */
    public final AlarmType[] alarmTypes = AlarmType.values();
    public final int textColor;

    public AlarmTypeSpinnerAdapter(Context context) {
        super(context, AlarmType.values());
        // The context must be an Activity; any other Context fails this cast.
        this.textColor = AppUtils.getPrimaryTextColor((Activity) context);
    }

    @Override
    public final int getCount() {
        return alarmTypes.length;
    }

    @Override
    public final Object getItem(int position) {
        return alarmTypes[position];
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(textColor);
        // Constant NAME reads the string resource alarmType_short_NAME; getView below does the
        // same.
        String alarmTypeCaption = AppUtils.getStringByName("alarmType_short_" + alarmTypes[position].name());
        view.setText(alarmTypeCaption);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(textColor);
        String alarmTypeCaption = AppUtils.getStringByName("alarmType_short_" + alarmTypes[position].name());
        view.setText(alarmTypeCaption);
        return view;
    }

}
