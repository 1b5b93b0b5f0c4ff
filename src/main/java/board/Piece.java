package board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One player's piece on the Snakes and Ladders board. position is its cell, 0 to 99, and -1 before
 * its first step. finishRank is its place among the finishers, from 0, and -1 until it finishes.
 * lastRolls keeps its two previous rolls, oldest first.
 */
public class Piece extends Image {
    public int position = -1;
    public boolean finished;
    public int finishRank = -1;
    public float baseScale = 1f;
    public int[] lastRolls = new int[2];
    public String playerName;

    public Piece(Group group, Texture texture, String playerName, boolean isHuman, byte index, float x, float y,
                 float width, float height, float scale, boolean visible, Touchable touchable) {
        super(texture);
        this.playerName = playerName;
        setBounds(x, y, width, height);
        setScale(scale);
        setVisible(visible);
        setTouchable(touchable);
        group.addActor(this);
    }
}
