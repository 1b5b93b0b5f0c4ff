/*
 * Runs an action once, just before the view's next draw, and then unregisters itself. runOnPreDraw
 * adds one object as both pre-draw and attach-state listener; onPreDraw removes both and runs the
 * action, returning true so the frame still draws. If the view detaches first, the listeners are
 * removed and the action never runs.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener,
        View.OnAttachStateChangeListener {
    private final View view;
    private ViewTreeObserver viewTreeObserver;

    private final Runnable action;

    private PreDrawRunner(View view, Runnable action) {
        this.view = view;
        this.viewTreeObserver = view.getViewTreeObserver();
        this.action = action;
    }

    public static PreDrawRunner runOnPreDraw(View view, Runnable runnable) {
        PreDrawRunner ret = new PreDrawRunner(view, runnable);
        view.getViewTreeObserver().addOnPreDrawListener(ret);
        view.addOnAttachStateChangeListener(ret);
        return ret;
    }

    /**
     * The cached observer may be dead after a re-attachment; in that case removal goes through the
     * view's current observer.
     */
    public void removeListeners() {
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        removeListeners();
        action.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        viewTreeObserver = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        removeListeners();
    }
}
