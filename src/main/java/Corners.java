/**
 * Pixel masks of a rounded top-left corner 6 pixels wide: the outer edge line and the line inside it.
 */
final class Corners {
    static final boolean[][] outer = {
        {false, false, false, true, true, false},
        {false, false, true, false, false, false},
        {false, true, false, false, false, false},
        {false, true, false, false, false, false},
        {true, false, false, false, false, false},
        {true, false, false, false, false, false},
    };

    static final boolean[][] inner = {
        {false, false, false, false, false, false},
        {false, false, false, true, true, false},
        {false, false, true, false, false, false},
        {false, false, true, false, false, false},
        {false, true, false, false, false, false},
        {false, true, false, false, false, false},
    };

    private Corners() {
    }
}
