/*
 * Wraps a view so that a builder can run a ViewCompat property animation on it and fire one
 * callback when it ends. AnimatorBuilder takes the owner's view, gets its animator and attaches an
 * AnimationEndListener that points back to the builder. A caller sets onEnd on the builder, and
 * the listener calls it at animation end while ignoring start and cancel.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public final class ViewAnimator {

    View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static final class AnimatorBuilder {

        final ViewAnimator owner;
        public final ViewPropertyAnimatorCompat animator;
        /**
         * Read when the animation ends rather than when the builder is made, so it can be assigned
         * any time before that.
         */
        public AnimationCallbacks.Callback onEnd;

        public AnimatorBuilder(ViewAnimator owner) {
            animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            // The listener refers back to this builder, so a later change to onEnd still takes
            // effect.
            animator.setListener(new AnimationEndListener(this));
        }
    }

    static final class AnimationEndListener implements ViewPropertyAnimatorListener {

        AnimatorBuilder builder;

        public AnimationEndListener(AnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            // Both checks make a missing builder or an unset onEnd a silent no-op instead of a
            // NullPointerException.
            if (builder != null && builder.onEnd != null) {
                builder.onEnd.onComplete();
            }
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    }

    public static final class AnimationCallbacks {
        public interface Callback {
            void onComplete();
        }
    }
}
