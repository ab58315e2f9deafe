/*
 * Reads a grid coordinate from a TileNodes for APIs that take a ToIntFunction, such as
 * Comparator.comparingInt: mode 0 gives the column, and every other mode gives the row.
 */
package app.quicksetting.automation;

import java.util.function.ToIntFunction;

public final class TileCoordinateFunction implements ToIntFunction<TileNodes> {
    public final int mode;

    public TileCoordinateFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final int applyAsInt(TileNodes value) {
        switch (mode) {
            case 0:
                return value.column;
            default:
                return value.row;
        }
    }
}
