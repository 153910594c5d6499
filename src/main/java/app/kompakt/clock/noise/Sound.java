/*
 * A plain holder that pairs an id and a word's string resource with a list of levels, all set once
 * in the constructor.
 */
package app.kompakt.clock.noise;

import java.util.ArrayList;

public final class Sound {
    public final String id;

    /** The string resource of the word. */
    public final int word;

    public final ArrayList<Float> levels;

    public Sound(int word, String id, ArrayList<Float> levels) {
        this.id = id;
        this.word = word;
        this.levels = levels;
    }
}
