/*
 * Text sizes as packed sp values from DpKt.getSp, computed once when the class loads. Label and
 * Button are both 22 sp.
 */
package app.kompakt.clock.ui;

import androidx.compose.ui.unit.DpKt;

/** Text sizes. */
public abstract class Type {
    public static final long Title = DpKt.getSp(26);
    public static final long Label = DpKt.getSp(22);
    public static final long Button = DpKt.getSp(22);
    public static final long Small = DpKt.getSp(19);

    static {
        DpKt.getSp(18);
    }
}
