/*
 * Robolectric tests for the TransitionImpl helpers, reached through a NoOpTransition instance, and
 * for PreDrawRunner. Static builders assemble small view trees, each test calls one method, then
 * checks the resulting lists, maps or transition names. Tests that depend on pre-draw work first
 * attach their tree to a resumed Activity's window with attached(), then fire pre-draw listeners
 * by hand with preDraw().
 */
package app.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TransitionImplTest {
    private final NoOpTransition impl = new NoOpTransition();

    /**
     * A null name leaves the view without a transition name, which several tests use as the
     * unnamed case.
     */
    static View view(String name) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setTransitionName(name);
        return v;
    }

    /**
     * Children are added in argument order, so the order assertions below follow the order of the
     * arguments.
     */
    static FrameLayout group(View... kids) {
        FrameLayout g = new FrameLayout(RuntimeEnvironment.getApplication());
        for (View k : kids) g.addView(k);
        return g;
    }

    /**
     * Returns the same view, so a visibility can be set inline inside a nested group(...) call.
     */
    static <T extends View> T vis(T v, int visibility) {
        v.setVisibility(visibility);
        return v;
    }

    /**
     * Returns a mutable copy, because addTargetsRecursive appends to the list it is given.
     */
    static ArrayList<View> list(View... vs) {
        return new ArrayList<>(Arrays.asList(vs));
    }

    /** A container attached to a started Activity's window, with the pending layout done. */
    static FrameLayout attached(View... kids) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = group(kids);
        activity.setContentView(root);
        // Runs the pending layout pass, so the views have positions and share the window's tree
        // observer before any test calls preDraw.
        ShadowLooper.idleMainLooper();
        return root;
    }

    static void preDraw(View v) {
        // Fires the pre-draw listeners directly instead of waiting for a frame to be drawn.
        v.getViewTreeObserver().dispatchOnPreDraw();
    }

    static List<String> names(View... vs) {
        List<String> out = new ArrayList<>();
        for (View v : vs) out.add(v.getTransitionName());
        return out;
    }

    @Test
    public void captureTargetsAddsVisibleLeavesAndWholeTransitionGroupsDepthFirst() {
        View a = view(null), b = view(null), c = view(null);
        FrameLayout whole = group(view(null));
        whole.setTransitionGroup(true);
        ViewGroup root = group(a, group(b, vis(view(null), View.GONE)), whole,
                vis(group(view(null)), View.INVISIBLE), c);
        ArrayList<View> out = new ArrayList<>();
        impl.captureTargets(out, root);
        // The GONE leaf is dropped, and so is the INVISIBLE group with its child. The transition
        // group is added as one target without its child, and the plain inner group contributes
        // only its leaf b.
        assertEquals(list(a, b, whole, c), out);
    }

    @Test
    public void addTargetsRecursiveAddsTheSubtreeOnceSkippingListedViews() {
        View c1Kid = view(null), c3 = view(null);
        FrameLayout c1 = group(c1Kid), c2 = group(view(null));
        FrameLayout root = group(c1, c2, c3);
        // Starting with c2 in the list makes the walk skip c2 and its child.
        ArrayList<View> out = list(c2);
        TransitionImpl.addTargetsRecursive(out, root);
        // The root and its direct children c1 and c3 come before the grandchild c1Kid.
        assertEquals(list(c2, root, c1, c3, c1Kid), out);
        TransitionImpl.addTargetsRecursive(out, root);
        // A second pass adds nothing, because every view in the tree is already in the list.
        assertEquals(5, out.size());
    }

    @Test
    public void mapTransitionNamesKeepsDeepestVisibleViewPerName() {
        View inner = view("x"), deep = view("y");
        FrameLayout outer = group(inner);
        outer.setTransitionName("x");
        ViewGroup root = group(outer, group(deep), vis(view("z"), View.INVISIBLE));
        Map<String, View> map = new HashMap<>();
        impl.mapTransitionNames(map, root);
        // outer and inner share the name x, and inner, visited after its parent, replaces it in
        // the map; z is INVISIBLE and so is left out.
        assertEquals(Map.of("x", inner, "y", deep), map);
    }

    @Test
    public void captureNamesReturnsNamesInOrderAndClearsThem() {
        View a = view("a"), b = view(null), c = view("c");
        assertEquals(Arrays.asList("a", null, "c"), impl.captureNames(list(a, b, c)));
        assertEquals(Arrays.asList(null, null, null), names(a, b, c));
    }

    @Test
    public void restoreNamesMapsNamesAtNextPreDraw() {
        View a = view("a"), b = view("b");
        FrameLayout root = attached(a, b);
        // Old name maps to new name: a becomes A, and b, which has no entry, ends up null. Nothing
        // changes until pre-draw.
        impl.restoreNames(root, list(a, b), Map.of("a", "A"));
        assertEquals(Arrays.asList("a", "b"), names(a, b));
        preDraw(root);
        assertEquals(Arrays.asList("A", null), names(a, b));
    }

    @Test
    public void restoreNamesOnPreDrawLooksUpKeysAndLeavesNullNames() {
        View a = view("A"), b = view("B"), n = view(null);
        FrameLayout root = attached(a, b, n);
        // Lookup goes by value: A is the value of key a, so view a gets a. B matches no value and
        // becomes null, and the null name stays null.
        impl.restoreNamesOnPreDraw(root, list(a, b, n), Map.of("a", "A"));
        assertEquals(Arrays.asList("A", "B", null), names(a, b, n));
        preDraw(root);
        assertEquals(Arrays.asList("a", null, null), names(a, b, n));
    }

    @Test
    public void swapTargetsMovesNamesNowAndPutsThemBackAtPreDraw() {
        View f1 = view("a"), f2 = view(null), t1 = view("X"), t2 = view("Y");
        FrameLayout root = attached(f1, f2, t1, t2);
        // f1's name a maps to Y, so t2, named Y, takes a and f1 is cleared. t1's X matches nothing
        // and is kept. The pre-draw step puts every original name back.
        impl.swapTargets(root, list(f1, f2), list(t1, t2), new ArrayList<>(Arrays.asList("X", "Y")),
                Map.of("a", "Y"));
        assertEquals(Arrays.asList(null, null, "X", "a"), names(f1, f2, t1, t2));
        preDraw(root);
        assertEquals(Arrays.asList("a", null, "X", "Y"), names(f1, f2, t1, t2));
    }

    @Test
    public void findKeyByValueReturnsFirstMatchingKeyAndIsNullOrEmptyChecksLists() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("k0", null);
        map.put("k1", "v");
        map.put("k2", "v");
        // The LinkedHashMap fixes the iteration order, so k1 wins over k2; the null value under k0
        // is compared without failing.
        assertEquals("k1", TransitionImpl.findKeyByValue(map, "v"));
        assertNull(TransitionImpl.findKeyByValue(map, "w"));
        assertTrue(TransitionImpl.isNullOrEmpty(null));
        assertTrue(TransitionImpl.isNullOrEmpty(new ArrayList<>()));
        assertFalse(TransitionImpl.isNullOrEmpty(list(view(null))));
    }

    @Test
    public void getBoundsOnScreenGivesWindowPositionAndSize() {
        View v = view(null);
        FrameLayout parent = group(v), root = attached(parent);
        parent.layout(10, 20, 510, 520);
        v.layout(100, 200, 150, 230);
        int[] base = new int[2];
        root.getLocationOnScreen(base);
        Rect r = new Rect();
        impl.getBoundsOnScreen(v, r);
        // v sits at (100,200) inside the parent at (10,20), giving (110,220), and its 50 by 30
        // size gives (160,250); the root's screen offset is added to both corners.
        assertEquals(new Rect(base[0] + 110, base[1] + 220, base[0] + 160, base[1] + 250), r);
    }

    @Test
    public void preDrawRunnerRunsOnceAtNextPreDraw() {
        View v = view(null);
        FrameLayout root = attached(v);
        int[] runs = {0};
        PreDrawRunner.runOnPreDraw(v, () -> runs[0]++);
        assertEquals(0, runs[0]);
        preDraw(root);
        // The second pre-draw checks that the listener removed itself after the first run.
        preDraw(root);
        assertEquals(1, runs[0]);
    }

    @Test
    public void preDrawRunnerNeverRunsAfterDetach() {
        View v = view(null);
        FrameLayout root = attached(v);
        int[] runs = {0};
        PreDrawRunner.runOnPreDraw(v, () -> runs[0]++);
        root.removeView(v);
        preDraw(root);
        root.addView(v);
        // Reattaching the view and firing pre-draw on it still does not run the action that was
        // dropped at detach.
        preDraw(v);
        assertEquals(0, runs[0]);
    }
}
