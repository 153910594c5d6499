/*
 * Links activities and views to lifecycle objects. A view's owner is stored as a view tag and
 * found by walking up its parents. An activity's events go to its LifecycleRegistry. A reporting
 * fragment is added once per activity. A coroutine scope is created lazily and shared per
 * registry, with compare-and-set ensuring concurrent callers all get the one stored scope.
 */
// A copy of lifecycle internals: it reaches into them, and its own class name keeps it from
// shadowing the library's LifecycleOwnerKt.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")
@file:JvmName("LifecycleOwnerCopyKt")
package androidx.lifecycle

import android.app.Activity
import android.view.View

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.savedstate.SavedStateRegistry

import app.kompakt.clock.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun attachHandleIfNeeded(vm: SavedStateHandlesVM, registry: SavedStateRegistry, lifecycle: LifecycleRegistry) {
    val impl = vm.impl
    // When impl is null, attached is null and so is controller. If the stored value is some other
    // AutoCloseable, the cast below throws ClassCastException.
    val attached: AutoCloseable? = if (impl != null) {
        synchronized(impl.lock) {
            impl.keyToCloseables.get("androidx.lifecycle.savedstate.vm.tag")
        }
    } else {
        null
    }
    val controller: SavedStateHandleController? = attached as SavedStateHandleController?
}

/**
 * Only activities that are LifecycleOwners with a LifecycleRegistry receive the event. Any other
 * activity is passed over without error.
 */
internal fun dispatch(activity: Activity, event: Lifecycle.Event) {
    if (activity is LifecycleOwner) {
        (activity.lifecycle as? LifecycleRegistry)?.handleLifecycleEvent(event)
    }
}

/**
 * Starts at this view and climbs parents while they are Views, returning the first tagged owner,
 * or null once a non-View parent ends the walk.
 */
fun View.get(): LifecycleOwner? =
    generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.view_tree_lifecycle_owner) as? LifecycleOwner }
        .firstOrNull()

val ComponentActivity.lifecycleScope: LifecycleCoroutineScopeImpl
    get() {
        val registry = this.lifecycle
        while (true) {
            val scope = registry.internalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (scope != null) {
                return scope
            }
            // If the compare-and-set fails because another caller stored a scope, the inner loop
            // ends and the outer loop returns that stored scope, so this newScope is dropped
            // unused.
            val newScope = LifecycleCoroutineScopeImpl(
                registry,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // another thread may have stored a scope meanwhile; retry only while none is stored
            do {
                if (registry.internalScopeRef.compareAndSet(null, newScope)) {
                    // Only the scope that won the compare-and-set is registered, so a dropped
                    // scope never hooks into the lifecycle.
                    newScope.register()
                    return newScope
                }
            } while (registry.internalScopeRef.get() == null)
        }
    }

fun injectIfNeededIn(activity: Activity) {
    // The callbacks are registered on every call, even when the fragment already exists.
    activity.registerActivityLifecycleCallbacks(ReportFragment.LifecycleCallbacks())
    val manager = activity.fragmentManager
    if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
        manager.beginTransaction().add(ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")
            .commit()
        // Runs the commit now, so the fragment is findable by its tag before returning and a
        // repeated call adds no second fragment.
        manager.executePendingTransactions()
    }
}

fun View.set(owner: LifecycleOwner?) {
    // Passing null clears this view's tag, so get() goes on to search its ancestors.
    setTag(R.id.view_tree_lifecycle_owner, owner)
}

@JvmField
val SAVED_STATE_REGISTRY_OWNER_KEY = object : CreationExtras.Key<Any> {}
@JvmField
val VIEW_MODEL_STORE_OWNER_KEY = object : CreationExtras.Key<Any> {}
@JvmField
val DEFAULT_ARGS_KEY = object : CreationExtras.Key<Any> {}
