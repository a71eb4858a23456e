package unnamed;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Mask penalty rules used when choosing a QR code mask pattern.
 */
public final class QrMaskPenalty {

    /**
     * Applies mask penalty rule 1: runs of five or more same-colored cells in rows and columns.
     *
     * @return rule 1 penalty
     */
    public static int calculatePenalty(ByteMatrix matrix) {
        // The rule 1 total is the horizontal penalty plus the vertical penalty.
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    /**
     * Applies mask penalty rule 3: finder-like 1:1:3:1:1 patterns next to four light cells.
     *
     * @return rule 3 penalty
     */
    public static int penaltyFinderPattern(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y=0; y<height; y++) {
            for (int x=0; x<width; x++) {
                byte[] arrayY = array[y];  // We can at least optimize this access
                // The x + 6 check runs first, so the indexing that follows stays in bounds.
                // isRangeClear clamps to the row, so a pattern at x = 0 has an empty left range
                // and always counts.
                if (x + 6 < width &&
                        arrayY[x] == 1 &&
                        arrayY[x + 1] == 0 &&
                        arrayY[x + 2] == 1 &&
                        arrayY[x + 3] == 1 &&
                        arrayY[x + 4] == 1 &&
                        arrayY[x + 5] == 0 &&
                        arrayY[x + 6] == 1 &&
                        (isRangeClear(arrayY, x - 4, x) || isRangeClear(arrayY, x + 7, x + 11))) {
                    penalty++;
                }
                if (y + 6 < height &&
                        array[y][x] ==1 &&
                        array[y+1][x] == 0 &&
                        array[y+2][x] ==1&&
                        array[y+3][x] ==1 &&
                        array[y+4][x] ==1 &&
                        array[y+5][x] ==0 &&
                        array[y+6][x] ==1 &&
                        (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x,y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        // Each matched pattern costs 40.
        return penalty * 40;
    }
    /**
     * Counts the penalty for runs of same-colored cells, row by row or column by column.
     *
     * @return run penalty for one direction
     */
    public static int penaltyRuns(ByteMatrix matrix, boolean isHorizontal) {
        int iTo = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int jTo = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < iTo; i++) {
            int numSameBitCells = 0;
            int prevBit = -1; // -1 before the first cell
            for (int j = 0; j < jTo; j++) {
                int bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        // Example: a run of 7 scores 3 + (7 - 5) = 5.
                        penalty += 3 + (numSameBitCells - 5);
                    }
                    // new item
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line has no colour change after it, so it is
            // scored here.
            if (numSameBitCells >= 5) {
                penalty += 3 + (numSameBitCells - 5);
            }
        }

        return penalty;
    }

    /**
     * Applies mask penalty rule 4: penalizes how far the share of dark cells is from 50%,
     * in steps of 5%.
     *
     * @return rule 4 penalty score
     */
    public static int penaltyBalance(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int numDarkCells = 0;
        for (int y = 0; y < height; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < width; x++) {
                if (arrayY[x] ==1) {
                    numDarkCells ++;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Integer division truncates to whole 5% steps. Example: 21x21 = 441 cells with 300 dark
        // gives |600 - 441| * 10 / 441 = 3, so the result is 30. An empty matrix divides by zero.
        int darkRatio = Math.abs(2 * numDarkCells - numTotalCells) * 10 / numTotalCells;
        return darkRatio * 10;
    }

    // Applies mask penalty rule 2: 2x2 blocks of the same color.
    public static int penaltyBlocks(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] As = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The loops stop one cell short so that x + 1 and y + 1 stay in range. Overlapping blocks
        // each count, so a 3x3 same-coloured area scores 4 * 3 = 12.
        for (int y =0; y < height - 1; y++) {
            byte[] A1 = As[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = A1[x];
                if (value ==  A1[x + 1] &&
                        value ==  As[y + 1][x] &&
                        value ==  As[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * 3;
    }

    /**
     * Checks the half-open range [from, to), clamped to the array. A range lying wholly outside
     * the array counts as clear.
     */
    public static boolean isRangeClear(byte[] A, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, A.length);
        for (int i = from; i < to; i++) {
            if (A[i] == 1) {
                return false; // has dark point
            }
        }
        return true;
    }
    /**
     * Checks rows [from, to) of column col, with the same clamping as isRangeClear.
     */
    public static boolean isColumnRangeClear(byte[][] As, int col, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, As.length);
        for (int i = from; i < to; i++) {

            if (As[i][col] == 1) {
                return false; // has dark point
            }
        }
        return true;
    }

    /**
     * Returns whether the given mask pattern flips the cell at column xx, row yy.
     */
    public static boolean isMaskBitSet(int pattern, int xx, int yy) {
        int i = 0;
        switch (pattern) {

            // The cell is flipped when the formula gives 0. Example: pattern 2 flips every column
            // where xx % 3 == 0.
            case 0  : i =  (yy + xx) & 0x1; break;
            case 1  : i =  yy & 0x1; break;
            case 2  : i =  xx % 3; break;
            case 3  : i = (yy + xx) % 3; break;
            case 4  : i = ((yy/2) + (xx/3)) & 0x1; break;
            case 5  : i = (((yy*xx) & 0x1) + (yy*xx)%3); break;
            case 6  : i = ((((yy*xx) & 0x1) + (yy*xx)%3) & 0x1); break;
            case 7  : i = ((((yy*xx)%3) + ((yy+xx) & 0x1)) & 0x1); break;
            // Only patterns 0 to 7 are valid.
            default : throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
        }
        return i == 0;
    }
}
