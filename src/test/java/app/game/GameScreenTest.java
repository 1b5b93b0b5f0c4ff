/*
 * Plays Snakes and Ladders games on GameScreen through the headless game, with the dice scripted.
 * A Random replacement pops each draw from the draws queue, and roll() queues the face minus one
 * and then taps the dice. Tests seat players as the setup screen would and advance time with
 * run(). They then check piece positions, whose turn it is, the sprites shown, the result texts
 * and the saved win counts.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import static app.HeadlessGame.find;
import static app.HeadlessGame.texts;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Random;

import app.HeadlessGame;
import app.config.LudoGame;
import app.screens.MainMenuScreen;
import board.Piece;

public class GameScreenTest {
    final HeadlessGame run = new HeadlessGame();
    final ArrayDeque<Integer> draws = new ArrayDeque<>();
    GameScreen screen;

    @Before
    public void scriptTheDice() {
        // Replaces the game's shared Random before each test. nextInt ignores its bound and
        // returns 0 once the queue is empty, which roll() maps to a face of one.
        LudoGame.random = new Random() {
            @Override
            public int nextInt(int bound) {
                Integer draw = draws.poll();
                return draw == null ? 0 : draw;
            }
        };
    }

    /** Seats as PlayerSetupScreen sets them: humans first, then CPUs. */
    Piece[] start(int humans, int seats) {
        MainMenuScreen menu = run.waitFor(MainMenuScreen.class);
        LudoGame.humanPlayers = humans;
        LudoGame.playerCount = seats;
        for (int i = 0; i < 4; i++) {
            // Seat 0 is always You, later human seats are P i and the rest Cpu i, each with the
            // box i avatar and cir i piece.
            LudoGame.avatarNames[i] = i == 0 ? "You" : i < humans ? "P " + i : "Cpu " + i;
            LudoGame.avatarPaths[i] = "box" + i;
            LudoGame.pieceNames[i] = "cir" + i;
        }
        LudoGame.instance.setScreen(screen = new GameScreen(menu.stage, run.game.assets));
        // A few frames let the screen build its board before the pieces are read.
        run.run(0.1f);
        return screen.getPieces();
    }

    void roll(int face) {
        // Rolling 6 queues 5, so a draw of n shows face n + 1.
        draws.add(face - 1);
        run.tap(screen.stage, "animation");
    }

    boolean shows(Group group, String file) {
        Texture texture = run.game.assets.get(LudoGame.assetDir + file, Texture.class);
        for (Actor actor : group.getChildren()) {
            // Matches an image whose region uses the bundle's texture for that file, looking
            // inside inner groups too.
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == texture
                    || actor instanceof Group && shows((Group) actor, file)) return true;
        }
        return false;
    }

    void assertAt(Piece piece, int cell) {
        // computeCellPosition leaves the cell's coordinates in piecePosition, which the piece must
        // match within 0.01.
        screen.computeCellPosition(cell);
        assertEquals(cell, piece.position);
        assertEquals(screen.piecePosition[0], piece.getX(), 0.01f);
        assertEquals(screen.piecePosition[1], piece.getY(), 0.01f);
    }

    @Test
    public void snakesFromTheMenuShowsTheBoardPiecesNamesDiceAndBack() {
        MainMenuScreen menu = run.waitFor(MainMenuScreen.class);
        run.tap(menu.stage, "snake");
        PlayerSetupScreen setup = run.waitFor(PlayerSetupScreen.class);
        run.run(1);
        for (String button : new String[]{"u1", "s1", "color0"}) {
            run.tap(setup.stage, button);
            run.run(0.5f);
        }
        // Forgets the setup screen's calls, so the verify below sees only those made while
        // entering the game.
        clearInvocations(run.callback);
        run.tap(setup.stage, "play");
        screen = run.waitFor(GameScreen.class);
        verify(run.callback).setLoadingState(false, true);
        assertTrue(shows(LudoGame.overlayStage.getRoot(), LudoGame.backgroundFile));
        assertTrue(shows(screen.boardGroup, "snakeladderbg.jpg"));
        assertTrue(shows(screen.menuGroup, "box0.png") && shows(screen.menuGroup, "box2.png"));
        assertTrue(shows(screen.boardGroup, "cir0.png") && shows(screen.boardGroup, "cir2.png"));
        for (Piece piece : screen.getPieces()) {
            assertEquals(screen.boardGroup, piece.getParent());
            assertEquals(-1, piece.position);
        }
        assertTrue(texts(screen.boardGroup).contains("You|") && texts(screen.boardGroup).contains("Cpu|"));
        assertNotNull(find(screen.boardGroup, "animation"));
        assertNotNull(find(screen.menuGroup, "back"));
    }

    @Test
    public void humanTapsTheDiceAndStepsACellEvery0_3sThenTheCpuRollsByItself() {
        Piece[] pieces = start(1, 2);
        Image dice = (Image) find(screen.boardGroup, "animation");
        Batch batch = mock(Batch.class);
        roll(3);
        // Queued for the CPU's roll that follows the human's, giving it a four.
        draws.add(3);
        String seen = "";
        for (int frame = 0; frame < 40; frame++) {
            // A third of a second in, the dice image is hidden while the roll plays over it.
            if (frame == 10) {
                assertFalse(dice.isVisible());
                GameScreen.animation.draw(batch, 1);
            }
            run.game.render();
            seen += pieces[0].position;
        }
        // the face shows after 0.6 s, then a step every 0.3 s plus the frame the step runs in
        assertEquals("-1".repeat(19) + "0".repeat(10) + "1".repeat(10) + "2", seen);
        assertTrue(dice.isVisible());
        assertEquals(run.game.assets.get(LudoGame.assetDir + "3.png", Texture.class),
                ((SpriteDrawable) dice.getDrawable()).getSprite().getTexture());
        GameScreen.animation.draw(batch, 1);
        // verify expects exactly one call, so only one of the two draws, the one made while the
        // roll was playing, reaches the batch.
        verify(batch).draw(any(TextureRegion.class), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        run.run(0.4f);
        // Three steps from -1 end on cell 2, and the turn then passes to seat 1.
        assertAt(pieces[0], 2);
        assertEquals(1, screen.getCurrentPlayer());
        run.run(2.5f);
        // The CPU's four steps from -1 end on cell 3, and the turn returns to seat 0.
        assertEquals(3, pieces[1].position);
        assertEquals(0, screen.getCurrentPlayer());
    }

    @Test
    public void aSixGivesAnotherRollButAThirdSixInARowIsRedrawn() {
        Piece[] pieces = start(1, 2);
        roll(6);
        run.run(3);
        // A six from -1 lands on cell 5 and keeps the turn.
        assertEquals(5, pieces[0].position);
        assertEquals(0, screen.getCurrentPlayer());
        roll(6);
        run.run(3);
        assertEquals(11, pieces[0].position);
        assertEquals(0, screen.getCurrentPlayer());
        roll(6);
        // The third six in a row is not used; the queued 2 is drawn instead, so the piece goes
        // three cells from 11 to 14 and the turn passes.
        draws.add(2);
        run.run(2);
        assertEquals(14, pieces[0].position);
        assertEquals(1, screen.getCurrentPlayer());
    }

    @Test
    public void laddersClimbSnakesBiteAndPiecesSharingACellShrink() {
        Piece[] pieces = start(2, 2);
        roll(5);
        run.run(3);
        // Five steps from -1 reach cell 4, so ending on 25 shows a ladder carrying the piece up.
        assertAt(pieces[0], 25);
        roll(5);
        run.run(3);
        assertAt(pieces[1], 25);
        // Both pieces on one cell shrink to 0.6, side by side, with the first 0.425 of a cell to
        // the right of the second.
        assertEquals(0.6f, pieces[0].getScaleX(), 0);
        assertEquals(0.6f, pieces[1].getScaleX(), 0);
        assertEquals(pieces[1].getX() + screen.cellSize * 0.425f, pieces[0].getX(), 0.01f);
        assertEquals(pieces[1].getY(), pieces[0].getY(), 0.01f);
        roll(6);
        run.run(3);
        roll(3);
        run.run(2.6f);
        // Nine cells on from 25 the piece ends on 6, so a snake brought it down; piece 1, alone
        // again on 25, returns to full scale.
        assertAt(pieces[0], 6);
        assertAt(pieces[1], 25);
        assertEquals(1, pieces[1].getScaleX(), 0);
    }

    @Test
    public void onlyAnExactRollFinishesOn99AndTheFirstFinisherWins() {
        Piece[] pieces = start(1, 2);
        pieces[0].position = 97;
        int total = LudoGame.snkTotal, wins = LudoGame.snkYouWin;
        roll(3);
        run.run(0.7f);
        // Cell 97 is two short of 99, so a three overshoots and the piece stays put, but the turn
        // still passes.
        assertEquals(97, pieces[0].position);
        assertEquals(1, screen.getCurrentPlayer());
        run.run(2);
        roll(2);
        run.run(1.5f);
        assertTrue(pieces[0].finished);
        assertEquals(0, pieces[0].finishRank);
        // A finished piece sits at half scale, a fixed 9.25 cells above the board's bottom, with
        // the first-place sprite beside it.
        assertEquals(0.5f, pieces[0].getScaleX(), 0);
        assertEquals(screen.boardY + screen.cellSize * 9.25f, pieces[0].getY(), 0.01f);
        assertTrue(shows(screen.boardGroup, "one.png"));
        assertFalse(pieces[1].finished);
        assertTrue(texts(screen.resultGroup).startsWith(" YOU WIN|"));
        assertEquals(total + 1, LudoGame.snkTotal);
        assertEquals(wins + 1, LudoGame.snkYouWin);
        // onReady comes only a moment after the result is shown.
        verify(run.callback, never()).onReady();
        run.run(0.5f);
        verify(run.callback).onReady();
        run.tap(screen.stage, "replay");
        run.run(0.6f);
        assertTrue(run.game.getScreen() instanceof GameScreen);
        // Replay builds a fresh GameScreen rather than reusing this one.
        assertNotSame(screen, run.game.getScreen());
    }

    @Test
    public void escapeOrBackOpensThePauseMenuNoClosesSoundFlipsYesGoesHome() {
        start(1, 2);
        run.key(Input.Keys.ESCAPE);
        run.run(0.5f);
        // Before any piece has finished, the pause menu has no finish button.
        assertNull(find(screen.pauseGroup, "finish"));
        run.tap(find(screen.pauseGroup, "back"));
        run.run(0.7f);
        // The menu's back button closes it and drops the group.
        assertNull(screen.pauseGroup);
        run.tap(screen.stage, "back");
        run.run(0.7f);
        boolean sound = LudoGame.soundOn;
        // Taps the sound button matching the current setting, then its opposite to flip the
        // setting back.
        run.tap(find(screen.pauseGroup, sound ? "soff" : "son"));
        run.run(0.3f);
        assertEquals(!sound, LudoGame.soundOn);
        run.tap(find(screen.pauseGroup, sound ? "son" : "soff"));
        run.run(0.3f);
        assertEquals(sound, LudoGame.soundOn);
        run.tap(find(screen.pauseGroup, "home"));
        run.run(0.6f);
        assertTrue(run.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void finishInThePauseMenuShowsTheResultOnceAPieceHasFinished() {
        Piece[] pieces = start(1, 3);
        // Seat 1 is a CPU two short of 99; after seat 0's scripted one, the CPU's queued 2
        // finishes it.
        pieces[1].position = 97;
        int total = LudoGame.snkTotal, wins = LudoGame.snkYouWin;
        roll(1);
        draws.add(1);
        run.run(3);
        assertTrue(pieces[1].finished);
        // With two seats still playing, one finisher does not end the game.
        assertNull(screen.resultGroup);
        run.run(1.5f);
        roll(1);
        run.run(1.1f);
        assertEquals(1, pieces[0].position);
        // Seat 0 moved from 0 to 1, and the turn skips the finished seat 1 to reach seat 2.
        assertEquals(2, screen.getCurrentPlayer());
        run.key(Input.Keys.ESCAPE);
        run.run(0.5f);
        run.tap(find(screen.pauseGroup, "finish"));
        run.run(1.2f);
        // Finishing from the pause menu names the finished CPU the winner; the game adds to the
        // total but not to the player's wins.
        assertTrue(texts(screen.resultGroup).startsWith(" CPU 1 WIN|"));
        assertEquals(total + 1, LudoGame.snkTotal);
        assertEquals(wins, LudoGame.snkYouWin);
        run.tap(screen.stage, "home");
        run.run(0.6f);
        assertTrue(run.game.getScreen() instanceof MainMenuScreen);
    }
}
