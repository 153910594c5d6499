/*
 * Builds the two composable lambdas once, when the class loads. lambda_1 runs the ring screen and
 * lambda_2 runs it wrapped in the theme. lambda_1 must be assigned first, because the themed body
 * reads it.
 */
package app.kompakt.clock.ring;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$RingActivityKt {
    public static final ComposableLambdaImpl lambda_1;
    public static final ComposableLambdaImpl lambda_2;

    static {
        ComposableSingletons$RingActivityKt$lambda_1$1 screen = ComposableSingletons$RingActivityKt$lambda_1$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(454666084, false, screen);
        ComposableSingletons$RingActivityKt$lambda_1$1 themed = ComposableSingletons$RingActivityKt$lambda_1$1.INSTANCE$1;
        lambda_2 = new ComposableLambdaImpl(-1984795366, false, themed);
    }
}
