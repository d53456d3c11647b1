/**
 * Fixed point with 10 fraction bits: 1024 is one whole unit. Angles are whole degrees, 0 to 359,
 * going clockwise from the right since y grows downward.
 */
public final class MathUtil {
    // Scratch arrays reused by every caller, each big enough for a list of bounds.
    private final int[][] tempArrays = new int[2][16];

    /**
     * A step per millisecond over the last frame: a step of 20 in a 50 ms frame gives 1000.
     */
    public final int scale(int step) {
        // A frameDelta of 0 makes every step 0, so nothing scaled by it moves.
        return step * Globals.frameDelta;
    }

    /**
     * A fixed point value divided by a whole number: a span of 51200 over 250 gives 204.
     */
    public final int div(int a, int b) {
        // Integer division truncates toward zero and throws ArithmeticException when b is 0.
        return a / b;
    }

    public final int[] getTempArray(int i) {
        // The shared array itself comes back, so two callers using the same index overwrite each
        // other.
        return tempArrays[i];
    }

    public final int min(int a, int b) {
        return a < b ? a : b;
    }

    public final int max(int a, int b) {
        return a > b ? a : b;
    }

    public final int clamp(int v, int lo, int hi) {
        return min(max(v, lo), hi);
    }

    /**
     * The angle of a vector: (1, 0) gives 0, (0, 1) gives 90 and (-1, -1) gives 225.
     */
    public final int angle(int dx, int dy) {
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps that into 0 to
        // 359, so -135 becomes 225.
        return ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
    }

    public final int cos(int angle) {
        // Results range from -1024 to 1024: an angle of 180 gives -1024.
        return (int) Math.round(Math.cos(Math.toRadians(angle)) * 1024);
    }

    public final int sin(int angle) {
        return (int) Math.round(Math.sin(Math.toRadians(angle)) * 1024);
    }

    /**
     * The product of two fixed point values: 1.5 times 2.0, 1536 times 2048, gives 3072.
     */
    public final int mul(int a, int b) {
        // Widening to long keeps large products from overflowing int before the shift takes off
        // the extra 10 fraction bits.
        return (int) ((long) a * b >> 10);
    }

    /**
     * One of eight directions, 45 degrees each and 0 to the right: 20 gives 0, 100 gives 2 and
     * 350 gives 0 again.
     */
    public final int direction(int angle) {
        // Adding 22 centres each 45 degree sector on its direction: 337 gives 359 / 45 = 7, and
        // 350 gives 372 / 45 = 8, which the modulo turns to 0.
        return (angle + 22) / 45 % 8;
    }
}
