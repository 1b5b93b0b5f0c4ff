package y;

import android.view.View;

/**
 * Stand-in for the AndroidX view helper that the transition code calls (AndroidX is not served
 * here): it reads and sets a view's transition name through the framework View.
 */
public class e0_2 {

    public static String n(View view) {
        return view.getTransitionName();
    }

    public static void F(View view, String name) {
        view.setTransitionName(name);
    }
}
