/*
 * Bridges animation callbacks to one of two targets chosen by kind. With kind 0 it counts end
 * events from the children of an AnimatorSet; once every child has ended, it reports completion
 * through the set's callback and resets itself for the next run. A cancel is forwarded only once.
 * With kind 1 it makes the view in the container's a field visible on start, and applies a stored
 * visibility on end unless a cancel came first.
 */
package actionmode;

import android.view.View;

import androidx.appcompat.widget.g4_2;

import animation.AnimationCallback;
import animation.ViewAnimatorListenerAdapter;

public final class AnimationListener extends ViewAnimatorListenerAdapter {
    /**
     * Set by the first cancel; for kind 0 it blocks repeated cancel reports until the set
     * finishes.
     */
    public boolean started = false;
    /**
     * Kind 0: children ended so far. Kind 1: the visibility applied at end.
     */
    public int index;

    public final Object target;
    public final int kind;

    public AnimationListener(AnimatorSet animatorSet) {
        kind = 0;
        target = animatorSet;
        this.index = 0;
    }

    public AnimationListener(g4_2 container, int visibility) {
        kind = 1;
        target = container;
        this.index = visibility;
    }

    @Override
    public final void onAnimationEnd() {
        switch (kind) {
            case 0: {
                // onAnimationEnd

                Object target = this.target;
                // With three animators, the third end makes i equal 3, so the callback fires and
                // the count returns to 0.
                int i = ++index;
                final AnimatorSet animatorSet = (AnimatorSet) target;
                if (i == animatorSet.animators.size()) {
                    AnimationCallback animatorListener = animatorSet.callback;
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd();
                    }
                    index = 0;

                    started = false;
                    animatorSet.running = false;
                }
                return;
            }
            default:
                // The stored visibility is applied only while no cancel has been recorded for this
                // listener.
                if (!started) {
                    ((g4_2) target).a.setVisibility(index);
                }
                return;
        }
    }

    @Override
    public final void onAnimationStart(final View view) {
        switch (kind) {
            case 1:
                ((g4_2) target).a.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationCancel() {
        switch (kind) {
            case 0: {
                Object target = this.target;
                if (!started) {
                    started = true;
                    AnimationCallback animatorListener = ((AnimatorSet) target).callback;
                    if (animatorListener != null) {
                        animatorListener.onAnimationCancel();
                    }
                }
                return;
            }
            default:
                started = true;
        }
    }

}
