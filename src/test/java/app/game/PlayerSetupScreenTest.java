/*
 * Checks the player setup screen by tapping its named buttons: human count, then CPU count, then
 * colour, then play. A greyed button is one coloured exactly DARK_GRAY, with its caption the same
 * colour. Pressing play fills the static LudoGame seat tables, which are checked for both games
 * before the matching board screen is awaited. The back tests count setLoadingState calls on the
 * mocked callback to prove that only one screen change happens.
 */
package app.game;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import app.HeadlessGame;
import app.board.Lane;
import app.config.LudoGame;
import app.screens.MainMenuScreen;

public class PlayerSetupScreenTest {
    HeadlessGame run;
    PlayerSetupScreen setup;

    /**
     * Builds a fresh HeadlessGame on every call so that looped cases each start again from the
     * main menu.
     */
    void open(String game) {
        run = new HeadlessGame();
        run.tap(run.waitFor(MainMenuScreen.class).stage, game);
        setup = run.waitFor(PlayerSetupScreen.class);
        run.run(1);
    }

    Actor find(String name) {
        return HeadlessGame.find(setup.stage.getRoot(), name);
    }

    void press(String name) {
        // An empty name skips the step; the four-human case uses this because it has no CPU
        // choice.
        if (name.isEmpty()) return;
        run.tap(find(name));
        run.run(0.5f);
    }

    /** Whether the button is greyed; its caption, if any, must match. */
    boolean grey(Actor button) {
        // The button's user object, when set, is the container holding its caption.
        Container<?> caption = (Container<?>) button.getUserObject();
        if (caption != null) assertEquals(button.getColor(), caption.getActor().getColor());
        return button.getColor().equals(Color.DARK_GRAY);
    }

    void back(boolean escape) {
        if (escape) run.key(Keys.ESCAPE);
        else run.tap(find("back"));
    }

    @Test
    public void humansGreyTheOthersAndOfferOnlyTheAllowedCpuCounts() {
        for (int humans = 1; humans <= 4; humans++) {
            open("ludo");
            assertNull(find("s0"));
            press("u" + humans);
            for (int i = 1; i <= 4; i++) assertEquals(i != humans, grey(find("u" + i)));
            for (int cpus = 0; cpus < 4; cpus++) {
                Actor button = find("s" + cpus);
                int seats = humans + cpus;
                boolean allowed = seats >= 2 && seats <= 4;
                assertEquals(!allowed, grey(button));
                assertEquals(allowed && humans < 4 ? Touchable.enabled : Touchable.disabled, button.getTouchable());
            }
            assertEquals(humans == 4, find("color0") != null);
        }
        open("ludo");
        press("u1");
        press("s0");
        assertNull(find("color0"));
    }

    @Test
    public void cpuCountAndColourGreyTheOthersAndRevealTheNextStep() {
        open("ludo");
        press("u2");
        press("s1");
        for (int i = 0; i < 4; i++) {
            assertEquals(i != 1, grey(find("s" + i)));
            assertEquals(Touchable.disabled, find("s" + i).getTouchable());
        }
        assertNull(find("play"));
        press("color2");
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? LudoGame.playerColors[2] : Color.DARK_GRAY, find("color" + i).getColor());
            assertEquals(Touchable.disabled, find("color" + i).getTouchable());
        }
        assertNotNull(find("play"));
    }

    @Test
    public void startSetsTheSeatsHumansFirstAndOpensTheBoardOfTheGame() {
        // Each case reads game|humans|cpus|colour|seat names|colour per table slot. For instance,
        // the first case gives two seats, with seat 0 in colour 1 and seat 1 in colour 3.
        String[] cases = {"ludo|u1|s1|color1|You,Cpu,,|1330", "snake|u2|s0|color3|You,P 1,,|3112",
                "ludo|u2|s1|color0|You,P 1,Cpu ,|0123", "snake|u1|s2|color2|You,Cpu 1,Cpu 2,|2301",
                "ludo|u4||color3|You,P 1,P 2,P 3|3012", "snake|u3|s1|color1|You,P 1,P 2,Cpu|1230",
                "ludo|u1|s1|color2|You,Cpu,,|2001"};
        for (String line : cases) {
            String[] c = line.split("\\|");
            open(c[0]);
            Label heading = (Label) setup.menuGroup.getChildren().first();
            assertEquals(c[0].equals("ludo") ? "LUDO GAME" : "SNAKES N LADDERS", heading.getText().toString());
            for (int i = 1; i < 4; i++) press(c[i]);
            run.tap(find("play"));
            run.run(0.3f);
            // Adds the digit after "u" to the digit after "s", an empty CPU field counting as 0,
            // so "u4" with "" gives 4.
            int seats = c[1].charAt(1) - '0' + (c[2].isEmpty() ? 0 : c[2].charAt(1) - '0');
            assertEquals(line, seats, LudoGame.playerCount);
            assertEquals(line, c[4], String.join(",", LudoGame.avatarNames));
            for (int k = 0; k < 4; k++) {
                int colour = c[5].charAt(k) - '0';
                assertEquals(line, "box" + colour, LudoGame.avatarPaths[k]);
                assertEquals(line, "cir" + colour, LudoGame.pieceNames[k]);
                assertSame(line, LudoGame.playerColors[colour], LudoGame.pieceColors[k]);
                assertEquals(line, "" + (colour + 1), LudoGame.seatIds[k]);
            }
            if (c[0].equals("ludo")) {
                LudoScreen ludo = run.waitFor(LudoScreen.class);
                assertEquals(seats, ludo.players.length);
                for (Lane lane : ludo.players)
                    assertEquals(line, LudoGame.pieceColors[lane.type], lane.cells[0].circle.getColor());
            } else {
                GameScreen snakes = run.waitFor(GameScreen.class);
                for (int k = 0; k < seats; k++)
                    assertEquals(line, LudoGame.avatarNames[k], snakes.getPieces()[k].playerName);
                assertEquals(seats, snakes.getPieces().length);
            }
        }
    }

    @Test
    public void backAndEscapeFadeToTheMenuOnceDespiteASecondPress() {
        for (boolean escape : new boolean[]{false, true}) {
            open("snake");
            clearInvocations(run.callback);
            back(escape);
            run.run(0.3f);
            back(escape);
            run.key(Keys.ESCAPE);
            run.run(2);
            assertTrue(run.game.getScreen() instanceof MainMenuScreen);
            verify(run.callback, times(1)).setLoadingState(false, true);
        }
    }

    @Test
    public void aPressDuringAnEscapeOrStartFadeStacksNoSecondScreenChange() {
        open("ludo");
        clearInvocations(run.callback);
        back(true);
        run.run(0.1f);
        back(false);
        run.run(2);
        verify(run.callback, times(1)).setLoadingState(false, true);
        open("ludo");
        for (String name : new String[]{"u1", "s1", "color0"}) press(name);
        run.tap(find("play"));
        run.run(0.3f);
        back(true);
        run.run(2);
        assertTrue(run.game.getScreen() instanceof LudoScreen);
    }
}
