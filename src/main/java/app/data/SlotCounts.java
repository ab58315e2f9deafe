/*
 * Plain mutable holder for cell, row and column counts, all starting at zero.
 */
package app.data;

public final class SlotCounts {
    public int cellCount = 0;
    public int rowCount = 0;
    public int columnCount = 0;
}
