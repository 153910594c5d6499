/*
 * Builds the dispose result for a DisposableEffect as a PageJobDisposable over the given jobs,
 * which cancels the first of them; every classId gives the same.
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
