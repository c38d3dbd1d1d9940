/*
 * Abstract contract for an action mode, where a subclass supplies the menu, menu inflater, title,
 * subtitle and custom view, and finish ends the mode. Two public fields hold an arbitrary tag
 * object and the title-optional flag.
 */
package actionmode;

import android.view.MenuInflater;
import android.view.View;

import menu.MenuModel;

public abstract class ActionModeBase {
    public Object tag;
    public boolean titleOptional;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuModel getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View customView);

    public abstract void setSubtitleRes(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitleRes(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleOptional(boolean titleOptional);
}
