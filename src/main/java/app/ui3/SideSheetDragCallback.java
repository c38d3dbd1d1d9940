package app.ui3;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.e_2;

import app.util.ImageUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

/**
 * Drag callback that moves the sheet only horizontally and picks its resting state on release.
 */
public final class SideSheetDragCallback extends ImageUtils {
    public final SideSheetBehavior sheet;

    public SideSheetDragCallback(SideSheetBehavior target) {
        this.sheet = target;
    }

    @Override
    public final int clampHorizontal(View view, int val2) {
        SideSheetBehavior target = this.sheet;
        // Keeps the horizontal position inside the range given by a's available width and m.
        return ImageUtils.clamp(val2, target.a.getAvailableWidth(), target.m);
    }

    @Override
    public final void onViewReleased(View view, float velocityX, float val3) {
        SideSheetBehavior target = this.sheet;

        RepositoryAdapter delegate = target.a;
        delegate.getClass();

        int val1;
        boolean val5;

        // pick the state to settle to from the release velocity and the view's position
        if (velocityX < 0.0F) {
            val1 = 3;
        }
        else {
            // Projects the right edge by the velocity scaled by k. Right 400 at velocity 0 gives
            // 400, above 0.5.
            float val4 = (float)Math.abs((float)view.getRight() + velocityX * ((SideSheetBehavior) delegate.target).k);

            val5 = (val4 > 0.5F);
            val1 = 5;

            if (val5) {
                // A mostly horizontal fling with val3 above 500 keeps 5. Otherwise the left edge
                // is compared with half of expanded offset minus available width: 300 and 100 give
                // 100, so left 150 keeps 5 and left 80 gives 3.
                if (Math.abs(velocityX) > Math.abs(val3) && val3 > 500) {
                    val5 = true;
                }
                else {
                    if (view.getLeft() > (delegate.getExpandedOffset() - delegate.getAvailableWidth()) / 2) {
                        val5 = true;
                    }
                    else {
                        val5 = false;
                    }

                }
                if (!val5) {
                    val1 = 3;
                }
            }
            else if (velocityX == 0.0F || !(Math.abs(velocityX) > Math.abs(val3))) {
                int pos = view.getLeft();
                if (Math.abs(pos - delegate.getAvailableWidth()) < Math.abs(pos - delegate.getExpandedOffset())) {
                    val5 = true;
                }
                else {
                    val5 = false;
                }
                if (val5) {
                    val1 = 3;
                }
            }
        }

        target.t(view, val1, true);
    }

    @Override
    public final void onDragStateChanged(int val) {
        // Only drag state 1 is forwarded, and only while g is set.
        if (val == 1) {
            SideSheetBehavior target = this.sheet;
            boolean meh = target.g;
            if (meh) {
                target.s(1);
            }
        }
    }

    @Override
    public final int getDragRange(View target) {
        return this.sheet.m;
    }

    @Override
    public final boolean tryCaptureView(View view, int viewId) {
        SideSheetBehavior target = this.sheet;
        // No capture while h is 1. Otherwise only the view held by o can be captured.
        if (target.h == 1) {
            return false;
        }
        Reference model = target.o;
        if (model != null && model.get() == view) {
            return true;
        }
        return false;
    }

    @Override
    public final void onViewMoved(View view, int val1, int val2) {
        SideSheetBehavior target = this.sheet;
        View keyFrame;
        if (target.p != null) {
            keyFrame = (View) target.p.get();
        }
        else {
            keyFrame = null;
        }

        ViewGroup.MarginLayoutParams marginLayout;
        if (keyFrame != null
                && (marginLayout = (ViewGroup.MarginLayoutParams)keyFrame.getLayoutParams()) != null) {
            RepositoryAdapter source = target.a;
            int pos = view.getLeft();
            view.getRight();
            int exotic = ((SideSheetBehavior)source.target).m;
            // rightMargin becomes m minus left, for example 300 - 250 = 50. Past m the margin
            // keeps its old value, but the params are still reapplied.
            if (pos <= exotic) {
                marginLayout.rightMargin = exotic - pos;
            }
            keyFrame.setLayoutParams(marginLayout);
        }

        Set variety = target.t;
        if (!variety.isEmpty()) {
            RepositoryAdapter sideBar = target.a;
            sideBar.getExpandedOffset();
            sideBar.getAvailableWidth();
            Iterator iterator = variety.iterator();
            if (iterator.hasNext()) {
                e_2.p(iterator.next());
                throw null;
            }
        }
    }

    @Override
    public final int clampVertical(View view, int val1) {
        // Returns the current top, so a drag never moves the view vertically.
        return view.getTop();
    }
}
