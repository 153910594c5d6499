/*
 * Builds the dispose result for a DisposableEffect as an OnDisposeEffect over the given jobs. It
 * passes 1 when classId is 0 and 0 for any other classId.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.Job

class DisposeJobsEffect(
    private val jobs: Array<Job?>,
    private val classId: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return when (classId) {
            0 -> PageJobDisposable(jobs)
            else -> PageJobDisposable(jobs)
        }
    }
}
