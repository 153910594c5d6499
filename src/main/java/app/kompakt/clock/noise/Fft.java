/*
 * Precomputes the index permutation and the twiddle factors for a radix-2 complex FFT of 8192
 * points, so a transform can read them instead of computing them for every call.
 */
package app.kompakt.clock.noise;

/** Tables for a complex FFT of length 8192. */
public final class Fft {
    /** Log2 of the length. */
    public final int bits = Integer.numberOfTrailingZeros(8192);

    /** Bit-reversal permutation. */
    public final int[] rev;

    /** Twiddle factors cos and sin(pi k / m), stored at m + k for each stage length m. */
    public final float[] twR;
    public final float[] twI;

    public Fft() {
        int[] reversed = new int[8192];
        for (int i = 0; i < 8192; i++) {
            // bits is 13. Integer.reverse moves bit 0 to bit 31, and the shift right by 19 keeps
            // the top 13 bits. For example, i = 1 maps to 4096.
            reversed[i] = Integer.reverse(i) >>> 32 - bits;
        }
        rev = reversed;
        twR = new float[8192];
        twI = new float[8192];
        for (int i = 1; i < 8192; i *= 2) {
            for (int k = 0; k < i; k++) {
                int index = i + k;
                // For stage m = 4 and k = 1, the angle is pi/4, stored at index 5. Index 0 is
                // never written.
                double angle = k * 3.141592653589793 / i;
                twR[index] = (float) Math.cos(angle);
                twI[index] = (float) Math.sin(angle);
            }
        }
    }
}
