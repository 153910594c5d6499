/*
 * A callback with no arguments that reports a number to onSelect: classId 0 sends the stored
 * value, classes 1 and 3 send one less, and 2 or any higher class sends one more.
 */
package app.kompakt.clock.ui

public class AlarmTimeStepAction(
    onSelect: Function1<Int, Unit>,
    value: Int,
    classId: Int,
) : Function0<Any?> {
    private val onSelect: Function1<Int, Unit> = onSelect

    private val value: Int = value

    private val classId: Int = classId

    public override operator fun invoke(): Any {
        when (classId) {
            0 -> {
                onSelect.invoke(value)
            }
            1 -> {
                onSelect.invoke(value - 1)
            }
            2 -> {
                // For example, a value of 5 reports 6, and the result is not range-checked here.
                onSelect.invoke(value + 1)
            }
            3 -> {
                onSelect.invoke(value - 1)
            }
            else -> {
                onSelect.invoke(value + 1)
            }
        }
        return Unit
    }
}
