/*
 * Makes every transition method of TransitionImpl a no-op so that only the inherited helpers do
 * anything. canHandle accepts any object, cloneTransition and wrapTransition return their
 * argument, mergeTransitions and wrapTransitionSet return null, and the void methods do nothing.
 */
package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

/** A caller's minimal subclass: the transition methods are left empty, the helpers are inherited. */
class NoOpTransition extends TransitionImpl {
    @Override public boolean canHandle(Object t) { return true; }
    @Override public void addTarget(Object t, View v) {}
    @Override public void addTargets(Object t, ArrayList<View> v) {}
    @Override public Object mergeTransitions(Object b, Object en, Object ex) { return null; }
    /**
     * Returns the same object rather than a copy, so a change made through the "clone" also
     * affects the original.
     */
    @Override public Object cloneTransition(Object t) { return t; }
    @Override public Object wrapTransitionSet(Object ex, Object a, Object en) { return null; }
    @Override public Object wrapTransition(Object t) { return t; }
    @Override public void beginDelayedTransition(ViewGroup root, Object t) {}
    @Override public void excludeTargets(Object t, ArrayList<View> v, ArrayList<View> ts) {}
    @Override public void removeTarget(Object t, View v) {}
    @Override public void replaceTargets(Object t, ArrayList<View> o, ArrayList<View> n) {}
    @Override public void configureTransition(Object r, Object b, ArrayList<View> bs, Object a,
            ArrayList<View> as, Object res, ArrayList<View> rs) {}
    @Override public void excludeTarget(Object t, View v) {}
    @Override public void setEpicenterRect(Object t, Rect r) {}
    @Override public void setEpicenterTarget(Object t, View v, ArrayList<View> f) {}
    @Override public void setSharedElementTarget(Object t, View v, ArrayList<View> s) {}
}
