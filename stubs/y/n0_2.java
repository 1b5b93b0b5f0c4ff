package y;

import android.view.ViewGroup;

/**
 * Stand-in for the AndroidX ViewGroup helper that the transition code calls (AndroidX is not
 * served here): it tells whether a ViewGroup is one transition target through the framework.
 */
public class n0_2 {

    public static boolean a(ViewGroup group) {
        return group.isTransitionGroup();
    }
}
