/*
 * Checks how LudoGame starts on the headless backend. Loading should end on a main menu with all
 * its buttons, and the settings and scores written by pause() should be read back by a new game.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import app.HeadlessGame;
import app.screens.MainMenuScreen;

public class LudoGameTest {

    @Test
    public void createLoadsTheArtThenShowsTheMainMenu() {
        HeadlessGame run = new HeadlessGame();
        MainMenuScreen menu = run.waitFor(MainMenuScreen.class);
        assertNotNull(menu);
        for (String button : new String[]{"ludo", "snake", "face", "son", "rate", "exit"}) {
            assertNotNull(button, HeadlessGame.find(menu.stage.getRoot(), button));
        }
        // board.png is among the names GameController queues, so this shows the bulk load reached
        // the bundle.
        assertTrue(run.game.assets.isLoaded(LudoGame.assetDir + "board.png"));
    }

    @Test
    public void settingsSavedOnPauseAreReadBackByTheNextStart() {
        HeadlessGame run = new HeadlessGame();
        LudoGame.soundOn = true;
        run.game.setFaceRotation("p3");
        LudoGame.youTotal = 5;
        LudoGame.youWin = 2;
        LudoGame.snkTotal = 4;
        LudoGame.snkYouWin = 1;
        run.game.pause();

        // A second HeadlessGame builds a new LudoGame, whose start reloads the static settings
        // that pause() stored.
        new HeadlessGame();
        assertTrue(LudoGame.soundOn);
        assertEquals("p3", LudoGame.faceIds[0]);
        assertEquals(5, LudoGame.youTotal);
        assertEquals(2, LudoGame.youWin);
        assertEquals(4, LudoGame.snkTotal);
        assertEquals(1, LudoGame.snkYouWin);
        // Clears the stored preferences so later tests start from defaults.
        Gdx.app.getPreferences("ludo_supreme").clear();
        Gdx.app.getPreferences("ludo_supreme").flush();
    }
}
