/*
 * Handles dragging for a SideSheetBehavior. It decides which view may be captured, keeps the
 * view's top fixed and clamps its left edge. On release it picks state 3 or 5 and hands it to the
 * sheet's t. While the view moves, a sibling view's right margin follows the sheet's left edge.
 * Positions come from the sheet's RepositoryAdapter through getAvailableWidth and
 * getExpandedOffset.
 */
package app.ui3;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.e_2;

import app.util.ImageUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SideSheetDragCallback extends ImageUtils {
    public final SideSheetBehavior sheet;

    public SideSheetDragCallback(SideSheetBehavior target) {
        this.sheet = target;
    }

    @Override
    public final int clampHorizontal(View view, int left) {
        SideSheetBehavior target = this.sheet;
        // The proposed left, the adapter's getAvailableWidth and the sheet's m go to
        // ImageUtils.clamp.
        return ImageUtils.clamp(left, target.a.getAvailableWidth(), target.m);
    }

    @Override
    public final void onViewReleased(View view, float velocityX, float velocityY) {
        SideSheetBehavior target = this.sheet;

        RepositoryAdapter delegate = target.a;
        delegate.getClass();

        int targetState;
        boolean val5;

        // pick the state to settle to from the release velocity and the view's position
        if (velocityX < 0.0F) {
            // Any leftward release settles to 3, whatever its speed.
            targetState = 3;
        }
        else {
            // Projects the right edge using the release velocity scaled by the sheet's k. Only
            // projections above 0.5 reach the fling checks below.
            float projectedRight = (float)Math.abs((float)view.getRight() + velocityX * ((SideSheetBehavior) delegate.target).k);

            val5 = (projectedRight > 0.5F);
            targetState = 5;

            if (val5) {
                // A mostly horizontal fling with velocityY above 500 keeps 5. Otherwise the left edge
                // is compared with half of expanded offset minus available width: 300 and 100 give
                // 100, so left 150 keeps 5 and left 80 gives 3.
                if (Math.abs(velocityX) > Math.abs(velocityY) && velocityY > 500) {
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
                    targetState = 3;
                }
            }
            else if (velocityX == 0.0F || !(Math.abs(velocityX) > Math.abs(velocityY))) {
                int pos = view.getLeft();
                if (Math.abs(pos - delegate.getAvailableWidth()) < Math.abs(pos - delegate.getExpandedOffset())) {
                    val5 = true;
                }
                else {
                    val5 = false;
                }
                if (val5) {
                    targetState = 3;
                }
            }
        }

        target.t(view, targetState, true);
    }

    @Override
    public final void onDragStateChanged(int state) {
        // Only the dragging state is forwarded, and only while the sheet's g is true. Other states
        // are ignored.
        if (state == 1) {
            SideSheetBehavior target = this.sheet;
            boolean draggable = target.g;
            if (draggable) {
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
        // Capture is refused while h equals 1. Otherwise only the exact view held in o is
        // captured, compared by identity.
        if (target.h == 1) {
            return false;
        }
        Reference viewRef = target.o;
        if (viewRef != null && viewRef.get() == view) {
            return true;
        }
        return false;
    }

    @Override
    public final void onViewMoved(View view, int left, int top) {
        SideSheetBehavior target = this.sheet;
        View siblingView;
        if (target.p != null) {
            siblingView = (View) target.p.get();
        }
        else {
            siblingView = null;
        }

        ViewGroup.MarginLayoutParams layoutParams;
        if (siblingView != null
                && (layoutParams = (ViewGroup.MarginLayoutParams)siblingView.getLayoutParams()) != null) {
            RepositoryAdapter delegate = target.a;
            int sheetLeft = view.getLeft();
            view.getRight();
            int parentWidth = ((SideSheetBehavior)delegate.target).m;
            // With m 400 and left 250, the margin becomes 150. A left beyond m leaves the margin
            // as it was, but setLayoutParams still runs.
            if (sheetLeft <= parentWidth) {
                layoutParams.rightMargin = parentWidth - sheetLeft;
            }
            siblingView.setLayoutParams(layoutParams);
        }

        Set callbacks = target.t;
        if (!callbacks.isEmpty()) {
            RepositoryAdapter delegate = target.a;
            delegate.getExpandedOffset();
            delegate.getAvailableWidth();
            Iterator iterator = callbacks.iterator();
            if (iterator.hasNext()) {
                e_2.p(iterator.next());
                throw null;
            }
        }
    }

    @Override
    public final int clampVertical(View view, int top) {
        // Returning the current top pins the view vertically during a drag.
        return view.getTop();
    }
}
