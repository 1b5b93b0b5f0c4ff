package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runnable example of the transition helpers on a real view tree (prints, asserts nothing):
 * mvn -q test -Dtest=TransitionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionExample {

    /** The caller's subclass; its transition methods come from NoOpTransition (all empty). */
    static class CardTransition extends NoOpTransition {}

    static View named(LinearLayout parent, String name) {
        View v = new View(parent.getContext());
        v.setTransitionName(name);
        parent.addView(v);
        return v;
    }

    @Test
    public void printHelperResults() {
        // root: card "card" [title "title", image "image", hidden "gone" (GONE)]
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        LinearLayout card = new LinearLayout(root.getContext());
        card.setTransitionName("card");
        card.setTransitionGroup(false);
        root.addView(card);
        View title = named(card, "title");
        View image = named(card, "image");
        named(card, "gone").setVisibility(View.GONE);
        root.layout(0, 0, 400, 400);
        card.layout(20, 40, 220, 240);
        image.layout(10, 50, 110, 150);

        CardTransition t = new CardTransition();
        ArrayList<View> targets = new ArrayList<>();
        t.captureTargets(targets, root);
        System.out.println("captureTargets: " + names(targets));

        Map<String, View> named = new LinkedHashMap<>();
        t.mapTransitionNames(named, root);
        System.out.println("mapTransitionNames: " + named.keySet());

        Rect bounds = new Rect();
        t.getBoundsOnScreen(image, bounds);
        System.out.println("getBoundsOnScreen(image): " + bounds.toShortString());

        Map<String, String> renamed = Map.of("hero", "image");
        System.out.println("findKeyByValue(image): " + TransitionImpl.findKeyByValue(renamed, "image"));

        ArrayList<String> captured = t.captureNames(targets);
        System.out.println("captureNames: " + captured + ", names now: " + names(targets));
    }

    static ArrayList<String> names(ArrayList<View> views) {
        ArrayList<String> out = new ArrayList<>();
        for (View v : views) out.add(v.getTransitionName());
        return out;
    }
}
