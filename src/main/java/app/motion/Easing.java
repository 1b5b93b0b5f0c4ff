package app.motion;

import com.badlogic.gdx.math.Interpolation;

/**
 * The interpolations of the screens' moves and pulses.
 */
public class Easing {
    public static final Interpolation swingIn = Interpolation.swingIn;
    public static final Interpolation swingOut = Interpolation.swingOut;
    public static final Interpolation slideIn = Interpolation.pow3In;
    public static final Interpolation slideOut = Interpolation.pow3Out;
}
