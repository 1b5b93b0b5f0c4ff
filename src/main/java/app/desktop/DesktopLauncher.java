package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.config.GameCallback;
import app.config.LudoGame;

/**
 * Desktop start of the game in a phone-shaped window. It is also the game's GameCallback, and for
 * the ad service's hooks (setLoadingState, onReady) a stand-in that does nothing: there are no
 * ads on desktop. Rate opens the address given by the system property "rate.url", if any.
 */
public class DesktopLauncher implements GameCallback {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ludo and Snakes");
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(new LudoGame(new DesktopLauncher()), config);
    }

    @Override
    public void setLoadingState(boolean loading, boolean visible) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public String getSceneName() {
        return System.getProperty("rate.url");
    }
}
