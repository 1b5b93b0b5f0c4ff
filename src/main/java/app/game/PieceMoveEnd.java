/*
 * Runs once a piece has finished its steps and decides what the landing means: a finish at cell 99
 * or beyond, a ladder, a snake, or a plain cell. It reads and writes GameScreen state through its
 * getters and package fields. Each branch ends by starting the next turn, by showing the result,
 * or by handing off to LadderClimb or SnakeBite once a slide animation ends.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import board.Piece;
import app.board.UiFactory;
import app.config.LudoGame;

class PieceMoveEnd implements Runnable {
    final GameScreen game;
    /**
     * The piece that just moved; LadderClimb and SnakeBite reach it and the screen through this
     * object.
     */
    final Piece piece;

    PieceMoveEnd(GameScreen game, Piece piece) {
        this.game = game;
        this.piece = piece;
    }




    public void run() {
        System.out.println(" all movement finished " + piece.position);

        for (int i = 0; i < game.getPieces().length; i++) {
            // stop the running actions of every piece
            game.getPieces()[(byte) i].clearActions();
        }
        // Reaching 99 finishes the piece. Its finishRank is the count before this finish, so the
        // first finisher gets 0.
        if (piece.position >= 99) {
            System.out.println(" object is red ");
            if (!LudoGame.soundOn) LudoGame.wonSound.play();

            piece.finished = true;
            // rank in the finishing order
            piece.finishRank = game.getFinishedCount();

            // The two cellSize * 9 terms cancel, so finishers line up from the board's left edge,
            // 0.2 cells apart, a quarter cell above row 9. Example: the second finisher sits 0.2
            // cells right of the first.
            piece.setPosition(game.boardMarginX + (game.cellSize * 9 - game.cellSize * 9) + game.getFinishedCount() * (game.cellSize * 0.2f),
                    game.boardY + game.cellSize * 9 + game.cellSize * 0.25f);
            piece.setScale(0.5f);

            game.setFinishedCount((byte) (game.getFinishedCount() + 1));
            // A badge beside the player's icon: "one" for the first finisher, "two" for the
            // second, "three" for any later one.
            UiFactory.addImage(game.boardGroup,
                    LudoGame.assetDir + (game.getFinishedCount() == 1 ? "one" : game.getFinishedCount() == 2 ? "two" : "three") + ".png",

                    game.getPlayerIcons()[game.getCurrentPlayer()].getX() + LudoGame.designWidth * 0.15f,
                    game.getPlayerIcons()[game.getCurrentPlayer()].getY() + LudoGame.designWidth * 0.025f, LudoGame.designWidth * 0.2f, LudoGame.designWidth * 0.13f, 1, 1, true, Touchable.disabled, game.assets);

            // The game ends when only one player is left unfinished. Example: with 4 players the
            // third finish makes the count 3, and 3 + 1 == 4.
            if (game.getFinishedCount() + 1 == LudoGame.playerCount) {

                game.boardGroup.setTouchable(Touchable.disabled);


                game.showResult();
            } else game.nextTurn(true);

        } else if (piece.position < 99) {
            System.out.println(" object is not red  " + piece.position);
            // Check if the piece landed on a ladder start
            boolean isLadderstart = game.isLadderStart(piece.position);
            // Landed on a snake head?
            boolean isSnakeHead = game.isSnakeHead(piece.position);


            // position stays at the ladder start during the 0.5 s slide; LadderClimb updates it
            // when the slide ends.
            if (isLadderstart) {
                // Go up the ladder
                game.computeCellPosition(game.getLadderTarget());
                piece.addAction(Actions.sequence(
                        Actions.moveTo(game.piecePosition[0], game.piecePosition[1] + game.cellSize * 0, 0.5f, Interpolation.pow3Out),
                        Actions.run(new LadderClimb(this))));

            } else if (isSnakeHead) {
                if (!LudoGame.soundOn) LudoGame.killSound.play();

                // Slide down the snake
                game.computeCellPosition(game.getSnakeTarget());
                piece.addAction(
                        Actions.sequence(
                                Actions.moveTo(game.piecePosition[0], game.piecePosition[1] + game.cellSize * 0, 0.65f, Interpolation.pow3Out),
                                Actions.run(new SnakeBite(this))
                        )
                );

            } else {
                // Check if there are some neighbours
                System.out.println(" normal found so calling morethanone");
                game.selectPieces(piece, true);

                // A 6 keeps the turn with the same player.
                game.nextTurn(game.getDiceValue() != 6);


            }
        }
    }


}
