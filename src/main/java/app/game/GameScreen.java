/*
 * Builds the board, icons and dice in show(), then runs the game as a chain of delayed calls.
 * nextTurn picks and highlights a player, rollDice picks a value after a delay, and movePiece
 * steps the piece cell by cell. PieceMoveEnd, with LadderClimb and SnakeBite, then resolves the
 * landing and calls nextTurn again. Those helpers share this screen's state through package
 * getters and package fields such as boardGroup, cellSize and piecePosition. computeCellPosition
 * writes the shared piecePosition array, and isLadderStart and isSnakeHead write ladderTarget and
 * snakeTarget, so each result must be read right after the call that made it. The pause and result
 * panels are Groups that slide in over the board, and a non-null group also means that panel is
 * up.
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

import java.util.ArrayList;

import com.badlogic.gdx.math.Interpolation;
import app.core.AbstractScreen;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import app.core.PauseResumable;
import app.assets.AssetBundle;
import app.board.DiceAnimator;
import board.Piece;
import app.board.UiFactory;
import app.config.LudoGame;
import app.screens.MainMenuScreen;
import com.badlogic.gdx.Gdx;

/**
 * Snakes-and-ladders screen on a 10 by 10 board with cells 0 to 99. Turn order, dice, movement and
 * the pause and result panels all run through scene2d actions. State therefore changes inside
 * Runnables on later frames, not in the calling method. Players whose index is below
 * LudoGame.humanPlayers move by touch; the others roll and move on their own.
 */
public class GameScreen extends AbstractScreen implements PauseResumable {
    /**
     * Static, so every GameScreen shares it; show() replaces it with a new animator on boardGroup
     * each time, and nextTurn and rollDice use whichever one was made last.
     */
    public static DiceAnimator animation;
    /**
     * Handed unchanged to the next screen on Replay or Home, so that screen draws on the same
     * stage.
     */
    public Stage stage;
    /**
     * Passed to each UiFactory call that loads an image and to the next screen.
     */
    public AssetBundle assets;
    /**
     * Scratch output of computeCellPosition: index 0 is x and index 1 is y. Every call overwrites
     * it, so callers read it before calling again.
     */
    float[] piecePosition = new float[2];
    /**
     * The six dice frames loaded in show() and handed to the DiceAnimator.
     */
    TextureRegion[] sprites;
    /**
     * menuGroup holds the icons and the Back button; boardGroup holds the board, pieces, name
     * boxes and dice. resultGroup and pauseGroup stay null until their panel is built, and several
     * methods test them for null to tell whether that panel is up.
     */
    Group menuGroup, boardGroup, resultGroup, pauseGroup;
    /**
     * Lives on LudoGame.overlayStage, which render draws before stage, so the background sits
     * behind every group on stage.
     */
    private Group backgroundGroup;
    /**
     * Board geometry set in show(): boardY is the bottom edge of row 0, cellSize is the side of
     * one square, and boardMarginX is the left edge of column 0.
     */
    float boardY, cellSize, boardMarginX;
    /**
     * currentPlayer indexes pieces and playerIcons; diceValue is the last roll, 1 to 6;
     * finishedCount counts pieces that reached the last cell and is also the finishRank the next
     * finisher gets.
     */
    private byte currentPlayer, diceValue, finishedCount;
    private Piece[] pieces;
    /**
     * One of each per player, at the same index as pieces.
     */
    private Image[] pieceShadows, playerIcons;
    private Image diceImage;
    /**
     * Outputs of isLadderStart and isSnakeHead, meaningful only after that call returned true.
     */
    private int ladderTarget, snakeTarget;
    /**
     * True while a panel is opening or shown; keyDown ignores the back key while it is set.
     */
    boolean busy;
    /**
     * Set by pause() and cleared by resume(); while true, render still draws but does not act, so
     * every pending action and turn step waits.
     */
    boolean paused;
    /**
     * Reused by each selectPieces call to collect the pieces that share one cell.
     */
    private ArrayList<Piece> selectedPieces = new ArrayList<>();


    /**
     * Only creates and attaches the groups; everything else is built in show(). menuGroup is added
     * before boardGroup, so board actors draw above menu actors.
     */
    public GameScreen(Stage stage, AssetBundle assets) {
        this.stage = stage;
        this.assets = assets;
        menuGroup = new Group();
        stage.addActor(menuGroup);
        boardGroup = new Group();
        stage.addActor(boardGroup);
        backgroundGroup = new Group();
        LudoGame.overlayStage.addActor(backgroundGroup);
    }

    /**
     * The package getters and setter below let PieceMoveEnd, LadderClimb and SnakeBite read and
     * update the turn state.
     */
    byte getDiceValue() {
        return diceValue;
    }

    byte getFinishedCount() {
        return finishedCount;
    }

    void setFinishedCount(byte finishedCount) {
        this.finishedCount = finishedCount;
    }

    Piece[] getPieces() {
        return pieces;
    }

    Image[] getPlayerIcons() {
        return playerIcons;
    }

    byte getCurrentPlayer() {
        return currentPlayer;
    }

    int getLadderTarget() {
        return ladderTarget;
    }

    int getSnakeTarget() {
        return snakeTarget;
    }

    /**
     * Clears the pieces, then dispose detaches every group, so the stage can be handed to the next
     * screen without this screen's actors.
     */
    @Override
    public void hide() {
        clearPieces();
        busy = false;
        dispose();
    }

    /**
     * Passes the turn on, or keeps it with the same player when isnewTurn is false, as after a 6
     * or for the opening turn. It locks input, and after a short delay it moves the dice beside
     * the player's icon and starts the icon blinking. It then either rolls for a computer player
     * or unlocks the dice and board for a human.
     */
    public void nextTurn(boolean isnewTurn) {
        // Once showResult has built its panel no turn starts, even if a move callback arrives
        // later.
        if (resultGroup != null) return;

        if (isnewTurn) currentPlayer++;

        // The index wraps at LudoGame.playerCount: with 4, player 3 is followed by player 0.
        if (currentPlayer >= LudoGame.playerCount) currentPlayer = 0;

        // Skip players who have already finished
        if (currentPlayer < pieces.length && pieces[currentPlayer].finished) {
            // Each recursive call advances one index. Example: with 4 players where 1 and 2 have
            // finished, a turn landing on 1 moves to 2 and then to 3.
            nextTurn(true);
            return;
        }

        // Input stays locked through the delay below, so a tap cannot roll before the dice has
        // moved to the new player.
        diceImage.setTouchable(Touchable.disabled);
        boardGroup.setTouchable(Touchable.disabled);

        //resetting highlight
        for (byte i = 0; i < playerIcons.length; i++) {
            // Cancels the endless blink started for the previous player; without it every earlier
            // icon would keep flashing.
            playerIcons[i].clearActions();
            playerIcons[i].setColor(Color.WHITE);
        }

        // Moving dice on current player

        diceImage.addAction(Actions.sequence(
                Actions.delay(isHumanTurn(currentPlayer) ? 0.05f : 0.35f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // currentPlayer is read when this Runnable runs, after a delay of 0.05 s
                        // for a human or 0.35 s for a computer player. The dice sits to the right
                        // of the icon by fractions of designWidth, and the animator is placed on
                        // the same spot.
                        diceImage.setPosition(playerIcons[currentPlayer].getX() + LudoGame.designWidth * 0.18f,
                                playerIcons[currentPlayer].getY() + LudoGame.designWidth * 0.022f);
                        animation.placeAt(diceImage.getX(), diceImage.getY());
                        diceImage.setVisible(true);
                        animation.setVisible(true);


                        // Toggles the icon between dark gray and white, one 0.20 s cycle, until
                        // the next nextTurn or showResult clears its actions.
                        playerIcons[currentPlayer].addAction(
                                Actions.forever(
                                        Actions.sequence(
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playerIcons[currentPlayer].setColor(Color.DARK_GRAY);
                                                    }
                                                }),
                                                Actions.delay(0.10f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playerIcons[currentPlayer].setColor(Color.WHITE);
                                                    }
                                                }),
                                                Actions.delay(0.10f)
                                        )
                                )
                        );
                        // A computer player rolls at once; for a human the dice and board become
                        // touchable, and the board listener in show() calls rollDice when the dice
                        // is tapped.
                        if (!isHumanTurn(currentPlayer)) {
                            boardGroup.setTouchable(Touchable.disabled);
                            rollDice();

                        } else if (isHumanTurn(currentPlayer)) {
                            diceImage.setTouchable(Touchable.enabled);
                            boardGroup.setTouchable(Touchable.enabled);
                        }
                    }
                })));
    }

    /**
     * Lays out the pieces that share a cell so they do not hide each other. With isHuman true the
     * given piece is listed first; with false only the other unfinished pieces at its position are
     * gathered, which is how movePiece tidies the cell a piece leaves. A lone piece goes back to
     * scale 1 at its cell; two or more shrink to 0.6 and fill a two-by-two grid from the cell
     * origin.
     */
    public void selectPieces(Piece selectedPiece, boolean isHuman) {
        selectedPieces.clear();
        if (isHuman) selectedPieces.add(selectedPiece);
        if (selectedPiece != null) {
            for (int i = 0; i < pieces.length; i++) {
                Piece piece = pieces[(byte) i];
                // Pieces with a negative position or already finished are never grouped.
                if (piece != null && selectedPiece != piece && piece.position >= 0 && !piece.finished && piece.position == selectedPiece.position)
                    selectedPieces.add(piece);
            }
        }
        if (selectedPieces.size() == 1) {
            // With one entry this is index 0. Example: when a move leaves one other piece behind,
            // that piece returns to full size at its cell.
            final Piece mainPiece = selectedPieces.get(selectedPieces.size() - 1);
            mainPiece.baseScale = 1;
            mainPiece.setScale(1);
            computeCellPosition(mainPiece.position);
            mainPiece.setPosition(piecePosition[0], piecePosition[1]);
        } else if (selectedPieces.size() > 1) {
            final Piece mainPiece = selectedPieces.get(0);
            computeCellPosition(mainPiece.position);
            mainPiece.baseScale = 0.6f;
            mainPiece.setScale(0.6f);
            mainPiece.setPosition(piecePosition[0], piecePosition[1]);
            // Offsets are in cell units: index 1 sits 0.425 right, index 2 sits 0.35 up, and index
            // 3 both. With cellSize 68.4, index 3 lands about 29 right and 24 up of index 0. Only
            // indices 1 to 3 get a place.
            for (byte j = 1; j < selectedPieces.size(); j++) {
                final Piece piece = selectedPieces.get(j);
                piece.baseScale = 0.6f;
                piece.setScale(0.6f);
                if (j == 1) piece.setPosition(mainPiece.getX() + cellSize * 0.425f, mainPiece.getY());
                else if (j == 2)
                    piece.setPosition(mainPiece.getX() + cellSize * 0.0f, mainPiece.getY() + cellSize * 0.35f);
                else if (j == 3)
                    piece.setPosition(mainPiece.getX() + cellSize * 0.425f, mainPiece.getY() + cellSize * 0.35f);
            }
        }

    }


    /**
     * Detaches every piece and nulls its slot, empties boardGroup and resets finishedCount; the
     * arrays are usable again only after show() runs.
     */
    public void clearPieces() {
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i] != null) {
                pieces[i].clear();
                pieces[i].remove();
                pieces[i] = null;
            }
        }
        if (boardGroup != null) boardGroup.clear();
        finishedCount = 0;
    }

    /**
     * Hides the still dice and restarts the animator. After 0.6 s it picks the value, shows its
     * face and moves the current piece, or passes the turn when the roll would carry the piece to
     * 100 or beyond.
     */
    public void rollDice() {
        if (!LudoGame.soundOn) LudoGame.diceSound.play();
        diceImage.setVisible(false);
        animation.reset();
        diceImage.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // nextInt(6) gives 0 to 5, so diceValue starts at 1 to 6.
                        diceValue = (byte) (1 + LudoGame.random.nextInt((6)));
                        if (diceValue < 1 || diceValue > 6) diceValue = 1;
                        // A computer player's 6 is rerolled once, so it keeps a 6 only when the
                        // reroll is also 6: 1 chance in 36 instead of 1 in 6.
                        if (!isHumanTurn(currentPlayer)) {
                            if (diceValue == 6) diceValue = (byte) (1 + LudoGame.random.nextInt((6)));

                        }

                        // lastRolls holds this player's two previous values; a third 6 in a row is
                        // replaced by 1 to 5 from nextInt(5).
                        if (diceValue == 6 && (pieces[currentPlayer].lastRolls[0] == 6) && pieces[currentPlayer].lastRolls[1] == 6) {
                            System.out.println(" there is 3 times 6 ");
                            diceValue = (byte) (1 + LudoGame.random.nextInt((5)));
                        }


                        // Shifts the history: the older slot takes the newer value and the newer
                        // slot takes this roll.
                        pieces[currentPlayer].lastRolls[0] = pieces[currentPlayer].lastRolls[1];
                        pieces[currentPlayer].lastRolls[1] = diceValue;
                        diceImage.setVisible(true);
                        if (diceValue > 0 && diceValue <= 6) {
                            // Face images are looked up by the value itself under assetDir, one
                            // file per value 1 to 6.
                            diceImage.setDrawable(new SpriteDrawable(new Sprite(UiFactory.loadTexture(LudoGame.assetDir + diceValue + ".png"))));
                        }
                        // Drops any actions still running on the current piece before its new move
                        // starts.
                        pieces[currentPlayer].clearActions();
                        // The move must end below 100. Example: at 95 a 4 moves to 99 and
                        // finishes; at 96 a 4 would reach 100, so nothing moves and the turn
                        // passes, even on a 6.
                        if (isHumanTurn(currentPlayer) && (pieces[currentPlayer].position + diceValue) < 100) {
                            movePiece(pieces[currentPlayer], diceValue);
                            boardGroup.setTouchable(Touchable.enabled);
                        } else if (!isHumanTurn(currentPlayer) && (pieces[currentPlayer].position + diceValue) < 100) {
                            System.out.println(" system movement automatic not waiting ");
                            movePiece(pieces[currentPlayer], diceValue);
                        } else nextTurn(true);
                    }
                })
        ));

    }

    /**
     * Converts a cell index into board coordinates in piecePosition, snaking row by row: even rows
     * run left to right and odd rows right to left. Example: cell 7 is row 0, so x = margin + 7
     * cells. Cell 13 is row 1, column 9 - 3 = 6, so x = margin + 6 cells and y = boardY + 1 cell.
     * Cell 99 is in odd row 9 and lands in the leftmost column.
     */
    public void computeCellPosition(int position) {
        int row = position / 10;
        if (row % 2 == 0) piecePosition[0] = boardMarginX + position % 10 * cellSize;
        else piecePosition[0] = boardMarginX + (9 * cellSize - position % 10 * cellSize);
        piecePosition[1] = boardY + row * cellSize;
    }

    /**
     * Returns whether the cell starts a ladder, and only then stores its top in ladderTarget; on
     * false ladderTarget keeps its old value. No ladder start is also a snake head, so at most one
     * of this and isSnakeHead is true for any cell.
     */
    public boolean isLadderStart(int position) {
        if (position == 4) {
            ladderTarget = 25;
            return true;
        } else if (position == 9) {
            ladderTarget = 28;
            return true;
        } else if (position == 20) {
            ladderTarget = 56;
            return true;
        } else if (position == 40) {
            ladderTarget = 61;
            return true;
        } else if (position == 45) {
            ladderTarget = 64;
            return true;
        } else if (position == 49) {
            ladderTarget = 73;
            return true;
        } else if (position == 69) {
            ladderTarget = 91;
            return true;
        } else if (position == 83) {
            ladderTarget = 97;
            return true;
        }
        return false;
    }


    /**
     * Works like isLadderStart: on true snakeTarget holds the cell the snake leads to, and on
     * false it is left as it was. Example: landing on 98 stores 18.
     */
    public boolean isSnakeHead(int position) {
        if (position == 34) {
            snakeTarget = 6;
            return true;
        } else if (position == 66) {
            snakeTarget = 46;
            return true;
        } else if (position == 87) {
            snakeTarget = 68;
            return true;
        } else if (position == 93) {
            snakeTarget = 65;
            return true;
        } else if (position == 98) {
            snakeTarget = 18;
            return true;
        }
        return false;
    }

    /**
     * Human players hold the lowest indices, 0 to LudoGame.humanPlayers - 1. show() passes the
     * same test to each Piece.
     */
    public boolean isHumanTurn(byte current) {
        // Example: with humanPlayers 1, only player 0 is human and every other index is a computer
        // player.
        return current < LudoGame.humanPlayers;
    }

    /**
     * Advances the piece by dieNumber cells, one every 0.3 s; each step increments position and
     * starts a tween to the new cell. Once the repeat finishes, PieceMoveEnd runs.
     */
    public void movePiece(final Piece piece, int dieNumber) {
        // Regroups the pieces left behind on the current player's cell before this piece leaves
        // it.
        selectPieces(pieces[currentPlayer], false);
        piece.clearActions();
        // Removing and re-adding puts the piece last among boardGroup's children, so it draws
        // above the board image and the other pieces.
        piece.remove();
        boardGroup.addActor(piece);
        if (!piece.finished) piece.setScale(1);
        if (!LudoGame.soundOn) LudoGame.pawnMoveSound.play();
        piece.addAction(
                Actions.sequence(
                        Actions.repeat(dieNumber, Actions.sequence(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                piece.position++;
                                stepPiece(piece);
                            }
                        }), Actions.delay(0.3f))),
                        Actions.run(new PieceMoveEnd(this,piece))
                )
        );
    }


    /**
     * Builds the end panel. It disables the menu and board, puts a dark layer and a panel into a
     * new resultGroup placed one scaled screen height above, and slides the group down to 0 over
     * 0.5 s. When a winner is found it updates the LudoGame counters and shows them; the Home and
     * Replay buttons are added in every case.
     */
    public void showResult() {
        // A second call, such as from the pause panel's Finish button after the game already
        // ended, does nothing.
        if (resultGroup != null) return;
        if (!LudoGame.soundOn) LudoGame.wonSound.play();

        busy = true;
        menuGroup.setTouchable(Touchable.disabled);
        boardGroup.setTouchable(Touchable.disabled);


        resultGroup = new Group();
        resultGroup.setSize(LudoGame.designWidth, LudoGame.designHeight);
        resultGroup.setPosition(0, LudoGame.designHeight * LudoGame.scaleFactor);

        stage.addActor(resultGroup);

        //resetting highlight
        for (byte i = 0; i < playerIcons.length; i++) {
            playerIcons[i].clearActions();
            playerIcons[i].setColor(Color.WHITE);
        }


        // The dark layer starts one scaled screen left of and below the group origin and spans two
        // screens each way, so it covers the whole view. It is touchable, so once visible it
        // catches taps meant for the board.
        final Image darkImage = UiFactory.addButton(resultGroup, LudoGame.assetDir + "dark.png",
                -LudoGame.designWidth * LudoGame.scaleFactor, -LudoGame.designHeight * LudoGame.scaleFactor,
                LudoGame.designWidth * LudoGame.scaleFactor * 2, LudoGame.designHeight * LudoGame.scaleFactor * 2, 1, false, Touchable.enabled, null, assets);

        UiFactory.addTintedButton(resultGroup, LudoGame.assetDir + "panel.png",
                Color.WHITE, LudoGame.designWidth * 0.1f, LudoGame.designHeight * 0.3f, LudoGame.designWidth * 0.8f, LudoGame.designWidth * 0.8f, 1, true, Touchable.disabled, null, assets);

        // The winner is a piece whose finishRank is 0, the first finisher; if several match, the
        // loop keeps the last by index.
        String winnerName = null;
        for (byte i = 0; i < pieces.length; i++) {
            final Piece piece = pieces[i];
            if (piece != null && piece.finishRank == 0) winnerName = piece.playerName;
        }
        if (winnerName != null) {
            // snkTotal counts every result that has a winner; snkYouWin counts only those where
            // the winner's name equals "you", ignoring case.
            LudoGame.snkTotal++;
            if (winnerName.equalsIgnoreCase("you")) LudoGame.snkYouWin++;
            UiFactory.addLabel(resultGroup, (" " + winnerName + " WIN").toUpperCase(), LudoGame.largeFont, Color.WHITE,
                    LudoGame.designWidth * 0.47f, LudoGame.designHeight * 0.685f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);

            final Image clearImage = UiFactory.addTintedButton(resultGroup, LudoGame.assetDir + "clear.png",
                    Color.WHITE, LudoGame.designWidth * 0.15f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.7f, LudoGame.designWidth * 0.35f, 1, true, Touchable.disabled, null, assets);

            // Pulses between 1.051 and 0.95 scale, about six seconds per cycle, for as long as the
            // panel exists.
            clearImage.addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.scaleTo(1.051f, 1.051f, 2.83f, Interpolation.swingIn),
                                    Actions.scaleTo(0.95f, 0.95f, 3.23f, Interpolation.swingOut)

                            )
                    )
            );

            UiFactory.addLabel(resultGroup, (" you played").toUpperCase(), LudoGame.mediumFont, Color.WHITE,
                    LudoGame.designWidth * 0.35f, LudoGame.designHeight * 0.52f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);
            UiFactory.addLabel(resultGroup, "" + LudoGame.snkTotal, LudoGame.mediumFont, Color.WHITE,
                    LudoGame.designWidth * 0.7f, LudoGame.designHeight * 0.52f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);


            UiFactory.addLabel(resultGroup, (" you win").toUpperCase(), LudoGame.mediumFont, Color.WHITE,
                    LudoGame.designWidth * 0.35f, LudoGame.designHeight * 0.47f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);
            UiFactory.addLabel(resultGroup, "" + LudoGame.snkYouWin, LudoGame.mediumFont, Color.WHITE,
                    LudoGame.designWidth * 0.7f, LudoGame.designHeight * 0.47f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);



        }


        // The buttons are named "home" and "replay" by lowercasing their labels, which the
        // listener below compares against; button 1 sits 0.55 designWidth to the right of button
        // 0.
        final String[] labels = {"Home", "Replay"};
        for (byte i = 0; i < 2; i++) {
            final Actor button = UiFactory.addButton(resultGroup, LudoGame.assetDir + LudoGame.buttonFile,
                    LudoGame.designWidth * 0.1f + i * (0.55f * LudoGame.designWidth), LudoGame.designHeight * 0.37f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.14f, 1, true, Touchable.enabled, labels[i].toLowerCase(), assets);
            // The label's container is kept as the button's userObject, so a press can scale the
            // button and its label together.
            button.setUserObject(UiFactory.addButtonLabel(resultGroup, labels[i], LudoGame.mediumFont, Color.WHITE, button.getX() + button.getWidth() * 0.4f, button.getY() + button.getHeight() * 0.43f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
        }


        // Listeners for the result panel buttons
        resultGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
                // Only the first pointer counts. hit() finds the actor under the touch, and actors
                // without a name, such as the panel and labels, are ignored.
                if (pointer == 0) {
                    final Actor actor = resultGroup.hit(x, y, true);
                    if (actor != null && actor.getName() != null) {
                        // Disabling the group stops a second press while the 0.2 s press animation
                        // and the screen change run.
                        resultGroup.setTouchable(Touchable.disabled);
                        final Container container = (Container) actor.getUserObject();
                        if (container != null)
                            container.addAction(
                                    Actions.sequence(
                                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1, 1, 0.1f)
                                    )
                            );
                        actor.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1, 1, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (actor.getName().equalsIgnoreCase("replay")) {
                                            // The overlay stage fades out and in alongside stage,
                                            // so the background follows the same transition. The
                                            // new screen is set at the midpoint, when stage is
                                            // fully faded.
                                            LudoGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));
                                            stage.addAction(
                                                    Actions.sequence
                                                            (
                                                                    Actions.fadeOut(0.25f),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The same stage and assets go to the new screen;
                                                                            // setScreen calls this screen's hide, which clears
                                                                            // its groups.
                                                                            LudoGame.instance.setScreen(new GameScreen(stage, assets));
                                                                        }
                                                                    }),
                                                                    Actions.fadeIn(0.25f)
                                                            )
                                            );
                                        } else {
                                            LudoGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));
                                            stage.addAction(
                                                    Actions.sequence
                                                            (
                                                                    Actions.fadeOut(0.25f),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            LudoGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                                                        }
                                                                    }),
                                                                    Actions.fadeIn(0.25f)
                                                            )
                                            );
                                        }
                                    }
                                })
                        )
                        );
                    }
                }
                // Returning false means this listener gets no later touch events for this pointer.
                return false;
            }
        });


        // darkImage is shown, and the listener told the game is over, only after the slide ends.
        resultGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                darkImage.setVisible(true);
                if (LudoGame.instance.listener != null) {
                    LudoGame.instance.listener.onReady();
                }

            }
        })));


    }

    /**
     * Called through the application lifecycle; render starts acting both stages again.
     */
    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Tweens the piece to the cell of its current position over 0.4 s with swingOut; movePiece
     * calls it every 0.3 s, so consecutive tweens overlap.
     */
    public void stepPiece(final Piece piece) {
        computeCellPosition(piece.position);
        piece.addAction(Actions.moveTo(piecePosition[0], piecePosition[1] + cellSize * 0, 0.4f, Interpolation.swingOut));
    }

    /**
     * Called through the application lifecycle; render keeps drawing but stops acting, so turns
     * and animations freeze.
     */
    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Builds the confirm panel one scaled screen to the left, slides it to 0 over 0.35 s, and only
     * then attaches its listener, so taps during the slide do nothing. Yes goes to the main menu,
     * No slides the panel out to the right and restores input, Sound toggles LudoGame.soundOn, and
     * Finish jumps to showResult.
     */
    public void showPauseMenu() {

        // Only one pause panel at a time; a second request while it is up is ignored.
        if (pauseGroup != null) return;
        pauseGroup = new Group();
        stage.addActor(pauseGroup);
        pauseGroup.setPosition(-LudoGame.designWidth * LudoGame.scaleFactor, 0);
        // busy blocks the back key and menuGroup taps are turned off until the panel closes.
        busy = true;
        menuGroup.setTouchable(Touchable.disabled);

        final Image darkImage = UiFactory.addButton(pauseGroup, LudoGame.assetDir + "dark.png",
                -LudoGame.designWidth * LudoGame.scaleFactor, -LudoGame.designHeight * LudoGame.scaleFactor,
                LudoGame.designWidth * LudoGame.scaleFactor * 2, LudoGame.designHeight * LudoGame.scaleFactor * 2, 1, false, Touchable.enabled, null, assets);

        UiFactory.addTintedButton(pauseGroup, LudoGame.assetDir + "panel.png",
                Color.WHITE, LudoGame.designWidth * 0.1f, LudoGame.designHeight * 0.3f, LudoGame.designWidth * 0.8f, LudoGame.designWidth * 0.8f, 1, true, Touchable.disabled, null, assets);

        UiFactory.addLabel(pauseGroup, " Lose Progress ", LudoGame.titleFont, Color.WHITE,
                LudoGame.designWidth * 0.47f, LudoGame.designHeight * 0.685f, LudoGame.designWidth * 0.05f, 1, true, Touchable.disabled);

        final Actor homeButton = UiFactory.addButton(pauseGroup, LudoGame.assetDir + LudoGame.buttonFile,
                LudoGame.designWidth * 0.2f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.2f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "home", assets);
        homeButton.setUserObject(UiFactory.addButtonLabel(pauseGroup, "Yes", LudoGame.mediumFont, Color.WHITE, homeButton.getX() + homeButton.getWidth() * 0.375f, homeButton.getY() + homeButton.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        final Actor backButton = UiFactory.addButton(pauseGroup, LudoGame.assetDir + LudoGame.buttonFile,
                LudoGame.designWidth * 0.6f, LudoGame.designHeight * 0.5f, LudoGame.designWidth * 0.2f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(UiFactory.addButtonLabel(pauseGroup, "No", LudoGame.mediumFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.375f, backButton.getY() + backButton.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));


        // The sound button's name and tint follow LudoGame.soundOn: "soff" and dark gray while it
        // is true, "son" and white while it is false; each press swaps both.
        final Actor soundButton = UiFactory.addButton(pauseGroup, LudoGame.assetDir + LudoGame.buttonFile,
                LudoGame.designWidth * 0.18f, LudoGame.designHeight * 0.4f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.13f, 1, true, Touchable.enabled, !LudoGame.soundOn ? "son" : "soff", assets);
        soundButton.setUserObject(UiFactory.addButtonLabel(pauseGroup, "Sound", LudoGame.mediumFont, Color.WHITE, soundButton.getX() + soundButton.getWidth() * 0.39f, soundButton.getY() + soundButton.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
        if (LudoGame.soundOn) {
            soundButton.setColor(Color.DARK_GRAY);
            Label label = (Label) ((Container) soundButton.getUserObject()).getActor();
            label.setColor(Color.DARK_GRAY);
        }

        // Finish is offered only once at least one piece has finished.
        if (finishedCount > 0) {
            final Actor finishButton = UiFactory.addButton(pauseGroup, LudoGame.assetDir + LudoGame.buttonFile,
                    LudoGame.designWidth * 0.58f, LudoGame.designHeight * 0.4f, LudoGame.designWidth * 0.25f, LudoGame.designWidth * 0.12f, 1, true, Touchable.enabled, "finish", assets);
            finishButton.setUserObject(UiFactory.addButtonLabel(pauseGroup, "Finish", LudoGame.mediumFont, Color.WHITE, finishButton.getX() + finishButton.getWidth() * 0.4f, finishButton.getY() + finishButton.getHeight() * 0.4f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        }

        pauseGroup.addAction(Actions.sequence(

                Actions.moveTo(0, 0, 0.35f, Interpolation.pow3Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        darkImage.setVisible(true);
                        pauseGroup.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
                                if (pointer == 0) {
                                    final Actor actor = pauseGroup.hit(x, y, true);
                                    if (actor != null && actor.getName() != null) {
                                        final Container container = (Container) actor.getUserObject();
                                        if (container != null)
                                            container.addAction(
                                                    Actions.sequence(
                                                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                                            Actions.scaleTo(1, 1, 0.1f)
                                                    )
                                            );
                                        actor.addAction(Actions.sequence(
                                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                                Actions.scaleTo(1, 1, 0.1f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Yes: the group is removed at once, then stage
                                                        // fades and the main menu replaces this screen.
                                                        if ("home".equalsIgnoreCase(actor.getName())) {


                                                            // Remove previous group
                                                            if (pauseGroup != null) {
                                                                pauseGroup.clear();
                                                                pauseGroup.remove();
                                                                pauseGroup = null;
                                                            }
                                                            System.out.println(" back has been pressed ");

                                                            stage.addAction(
                                                                    Actions.sequence
                                                                            (
                                                                                    Actions.fadeOut(0.25f),
                                                                                    Actions.run(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            LudoGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                                                                            busy = false;
                                                                                        }
                                                                                    }),
                                                                                    Actions.fadeIn(0.25f)
                                                                            )
                                                            );

                                                        } else if ("back".equalsIgnoreCase(actor.getName())) {
                                                            // No: hides the dark layer, slides the panel one
                                                            // scaled screen to the right, then removes it and
                                                            // lets the back key and the menu work again.
                                                            darkImage.setVisible(false);
                                                            pauseGroup.addAction(Actions.sequence(
                                                                    Actions.moveTo(LudoGame.designWidth * LudoGame.scaleFactor, 0, 0.351f, Interpolation.pow3Out),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Remove previous group
                                                                            if (pauseGroup != null) {
                                                                                pauseGroup.clear();
                                                                                pauseGroup.remove();
                                                                                pauseGroup = null;
                                                                            }
                                                                            busy = false;
                                                                            menuGroup.setTouchable(Touchable.enabled);
                                                                        }
                                                                    })
                                                            ));
                                                        } else if ("finish".equalsIgnoreCase(actor.getName())) {
                                                            // Finish: the same slide-out, then the result panel;
                                                            // busy stays true, and showResult sets it again.
                                                            darkImage.setVisible(false);
                                                            menuGroup.setTouchable(Touchable.disabled);
                                                            pauseGroup.addAction(Actions.sequence(
                                                                    Actions.moveTo(LudoGame.designWidth * LudoGame.scaleFactor, 0, 0.351f, Interpolation.pow3Out),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Remove previous group
                                                                            if (pauseGroup != null) {
                                                                                pauseGroup.clear();
                                                                                pauseGroup.remove();
                                                                                pauseGroup = null;
                                                                            }
                                                                            showResult();
                                                                        }
                                                                    })
                                                            ));
                                                        } else if ("soff".equals(actor.getName())) {
                                                            // Pressing the button in its "soff" state sets
                                                            // soundOn to false, renames it "son" and tints it
                                                            // and its label white.
                                                            actor.setName("son");
                                                            LudoGame.soundOn = false;
                                                            actor.setColor(Color.WHITE);
                                                            Label label = (Label) container.getActor();
                                                            label.setColor(Color.WHITE);
                                                            busy = false;
                                                        } else if ("son".equals(actor.getName())) {
                                                            // Pressing it in its "son" state does the reverse:
                                                            // soundOn true, name "soff", dark gray tint.
                                                            actor.setName("soff");
                                                            LudoGame.soundOn = true;
                                                            actor.setColor(Color.DARK_GRAY);
                                                            Label label = (Label) container.getActor();
                                                            label.setColor(Color.DARK_GRAY);
                                                            busy = false;
                                                        }
                                                    }
                                                })
                                        )
                                        );
                                    }
                                }
                                // Returning false means this listener gets no later touch events
                                // for this pointer.
                                return false;
                            }
                        });
                    }
                })

        ));

    }


    /**
     * Lays out the board from designWidth and designHeight, creates one piece, shadow image, icon
     * and name box per player, and sets up the dice and its animator. It then starts the first
     * turn and installs the board and menu listeners. Random.nextInt(humanPlayers) below throws
     * IllegalArgumentException unless humanPlayers is at least 1.
     */
    @Override
    public void show() {
        if (LudoGame.instance.listener != null) {
            LudoGame.instance.listener.setLoadingState(false, true);
        }

        // Example: with designWidth 720 the margin is 18 and cellSize is (720 - 36) / 10 = 68.4,
        // so ten columns exactly fill the width between the margins.
        boardMarginX = LudoGame.designWidth * 0.025f;
        cellSize = (LudoGame.designWidth - 2 * boardMarginX) / 10f;
        // The board image is square, designWidth - 2 * margin on a side, with its bottom edge at
        // boardY.
        boardY = LudoGame.designHeight * 0.45f;

        // Background Board
        UiFactory.addImage(backgroundGroup, LudoGame.assetDir + LudoGame.backgroundFile, 0, 0,
                LudoGame.designWidth, LudoGame.designHeight, 1, 1, true, Touchable.disabled, assets);

        // Only picks the face shown before the first roll.
        diceValue = (byte) (1 + LudoGame.random.nextInt((6)));
        // The first turn goes to a random human player, an index below LudoGame.humanPlayers. The
        // nextTurn(false) call below keeps that choice.
        currentPlayer = (byte) (LudoGame.random.nextInt(LudoGame.humanPlayers));


        // One piece, one shadow and one icon per player, LudoGame.playerCount of each. The icon
        // layouts below cover 2, 3 or 4 players.
        pieces = new Piece[LudoGame.playerCount];
        pieceShadows = new Image[pieces.length];
        playerIcons = new Image[LudoGame.playerCount];

        final float pieceSize = LudoGame.designWidth * 0.07f;
        // With 2 players the icons sit bottom-left and upper-right; with 3 or more, players 0 and
        // 1 fill the left side, player 2 the upper right and player 3 the lower right. Each
        // pieceShadows image is the player's piece image placed over its icon.
        if (LudoGame.playerCount == 2) {
            playerIcons[0] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[0] + ".png", boardMarginX, LudoGame.designHeight * 0.15f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);
            playerIcons[1] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[1] + ".png", LudoGame.designWidth * 0.65f - boardMarginX, LudoGame.designHeight * 0.28f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);

            pieceShadows[0] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[0] + ".png", playerIcons[0].getX() + LudoGame.designWidth * 0.02f, playerIcons[0].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);
            pieceShadows[1] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[1] + ".png", playerIcons[1].getX() + LudoGame.designWidth * 0.02f, playerIcons[1].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);

        } else if (LudoGame.playerCount >= 3) {
            playerIcons[0] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[0] + ".png", boardMarginX, LudoGame.designHeight * 0.15f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);
            playerIcons[1] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[1] + ".png", boardMarginX, LudoGame.designHeight * 0.28f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);
            playerIcons[2] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[2] + ".png", LudoGame.designWidth * 0.65f - boardMarginX, LudoGame.designHeight * 0.28f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);

            pieceShadows[0] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[0] + ".png", playerIcons[0].getX() + LudoGame.designWidth * 0.02f, playerIcons[0].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);
            pieceShadows[1] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[1] + ".png", playerIcons[1].getX() + LudoGame.designWidth * 0.02f, playerIcons[1].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);
            pieceShadows[2] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[2] + ".png", playerIcons[2].getX() + LudoGame.designWidth * 0.02f, playerIcons[2].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);

            if (LudoGame.playerCount > 3) {
                playerIcons[3] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.avatarPaths[3] + ".png", LudoGame.designWidth * 0.65f - boardMarginX, LudoGame.designHeight * 0.15f, LudoGame.designWidth * 0.35f, LudoGame.designWidth * 0.16f, 1, 1, true, Touchable.disabled, assets);
                pieceShadows[3] = UiFactory.addImage(menuGroup, LudoGame.assetDir + LudoGame.pieceNames[3] + ".png", playerIcons[3].getX() + LudoGame.designWidth * 0.02f, playerIcons[3].getY() + LudoGame.designWidth * 0.084f, pieceSize, pieceSize, 1, 1, true, Touchable.disabled, assets);
            }


        }


        // Pieces start in a row below the board, 1.1 cells apart from a quarter of designWidth;
        // the human flag passed in is the same test as isHumanTurn.
        for (byte i = 0; i < LudoGame.playerCount; i++) {
            pieces[i] = new Piece(boardGroup, UiFactory.getTexture(LudoGame.assetDir + LudoGame.pieceNames[i] + ".png", assets),
                    LudoGame.avatarNames[i], i < LudoGame.humanPlayers, i, LudoGame.designWidth * 0.25f + i * (1.1f * cellSize), LudoGame.designHeight * 0.395f, cellSize, cellSize, 1, true, Touchable.disabled);

            UiFactory.addTextBox(boardGroup, LudoGame.avatarNames[i], LudoGame.smallFont, Color.WHITE,
                    playerIcons[i].getX() + LudoGame.designWidth * 0.04f, playerIcons[i].getY(), cellSize, cellSize, true, Touchable.disabled, false, 2);
        }


        // Added after the pieces; movePiece re-adds a moving piece at the end of the children, so
        // it draws above this image.
        UiFactory.addImage(boardGroup, LudoGame.assetDir + "snakeladderbg.jpg",
                boardMarginX, boardY,
                LudoGame.designWidth - boardMarginX * 2, LudoGame.designWidth - boardMarginX * 2, 1, 1, true, Touchable.disabled, assets);

        // Six frames, spr0 to spr5, played once at 0.1 s each with PlayMode.NORMAL, so a roll
        // animates for 0.6 s, the same as the delay in rollDice.
        sprites = new TextureRegion[6];
        for (byte i = 0; i < sprites.length; i++) {
            sprites[i] = new TextureRegion(UiFactory.getTexture(LudoGame.assetDir + "spr" + (i + 0) + ".png", assets));
        }

        diceImage = UiFactory.addImage(boardGroup, LudoGame.assetDir + diceValue + ".png",
                LudoGame.designWidth * 0.5f - cellSize, LudoGame.designHeight * 0.11f, cellSize * 1.5f, cellSize * 1.5f, 1, 1, true, Touchable.disabled, assets);

        // The board listener looks for this name to start a human roll.
        diceImage.setName("animation");

        animation = new DiceAnimator(boardGroup, sprites, 0.1f, Animation.PlayMode.NORMAL, LudoGame.designWidth * 0.5f - cellSize, LudoGame.designHeight * 0.11f, cellSize * 1.5f, cellSize * 1.5f);


        // Starts the first turn for the randomly chosen player without advancing the index.
        nextTurn(false);

        // Create Listeners
        boardGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor actor = boardGroup.hit(x, y, true);
                    // Input is disabled at once, so a second tap cannot start another roll;
                    // nextTurn makes the board touchable only on a human turn.
                    if (actor != null && actor.getName() != null && actor.getName().equals("animation")) {

                        System.out.println(" touch on animation ");
                        diceImage.setTouchable(Touchable.disabled);
                        boardGroup.setTouchable(Touchable.disabled);
                        rollDice();
                    }
                }
                return false;
            }
        });

        // The on-screen Back button opens the same pause panel as the back key.
        final Actor backButton = UiFactory.addButton(menuGroup, LudoGame.assetDir + LudoGame.buttonFile,
                LudoGame.designWidth * 0.84f, LudoGame.designHeight * 0.395f, LudoGame.designWidth * 0.13f, LudoGame.designWidth * 0.09f, 1, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(UiFactory.addButtonLabel(menuGroup, "Back", LudoGame.tinyFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.33f, backButton.getY() + backButton.getHeight() * 0.6f, LudoGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));


        // Listener for the menu group buttons
        menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor actor = menuGroup.hit(x, y, true);
                    if (actor != null && actor.getName() != null) {
                        if (!LudoGame.soundOn) LudoGame.pawnMoveSound.play();
                        final Container container = (Container) actor.getUserObject();
                        if (container != null)
                            container.addAction(
                                    Actions.sequence(
                                            Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f))
                            );
                        actor.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ("back".equalsIgnoreCase(actor.getName())) {

                                            showPauseMenu();
                                        }

                                    }
                                })
                        )
                        );
                    }
                }
                return false;
            }
        });
        // The screen comes first in the multiplexer, so keyDown sees keys before the stage; it
        // returns false, so the stage still receives them.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Makes the Android back key arrive in keyDown instead of leaving the app.
        Gdx.input.setCatchBackKey(true);
    }


    /**
     * Updates the viewport, then re-centres the camera at fixed coordinates, since the update
     * alone does not move it.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    /**
     * Clears and detaches all five groups, including the background on the overlay stage; each
     * null check lets it run whether or not a panel was ever built.
     */
    public void dispose() {

        if (menuGroup != null) {
            menuGroup.clear();
            menuGroup.remove();
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }
        if (resultGroup != null) {
            resultGroup.clear();
            resultGroup.remove();
        }
        if (pauseGroup != null) {
            pauseGroup.clear();
            pauseGroup.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
    }



    /**
     * Clears to black, advances both stages unless paused, then draws the overlay stage first so
     * it sits behind stage.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {

            LudoGame.overlayStage.act();
            stage.act();
        }
        LudoGame.overlayStage.draw();
        stage.draw();
    }

    /**
     * Opens the pause panel on Back or Escape, but not while busy or while the panel is already
     * up.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Android back key or Escape
        if ((keycode == Keys.BACK || keycode == Keys.ESCAPE) && !busy && pauseGroup == null) {


            // Set before the call, so a repeated key press during the build and slide is ignored.
            busy = true;


            showPauseMenu();
        }
        return false;
    }


}
