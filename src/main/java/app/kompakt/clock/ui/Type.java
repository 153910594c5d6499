/*
 * Text sizes as boxed sp values from UnitsKt.boxedSp, computed once when the class loads. Label and
 * Button are both 22 sp.
 */
package app.kompakt.clock.ui;

import androidx.compose.ui.unit.TextUnit;

/** Text sizes. */
public abstract class Type {
    public static final TextUnit Title = UnitsKt.boxedSp(26);
    public static final TextUnit Label = UnitsKt.boxedSp(22);
    public static final TextUnit Button = UnitsKt.boxedSp(22);
    public static final TextUnit Small = UnitsKt.boxedSp(19);

    static {
        UnitsKt.boxedSp(18);
    }
}
