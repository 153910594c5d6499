package app.kompakt.clock.ui;

/** What a touch lands on. */
public interface Touch {}
