package app.board;

/**
 * One cell of a Ludo path, at a row and column of the 15 by 15 board.
 */
public class Step {
    public int row, col;

    public Step(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
