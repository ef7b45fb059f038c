/*
 * Stand-in for the chat SDK's screen position value, which can't be had here: x and y in pixels.
 */
package unnamed;

public final class Position {

    private final int x;
    private final int y;

    private Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static Position of(int x, int y) {
        return new Position(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Position && ((Position) o).x == x && ((Position) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
