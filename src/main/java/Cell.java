/**
 * Pairs a byte kind with a column and row, all publicly writable.
 */
public final class Cell {

    public byte kind;

    public int column;
    public int row;

    Cell(byte typeId, int col, int rowIndex) {
        this.kind = typeId;
        this.column = col;
        this.row = rowIndex;
    }
}
