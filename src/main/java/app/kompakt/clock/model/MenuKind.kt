package app.kompakt.clock.model

/** The text actions that Timers' companion adds to a menu, in menu order. */
enum class MenuKind { COPY, PASTE, CUT, SELECT_ALL }
