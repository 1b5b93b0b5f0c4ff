/*
 * Base class for transition adapters: subclasses implement the abstract operations, while the
 * shared helpers gather target views and reassign transition names. captureNames strips names from
 * shared elements. restoreNames, restoreNamesOnPreDraw and swapTargets reassign names and defer
 * their final assignments through PreDrawRunner, so that work happens just before the container's
 * next frame rather than during the call.
 */
package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;

/**
 * Transitions are passed as plain Object. The helpers below only walk View trees and the names
 * read with ViewCompat.getTransitionName.
 */
public abstract class TransitionImpl {

    /**
     * No method in this class calls the abstract operations; what each does is fixed only by the
     * subclass.
     */
    public abstract boolean canHandle(Object transition);

    public abstract void addTarget(Object transition, View view);

    public abstract void addTargets(Object transition, ArrayList<View> views);

    public abstract Object mergeTransitions(Object before, Object enter,
                                            Object exit);

    public abstract Object cloneTransition(Object transition);

    public abstract Object wrapTransitionSet(Object exit, Object after, Object enter);

    public abstract Object wrapTransition(Object transition);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot,
                                                Object transition);

    public abstract void excludeTargets(Object transition, ArrayList<View> views, ArrayList<View> targets);

    public abstract void removeTarget(Object transition, View targetView);

    public abstract void replaceTargets(Object transition, ArrayList<View> oldTargets,
                                        ArrayList<View> newTargets);

    public abstract void configureTransition(Object root, Object beforeStateTransition,
                                             ArrayList<View> beforeState, Object afterStateTransition,
                                             ArrayList<View> afterState, Object resultTransition,
                                             ArrayList<View> resultState);

    public abstract void excludeTarget(Object transition, View view);

    public abstract void setEpicenterRect(Object transition, Rect rect);

    public abstract void setEpicenterTarget(Object transition, final View view,
                                            final ArrayList<View> fadingOut);

    public abstract void setSharedElementTarget(Object transition, View target,
                                                ArrayList<View> sharedViews);

    /**
     * Static so subclass code can test lists without an instance; null counts as empty.
     */
    protected static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Collects visible views depth-first. A ViewGroup that ViewGroupCompat.isTransitionGroup
     * accepts is added whole, and its children are not visited. A view that is not VISIBLE is skipped along with
     * its whole subtree.
     */
    void captureTargets(ArrayList<View> transitioningViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (ViewGroupCompat.isTransitionGroup(viewGroup)) {
                    transitioningViews.add(viewGroup);
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        captureTargets(transitioningViews, viewGroup.getChildAt(i));
                    }
                }
            } else {
                transitioningViews.add(view);
            }
        }
    }

    /**
     * Unlike captureTargets, this records each visible view's own name and then descends into
     * every visible ViewGroup, transition groups included. Map.put replaces, so when two views
     * share a name the one reached later in depth-first order wins, e.g. a parent and its child
     * both named "x" leave the child in the map.
     */
    void mapTransitionNames(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    mapTransitionNames(namedViews, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Fills epicenter with the view's screen bounds: a view whose top-left is at (100, 200) and
     * that is 50 by 30 gives Rect(100, 200, 150, 230).
     */
    protected void getBoundsOnScreen(View view, Rect epicenter) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    /**
     * For example, views=[A] plus a new B holding C and D ends as [A, B, C, D]. Duplicates are
     * checked only against the entries present before the call, so whole new subtrees are appended
     * to an existing list.
     */
    protected static void addTargetsRecursive(List<View> views, View view) {
        int numViews = views.size();
        // A view already in the list returns here, so none of its subtree is added, even if parts
        // of it are absent from the list.
        if (containsView(views, view, numViews)) {
            return;
        }
        views.add(view);
        // Breadth-first: append the children of every newly added view,
        // skipping views that were already in the list before this call.
        for (int i = numViews; i < views.size(); ++i) {
            view = views.get(i);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                    View child = viewGroup.getChildAt(childIndex);
                    if (!containsView(views, child, numViews)) {
                        views.add(child);
                    }
                }
            }
        }
    }

    /**
     * Returns the names read with ViewCompat.getTransitionName in list order, nulls included,
     * and sets each view's name to null. Index i of the result belongs to sharedElements index i.
     */
    ArrayList<String> captureNames(ArrayList<View> sharedElements) {
        ArrayList<String> names = new ArrayList<String>();
        int numSharedElements = sharedElements.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = sharedElements.get(i);
            String name = ViewCompat.getTransitionName(view);
            names.add(name);
            ViewCompat.setTransitionName(view, null);
        }
        return names;
    }

    /**
     * Compares by identity, not equals, and only over the first numViews entries, which is the
     * list as it stood before addTargetsRecursive started appending.
     */
    private static boolean containsView(List<View> views, View view, int numViews) {
        for (int i = 0; i < numViews; ++i) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * The work runs at the container's next pre-draw, not now. Each view's current name is looked
     * up in the map and set through ViewCompat.setTransitionName; a name with no entry becomes null.
     */
    void restoreNames(ViewGroup container, final ArrayList<View> sharedElements, final Map<String, String> mOriginalToEnterViews) {

        PreDrawRunner.runOnPreDraw(container, new Runnable() {
            @Override
            public void run() {
                int numSharedElements = sharedElements.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View view = sharedElements.get(i);
                    String name = ViewCompat.getTransitionName(view);
                    // The lookup uses the current name as the key and runs for every view,
                    // including ones with no name.
                    ViewCompat.setTransitionName(view, mOriginalToEnterViews.get(name));
                }
            }
        });
    }

    /**
     * The reverse of restoreNames: at the view's next pre-draw, each named view gets the key whose
     * value equals its current name, e.g. with {"orig" → "exit"} a view named "exit" becomes
     * "orig". A name with no matching value becomes null, and unnamed views are left alone.
     */
    void restoreNamesOnPreDraw(View view, final ArrayList<View> sharedViews, final Map<String, String> mOriginalToExitViews) {
        PreDrawRunner.runOnPreDraw(view, new Runnable() {
            @Override
            public void run() {
                int numViews = sharedViews.size();
                for (int i = 0; i < numViews; i++) {
                    View view = sharedViews.get(i);
                    String name = ViewCompat.getTransitionName(view);
                    if (name != null) {
                        ViewCompat.setTransitionName(view, findKeyByValue(mOriginalToExitViews, name));
                    }
                }
            }
        });
    }

    /**
     * Temporarily moves each from-view's name onto its matching to-view: the name of fromViews[i]
     * is cleared, mapped through originalNameMap to a target name, and given to the first
     * toViews[j] whose toNames[j] equals that target. Only toViews.size() indexes are read from
     * each list, so fromViews and toNames need at least that many entries. Every non-null
     * from-name must be a key of originalNameMap because equals is called on the mapped value.
     */
    void swapTargets(View container, final ArrayList<View> fromViews, final ArrayList<View> toViews, final ArrayList<String> toNames,
                     final Map<String, String> originalNameMap) {
        final int count = toViews.size();
        final ArrayList<String> fromNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            final View fromView = fromViews.get(i);
            String name = ViewCompat.getTransitionName(fromView);
            fromNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(fromView, null);
                String toName = originalNameMap.get(name);
                for (int j = 0; j < count; j++) {
                    if (toName.equals(toNames.get(j))) {
                        ViewCompat.setTransitionName(toViews.get(j), name);
                        break;
                    }
                }
            }
        }

        // At the next pre-draw every to-view gets its toNames entry back and every from-view its
        // saved name; e.g. a from-view named "a" with originalNameMap a → b lends "a" to the
        // to-view listed as "b" until then.
        PreDrawRunner.runOnPreDraw(container, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    ViewCompat.setTransitionName(toViews.get(i), toNames.get(i));
                    ViewCompat.setTransitionName(fromViews.get(i), fromNames.get(i));
                }
            }
        });
    }

    /**
     * Linear scan that returns the key of the first entry, in the map's iteration order, whose
     * value equals the given one, or null if none does. value must be non-null, which
     * restoreNamesOnPreDraw ensures by skipping unnamed views.
     */
    static String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
