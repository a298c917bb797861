/*
 * Holds a grid size of 7 columns by 6 rows by default, with the last width and height both
 * starting at 0.
 */
package com.example.animated.text.settings;

public final class GridConfig {
    private int lastHeight = 0;
    private int lastWidth = 0;
    int columns;
    int rows;

    private GridConfig(int cols, int rows) {
        this.columns = cols;
        this.rows = rows;
    }

    public GridConfig() {
        this(7, 6);
    }
}
