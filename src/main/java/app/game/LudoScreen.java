/*
 * Runs one Ludo match on a scene2d stage. show loads six dice frames, then buildBoard lays out the
 * board, avatars, name labels, dice and lanes, draws a random human player and calls nextTurn.
 * Each turn either waits for a tap on the dice or, for a bot, calls rollDice directly. rollDice
 * biases the random value, then lets pickMove mark and rank the pieces and calls move on one, or
 * passes back to nextTurn. Turn state lives in static LudoGame fields such as currentPlayer and
 * diceValue, which the lanes share. The pause menu and the result panel slide in as separate
 * groups and set interactionLocked while they are open.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.assets.AssetBundle;
import app.board.Cell;
import app.board.DiceAnimator;
import app.board.Lane;
import app.board.UiFactory;
import app.config.GameCallback;
import app.config.LudoGame;
import app.core.AbstractScreen;
import com.badlogic.gdx.InputMultiplexer;
import app.core.PauseResumable;
import com.badlogic.gdx.math.Interpolation;
import app.screens.MainMenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;

/**
 * Main gameplay screen for the Ludo board.
 *
 * This class owns the complete runtime flow of a match after assets are loaded:
 * board rendering, piece creation, dice interaction, turn progression, bot and
 * human move selection, result handling, pause handling, and disposal.
 */
public class LudoScreen extends AbstractScreen implements PauseResumable {

    /**
     * Non-zero once the pause menu may offer the Finish button; reset when the board is cleared.
     */
    public static byte finishReady;
    /**
     * The most recently created screen.
     */
    public static LudoScreen instance;

    /**
     * Size of one board square.
     */
    public static float unit;
    /**
     * Gap on each side of the board, one hundredth of designWidth; buildBoard sets it first and
     * derives unit from the width that remains.
     */
    public static float boardBorder;
    /**
     * Vertical reference for the top of the board.
     */
    public static float boardY;

    /**
     * Plays the roll frames at the dice position; rollDice resets it, and clearBoard detaches it
     * and sets it to null.
     */
    public DiceAnimator diceAnimator;
    /**
     * Shared stage passed in by the caller; replay and the menus hand this same stage and the
     * assets to the next screen.
     */
    public Stage stage;
    public AssetBundle assets;
    /**
     * Holds the back button, board art, avatars, frames and name labels; its listener reacts only
     * to actors that carry a name.
     */
    public Group boardGroup;
    /**
     * Holds the dice, its slots and the pieces.
     */
    public Group touchGroup;
    /**
     * Background image on the overlay stage.
     */
    private Group backdropGroup;
    /**
     * Non-null while the result panel is shown; nextTurn does nothing while it is set, and
     * showResult returns at once.
     */
    Group resultGroup;
    /**
     * Non-null while the pause menu is open, which stops showPauseMenu and keyDown from opening a
     * second one.
     */
    Group menuGroup;

    /**
     * The tappable dice face, named "diceanim" so the touchGroup listener can recognise it;
     * rollDice swaps its drawable to the rolled value.
     */
    public Image diceImage;
    /**
     * Lanes indexed by turn number, one for each of LudoGame.playerCount players.
     */
    public Lane[] players;
    /**
     * Player avatars indexed by turn; nextTurn makes the current one blink and places the dice
     * next to it.
     */
    private Image[] pieceImages;
    public Label[] nameLabels;
    public Label statusLabel;
    /**
     * Frames of the dice roll animation.
     */
    TextureRegion[] sprites;

    /**
     * Face pictures drawn inside each avatar frame, indexed by turn.
     */
    private Image[] frameImages;
    /**
     * Set by pause and cleared by resume; render skips acting on both stages while it is true.
     */
    boolean paused;

    /**
     * True while a menu or result panel is open or being opened; the setting button and keyDown
     * ignore input while it is set.
     */
    boolean interactionLocked;

    /**
     * Number of the lane's pieces that are off the board when the dice shows 6, counted by
     * pickMove; rollDice releases the waiting piece without asking when this is 1 and nothing else
     * can move.
     */
    byte activeCount;
    /**
     * Per-piece results of the last {@link #pickMove(Lane)} call.
     */
    boolean[] movable = new boolean[4];

    /**
     * Set by pickMove for movable pieces for which lane.isEnemyActiveAt returns true with the
     * current dice value; these rank first when pickMove chooses.
     */
    boolean[] cuttable = new boolean[4];
    /**
     * Set by pickMove for pieces off the board when the dice shows 6, meaning they may be brought
     * in.
     */
    boolean[] inactive = new boolean[4];

    /**
     * Current step of each movable piece and zero for the rest; pickMove compares these to find
     * the most advanced piece.
     */
    int[] moveSteps = new int[4];

    /**
     * Creates the gameplay screen with its board, touch and backdrop groups.
     */
    public LudoScreen(Stage stage, AssetBundle assetBundle) {
        // The stage is shared, so each screen adds its own groups to it, and dispose later removes
        // only those groups.
        this.stage = stage;
        this.assets = assetBundle;
        // instance always points to the newest screen, including one built for a replay before the
        // old screen is hidden.
        LudoScreen.instance = this;
        this.boardGroup = new Group();
        stage.addActor(boardGroup);
        this.touchGroup = new Group();
        // The dice and pieces ignore touches until nextTurn enables them for a human turn.
        touchGroup.setTouchable(Touchable.disabled);
        stage.addActor(touchGroup);
        this.backdropGroup = new Group();
        // The backdrop goes on the overlay stage, which render draws before the main stage, so it
        // sits behind the board.
        LudoGame.overlayStage.addActor(backdropGroup);
    }

    /**
     * Returns {@code true} when the given turn belongs to a player controlled by the device owner.
     */
    public static boolean isHumanTurn(int turn) {
        // Turn indices below LudoGame.humanPlayers belong to the device owner. With humanPlayers
        // equal to 1, only turn 0 is human.
        return turn < LudoGame.humanPlayers;
    }

    /**
     * Clears the board and removes the screen's groups before switching away.
     */
    @Override
    public void hide() {
        // clearBoard runs first, so pieces, dice and labels are removed and finishReady is reset
        // before dispose clears and detaches the groups that held them.
        clearBoard();
        this.interactionLocked = false;
        dispose();
    }

    /**
     * Applies a pulsing animation to a piece that can be moved.
     */
    public void animatePiece(Cell cell) {
        // Each cycle grows the piece to 110% over 0.2 s and shrinks it back over 0.2 s, so one
        // pulse lasts 0.4 s and repeats until the image's actions are cleared or the image is
        // removed.
        cell.image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
        cell.highlight();
    }

    /**
     * Advances to the next player that has not finished, blinks its avatar and
     * either waits for a human roll or rolls the dice for a bot.
     */
    public void nextTurn(boolean advance) {

        // Once showResult has created resultGroup no further turns start, so a roll scheduled
        // earlier that ends in nextTurn stops here.
        if (resultGroup == null) {

            if (advance) {
                // With advance false, as on the first turn, the current player keeps the turn.
                LudoGame.currentPlayer++;
            }

            // Wraps past the last player: with three players, advancing from turn 2 gives 3, which
            // becomes 0.
            if (LudoGame.currentPlayer >= LudoGame.playerCount) {
                LudoGame.currentPlayer = 0;
            }

            System.out.println(" inside changing turn " + LudoGame.currentPlayer);

            Lane lane = this.players[LudoGame.currentPlayer];

            // skip players that already finished
            if (lane.finished) {
                // Recurses with advance true until a lane with finished false is found, so at
                // least one such lane must exist whenever this is called.
                nextTurn(true);
                return;
            }

            // blink the avatar of the player whose turn it is
            for (byte i = 0; i < this.pieceImages.length; i++) {
                // Stops any earlier blink and restores full colour and opacity on every avatar, so
                // only the current one blinks afterwards.
                this.pieceImages[i].clearActions();
                this.pieceImages[i].setColor(Color.WHITE);
                this.pieceImages[i].addAction(Actions.fadeIn(0f));
            }
            final Image image = this.pieceImages[LudoGame.currentPlayer];
            // Alternates gray and white every 0.1 s, a 0.2 s blink cycle that runs until the next
            // turn or showResult clears it.
            image.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                public void run() {
                    image.setColor(Color.GRAY);
                }
            }), Actions.delay(0.1f), Actions.run(new Runnable() {
                public void run() {
                    image.setColor(Color.WHITE);
                }
            }), Actions.delay(0.1f))));

            // Every branch puts the dice 3.31 units right of and 0.9 units above the current
            // avatar's corner, which is 0.1 unit above the empty dice slot buildBoard draws at 0.8
            // units.
            if (LudoGame.playerCount == 2) {
                if (LudoGame.currentPlayer == 0) {
                    this.diceImage.setPosition(this.pieceImages[LudoGame.currentPlayer].getX() + (unit * 3.31f), this.pieceImages[LudoGame.currentPlayer].getY() + (unit * 0.9f));
                } else {
                    this.diceImage.setPosition(this.pieceImages[LudoGame.currentPlayer].getX() + (unit * 3.31f), this.pieceImages[LudoGame.currentPlayer].getY() + (unit * 0.9f));
                }

            } else if (LudoGame.currentPlayer == 0) {
                this.diceImage.setPosition(this.pieceImages[LudoGame.currentPlayer].getX() + (unit * 3.31f), this.pieceImages[LudoGame.currentPlayer].getY() + (unit * 0.9f));
            } else if (LudoGame.currentPlayer == 1) {
                this.diceImage.setPosition(this.pieceImages[LudoGame.currentPlayer].getX() + (unit * 3.31f), this.pieceImages[LudoGame.currentPlayer].getY() + (unit * 0.9f));
            } else {
                this.diceImage.setPosition(this.pieceImages[LudoGame.currentPlayer].getX() + (unit * 3.31f), this.pieceImages[LudoGame.currentPlayer].getY() + (unit * 0.9f));
            }

            // Moves the dice animation onto the same spot as the still dice image, so the roll
            // plays where the face will appear.
            this.diceAnimator.placeAt(this.diceImage.getX(), this.diceImage.getY());
            // A human turn opens the touch group so the dice tap reaches its listener from
            // buildBoard; a bot turn rolls at once with the dice left untouchable.
            if (isHumanTurn(LudoGame.currentPlayer)) {
                System.out.println("   user only turn  ");
                this.touchGroup.setTouchable(Touchable.enabled);
                this.diceImage.setTouchable(Touchable.enabled);
            } else {
                this.diceImage.setTouchable(Touchable.disabled);
                System.out.println("system only so animating ludo  current turn " + LudoGame.currentPlayer);
                rollDice();
            }
            return;
        }
    }

    /**
     * Marks which pieces of the lane can move with the current dice value, pulses them,
     * and returns the preferred one: a cutting move first, then a piece waiting at the
     * start on a six, then the movable piece with the most steps.
     */
    public Cell pickMove(Lane lane) {

        // The four flag arrays are screen fields reused on every call, so they are cleared first;
        // rollDice reads them after this method returns. They hold four entries, so the lane must
        // not have more than four cells.
        for (byte a2 = 0; a2 < movable.length; a2++) {
            movable[a2] = false;
        }
        for (byte a2 = 0; a2 < cuttable.length; a2++) {
            cuttable[a2] = false;
        }
        for (byte a2 = 0; a2 < inactive.length; a2++) {
            inactive[a2] = false;
        }
        for (byte a2 = 0; a2 < moveSteps.length; a2++) {
            moveSteps[a2] = 0;
        }
        // This counter belongs to the screen and is separate from lane.activeCount, which rollDice
        // reads.
        activeCount = 0;

        for (byte a2 = 0; a2 < lane.cells.length; a2++) {

            Cell cell = lane.cells[a2];
            if (cell != null) {

                // A piece counts as movable only when it is on the board, not at home, and its
                // step plus the dice value stays below trackLength; with trackLength T, a piece on
                // step T - 4 can move with a 3 but not with a 4.
                if (cell.onBoard && !cell.atHome) {
                    if (cell.step + LudoGame.diceValue < LudoGame.trackLength) {
                        movable[a2] = true;
                        moveSteps[a2] = cell.step;
                        // Only movable pieces can be marked cuttable, so a cutting choice is
                        // always a legal move.
                        cuttable[a2] = lane.isEnemyActiveAt(cell, LudoGame.diceValue);
                    }
                }
            }
            // Off-board pieces can only be released with a six; each one raises activeCount, so
            // two waiting pieces and a six give activeCount 2.
            if (!lane.cells[a2].onBoard) {
                if (LudoGame.diceValue == 6) {
                    activeCount++;
                    inactive[a2] = true;
                }
            }
        }

        // Pulses every candidate piece so a human sees which pieces may be tapped; pieces at home
        // never pulse.
        for (byte a = 0; a < lane.cells.length; a++) {

            if (movable[a] || inactive[a]) {
                if (!lane.cells[a].atHome) {
                    animatePiece(lane.cells[a]);
                }
            }

        }

        // prefer a move that cuts an opponent

        System.out.println("cutting boolean  " + cuttable[0] + "  " + cuttable[1] + "  " + cuttable[2] + "  " + cuttable[3] + "  ");

        // The lowest-index cutting piece wins first, so a bot always prefers a capture over
        // releasing or advancing.
        if (cuttable[0]) {
            return lane.cells[0];
        } else if (cuttable[1]) {
            return lane.cells[1];
        } else if (cuttable[2]) {
            return lane.cells[2];
        } else if (cuttable[3]) {
            return lane.cells[3];
        }

        // then a piece waiting at the start

        System.out.println("nonactive boolean  " + inactive[0] + "  " + inactive[1] + "  " + inactive[2] + "  " + inactive[3] + "  ");
        // Next comes the lowest-index piece waiting off the board; these flags are only set on a
        // six.
        if (inactive[0]) {
            return lane.cells[0];
        } else if (inactive[1]) {
            return lane.cells[1];
        } else if (inactive[2]) {
            return lane.cells[2];
        } else if (inactive[3]) {
            return lane.cells[3];
        }

        System.out.println("normal childAr boolean  " + movable[0] + "  " + movable[1] + "  " + movable[2] + "  " + movable[3] + "  ");

        // otherwise the movable piece with the most steps

        Cell chosen = null;
        // Picks the movable piece with the largest step, ties going to the lower index.
        // Non-movable entries hold 0, so with movable {true, false, true, false} and steps {10, 0,
        // 25, 0} piece 2 is chosen, and as long as steps are not negative some piece is chosen
        // whenever one is movable. This branch reads players[currentPlayer] instead of the lane
        // argument, so the two must match, as they do in every call from rollDice.
        if (movable[0] && moveSteps[0] >= moveSteps[1] && moveSteps[0] >= moveSteps[2] && moveSteps[0] >= moveSteps[3]) {
            chosen = players[LudoGame.currentPlayer].cells[0];
        } else if (movable[1] && moveSteps[1] >= moveSteps[0] && moveSteps[1] >= moveSteps[2] && moveSteps[1] >= moveSteps[3]) {
            chosen = players[LudoGame.currentPlayer].cells[1];
        } else if (movable[2] && moveSteps[2] >= moveSteps[1] && moveSteps[2] >= moveSteps[0] && moveSteps[2] >= moveSteps[3]) {
            chosen = players[LudoGame.currentPlayer].cells[2];
        } else if (movable[3] && moveSteps[3] >= moveSteps[0] && moveSteps[3] >= moveSteps[1] && moveSteps[3] >= moveSteps[2]) {
            chosen = players[LudoGame.currentPlayer].cells[3];
        }

        // Only this last branch pulses the chosen piece again; a null result means nothing can
        // move, cut or be released, and the callers then pass the turn.
        if (chosen != null) {
            animatePiece(chosen);
        }
        return chosen;
    }


    /**
     * Removes pieces, dice, labels and board listeners and resets the finish counter.
     */
    public void clearBoard() {

        // Every lane is taken to hold four cells; each image is detached and its cell slot set to
        // null, while the players array itself stays.
        if (this.players != null) {
            for (byte player = 0; player < this.players.length; player++) {
                for (byte piece = 0; piece < 4; piece++) {
                    Cell cell = this.players[player].cells[piece];
                    if (cell != null) {
                        cell.image.remove();
                        this.players[player].cells[piece].image = null;
                        this.players[player].cells[piece] = null;
                    }
                }
            }
        }
        if (this.diceAnimator != null) {
            this.diceAnimator.clear();
            this.diceAnimator.remove();
            this.diceAnimator = null;
        }
        if (this.statusLabel != null) {
            this.statusLabel.clear();
            this.statusLabel.remove();
            this.statusLabel = null;
        }
        if (this.diceImage != null) {
            this.diceImage.clear();
            this.diceImage.remove();
            this.diceImage = null;
        }
        if (this.nameLabels != null) {
            for (byte id = 0; id < this.nameLabels.length; id++) {
                if (this.nameLabels[id] != null) {
                    this.nameLabels[id].remove();
                    this.nameLabels[id] = null;
                }
            }
        }
        // clearListeners drops the back and setting handler added in buildBoard, so building the
        // board again does not stack a second handler.
        if (this.boardGroup != null) {
            this.boardGroup.clear();
            this.boardGroup.clearListeners();
        }

        // The Finish button in the pause menu stays hidden until finishReady is raised above zero
        // again.
        finishReady = 0;
    }

    /**
     * Rolls the dice for the current player, then moves a piece or lets the human choose one.
     */
    public void rollDice() {
        // Restarts the dice animation and hides the still face while the roll is in progress.
        if (this.diceAnimator != null) {
            this.diceAnimator.reset();
        }
        this.diceImage.setVisible(false);
        System.out.println(" ludo dice animation working ");

        // Sound plays only while soundOn is false; the pause menu's Sound button follows the same
        // convention.
        if (!LudoGame.soundOn) {
            LudoGame.diceSound.play();
        }
        // The lane is looked up once, so both timed steps below work on the player whose turn
        // started the roll.
        final Lane lane = this.players[LudoGame.currentPlayer];

        if (lane != null) {
            final Image image = this.diceImage;
            if (image != null) {

                // Two timed steps follow: after about 0.4 s the value is drawn and shown, and 0.5
                // s later the move is chosen, so a roll takes about 0.9 s from the call.
                this.diceImage.addAction(Actions.sequence(Actions.delay(0.39999998f), Actions.run(new Runnable() {
                    public void run() {
                        // When lane.activeCount is above zero and the last two rolls were both 6,
                        // the draw is limited to 1 to 5; none of the adjustments below can then
                        // produce a 6, so that lane never gets a third six in a row.
                        if (lane.activeCount == 0 || lane.lastRolls[0] != 6 || lane.lastRolls[1] != 6) {
                            LudoGame.diceValue = LudoGame.random.nextInt(6) + 1;
                        } else {
                            LudoGame.diceValue = LudoGame.random.nextInt(5) + 1;
                        }


                        diceImage.setVisible(true);

                        // Keeps the value inside 1 to 6 before the adjustments and the texture
                        // lookup.
                        if (LudoGame.diceValue < 1 || LudoGame.diceValue > 6) {
                            LudoGame.diceValue = 1;
                        }


                        // A lane with activeCount 0 whose last two rolls were both below six gets
                        // a 6 in place of any lower value; with lastRolls {2, 4} a drawn 3 becomes
                        // 6, and the next roll is drawn normally because the history then holds a
                        // 6.
                        if (lane.activeCount == 0 && lane.lastRolls[0] < 6 && lane.lastRolls[1] < 6 && LudoGame.diceValue < 6) {
                            LudoGame.diceValue = 6;
                        } else if (lane.lastRolls[0] < 3 && lane.lastRolls[1] < 3 && LudoGame.diceValue < 3) {
                            // After two rolls both below 3, a third low roll is replaced by 4, 5
                            // or 6; with lastRolls {1, 2} a drawn 2 becomes one of those.
                            LudoGame.diceValue = LudoGame.random.nextInt(3) + 4;
                        } else if (LudoGame.diceValue == 6 && LudoGame.random.nextInt(2) == 1 && lane.activeCount > 0 && !isHumanTurn(LudoGame.currentPlayer)) {
                            // For a bot with activeCount above zero, half of its sixes are
                            // rerolled, so a drawn 6 stays 6 with chance 1/2 + 1/2 × 1/6 = 7/12.
                            LudoGame.diceValue = LudoGame.random.nextInt(6) + 1;
                        }

                        if (LudoGame.diceValue > 0 && LudoGame.diceValue <= 6) {
                            // The face texture is loaded by value from assetDir, so a four shows
                            // the file named 4.png.
                            diceImage.setDrawable(new SpriteDrawable(new Sprite(UiFactory.loadTexture(LudoGame.assetDir + LudoGame.diceValue + ".png"))));
                        }

                        System.out.println(" dice animation  finished " + LudoGame.diceValue);

                    }
                }), Actions.delay(0.5f), Actions.run(new Runnable() {
                    public void run() {
                        // keep the last two dice values of this player
                        lane.lastRolls[0] = players[LudoGame.currentPlayer].lastRolls[1];
                        // Shifts the two-roll history: {3, 6} followed by a roll of 2 becomes {6,
                        // 2}. The older entry is read through players[currentPlayer], which is
                        // this lane as long as currentPlayer did not change during the delays.
                        lane.lastRolls[1] = LudoGame.diceValue;

                        // Human branch: moves on its own when the choice is obvious, otherwise
                        // makes the pieces touchable and waits.
                        if (isHumanTurn(LudoGame.currentPlayer)) {

                            // With lane.activeCount 1 and no six, pickMove cannot offer a release,
                            // so its preferred piece moves without a tap, or the turn passes when
                            // nothing can move.
                            if (lane.activeCount == 1 && LudoGame.diceValue != 6) {
                                lane.setCellsTouchable(Touchable.disabled);
                                Cell chosen = pickMove(lane);
                                if (chosen != null) {
                                    chosen.move();
                                } else {
                                    nextTurn(true);
                                }
                                return;
                            }

                            System.out.println(" user turn >1 active or none active  ");

                            // A null result means no piece can move, cut or be released, so the
                            // turn passes at the matching else below.
                            Cell preferred = pickMove(lane);
                            if (preferred != null) {

                                // No piece can be released here, so only pieces already on the
                                // board are candidates.
                                if (!inactive[0] && !inactive[1] && !inactive[2] && !inactive[3]) {

                                    if (movable[0] || movable[1] || movable[2] || movable[3]) {

                                        // firstStep starts at -1 to mean no movable piece has been
                                        // seen yet; the byte cast expects step values that fit in
                                        // a byte.
                                        byte firstStep = -1;
                                        byte sameStepCount = 0;
                                        byte otherCount = 0;

                                        // move on its own when all movable pieces stand on the same step
                                        Cell lastOnSameStep = null;
                                        // firstStep takes the step of the first movable piece.
                                        // sameStepCount counts movable pieces on that same step
                                        // and otherCount the rest.
                                        for (byte i = 0; i < lane.cells.length; i++) {
                                            Cell cell = lane.cells[i];
                                            boolean canMove = movable[i];
                                            if (canMove && cell.onBoard && !cell.atHome) {
                                                if (firstStep == -1) {
                                                    firstStep = (byte) cell.step;
                                                }
                                            }

                                            if (canMove && cell.onBoard && !cell.atHome) {
                                                if (cell.step == firstStep) {
                                                    sameStepCount++;
                                                    lastOnSameStep = cell;
                                                } else {
                                                    otherCount++;
                                                }
                                            }

                                        }
                                        System.out.println(firstStep + " ttcount and other count " + sameStepCount + "  " + otherCount);
                                        // Several movable pieces all on the same step give the
                                        // same result whichever one moves, so the last of them
                                        // moves without a tap; steps {12, 12} give sameStepCount 2
                                        // and otherCount 0, while {12, 20} give 1 and 1 and fall
                                        // through.
                                        if (sameStepCount > 1 && otherCount == 0 && lastOnSameStep != null) {
                                            lastOnSameStep.move();
                                            return;
                                        }
                                        // A single movable piece moves without a tap; with two or
                                        // more on different steps control reaches the touch
                                        // enabling below and the player chooses.
                                        if (movable[0] && !movable[1] && !movable[2] && !movable[3]) {
                                            lane.cells[0].move();
                                            return;
                                        } else if (movable[1] && !movable[0] && !movable[2] && !movable[3]) {
                                            lane.cells[1].move();
                                            return;
                                        } else if (movable[2] && !movable[0] && !movable[1] && !movable[3]) {
                                            lane.cells[2].move();
                                            return;
                                        } else if (movable[3] && !movable[0] && !movable[1] && !movable[2]) {
                                            lane.cells[3].move();
                                            return;
                                        }
                                    }
                                } else {
                                    // A six with at least one piece off the board: usually the
                                    // player chooses between releasing and moving.
                                    byte toRelease = -1;

                                    boolean anyMovable = false;
                                    for (byte i = 0; i < movable.length; i++) {
                                        if (movable[i]) {
                                            anyMovable = true;
                                            break;
                                        }
                                    }

                                    boolean anyCuttable = false;
                                    for (byte i = 0; i < cuttable.length; i++) {
                                        if (cuttable[i]) {
                                            anyCuttable = true;
                                            break;
                                        }
                                    }

                                    // cuttable is only set together with movable, so this case is
                                    // exactly one waiting piece and nothing on the board able to
                                    // move, and that piece is released directly.
                                    if (activeCount == 1 && !anyMovable && !anyCuttable) { // only one piece can be released, so no choice is needed

                                        System.out.println(" only 1 remaining so activating it ");
                                        for (byte i = 0; i < inactive.length; i++) {
                                            if (inactive[i]) {
                                                toRelease = i;
                                                break;
                                            }
                                        }
                                        if (toRelease > -1) {
                                            lane.cells[toRelease].move();
                                        }
                                        return;
                                    }

                                    System.out.println(" someone is non active and having 6");
                                }

                                // Hands the choice to the player: the pieces become touchable, and
                                // the touch handling of the lane's cells makes the move.
                                touchGroup.setTouchable(Touchable.enabled);
                                lane.setCellsTouchable(Touchable.enabled);
                            } else {
                                nextTurn(true);
                            }
                        } else if (!isHumanTurn(LudoGame.currentPlayer)) {
                            // Bot branch: the move from pickMove runs after another 0.5 s, so the
                            // pulse is visible first; with no move the turn passes.
                            final Cell chosen = pickMove(lane);
                            if (chosen != null)
                                boardGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                                    public void run() {
                                        chosen.move();
                                    }
                                })));
                            else {
                                nextTurn(true);
                            }
                        } else {
                            System.out.println(" outside ");
                            nextTurn(true);
                        }
                    }
                })));

            }
        }
    }

    /**
     * Builds the board, avatars, frames, name labels, dice, pieces and touch listeners for the current player count.
     */
    public void buildBoard() {

        // The board is a 15 by 15 grid, and unit below is the size of one cell of it.
        LudoGame.boardColumns = 15;
        LudoGame.boardRows = 15;

        // For a design width of 1000, boardBorder is 10 and unit is (1000 - 20) / 15, about 65.3.
        boardBorder = 0.01f * LudoGame.designWidth;
        unit = (LudoGame.designWidth - (boardBorder * 2)) / LudoGame.boardColumns;

        // Centres a width-sized square vertically and lifts it by 2% of designHeight: for a 1000
        // by 2000 design size, boardY = 2000 - (2000 - 1000) / 2 + 40 = 1540.
        boardY = LudoGame.designHeight - (LudoGame.designHeight - LudoGame.designWidth) / 2 + 0.02f * LudoGame.designHeight;
        // Touch stays off while the board is built; nextTurn enables it for a human turn.
        touchGroup.setTouchable(Touchable.disabled);

        // The backdrop covers the full design size on the overlay stage and takes no touches.
        UiFactory.addImage(backdropGroup, LudoGame.assetDir + LudoGame.backgroundFile, 0, 0, LudoGame.designWidth, LudoGame.designHeight, 1, 1, true, Touchable.disabled, assets);
        // The name "back" routes taps on this button to the pause menu through the boardGroup
        // listener; its label becomes the user object so the press animation scales both.
        Image backButton = UiFactory.addButton(boardGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0, LudoGame.designHeight * 0.94f, LudoGame.designWidth * 0.15f, LudoGame.designWidth * 0.09f, 1, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(UiFactory.addButtonLabel(boardGroup, "Back", LudoGame.tinyFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.35f, backButton.getY() + backButton.getHeight() * 0.6f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));


        // The board square starts boardBorder in from the left; with the numbers above its bottom
        // is 1540 - 990 = 550 and its side 980, so its top lies at 1530, one border below boardY.
        Image board = UiFactory.addImage(boardGroup, LudoGame.assetDir + "board.png", boardBorder, boardY - (LudoGame.designWidth - boardBorder), LudoGame.designWidth - (boardBorder * 2), LudoGame.designWidth - (boardBorder * 2), 1, 1, true, Touchable.enabled, assets);
        // The board art is turned by a quarter turn for each step of startColor.
        board.setRotation(LudoGame.startColor * 90);

        // The number of lanes, avatars and labels follows LudoGame.playerCount. The layout below
        // covers 2, 3 and 4 lanes.
        this.players = new Lane[LudoGame.playerCount];

        this.pieceImages = new Image[LudoGame.playerCount];
        this.frameImages = new Image[LudoGame.playerCount];

        // s_plyr sizes the face picture and l_plyr its frame; the frame is shifted by -0.15 unit,
        // so a 1.1 unit face sits inside a 1.4 unit frame with 0.15 unit to spare on every side.
        float s_plyr = 1.1f * unit;
        float l_plyr = 1.4f * unit;

        // With two players the avatars sit bottom-left and top-right; with three or more they fill
        // bottom-left, top-left, top-right and, for four, bottom-right, so turn order runs
        // clockwise round the board.
        if (LudoGame.playerCount == 2) {

            pieceImages[0] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[0] + ".png", LudoGame.designWidth * 0.01f, LudoGame.designHeight * 0.13f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);
            pieceImages[1] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[1] + ".png", LudoGame.designWidth * 0.6f, LudoGame.designHeight * 0.789f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);

        } else if (LudoGame.playerCount >= 3) {

            pieceImages[0] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[0] + ".png", LudoGame.designWidth * 0.01f, LudoGame.designHeight * 0.13f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);
            pieceImages[1] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[1] + ".png", LudoGame.designWidth * 0.01f, LudoGame.designHeight * 0.789f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);
            pieceImages[2] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[2] + ".png", LudoGame.designWidth * 0.6f, LudoGame.designHeight * 0.789f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);

            if (LudoGame.playerCount > 3) {
                pieceImages[3] = UiFactory.addImage(boardGroup, LudoGame.assetDir + LudoGame.avatarPaths[3] + ".png", LudoGame.designWidth * 0.6f, LudoGame.designHeight * 0.13f, unit * 6, unit * 3.1f, 1, 1, true, Touchable.disabled, assets);
            }
        }

        // Frames and faces follow the same corner order as the avatars for each player count.
        if (LudoGame.playerCount == 2) {

            UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.04f - unit * 0.15f, LudoGame.designHeight * 0.185f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);
            UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.63f - unit * 0.15f, LudoGame.designHeight * 0.83f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);

            frameImages[0] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[0] + ".png", Color.WHITE, LudoGame.designWidth * 0.04f, LudoGame.designHeight * 0.185f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);
            frameImages[1] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[1] + ".png", Color.WHITE, LudoGame.designWidth * 0.63f, LudoGame.designHeight * 0.83f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);

        } else if (LudoGame.playerCount >= 3) {

            UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.04f - unit * 0.15f, LudoGame.designHeight * 0.185f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);
            UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.04f - unit * 0.15f, LudoGame.designHeight * 0.83f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);
            UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.63f - unit * 0.15f, LudoGame.designHeight * 0.83f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);

            frameImages[0] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[0] + ".png", Color.WHITE, LudoGame.designWidth * 0.04f, LudoGame.designHeight * 0.185f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);
            frameImages[1] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[1] + ".png", Color.WHITE, LudoGame.designWidth * 0.04f, LudoGame.designHeight * 0.83f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);
            frameImages[2] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[2] + ".png", Color.WHITE, LudoGame.designWidth * 0.63f, LudoGame.designHeight * 0.83f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);

            if (LudoGame.playerCount > 3) {
                UiFactory.addImage(boardGroup, LudoGame.assetDir + "frame.png", LudoGame.designWidth * 0.63f - unit * 0.15f, LudoGame.designHeight * 0.185f - unit * 0.15f, l_plyr, l_plyr, 1, 1, true, Touchable.disabled, assets);
                frameImages[3] = UiFactory.addTintedImage(boardGroup, LudoGame.assetDir + LudoGame.faceIds[3] + ".png", Color.WHITE, LudoGame.designWidth * 0.63f, LudoGame.designHeight * 0.185f, s_plyr, s_plyr, 1, 1, true, Touchable.disabled, assets);
            }

        }

        // Name labels sit 16.95 units below boardY for the bottom corners and 2.6 units above it
        // for the top ones, at x of 2 or 11 units.
        this.nameLabels = new Label[LudoGame.playerCount];

        if (LudoGame.playerCount == 2) {
            nameLabels[0] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[0].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 2, boardY - 16.95f * unit, unit, unit, true, Touchable.disabled, false, 2);
            nameLabels[1] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[1].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 11, boardY + 2.6f * unit, unit, unit, true, Touchable.disabled, false, 2);

        } else {

            nameLabels[0] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[0].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 2, boardY - unit * 16.95f, unit, unit, true, Touchable.disabled, false, 2);
            nameLabels[1] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[1].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 2, boardY + unit * 2.6f, unit, unit, true, Touchable.disabled, false, 2);

            nameLabels[2] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[2].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 11, boardY + 2.6f * unit, unit, unit, true, Touchable.disabled, false, 2);

            if (LudoGame.playerCount == 4) {
                nameLabels[3] = UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[3].toUpperCase(), LudoGame.labelFont, Color.WHITE, unit * 11, boardY - 16.95f * unit, unit, unit, true, Touchable.disabled, false, 2);
            }
        }


        // An empty dice slot is drawn beside each avatar, 3.31 units right and 0.8 units up, the
        // spot nextTurn moves the dice onto.
        for (byte k = 0; k < pieceImages.length; k++) {

            UiFactory.addImage(touchGroup, LudoGame.assetDir + "emp.png", pieceImages[k].getX() + unit * 3.31f, pieceImages[k].getY() + (unit * 0.8f), unit * 1.9f, unit * 1.9f, 1, 1, true, Touchable.disabled, assets);
        }

        // The dice starts on a random face at the bottom centre until nextTurn moves it beside the
        // first player.
        this.diceImage = UiFactory.addImage(touchGroup, LudoGame.assetDir + (LudoGame.random.nextInt(6) + 1) + ".png", LudoGame.designWidth * 0.5f - unit, LudoGame.designHeight * 0.1f, unit * 1.9f, unit * 1.8f, 1, 1, true, Touchable.disabled, assets);


        // The animator is built from sprites, so show must load them before calling buildBoard.
        // It plays six frames at 0.1 s each.
        this.diceAnimator = new DiceAnimator(touchGroup, sprites, 0.1f, Animation.PlayMode.NORMAL, LudoGame.designWidth * 0.5f - unit, LudoGame.designHeight * 0.1f, unit * 1.9f, unit * 1.8f);
        // The name ties taps to rolling: the touchGroup listener starts a roll only when the hit
        // actor is named "diceanim".
        this.diceImage.setName("diceanim");

        // For two players the last Lane argument is 0 and 2; with three or four players it equals
        // the turn index.
        if (LudoGame.playerCount == 2) {

            this.players[0] = new Lane(0, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[0]), assets, 0);
            this.players[1] = new Lane(1, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[1]), assets, 2);

        } else if (LudoGame.playerCount > 2) {

            this.players[0] = new Lane(0, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[0]), assets, 0);
            this.players[1] = new Lane(1, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[1]), assets, 1);
            this.players[2] = new Lane(2, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[2]), assets, 2);
            if (LudoGame.playerCount == 4) {
                this.players[3] = new Lane(3, touchGroup, (LudoGame.assetDir + LudoGame.pieceNames[3]), assets, 3);
            }
        }

        // Each lane takes its display name from the upper-cased label text; showResult compares it
        // with "you" ignoring case.
        for (byte k = 0; k < LudoGame.playerCount; k++) {
            players[k].label = nameLabels[k].getText().toString();
        }


        System.out.println(" total is " + LudoGame.playerCount + " mu and ms " + LudoGame.humanPlayers + "  " + LudoGame.botPlayers);

        // The first turn is drawn from 0 to humanPlayers - 1, so by isHumanTurn it is always a
        // human turn. humanPlayers must be above zero, because Random.nextInt throws otherwise.
        LudoGame.currentPlayer = LudoGame.random.nextInt(LudoGame.humanPlayers);
        // false keeps the drawn player instead of advancing past it.
        nextTurn(false);

        // After the press animation, "setting" opens the pause menu unless interactionLocked is
        // set, while "back" opens it regardless.
        this.boardGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger counts, so a second simultaneous touch cannot press
                // another button.
                if (pointer == 0) {
                    final Actor target = boardGroup.hit(x, y, true);
                    if (target != null && target.getName() != null) {
                        // Disabling boardGroup blocks repeated presses; only the pause menu's No
                        // button turns it back on.
                        boardGroup.setTouchable(Touchable.disabled);

                        if (!LudoGame.soundOn) {
                            LudoGame.touchSound.play();
                        }
                        // A button's user object holds its label container, so the label shrinks
                        // and recovers with the button over 0.2 s.
                        Container p = (Container) target.getUserObject();
                        if (p != null) {
                            p.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        }
                        target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                if (target.getName().equals("setting") && !interactionLocked) {

                                    System.out.println(" touch on setting btn  ");
                                    showPauseMenu();
                                } else if ("back".equalsIgnoreCase(target.getName())) {
                                    showPauseMenu();
                                }
                            }
                        })));
                    }
                }
                // Returning false means this listener gets no touchDragged or touchUp for that
                // touch.
                return false;
            }
        });


        // Starts a roll when a human taps the dice; the dice and the group are made untouchable
        // first, so a second tap cannot roll twice in one turn.
        this.touchGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor target = touchGroup.hit(x, y, true);
                    System.out.println(" touch x and y " + x / LudoGame.designWidth + "  " + y / LudoGame.designHeight);
                    if (target != null && target.getName() != null && target.getName().equals("diceanim") && isHumanTurn(LudoGame.currentPlayer)) {

                        System.out.println(" touch on animation ");
                        diceImage.setTouchable(Touchable.disabled);
                        touchGroup.setTouchable(Touchable.disabled);
                        rollDice();
                    }
                }

                return false;
            }
        });


    }

    /**
     * Shows the end-of-match panel with the winner, the played and won counts and Home/Replay buttons.
     */
    public void showResult() {
        // Runs only once per screen; later calls while the panel exists are ignored.
        if (this.resultGroup == null) {
            interactionLocked = true;
            finishReady = 0;
            this.boardGroup.setTouchable(Touchable.disabled);
            this.resultGroup = new Group();
            // The panel starts one scaled screen height below and slides up to 0 over 0.45 s.
            this.resultGroup.setPosition(0.0f, -LudoGame.designHeight * LudoGame.scaleFactor);
            this.stage.addActor(this.resultGroup);

            // Stops the turn blink so all avatars stay white behind the panel.
            for (byte i = 0; i < this.pieceImages.length; i++) {
                this.pieceImages[i].clearActions();
                this.pieceImages[i].setColor(Color.WHITE);
                this.pieceImages[i].addAction(Actions.fadeIn(0f));
            }

            float panelSize = LudoGame.designWidth * 0.8f;
            // The dimmer spans twice the scaled design size, starting one size left of and below
            // the origin, so it covers the view at any scale; it is made visible only after the
            // slide.
            final Image dimmer = UiFactory.addButton(this.resultGroup, LudoGame.assetDir + "dark.png", -LudoGame.designWidth * LudoGame.scaleFactor, -LudoGame.designHeight * LudoGame.scaleFactor, 2 * LudoGame.scaleFactor * LudoGame.designWidth, 2 * LudoGame.scaleFactor * LudoGame.designHeight, 1, false, Touchable.enabled, null, assets);
            UiFactory.addTintedButton(this.resultGroup, LudoGame.assetDir + "panel.png", Color.WHITE, LudoGame.designWidth * 0.1f, 0.3f * LudoGame.designHeight, panelSize, panelSize, 1, true, Touchable.disabled, null, assets);

            byte winner = -1;

            // The winner is the first lane whose finishSlot equals 1. With no such lane, no title or
            // counts are shown.
            for (byte i = 0; i < LudoGame.playerCount; i++) {
                if (players[i] != null && players[i].finishSlot == 1) {
                    winner = i;
                    break;
                }
            }

            if (winner >= 0) {
                // youTotal grows only when a winner was found, and youWin only when that lane's
                // label is "you" in any case; both are LudoGame statics that this screen never
                // resets.
                LudoGame.youTotal++;
                if (players[winner].label.equalsIgnoreCase("you")) {
                    LudoGame.youWin++;
                }
                UiFactory.addLabel(this.resultGroup, (" " + players[winner].label + " WIN").toUpperCase(), LudoGame.largeFont, Color.WHITE, LudoGame.designWidth * 0.47f, LudoGame.designHeight * 0.685f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);
                UiFactory.addTintedButton(resultGroup, LudoGame.assetDir + "clear.png", Color.WHITE, LudoGame.designWidth * 0.15f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.7f, LudoGame.designWidth * 0.35f, 1, true, Touchable.disabled, null, assets)
                        .addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.051f, 1.051f, 2.83f, Interpolation.swingIn), Actions.scaleTo(0.95f, 0.95f, 3.23f, Interpolation.swingOut))));

                UiFactory.addLabel(this.resultGroup, " you played".toUpperCase(), LudoGame.mediumFont, Color.WHITE, LudoGame.designWidth * 0.35f, LudoGame.designHeight * 0.52f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);
                UiFactory.addLabel(this.resultGroup, "" + LudoGame.youTotal, LudoGame.mediumFont, Color.WHITE, LudoGame.designWidth * 0.7f, LudoGame.designHeight * 0.52f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);

                UiFactory.addLabel(this.resultGroup, " you win".toUpperCase(), LudoGame.mediumFont, Color.WHITE, LudoGame.designWidth * 0.35f, LudoGame.designHeight * 0.47f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);
                UiFactory.addLabel(this.resultGroup, "" + LudoGame.youWin, LudoGame.mediumFont, Color.WHITE, LudoGame.designWidth * 0.7f, LudoGame.designHeight * 0.47f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);

            }

            // Home sits at 10% of designWidth and Replay 55% further right at 65%; their
            // lower-cased names "home" and "replay" drive the listener below.
            String[] strings = new String[]{"Home", "Replay"};
            for (byte i = 0; i < 2; i++) {
                Image button = UiFactory.addButton(this.resultGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.1f + i * (0.55f * LudoGame.designWidth), LudoGame.designHeight * 0.37f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.14f, 1, true, Touchable.enabled, strings[i].toLowerCase(), assets);
                button.setUserObject(UiFactory.addButtonLabel(this.resultGroup, strings[i], LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.4f, button.getY() + button.getHeight() * 0.43f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
            }

            this.resultGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor target = LudoScreen.this.resultGroup.hit(x, y, true);
                        if (target != null && target.getName() != null) {

                            // Disabled on the first press, so a second tap cannot start two screen
                            // changes.
                            resultGroup.setTouchable(Touchable.disabled);
                            Container p = (Container) target.getUserObject();
                            if (p != null) {
                                p.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                            }
                            target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Any named actor other than "replay" takes the Home
                                            // branch below.
                                            if (target.getName().equalsIgnoreCase("replay")) {

                                                LudoGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));

                                                // The switch runs mid-fade while the stage is fully
                                                // transparent, and the fade-in then reveals the new
                                                // screen's groups on the same stage.
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                    public void run() {
                                                        if (resultGroup != null) {
                                                            resultGroup.clear();
                                                            resultGroup.remove();
                                                            resultGroup = null;
                                                        }
                                                        clearBoard();
                                                        interactionLocked = false;
                                                        // A fresh LudoScreen on the same stage and assets
                                                        // starts a new match; the panel and board are
                                                        // cleared first, so no old pieces or panel stay on
                                                        // the stage.
                                                        LudoGame.instance.setScreen(new LudoScreen(stage, assets));
                                                    }
                                                }), Actions.fadeIn(0.25f)));
                                            } else {
                                                LudoGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));

                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                    public void run() {
                                                        clearBoard();
                                                        if (resultGroup != null) {
                                                            resultGroup.clear();
                                                            resultGroup.remove();
                                                            resultGroup = null;
                                                        }
                                                        LudoGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                                        interactionLocked = false;

                                                    }
                                                }), Actions.fadeIn(0.25f)));
                                            }
                                        }
                                    })));

                        }
                    }
                    return false;
                }
            });

            // callback.onReady runs after the slide, once the dimmer is shown, and is skipped when
            // no listener is set.
            this.resultGroup.addAction(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.45f, Interpolation.pow3Out), Actions.run(new Runnable() {
                public void run() {
                    dimmer.setVisible(true);

                    GameCallback callback = LudoGame.instance.listener;
                    if (callback != null) {
                        callback.onReady();
                    }
                }
            })));

        }
    }

    /**
     * Opens the in-match pause menu.
     */
    public void showPauseMenu() {
        // Guarded by menuGroup, so only one menu exists at a time.
        if (this.menuGroup == null) {

            interactionLocked = true;
            this.boardGroup.setTouchable(Touchable.disabled);

            this.menuGroup = new Group();
            this.stage.addActor(this.menuGroup);

            // The menu starts one scaled width to the left and slides to 0 over 0.35 s.
            this.menuGroup.setPosition(-LudoGame.designWidth * LudoGame.scaleFactor, 0.0f);
            final Image dimmer = UiFactory.addButton(this.menuGroup, LudoGame.assetDir + "dark.png", -LudoGame.designWidth * LudoGame.scaleFactor, -LudoGame.designHeight * LudoGame.scaleFactor, LudoGame.designWidth * (2 * LudoGame.scaleFactor), LudoGame.designHeight * (2 * LudoGame.scaleFactor), 1, false, Touchable.enabled, null, assets);
            UiFactory.addTintedButton(this.menuGroup, LudoGame.assetDir + "panel.png", Color.WHITE, LudoGame.designWidth * 0.1f, 0.3f * LudoGame.designHeight, LudoGame.designWidth * 0.8f, LudoGame.designWidth * 0.8f, 1, true, Touchable.disabled, null, assets);
            UiFactory.addLabel(this.menuGroup, " Lose Progress ", LudoGame.titleFont, Color.WHITE, LudoGame.designWidth * 0.47f, LudoGame.designHeight * 0.685f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);

            // Yes is named "home" and No is named "back"; the board button shares the name "back",
            // but each group has its own listener, so the two never mix.
            Image button = UiFactory.addButton(this.menuGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.2f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.2f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "home", assets);
            button.setUserObject(UiFactory.addButtonLabel(this.menuGroup, "Yes", LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.375f, button.getY() + button.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

            button = UiFactory.addButton(this.menuGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.6f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.2f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "back", assets);
            button.setUserObject(UiFactory.addButtonLabel(this.menuGroup, "No", LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.375f, button.getY() + button.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

            // The Sound button is named "son" while soundOn is false and "soff" while it is true,
            // and is greyed in the latter case; tapping swaps both the name and the colour.
            button = UiFactory.addButton(this.menuGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.18f, LudoGame.designHeight * 0.4f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.13f, 1, true, Touchable.enabled, !LudoGame.soundOn ? "son" : "soff", assets);
            button.setUserObject(UiFactory.addButtonLabel(this.menuGroup, "Sound", LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.39f, button.getY() + button.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

            if (LudoGame.soundOn) {
                button.setColor(Color.DARK_GRAY);
                ((Label) ((Container) button.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
            }


            // Finish appears only while finishReady is above zero.
            if (finishReady > 0) {
                button = UiFactory.addButton(this.menuGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.58f, LudoGame.designHeight * 0.4f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "finish", assets);
                button.setUserObject(UiFactory.addButtonLabel(this.menuGroup, "Finish", LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.4f, button.getY() + button.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
            }

            this.menuGroup.addAction(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.35f, Interpolation.pow3Out), Actions.run(new Runnable() {
                public void run() {
                    dimmer.setVisible(true);
                    // The listener is added only when the slide ends, so taps during the 0.35 s
                    // slide do nothing.
                    menuGroup.addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor target = menuGroup.hit(x, y, true);


                                if (target != null && target.getName() != null) {

                                    Container p = (Container) target.getUserObject();
                                    if (p != null) {
                                        p.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                                    }
                                    target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Yes discards the match: the menu goes at once and,
                                                    // mid-fade, the main menu screen replaces this one.
                                                    if ("home".equals(target.getName())) {

                                                        if (menuGroup != null) {
                                                            menuGroup.clear();
                                                            menuGroup.remove();
                                                            menuGroup = null;
                                                        }
                                                        System.out.println(" back has been pressed ");
                                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {

                                                            public void run() {
                                                                LudoGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                                                interactionLocked = false;
                                                            }
                                                        }), Actions.fadeIn(0.25f)));

                                                    } else if ("back".equals(target.getName())) {

                                                        // No hides the dimmer, slides the menu out to the
                                                        // right over 0.351 s, removes it and gives touch
                                                        // back to boardGroup.
                                                        dimmer.setVisible(false);
                                                        menuGroup.addAction(Actions.sequence(Actions.moveTo(LudoGame.designWidth * LudoGame.scaleFactor, 0.0f, 0.351f, Interpolation.pow3Out), Actions.run(new Runnable() {

                                                            public void run() {
                                                                if (menuGroup != null) {
                                                                    menuGroup.clear();
                                                                    menuGroup.remove();
                                                                    menuGroup = null;
                                                                }
                                                                interactionLocked = false;
                                                                boardGroup.setTouchable(Touchable.enabled);

                                                            }
                                                        })));

                                                    } else if ("finish".equals(target.getName())) {

                                                        dimmer.setVisible(false);
                                                        boardGroup.setTouchable(Touchable.disabled);
                                                        // Finish slides the menu out by designWidth, removes
                                                        // it and opens the result panel, with boardGroup
                                                        // left disabled.
                                                        menuGroup.addAction(Actions.sequence(Actions.moveTo(LudoGame.designWidth, 0.0f, 0.351f, Interpolation.pow3Out), Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (menuGroup != null) {
                                                                    menuGroup.clear();
                                                                    menuGroup.remove();
                                                                    menuGroup = null;
                                                                }
                                                                showResult();
                                                            }
                                                        })));

                                                    } else if ("soff".equalsIgnoreCase(target.getName())) {
                                                        // Sound toggles leave the menu open;
                                                        // interactionLocked is cleared, but keyDown still
                                                        // refuses while menuGroup exists.
                                                        target.setName("son");
                                                        LudoGame.soundOn = false;
                                                        target.setColor(Color.WHITE);
                                                        ((Label) ((Container) target.getUserObject()).getActor()).setColor(Color.WHITE);
                                                        interactionLocked = false;
                                                    } else if ("son".equalsIgnoreCase(target.getName())) {
                                                        target.setName("soff");
                                                        LudoGame.soundOn = true;
                                                        target.setColor(Color.DARK_GRAY);
                                                        ((Label) ((Container) target.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
                                                        interactionLocked = false;
                                                    }
                                                }
                                            }
                                            )));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        }
    }

    /**
     * Lets the stages act again.
     */
    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    /**
     * Stops the stages from acting while paused; they are still drawn.
     */
    public void pause() {
        this.paused = true;
    }

    @Override
    /**
     * Starts the gameplay screen using prepared assets and initializes the initial board state before the first bot or human turn begins.
     */
    public void show() {

        // Tells the host listener that loading is over before any board work begins.
        GameCallback callback = LudoGame.instance.listener;
        if (callback != null) {
            callback.setLoadingState(false, true);
        }
        // The six frames spr0 to spr5 must be loaded before buildBoard, because the DiceAnimator
        // is built from this array.
        this.sprites = new TextureRegion[6];
        for (byte j = 0; j < 6; j++) {
            sprites[j] = new TextureRegion(UiFactory.getTexture(LudoGame.assetDir + "spr" + j + ".png", assets));
        }
        buildBoard();
        // The screen comes first in the multiplexer, so keyDown sees keys before the stage; the
        // overlay stage receives no input.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, this.stage));
        // Keeps the back key from leaving the app, so keyDown can open the pause menu instead.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Updates the viewport and camera after a resize.
     */
    @Override
    public void resize(int width, int height) {
        // Updating the viewport without centring leaves the camera where it was, so its position
        // is set explicitly and then applied.
        this.stage.getViewport().update(width, height);
        this.stage.getCamera().position.x = 360.0f;
        this.stage.getCamera().position.y = 640.0f;
        this.stage.getCamera().update();
    }

    /**
     * Clears and removes the screen's groups.
     */
    public void dispose() {
        // Groups are cleared and detached but the fields keep their references; hide calls this
        // after clearBoard.
        if (boardGroup != null) {
            boardGroup.clear();
            this.boardGroup.remove();
        }
        if (resultGroup != null) {
            resultGroup.clear();
            this.resultGroup.remove();
        }
        if (menuGroup != null) {
            menuGroup.clear();
            this.menuGroup.remove();
        }

        if (touchGroup != null) {
            touchGroup.clear();
            this.touchGroup.remove();
        }
        if (backdropGroup != null) {
            backdropGroup.clear();
            backdropGroup.remove();
        }
    }

    /**
     * Clears the frame, lets both stages act unless paused, and draws them.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused nothing acts, so running actions such as the dice delays and the turn blink
        // freeze, but the last frame is still drawn.
        if (!this.paused) {
            LudoGame.overlayStage.act();
            this.stage.act();
        }
        // The overlay stage is drawn first, so its backdrop lies under the main stage.
        LudoGame.overlayStage.draw();
        this.stage.draw();

    }

    /**
     * Back or Escape opens the pause menu only when no menu is open and nothing is locked; setting
     * interactionLocked here blocks repeated presses before the menu exists.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Android back key or escape
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {

            if (!interactionLocked && menuGroup == null) {
                interactionLocked = true;
                showPauseMenu();
            }
        }

        // Returning false lets the next processor in the multiplexer, the stage, see the key too.
        return false;
    }
}
