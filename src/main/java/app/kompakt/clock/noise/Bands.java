/*
 * Defines ten octave frequency bands and their display names. The centres and the name resources
 * are built once, when the class loads, and share the same low-to-high order, so index i in one
 * list matches index i in the other. getNames resolves the resources against the app's context on
 * each call and returns a fresh list.
 */
package app.kompakt.clock.noise;

import app.kompakt.clock.ClockApp;
import app.kompakt.clock.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Bands {
    /** Ten octave band centres, 31.25 Hz to 16 kHz. */
    public static final float[] centers;

    /** String resources for the band names, low to high. */
    public static final List words;

    static {
        float[] fs = new float[10];
        for (int i = 0; i < 10; i++) {
            // Each centre doubles the one before it: i = 0 gives 31.25 Hz, i = 4 gives 16 × 31.25
            // = 500 Hz, and i = 9 gives 512 × 31.25 = 16000 Hz.
            fs[i] = (1 << i) * 31.25F;
        }
        centers = fs;
        words = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.band_1),
                Integer.valueOf(R.string.band_2), Integer.valueOf(R.string.band_3), Integer.valueOf(R.string.band_4),
                Integer.valueOf(R.string.band_5), Integer.valueOf(R.string.band_6), Integer.valueOf(R.string.band_7),
                Integer.valueOf(R.string.band_8), Integer.valueOf(R.string.band_9), Integer.valueOf(R.string.band_10)});
    }

    /** The band names, resolved in the app's context. */
    public static ArrayList<String> getNames() {
        // The list is pre-sized to the number of name resources, so it is never resized.
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (Number number : (Iterable<Number>) words) {
            // Each id becomes a string through the app context, with no format arguments, in the
            // same order as the ids.
            list.add(ClockApp.Companion.getContext().getString(number.intValue(), new Object[0]));
        }
        return list;
    }
}
