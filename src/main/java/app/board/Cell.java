package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.config.LudoGame;
import app.game.LudoScreen;

/**
 * One pawn of a lane. It waits in its home yard at (homeX, homeY) until a six lets it onto the
 * lane's path, where step is its index and row and col its board cell; off the board all three are
 * -1.
 */
public class Cell {
    public boolean onBoard, atHome;
    public int step, row, col;
    public float posX, posY, homeX, homeY, scale = 1f;
    public Image image, back, circle;
    public Group group;
    public Lane lane;
    byte index;

    public Cell(float x, float y, byte index, Lane lane) {
        posX = homeX = x;
        posY = homeY = y;
        this.index = index;
        this.lane = lane;
    }

    /**
     * Puts the pawn off the board and lets a tap move it while it is highlighted on a human turn.
     */
    public void init() {
        step = row = col = -1;
        image.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0 && circle.isVisible() && LudoScreen.isHumanTurn(LudoGame.currentPlayer)
                        && LudoScreen.instance.players[LudoGame.currentPlayer] == lane) {
                    move();
                }
                return false;
            }
        });
    }

    /**
     * Shows the circle in the lane colour under the pawn while it can be chosen.
     */
    public void highlight() {
        circle.setPosition(image.getX() + (image.getWidth() - circle.getWidth()) / 2f, image.getY() - circle.getHeight() / 4f);
        circle.remove();
        group.addActorBefore(image, circle);
        circle.setVisible(true);
    }

    /**
     * Moves the pawn by the dice value. A pawn in the yard enters the first cell of its path, which
     * the dice allows only on a six.
     */
    public void move() {
        for (Cell cell : lane.cells) {
            if (cell != null) {
                cell.image.clearActions();
                cell.image.setScale(cell.scale);
                cell.circle.setVisible(false);
            }
        }
        lane.setCellsTouchable(Touchable.disabled);
        if (!onBoard) {
            onBoard = true;
            lane.activeCount++;
            lane.animateStep(this, lane.steps, 0);
        } else {
            lane.animateStep(this, lane.steps, LudoGame.diceValue - 1);
        }
    }

    /**
     * Called when the pawn has left the cell at (x, y): the pawns still on that cell are laid out
     * again.
     */
    public void placeAt(float x, float y) {
        lane.layoutSameCells(this, false);
    }
}
