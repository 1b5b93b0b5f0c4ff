/*
 * Exercises the main menu through a HeadlessGame in which Gdx.net, Gdx.gl and the callback are
 * Mockito mocks, so the tests can verify links opened, textures deleted and loading-state calls.
 * Covered are the game choice leading to setup, the face picker, the sound toggle, rate, the exit
 * dialog with its quit sequence, and the three particle effects. Helpers look up actors by name
 * and compare the texture shown with the one the asset manager holds.
 */
package app.screens;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import app.HeadlessGame;
import app.board.ParticleActor;
import app.config.LudoGame;
import app.game.PlayerSetupScreen;

public class MainMenuScreenTest {
    HeadlessGame run;
    MainMenuScreen menu;

    void start() {
        run = new HeadlessGame();
        menu = run.waitFor(MainMenuScreen.class);
    }

    void press(String name, float seconds) {
        run.tap(menu.stage, name);
        run.run(seconds);
    }

    /**
     * Assumes the named actor is an Image drawn through a SpriteDrawable; any other kind throws.
     */
    Texture texture(String name) {
        return ((SpriteDrawable) ((Image) HeadlessGame.find(menu.stage.getRoot(), name)).getDrawable()).getSprite().getTexture();
    }

    /**
     * Fetched from the asset manager so it can be compared by identity with what an image shows.
     */
    Texture asset(String name) {
        return run.game.assets.get(LudoGame.assetDir + name + ".png", Texture.class);
    }

    /**
     * Depth first through nested groups, collecting every actor of the given type.
     */
    static void collect(Group group, Array<Actor> found, Class<?> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(actor);
            if (actor instanceof Group) collect((Group) actor, found, type);
        }
    }

    Array<Actor> particles() {
        Array<Actor> found = new Array<>();
        collect(menu.stage.getRoot(), found, ParticleActor.class);
        return found;
    }

    @Test
    public void ludoAndSnakesFadeToTheSetupOfThatGame() {
        String[][] cases = {{"ludo", "LUDO GAME"}, {"snake", "SNAKES N LADDERS"}};
        for (int mode = 0; mode < 2; mode++) {
            start();
            run.tap(menu.stage, cases[mode][0]);
            PlayerSetupScreen setup = run.waitFor(PlayerSetupScreen.class);
            // The button index is the mode: 0 for ludo, 1 for snake.
            assertEquals(mode, LudoGame.gameType);
            Array<Actor> labels = new Array<>();
            collect(setup.stage.getRoot(), labels, Label.class);
            assertEquals(cases[mode][1], ((Label) labels.first()).getText().toString());
        }
    }

    @Test
    public void aTapOnAFaceRotatesShowsItAndUnlocksMenuAndBack() {
        start();
        Actor image = HeadlessGame.find(menu.stage.getRoot(), "face");
        // The frame is the sibling just beneath the face in z-order. The tap lands 3% of its width
        // in from the left edge, at mid-height, so it hits the frame rather than the face itself.
        Actor frame = image.getParent().getChildren().get(image.getZIndex() - 1);
        Vector2 edge = frame.localToStageCoordinates(new Vector2(frame.getWidth() * 0.03f, frame.getHeight() / 2));
        menu.stage.stageToScreenCoordinates(edge);
        InputProcessor input = Gdx.input.getInputProcessor();
        // Screen coordinates are sent straight to the input processor to simulate a real touch
        // there.
        input.touchDown((int) edge.x, (int) edge.y, 0, 0);
        input.touchUp((int) edge.x, (int) edge.y, 0, 0);
        run.run(1);
        for (int i = 0; i < 5; i++) assertNotNull(HeadlessGame.find(menu.dialogGroup, "p" + i));
        press("p3", 0.5f);
        // The choice is stored as seat 0's face id and the picker closes.
        assertEquals("p3", LudoGame.faceIds[0]);
        assertSame(asset("p3"), texture("face"));
        assertNull(menu.dialogGroup);
        press("face", 1);
        press("p1", 0.5f);
        assertSame(asset("p1"), texture("face"));
        // With the picker closed, Escape opens the exit dialog.
        run.key(Keys.ESCAPE);
        run.run(1);
        assertNotNull(menu.exitGroup);
    }

    @Test
    public void soundFlipsItsIconAndMutesTouchSounds() {
        start();
        // Only a press that leaves sound on plays the mocked touch sound: on, off gives one play,
        // and on again gives two.
        LudoGame.touchSound = mock(Sound.class);
        press("son", 0.3f);
        assertTrue(LudoGame.soundOn);
        assertSame(asset("soff"), texture("soff"));
        press("soff", 0.3f);
        assertFalse(LudoGame.soundOn);
        assertSame(asset("son"), texture("son"));
        verify(LudoGame.touchSound, times(1)).play();
        press("son", 0.3f);
        verify(LudoGame.touchSound, times(2)).play();
    }

    @Test
    public void rateOpensTheCallbackAddressAndNothingWithoutOne() {
        start();
        press("rate", 0.3f);
        verify(Gdx.net).openURI(HeadlessGame.RATE_URL);
        when(run.callback.getSceneName()).thenReturn(null);
        press("rate", 0.3f);
        verify(Gdx.net, times(1)).openURI(any());
        assertFalse(menu.inputLocked);
    }

    @Test
    public void exitAndEscapeSlideInTheDialogWhoseRateAndNotLeaveTheMenuAnswering() {
        start();
        press("exit", 1);
        assertEquals(0, menu.exitGroup.getY(), 0);
        press("rate", 1);
        verify(Gdx.net).openURI(HeadlessGame.RATE_URL);
        assertNull(menu.exitGroup);
        run.key(Keys.ESCAPE);
        run.run(1);
        assertEquals(0, menu.exitGroup.getY(), 0);
        press("not", 1);
        assertNull(menu.exitGroup);
        press("rate", 0.3f);
        verify(Gdx.net, times(2)).openURI(HeadlessGame.RATE_URL);
        run.key(Keys.ESCAPE);
        run.run(1);
        assertNotNull(menu.exitGroup);
    }

    @Test
    public void yesFadesOutDisposesTheParticlesAndQuits() {
        run = new HeadlessGame();
        Application app = Gdx.app;
        // Every generated texture gets handle 9, so deletions can be counted; the finally block
        // restores 0 and the real Gdx.app.
        doReturn(9).when(Gdx.gl).glGenTexture();
        try {
            menu = run.waitFor(MainMenuScreen.class);
            Array<Actor> particles = particles();
            Gdx.app = spy(app);
            // exit is stubbed on the spy so the quit path can be verified without ending the test
            // run.
            doNothing().when(Gdx.app).exit();
            press("exit", 1);
            clearInvocations(Gdx.gl);
            press("yes", 1);
            verify(Gdx.app).exit();
            // Quitting deletes three handle-9 textures, removes each particle actor from the
            // stage, and fades both the menu and the overlay stage to alpha 0.
            verify(Gdx.gl, times(3)).glDeleteTexture(9);
            for (Actor particle : particles) assertNull(particle.getStage());
            assertEquals(0, menu.stage.getRoot().getColor().a, 0);
            assertEquals(0, LudoGame.overlayStage.getRoot().getColor().a, 0);
        } finally {
            Gdx.app = app;
            doReturn(0).when(Gdx.gl).glGenTexture();
        }
    }

    @Test
    public void theThreeParticleEffectsShowAndAdvance() {
        start();
        run.run(1);
        Array<Actor> particles = particles();
        assertEquals(3, particles.size);
        for (Actor particle : particles) {
            Batch batch = mock(Batch.class);
            particle.draw(batch, 1);
            verify(batch, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
        }
    }
}
