/*
 * Drives the Ludo screen end to end in a headless game, always entering through the main menu and
 * the player setup. Dice are scripted by replacing LudoGame.random with a Random whose nextInt
 * first takes values from the dice queue and falls back to seeded draws once the queue is empty.
 * Helpers place pawns straight onto lane steps, find a board square's index in another seat's
 * lane, finish a seat, and pick out images by their texture. The tests share static LudoGame state
 * (currentPlayer, diceValue, win counters), so each one sets what it relies on before calling move
 * or pickMove.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.HeadlessGame.texts;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.mockito.Mockito;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

import app.HeadlessGame;
import app.board.Cell;
import app.board.Lane;
import app.board.ParticleActor;
import app.board.Step;
import app.board.UiFactory;
import app.config.LudoGame;
import app.screens.MainMenuScreen;

public class LudoScreenTest {
    private final HeadlessGame run = new HeadlessGame();
    /**
     * Die faces from 1 upward, taken first in first out by every nextInt call, including calls
     * made while the game is being set up.
     */
    private final ArrayDeque<Integer> dice = new ArrayDeque<>();
    /**
     * Set by play; roll, tap, bringHome and the assertions all read it, so play must run before
     * any of them.
     */
    private LudoScreen s;

    /** Plays from the menu through the seat choice; the scripted dice also fix the first turn to seat 0. */
    private LudoScreen play(int humans, int cpus, int colour) {
        LudoGame.random = new Random(3) {
            @Override
            public int nextInt(int bound) {
                Integer d = dice.poll();
                // Maps a face onto nextInt's 0-based range and clamps it to the bound: face 6 with
                // bound 6 gives 5, and face 6 with bound 4 gives 3, the last index.
                return d == null ? super.nextInt(bound) : Math.min(d, bound) - 1;
            }
        };
        // Queued before the menu tap so that the draws made while the game starts take these
        // values ahead of the seeded fallback.
        dice.addAll(Arrays.asList(1, 1));
        run.tap(run.waitFor(MainMenuScreen.class).stage, "ludo");
        PlayerSetupScreen setup = run.waitFor(PlayerSetupScreen.class);
        // Lets the setup screen finish its entry animation before any of its buttons are tapped by
        // name.
        run.run(1);
        // Buttons are named "u" plus the human count, "s" plus the CPU count, and "color" plus the
        // colour index; each press reveals the next row, hence the half second between taps.
        for (String b : new String[]{"u" + humans, "s" + cpus, "color" + colour, "play"}) {
            run.tap(setup.stage, b);
            run.run(0.5f);
        }
        return s = run.waitFor(LudoScreen.class);
    }

    private void roll(Integer... values) {
        dice.addAll(Arrays.asList(values));
        // Values are queued before the tap so the roll started by the tap draws them.
        run.tap(s.diceImage);
    }

    private void tap(String name, float seconds) {
        run.tap(s.stage, name);
        run.run(seconds);
    }

    /**
     * Mimics a pawn landing: activeCount rises only when the pawn comes from the yard, so putting
     * the same pawn twice counts it once. x is boardBorder + col·unit − 0.05·unit; y counts down
     * from boardY, so row 0 gives boardY − 1.16·unit.
     */
    private static void put(Cell c, int step) {
        if (!c.onBoard) c.lane.activeCount++;
        c.onBoard = true;
        c.step = step;
        Step at = c.lane.steps.get(step);
        c.row = at.row;
        c.col = at.col;
        c.posX = LudoScreen.boardBorder + at.col * LudoScreen.unit - 0.05f * LudoScreen.unit;
        c.posY = LudoScreen.boardY - at.row * LudoScreen.unit - LudoScreen.unit - LudoScreen.unit * 0.16f;
        c.image.setPosition(c.posX, c.posY);
    }

    /**
     * Linear search for the step in this lane with the same row and column as a step of another
     * lane. The loop has no upper bound, so a square that is not on the lane ends in an
     * IndexOutOfBoundsException from get.
     */
    private static int at(Lane lane, Step cell) {
        for (int i = 0; ; i++) {
            if (lane.steps.get(i).row == cell.row && lane.steps.get(i).col == cell.col) return i;
        }
    }

    /** Three pawns already home, the last walks the final four cells on its own turn. */
    private void bringHome(int seat) {
        Lane lane = s.players[seat];
        for (int i = 0; i < 3; i++) {
            // Flags only; the three pawn images are left where they are.
            lane.cells[i].onBoard = lane.cells[i].atHome = true;
        }
        lane.doneCount = 3;
        // Step 52 plus the die value 4 set below brings the pawn to step 56 at the end of its
        // walk.
        put(lane.cells[3], 52);
        // move reads the mover and the die from these static fields rather than from arguments.
        LudoGame.currentPlayer = seat;
        LudoGame.diceValue = 4;
        lane.cells[3].move();
        // Gives the four-cell walk and the finishing effects time to complete.
        run.run(1.5f);
    }

    /**
     * Only the two drawable kinds used by these images are handled; any other kind throws
     * ClassCastException.
     */
    private static Texture tex(Image image) {
        Drawable d = image.getDrawable();
        return d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite().getTexture()
                : ((TextureRegionDrawable) d).getRegion().getTexture();
    }

    /**
     * Matches by texture identity, so an image is found only when loadTexture returns the same
     * Texture instance the screen drew with. Only direct children are searched, and null means no
     * match.
     */
    private static Image image(Group group, String file) {
        Texture t = UiFactory.loadTexture(LudoGame.assetDir + file + ".png");
        for (Actor a : group.getChildren()) {
            if (a instanceof Image && tex((Image) a) == t) return (Image) a;
        }
        return null;
    }

    /**
     * Draws one frame into a mocked Batch; any recorded call means the animator drew something,
     * that is, the roll animation is still running.
     */
    private boolean diceAnimating() {
        Batch batch = Mockito.mock(Batch.class);
        s.diceAnimator.draw(batch, 1);
        return !Mockito.mockingDetails(batch).getInvocations().isEmpty();
    }

    @Test
    public void theBoardShowsTurnedToTheStartColourWithFourPawnsPerSeatInItsYard() {
        play(1, 3, 1);
        Image board = image(s.boardGroup, "board");
        // With start colour 1 the board is turned 90°. Its centre stays at half the design width
        // across and half a design width below boardY.
        assertEquals(90, board.getRotation(), 0);
        Vector2 centre = board.localToStageCoordinates(new Vector2(board.getWidth() / 2, board.getHeight() / 2));
        assertEquals(LudoGame.designWidth / 2, centre.x, 0.01f);
        assertEquals(LudoScreen.boardY - LudoGame.designWidth / 2, centre.y, 0.01f);
        String[] names = {"YOU", "CPU 1", "CPU 2", "CPU 3"};
        for (int k = 0; k < 4; k++) {
            // Seats take colours in order from the chosen one: colour 1 gives seats the colours 1,
            // 2, 3, 0.
            int colour = (1 + k) % 4;
            assertNotNull(image(s.boardGroup, "box" + colour));
            assertNotNull(image(s.boardGroup, LudoGame.faceIds[k]));
            assertEquals(names[k], s.nameLabels[k].getText().toString());
            Lane lane = s.players[k];
            for (Cell c : lane.cells) {
                assertFalse(c.onBoard);
                assertEquals(-1, c.step);
                assertSame(s.touchGroup, c.image.getParent());
                // Yard positions are offset by boardBorder only on x; homeY is used as it is.
                assertEquals(LudoScreen.boardBorder + c.homeX, c.image.getX(), 0);
                assertEquals(c.homeY, c.image.getY(), 0);
                assertSame(UiFactory.loadTexture(LudoGame.assetDir + "cir" + colour + ".png"), tex(c.image));
                assertEquals(LudoGame.playerColors[colour], c.circle.getColor());
            }
        }
        assertSame(s.touchGroup, s.diceImage.getParent());
        assertTrue(s.diceImage.isVisible() && s.diceImage.isTouchable() && s.touchGroup.isTouchable());
    }

    @Test
    public void aTapOnTheDiceRollsItAndASixLetsATappedPawnOutThenTheSamePlayerRollsAgain() {
        play(1, 1, 0);
        Lane you = s.players[0];
        roll(6);
        // The roll animation runs straight after the tap and has stopped one second later, leaving
        // the face showing the rolled value.
        assertTrue(diceAnimating());
        run.run(1);
        assertFalse(diceAnimating());
        assertTrue(s.diceImage.isVisible());
        assertSame(UiFactory.loadTexture(LudoGame.assetDir + "6.png"), tex(s.diceImage));
        // A six makes every yard pawn selectable, so all four rings are shown.
        for (Cell c : you.cells) assertTrue(c.circle.isVisible() && !c.onBoard);
        Cell out = you.cells[2];
        run.tap(out.image);
        run.run(1);
        assertTrue(out.onBoard);
        assertEquals(1, you.activeCount);
        assertEquals(0, out.step);
        assertEquals(you.steps.get(0).row, out.row);
        assertEquals(you.steps.get(0).col, out.col);
        // Bringing a pawn out on a six keeps the turn with seat 0.
        assertEquals(0, LudoGame.currentPlayer);
        assertTrue(s.diceImage.isTouchable());

        // the start's {6, 6} and this six would make a third six: the roll becomes 5, moved for the human
        roll(6, 1);
        run.run(3);
        assertEquals(5, out.step);
        assertArrayEquals(new int[]{6, 5}, you.lastRolls);
    }

    @Test
    public void withNothingToMoveTheTurnPassesAndTheCpuRollsAndMovesTheFurthestPawn() {
        play(1, 1, 0);
        Cell[] cpu = s.players[1].cells;
        put(cpu[0], 10);
        put(cpu[1], 20);
        roll(2, 3);
        run.run(4);
        assertEquals(10, cpu[0].step);
        assertEquals(23, cpu[1].step);
        for (Cell c : s.players[0].cells) assertFalse(c.onBoard);
        assertEquals(0, LudoGame.currentPlayer);
        assertTrue(s.diceImage.isTouchable());
    }

    @Test
    public void aHumanWithSeveralChoicesWaitsForATapOnAHighlightedPawn() {
        play(1, 1, 0);
        Cell[] you = s.players[0].cells;
        put(you[0], 5);
        put(you[1], 10);
        roll(3, 1);
        run.run(1);
        assertTrue(you[0].circle.isVisible() && you[1].circle.isVisible());
        assertFalse(you[2].circle.isVisible());
        run.tap(you[2].image);
        run.run(1);
        assertEquals(-1, you[2].step);
        assertEquals(5, you[0].step);
        run.tap(you[0].image);
        run.run(1.5f);
        assertEquals(8, you[0].step);
        assertEquals(10, you[1].step);
        assertFalse(you[1].circle.isVisible());
    }

    @Test
    public void pickMovePrefersACaptureThenAReleaseOnASixThenTheFurthestMovablePawn() {
        play(2, 0, 0);
        Cell[] you = s.players[0].cells;
        // With a 3, the pawn at 54 cannot move (movable[0] stays false), so the furthest movable
        // pawn, at 20, is chosen over the one at 3. With a 6, the only yard pawn is released. Once
        // an enemy sits on step 9, the pawn at 3 plus 6 captures it, and that beats the release.
        put(you[0], 54);
        put(you[1], 20);
        put(you[2], 3);
        LudoGame.diceValue = 3;
        assertSame(you[1], s.pickMove(s.players[0]));
        assertFalse(s.movable[0]);
        LudoGame.diceValue = 6;
        assertSame(you[3], s.pickMove(s.players[0]));
        put(s.players[1].cells[0], at(s.players[1], s.players[0].steps.get(9)));
        assertSame(you[2], s.pickMove(s.players[0]));
    }

    @Test
    public void aCaptureSendsTheEnemyBackStepByStepToItsYardAndTheCapturerRollsAgain() {
        // The pawn at 3 plus 3 lands on the foe's square. At 1.2 s the foe is partway back (0 <
        // step < foeStep). After 3 more seconds it is in its yard with step, row and column all
        // −1, and the capture gives seat 0 another roll.
        play(2, 0, 0);
        Cell mine = s.players[0].cells[0];
        Cell foe = s.players[1].cells[0];
        put(mine, 3);
        int foeStep = at(s.players[1], s.players[0].steps.get(6));
        put(foe, foeStep);
        LudoGame.diceValue = 3;
        mine.move();
        run.run(1.2f);
        assertTrue(foe.onBoard && foe.step > 0 && foe.step < foeStep);
        run.run(3);
        assertEquals(6, mine.step);
        assertFalse(foe.onBoard);
        assertArrayEquals(new int[]{-1, -1, -1}, new int[]{foe.step, foe.row, foe.col});
        assertEquals(0, s.players[1].activeCount);
        assertEquals(LudoScreen.boardBorder + foe.homeX, foe.image.getX(), 0);
        assertEquals(foe.homeY, foe.image.getY(), 0);
        assertEquals(0, LudoGame.currentPlayer);
        assertTrue(s.diceImage.isTouchable());
    }

    @Test
    public void aPawnOnASafeSpotStaysAndPawnsSharingACellShrinkAndSpreadUntilOneLeaves() {
        play(2, 0, 0);
        Cell mine = s.players[0].cells[0];
        Cell foe = s.players[1].cells[0];
        put(mine, 3);
        put(foe, at(s.players[1], s.players[0].steps.get(8)));
        float alone = foe.image.getX();
        LudoGame.diceValue = 5;
        mine.move();
        run.run(1.5f);
        assertTrue(foe.onBoard);
        assertEquals(foe.row, mine.row);
        assertEquals(foe.col, mine.col);
        assertEquals(0.8f, foe.image.getScaleX(), 0);
        assertEquals(0.8f, mine.image.getScaleX(), 0);
        assertTrue(Math.abs(mine.image.getX() - foe.image.getX()) > LudoScreen.unit * 0.1f);
        assertEquals(1, LudoGame.currentPlayer);
        LudoGame.diceValue = 1;
        mine.move();
        run.run(1);
        assertEquals(1f, foe.image.getScaleX(), 0);
        assertEquals(alone, foe.image.getX(), 0.001f);
    }

    @Test
    public void fourPawnsHomeGiveABadgeAndWhenOneSeatIsLeftTheResultOffersReplay() {
        play(3, 0, 0);
        int total = LudoGame.youTotal, wins = LudoGame.youWin;
        bringHome(1);
        Cell last = s.players[1].cells[3];
        assertTrue(last.atHome);
        assertEquals(0.45f, last.image.getScaleX(), 0);
        assertSame(s.boardGroup, last.image.getParent());
        assertEquals(LudoScreen.boardBorder + 5.7f * LudoScreen.unit, last.image.getX(), 0.01f);
        assertEquals(LudoScreen.boardY - 8.46f * LudoScreen.unit, last.image.getY(), 0.01f);
        assertEquals(0, s.players[1].activeCount);
        assertEquals(1, s.players[1].finishSlot);
        assertNotNull(image(s.boardGroup, "one"));
        boolean particles = false;
        for (Actor a : s.boardGroup.getChildren()) particles |= a instanceof ParticleActor;
        assertTrue(particles);
        assertEquals(2, LudoGame.currentPlayer);
        assertNull(s.resultGroup);

        bringHome(0);
        assertEquals(2, s.players[0].finishSlot);
        assertNotNull(image(s.boardGroup, "two"));
        run.run(1);
        assertTrue(texts(s.resultGroup).contains(" P 1 WIN|"));
        assertEquals(total + 1, LudoGame.youTotal);
        assertEquals(wins, LudoGame.youWin);
        LudoScreen old = s;
        run.tap(s.stage, "replay");
        run.run(1);
        assertNotSame(old, run.game.getScreen());
        assertSame(LudoScreen.instance, run.game.getScreen());
        assertEquals("P 1", LudoScreen.instance.players[1].label);
        assertEquals(3, LudoScreen.instance.players.length);
    }

    @Test
    public void backAndEscapeOpenThePauseMenuWhereSoundFlipsNoResumesAndYesGoesHome() {
        play(1, 1, 0);
        boolean sound = LudoGame.soundOn;
        tap("back", 1);
        assertNotNull(s.menuGroup);
        assertFalse(s.boardGroup.isTouchable());
        assertNull(HeadlessGame.find(s.menuGroup, "finish"));
        String flip = sound ? "soff" : "son";
        tap(flip, 0.5f);
        assertEquals(!sound, LudoGame.soundOn);
        assertNull(HeadlessGame.find(s.menuGroup, flip));
        tap("back", 1);
        assertNull(s.menuGroup);
        assertTrue(s.boardGroup.isTouchable());
        run.key(Input.Keys.ESCAPE);
        run.run(1);
        assertNotNull(s.menuGroup);
        tap("home", 1);
        assertTrue(run.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void finishInThePauseMenuOnceASeatIsHomeEndsTheGameAndHomeGoesToTheMenu() {
        play(3, 0, 0);
        int total = LudoGame.youTotal, wins = LudoGame.youWin;
        bringHome(0);
        assertNull(s.resultGroup);
        run.key(Input.Keys.ESCAPE);
        run.run(1);
        tap("finish", 1.5f);
        assertNull(s.menuGroup);
        assertTrue(texts(s.resultGroup).contains(" YOU WIN|"));
        assertEquals(total + 1, LudoGame.youTotal);
        assertEquals(wins + 1, LudoGame.youWin);
        tap("home", 1);
        assertTrue(run.game.getScreen() instanceof MainMenuScreen);
    }
}
