package app.transition;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runnable example of the transition helpers on a real view tree (it prints, asserts nothing):
 * mvn -q test -Dtest=TransitionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionExample {

    /** The caller's subclass; its transition methods come from NoOpTransition (all empty). */
    static class CardTransition extends NoOpTransition {}

    static View add(LinearLayout parent, String name, int w, int h) {
        View v = new View(parent.getContext());
        v.setTransitionName(name);
        parent.addView(v, new LinearLayout.LayoutParams(w, h));
        return v;
    }

    @Test
    public void printHelperResults() {
        // card (named "card") holds title 200x40, image 100x100 and a GONE "badge"
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setTransitionName("card");
        card.setTransitionGroup(false); // a named ViewGroup is a transition group by default
        add(card, "title", 200, 40);
        View image = add(card, "image", 100, 100);
        add(card, "badge", 20, 20).setVisibility(View.GONE);
        activity.setContentView(card);
        ShadowLooper.idleMainLooper(); // lays the tree out

        CardTransition t = new CardTransition();
        ArrayList<View> targets = new ArrayList<>();
        t.captureTargets(targets, card);
        System.out.println("captureTargets: " + names(targets));
        Map<String, View> named = new LinkedHashMap<>();
        t.mapTransitionNames(named, card);
        System.out.println("mapTransitionNames: " + named.keySet());
        Rect bounds = new Rect();
        t.getBoundsOnScreen(image, bounds);
        System.out.println("getBoundsOnScreen(image): " + bounds);
        System.out.println("findKeyByValue: " + TransitionImpl.findKeyByValue(Map.of("hero", "image"), "image"));
        ArrayList<String> captured = t.captureNames(targets);
        System.out.println("captureNames: " + captured + ", names afterwards: " + names(targets));
    }

    static ArrayList<String> names(ArrayList<View> views) {
        ArrayList<String> out = new ArrayList<>();
        for (View v : views) out.add(v.getTransitionName());
        return out;
    }
}
