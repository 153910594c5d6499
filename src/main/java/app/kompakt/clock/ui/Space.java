/*
 * Fixed spacing sizes in dp, set once when the class loads. Header, BackSlot, Row and IconColumn
 * form a chain of aliases, so all four are 64 and change together through Header alone.
 */
package app.kompakt.clock.ui;

import androidx.compose.ui.unit.Dp;

/** Spacing sizes, in dp. */
public abstract class Space {
    public static final Dp Margin;
    public static final Dp Header;
    public static final Dp Rule;
    public static final Dp BackSlot;

    /** A full row's height. */
    public static final Dp Row;

    public static final Dp RowPad;

    /** The icon column's side: as wide as a row is high. */
    public static final Dp IconColumn;

    /** Where the divider's line stops short of the right edge. */
    public static final Dp DividerEnd;

    public static final Dp Section;
    public static final Dp GutterEnd;

    static {
        Margin = UnitsKt.boxedDp(16);
        Header = UnitsKt.boxedDp(64);
        Rule = UnitsKt.boxedDp(3);
        // The order matters: each alias reads the value assigned just above it.
        BackSlot = Header;
        Row = BackSlot;
        RowPad = UnitsKt.boxedDp(14);
        IconColumn = Row;
        DividerEnd = UnitsKt.boxedDp(8);
        Section = UnitsKt.boxedDp(28);
        GutterEnd = UnitsKt.boxedDp(4);
    }
}
