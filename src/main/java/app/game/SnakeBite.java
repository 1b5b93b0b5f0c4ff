/*
 * Runs when a piece's snake slide ends: sets its position to the stored snake cell, regroups that
 * cell, then repeats the turn after a 6 or passes it.
 */
package app.game;

class SnakeBite implements Runnable {
    final PieceMoveEnd moveEnd;

    SnakeBite(PieceMoveEnd moveEnd) {
        this.moveEnd = moveEnd;
    }


    public void run() {
        // set to Target
        moveEnd.piece.position = moveEnd.game.getSnakeTarget();

        System.out.println(" snake bites calling more than one");
        moveEnd.game.selectPieces(moveEnd.piece, true);

        if (moveEnd.game.getDiceValue() == 6) moveEnd.game.nextTurn(false);
        else moveEnd.game.nextTurn(true);

    }

}
