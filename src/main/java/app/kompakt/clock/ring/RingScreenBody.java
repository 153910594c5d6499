/*
 * One Function2 class serves two composable lambdas, and classId chooses which body runs. Body
 * 0 draws the ring screen. Body 1 draws the theme and passes it RingScreenLambdas.screen, so the screen is drawn
 * inside the theme. Both bodies skip their group when Compose reports no change and the composer
 * is skipping. They always return Unit.
 */
package app.kompakt.clock.ring;

import androidx.compose.runtime.ComposerImpl;

import app.kompakt.clock.ui.RingScreenKt;
import com.calralin.mmd.ThemeMMDKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The bodies of the ring screen's composable lambdas: the ring screen itself, and the same
 * wrapped in the theme.
 */
public final class RingScreenBody implements Function2 {
    public static final RingScreenBody SCREEN = new RingScreenBody(0);
    public static final RingScreenBody THEMED_SCREEN = new RingScreenBody(1);
    public final int classId;

    public RingScreenBody(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object rawComposer, Object changed) {
        switch (classId) {
            case 0:
                {
                    ComposerImpl composer = (ComposerImpl) rawComposer;
                    // If the low two bits of the change flags equal 2 and the composer is
                    // skipping, nothing has changed, so the whole group is skipped rather than
                    // recomposed.
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        RingScreenKt.RingScreen(composer, 0);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    ComposerImpl composer = (ComposerImpl) rawComposer;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // screen is read when this runs, not when the object is built, so it is
                        // already set by the static initializer.
                        ThemeMMDKt.ThemeMMD(null, null, (Function2) RingScreenLambdas.screen, composer, 384, 0);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
