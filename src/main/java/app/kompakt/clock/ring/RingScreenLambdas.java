/*
 * Builds the two composable lambdas once, when the class loads. screen runs the ring screen and
 * themedScreen runs it wrapped in the theme. screen must be assigned first, because the themed body
 * reads it.
 */
package app.kompakt.clock.ring;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class RingScreenLambdas {
    public static final ComposableLambdaImpl screen;
    public static final ComposableLambdaImpl themedScreen;

    static {
        screen = new ComposableLambdaImpl(454666084, false, RingScreenBody.SCREEN);
        themedScreen = new ComposableLambdaImpl(-1984795366, false, RingScreenBody.THEMED_SCREEN);
    }
}
