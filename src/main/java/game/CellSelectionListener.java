/*
 * Handles selection events for category 0 only. It casts the value to BoardCell, logs the cell id,
 * and shows the id, narrowed to a byte and named by Piece.typeName, in the editor's status.
 */
package game;

final class CellSelectionListener implements IndexedListener {

    final SetupEditor game;

    CellSelectionListener(SetupEditor game) {
        this.game = game;
    }

    public void onIndexedValue(int categoryId, Object value) {
        if(categoryId == 0) {
            BoardCell selected = (BoardCell)value;

            System.out.println("Cell selected: " + selected.getCellId());
            game.setStatus(Piece.typeName((byte)selected.getCellId()) + " selected.");
        }
    }
}
