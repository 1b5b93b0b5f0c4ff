/*
 * Runs when a piece's ladder slide ends: sets its position to the stored ladder top, regroups that
 * cell, then repeats the turn after a 6 or passes it.
 */
package app.game;

class LadderClimb implements Runnable {
    final PieceMoveEnd moveEnd;

    LadderClimb(PieceMoveEnd moveEnd) {
        this.moveEnd = moveEnd;
    }


    public void run() {
        //Update to destination position
        moveEnd.piece.position = moveEnd.game.getLadderTarget();

        System.out.println(" ladder found calling more than one");
        moveEnd.game.selectPieces(moveEnd.piece, true);

        if (moveEnd.game.getDiceValue() == 6) moveEnd.game.nextTurn(false);
        else moveEnd.game.nextTurn(true);


    }


}
