/*
 * Fixed spacing sizes in dp, set once when the class loads. Header, BackSlot, Row and IconColumn
 * form a chain of aliases, so all four are 64 and change together through Header alone.
 */
package app.kompakt.clock.ui;

/** Spacing sizes, in dp. */
public abstract class Space {
    public static final float Margin;
    public static final float Header;
    public static final float Rule;
    public static final float BackSlot;

    /** A full row's height. */
    public static final float Row;

    public static final float RowPad;

    /** The icon column's side: as wide as a row is high. */
    public static final float IconColumn;

    /** Where the divider's line stops short of the right edge. */
    public static final float DividerEnd;

    public static final float Section;
    public static final float GutterEnd;

    static {
        Margin = 16;
        Header = 64;
        Rule = 3;
        // The order matters: each alias reads the value assigned just above it.
        BackSlot = Header;
        Row = BackSlot;
        RowPad = 14;
        IconColumn = Row;
        DividerEnd = 8;
        Section = 28;
        GutterEnd = 4;
    }
}
