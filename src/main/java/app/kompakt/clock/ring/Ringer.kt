/*
 * Keeps one shared, ordered list of ringing alarms and timers, and drives the sound, vibration,
 * wake lock, audio focus, notices and ringing screen from the first entry in it. [add] appends a
 * ring and calls [play]; [play] starts over only when that first entry differs from [playing].
 * Every way a ring ends ([stop], [snooze], the timed [silence]) goes through [done]. [done]
 * removes the ring, then either tears everything down once the list is empty or moves the sound
 * and notice to the next ring. Timed work is posted on one main-looper Handler, and [watch]
 * reopens the ringing screen while no screen has reported itself through [hosting].
 */
package app.kompakt.clock.ring

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import app.kompakt.clock.ClockApp
import app.kompakt.clock.R
import app.kompakt.clock.night.NightActivity
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.of

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The loud parts: the sound, the screen, the wake lock.
 *
 * One list for alarms and timers both; the first one in it is the one that sounds.
 */
object Ringer {

    /**
     * Entries are matched with same() rather than equality, both when [add] skips duplicates and
     * when [done] removes a ring.
     */
    private val _ringing = MutableStateFlow<List<Ring>>(emptyList())
    @JvmField
    val ringing: StateFlow<List<Ring>> = _ringing

    private val main = Handler(Looper.getMainLooper())
    /**
     * After [play], at most one of [player] and [tone] is set: a tone generator is made only once
     * no player could start, or after the player has been dropped on an error.
     */
    private var player: MediaPlayer? = null
    private var tone: ToneGenerator? = null
    /**
     * Replaced on every [play] and released only in [done] when the list empties; [stopSound]
     * leaves it held.
     */
    private var wake: PowerManager.WakeLock? = null
    private var focus: AudioFocusRequest? = null
    /**
     * The kind the current focus request was made for; [done] resets it to null, so the next ring
     * asks for focus again.
     */
    private var focusKind: Ring.Kind? = null
    /**
     * A later call to [add] without a service keeps the one stored earlier; [done] stops it and
     * clears the field.
     */
    private var service: Service? = null
    /** What is actually making noise; [_ringing] can say something else for a moment while the sound catches up, or say nothing at all. */
    private var playing: Ring? = null
    /** Screens hosting the ring right now; the watchdog leaves them alone. */
    private var hosts = 0
    /**
     * Both are elapsedRealtime stamps used by [watch]; a [raisedAt] of 0 means the screen has not
     * been reopened since this spell of ringing began.
     */
    private var leftAt = 0L
    private var raisedAt = 0L
    /** When the current sound started; the sound eases in over it. */
    private var startedAt = 0L

    /** Where an alarm's sound starts, as a share of full volume. */
    private const val VOLUME_FLOOR = 0.15f
    /** How long the sound takes to reach full volume. */
    private const val EASE_IN_MILLIS = 30_000L

    /** Ends a ring nobody answered, the way [stop] does, but leaves the night screen alone. */
    private val silence = Runnable {
        // Acts on whatever is first when the timer fires; [play] reposts this runnable for each
        // new first ring, so that is the ring whose ten minutes ran out.
        _ringing.value.firstOrNull()?.let {
            Log.i("ClockRing", "silenced $it")
            when (it.kind) {
                Ring.Kind.Alarm -> {
                    val alarms = ClockApp.alarms
                    // The alarm's rung() copy is saved; a missing alarm is skipped, but the ring
                    // still ends.
                    alarms.get(it.id)?.let { alarm -> alarms.save(alarm.rung()) }
                    Noise.beforeAlarm = false
                }
                Ring.Kind.Timer -> ClockApp.timers.remove(it.id)
            }
            done(it)
        }
    }

    /** The sound rising to its full level over the first half-minute. */
    private val louder = object : Runnable {
        override fun run() {
            val p = player ?: return
            // Wall-clock share of the ease-in so far, for example 15 s after the start t = 0.5,
            // giving v = 0.15 + 0.85 × 0.5 = 0.575.
            val t = ((System.currentTimeMillis() - startedAt) / EASE_IN_MILLIS.toFloat()).coerceIn(0f, 1f)
            val v = VOLUME_FLOOR + (1f - VOLUME_FLOOR) * t
            // setVolume on a released or failed player throws, and the failure is ignored here.
            runCatching { p.setVolume(v, v) }
            // It stops reposting once full volume is reached, and [stopSound] also removes it.
            if (t < 1f) main.postDelayed(this, 1000)
        }
    }

    /** Beeps for as long as there is a tone generator: the sound when no sound file would play. */
    private val beep = object : Runnable {
        override fun run() {
            val t = tone ?: return
            // A 600 ms tone every 1200 ms; the loop ends when [stopSound] removes the callback or
            // nulls [tone].
            runCatching { t.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600) }
            main.postDelayed(this, 1200)
        }
    }

    /**
     * Watches an unanswered ring: while no screen hosts it, the ringing screen is opened again, with a second notice
     * behind it.
     */
    private val watch = object : Runnable {
        override fun run() {
            val ringing = _ringing.value.firstOrNull() ?: return
            val ctx: Context = ClockApp.context
            val now = SystemClock.elapsedRealtime()
            // isInteractive is true while the screen is on.
            val awake = ctx.getSystemService(android.os.PowerManager::class.java)!!.isInteractive
            // Any audio mode other than normal, such as ringtone or in call, counts as busy; if
            // the mode cannot be read, the phone counts as not busy.
            val busy = runCatching { audio.mode != AudioManager.MODE_NORMAL }.getOrDefault(false)
            // Only with no screen hosting the ring, the phone in use, no call going, a few seconds since a screen left,
            // and not raised within the last twenty seconds.
            if (hosts == 0 && awake && !busy && now - leftAt >= 4_000 &&
                (if (raisedAt == 0L) Long.MAX_VALUE else now - raisedAt) >= 20_000) {
                Log.i("ClockRing", "the ringing screen is gone: opening it again")
                raisedAt = now
                show(ctx)
                // A second notice too, carrying the full-screen intent again.
                runCatching {
                    // Cancelling first makes the notify post a new notice instead of updating the
                    // one already showing.
                    notices.cancel(2)
                    notices.notify(2, notification(ctx, ringing))
                }
            }
            // It reposts itself every five seconds whether or not it acted; it ends only when
            // nothing rings (the early return) or when [done] removes it.
            main.postDelayed(this, 5_000)
        }
    }

    // -------- events --------

    /** Starts ringing [ring]; a [service] given here is the foreground service to stop once nothing rings. */
    @JvmStatic
    fun add(context: Context, ring: Ring, service: Service?) {
        if (service != null) this.service = service
        // Read before appending, so the [watch] timestamps are reset only when a new spell of
        // ringing begins.
        val wasEmpty = _ringing.value.isEmpty()
        // The same thing does not get to ring twice.
        if (_ringing.value.none { it.same(ring) }) _ringing.value = _ringing.value + ring
        if (ring.kind == Ring.Kind.Alarm) ClockApp.alarms.schedule()
        if (service == null) {
            // This notice shows the first ring in the list, which need not be the ring just added.
            runCatching { notices.notify(1, notification(context, _ringing.value.first())) }
        }
        // When something is already sounding, [play] returns at once, so a second ring joins the
        // queue without interrupting the current sound.
        play()
        show(context)
        if (wasEmpty) {
            leftAt = SystemClock.elapsedRealtime()
            raisedAt = 0L
            // Removing before posting keeps a single [watch] loop running.
            main.removeCallbacks(watch)
            main.postDelayed(watch, 5_000)
        }
    }

    // -------- audio --------

    /** The alarm ringtone the system has set, else the first of [Sounds]. */
    fun defaultSound(context: Context): Uri? =
        runCatching { RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM) }.getOrNull()
            ?: Sounds.list(context).firstOrNull()?.second?.let { Uri.parse(it) }

    /**
     * Sounds the first ring: wake lock, audio focus, a chain of sound sources, vibration and the
     * [silence] timer. If that ring is already [playing], it does nothing.
     */
    fun play() {
        val context = ClockApp.context
        val ring = _ringing.value.firstOrNull() ?: return
        if (playing == ring) return
        // Clears [playing] and cancels the pending [silence], [louder] and [beep], so nothing from
        // the previous ring fires into this one.
        stopSound()
        playing = ring
        startedAt = System.currentTimeMillis()
        // Held a minute longer than the ring can last.
        wake?.let { if (it.isHeld) it.release() }
        val lock = context.getSystemService(PowerManager::class.java)!!.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "Clock:ringing")
        // Not reference counted, so the single release in [done] or here frees it however often it
        // was acquired.
        lock.setReferenceCounted(false)
        // 11 minutes is 660,000 ms, one minute past the longest [silence] delay.
        lock.acquire(11 * 60 * 1_000L)
        wake = lock

        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val isAlarm = ring.kind == Ring.Kind.Alarm
        // The focus is asked for again only when the kind of ring changes: an alarm takes it for good, a timer for a while.
        if (focusKind != ring.kind) {
            // An alarm over the night noise marks it, so a snooze can bring it back.
            if (isAlarm && Noise.playing.value) {
                Noise.beforeAlarm = true
            }
            // The old request is abandoned before a new one is made, so only one request is ever
            // held.
            focus?.let { audio.abandonAudioFocusRequest(it) }
            val request = AudioFocusRequest.Builder(
                if (isAlarm) AudioManager.AUDIOFOCUS_GAIN
                else AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs).build()
            audio.requestAudioFocus(request)
            focus = request
            focusKind = ring.kind
        }

        // The ring's own sound, else the system's alarm ringtone, else the first of the app's sounds; the first that plays wins.
        val sounds = sequence {
            ring.sound?.let { yield(Uri.parse(it)) }
            defaultSound(context)?.let { yield(it) }
            Sounds.list(context).firstOrNull()?.second?.let { yield(Uri.parse(it)) }
        }
        // The sequence is lazy and distinct() drops repeats, so a ring sound equal to the system
        // ringtone is tried once and the later sources are read only if earlier ones fail.
        player = sounds.distinct().firstNotNullOfOrNull { uri ->
            val p = MediaPlayer()
            runCatching {
                p.setAudioAttributes(attrs)
                p.setDataSource(context, uri)
                p.isLooping = true
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                p.setOnErrorListener { mp, what, extra ->
                    Log.w("ClockRing", "sound $uri stopped: $what $extra")
                    main.post {
                        // Only the player still in use falls back to beeps.
                        if (player === p) {
                            runCatching { mp.release() }
                            player = null
                            beeps()
                        }
                    }
                    true
                }
                // prepare() is synchronous; a throw from any step here releases p and moves on to
                // the next uri.
                p.prepare()
                // A timer stays at the player's default volume; only an alarm starts at the floor.
                if (isAlarm) p.setVolume(VOLUME_FLOOR, VOLUME_FLOOR)
                p.start()
                p
            }.onFailure { Log.w("ClockRing", "sound $uri: $it"); runCatching { p.release() } }.getOrNull()
        }
        if (player == null) beeps()
        // Only an alarm eases in.
        if (isAlarm && player != null) louder.run()
        if (ClockApp.settings.now.vibrate) {
            runCatching {
                val v = context.getSystemService(Vibrator::class.java) ?: return@runCatching
                // 0 ms delay, 700 ms on, 700 ms off; repeat index 0 loops the whole pattern until
                // [stopSound] cancels it.
                v.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 700, 700), 0), attrs)
            }
        }
        // Goes quiet ten minutes after the ring's own time (but not sooner than a second from now), or ten minutes from
        // now for a ring without one.
        val at = ring.at
        // A ring due at 7:00 and played at 7:03 goes quiet 7 minutes later; one due at 6:45 and
        // played at 7:00 gets the 1 s floor; any delay over ten minutes is capped at ten.
        val cutIn = if (at > 0) (at + 10 * 60_000L - System.currentTimeMillis()).coerceIn(1_000L, 10 * 60_000L)
        else 10 * 60_000L
        main.postDelayed(silence, cutIn)
    }

    private fun beeps() {
        // Volume 100 is the top of ToneGenerator's 0–100 range; if the constructor throws, [tone]
        // stays null and [beep] returns at once.
        tone = runCatching { ToneGenerator(AudioManager.STREAM_ALARM, 100) }
            .onFailure { Log.w("ClockRing", "no beep either: $it") }.getOrNull()
        main.removeCallbacks(beep)
        beep.run()
    }

    private fun stopSound() {
        // Clearing [playing] lets the next [play] start again even for the same ring; focus and
        // the wake lock are left to [done].
        playing = null
        main.removeCallbacks(silence); main.removeCallbacks(louder); main.removeCallbacks(beep)
        player?.let { p -> runCatching { p.stop() }; runCatching { p.release() } }
        player = null
        runCatching { tone?.release() }
        tone = null
        runCatching { ClockApp.context.getSystemService(Vibrator::class.java)?.cancel() }
    }

    // -------- the notice, and the screen --------

    /** Counts the screens showing the ring; [watch] leaves the ring alone while one does. */
    fun hosting(present: Boolean) {
        // Clamped at zero, so an extra leave cannot push the count below it.
        hosts = (hosts + if (present) 1 else -1).coerceAtLeast(0)
        // A screen that shows the ring makes the second notice needless.
        if (present) runCatching { notices.cancel(2) }
        else leftAt = SystemClock.elapsedRealtime()
    }

    /**
     * Looked up again on each use rather than cached.
     */
    private val audio: AudioManager
        get() = ClockApp.context.getSystemService(AudioManager::class.java)!!

    private val notices: NotificationManager
        get() = ClockApp.context.getSystemService(NotificationManager::class.java)!!

    @JvmStatic
    fun notification(ctx: Context, ring: Ring?): Notification {
        // Request code 1 with FLAG_UPDATE_CURRENT gives both notices the same intent, which opens
        // RingActivity with no ring in it.
        val screen = android.app.PendingIntent.getActivity(ctx, 1,
            Intent(ctx, RingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT)
        val title = when {
            // The name, not just the kind: with two alarms and a timer ringing, "Alarm" on all three is nothing at all.
            ring?.label?.isNotEmpty() == true -> ring.label
            ring?.kind == Ring.Kind.Timer -> of(R.string.timer)
            else -> of(R.string.alarm)
        }
        val alarm = Notification.Builder(ctx, "ringing")
            .setSmallIcon(R.drawable.ic_launcher_foreground).setContentTitle(title)
            .setCategory(Notification.CATEGORY_ALARM).setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOngoing(true).setContentIntent(screen).setFullScreenIntent(screen, true)
        if (ring?.kind == Ring.Kind.Alarm) {
            alarm.addAction(action(ctx, "app.kompakt.clock.RING_SNOOZE", of(R.string.snooze_action), ring))
        }
        if (ring != null) alarm.addAction(action(ctx, "app.kompakt.clock.RING_STOP", of(R.string.stop), ring))
        // From API 31 on, the system may delay a foreground service's notice, and this asks for it
        // to be shown at once.
        if (Build.VERSION.SDK_INT >= 31) {
            alarm.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        return alarm.build()
    }

    /** `ring` names WHICH thing to act on -- a finished timer left in the tray must not stop a ringing alarm when it is tapped. */
    private fun action(
        ctx: Context,
        actionIntent: String,
        label: String,
        ring: Ring
    ) = Notification.Action.Builder(null, label, android.app.PendingIntent.getBroadcast(ctx, ring.id,
            Intent(actionIntent,
                Uri.parse("clock://ring/${ring.kind.name.lowercase()}/${ring.id}"),
                ctx, RingAction::class.java).putExtras(ring.toBundle()),
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT))
        .build()

    /**
     * Starting an activity from the background can be refused; the failure is only logged, and the
     * full-screen intent on the notices is the other way the screen can appear.
     */
    fun show(ctx: Context) {
        runCatching { ctx.startActivity(Intent(ctx, RingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)) }
            .onFailure { Log.i("ClockRing", "ring screen not opened directly: $it") }
    }

    /** A side key answers the first ring: an alarm is snoozed, a timer stopped.  False when nothing rings. */
    fun sideKey(): Boolean {
        val top = _ringing.value.firstOrNull() ?: return false
        // [snooze] and [stop] both end in [done], so the next ring in the list takes over.
        if (top.kind == Ring.Kind.Alarm) snooze(top) else stop(top)
        return true
    }

    /** Snoozes an alarm for the set minutes; any other ring simply ends. */
    fun snooze(ring: Ring) {
        // For example, with 10 snooze minutes, snoozeUntil is now + 600,000 ms.
        if (ring.kind == Ring.Kind.Alarm) {
            val alarms = ClockApp.alarms
            val snoozeMinutes = ClockApp.settings.now.snoozeMinutes
            val now = System.currentTimeMillis()
            alarms.get(ring.id)?.let { alarm ->
                // No longer fired: a process start during the snooze must not mark it rung.
                alarms.save(alarm.copy(snoozeUntil = snoozeMinutes * 60_000L + now, firedAt = 0))
            }
        }
        done(ring)
        // With no alarm left ringing, the night noise the alarm interrupted comes back.
        if (ring.kind == Ring.Kind.Alarm && _ringing.value.none { it.kind == Ring.Kind.Alarm }
            && Noise.beforeAlarm) {
            Noise.beforeAlarm = false
            Noise.play()
        }
    }

    /**
     * Ends a ring for good: an alarm is saved as rung(), its noise mark is cleared and the night
     * screen closes; a timer is removed.
     */
    fun stop(ring: Ring) {
        when (ring.kind) {
            Ring.Kind.Alarm -> { val alarms = ClockApp.alarms
                alarms.get(ring.id)?.let { alarms.save(it.rung()) }
                Noise.beforeAlarm = false
                NightActivity.shown?.finish() }
            Ring.Kind.Timer -> ClockApp.timers.remove(ring.id)
        }
        done(ring)
    }

    fun done(ring: Ring) {
        // A ring that is not in the list leaves it unchanged, and the teardown below runs anyway
        // if the list is empty.
        _ringing.value = _ringing.value.filterNot { it.same(ring) }
        if (_ringing.value.isEmpty()) {
            main.removeCallbacks(watch)
            stopSound()
            focus?.let { audio.abandonAudioFocusRequest(it) }
            focus = null; focusKind = null
            wake?.let { if (it.isHeld) it.release() }
            wake = null
            // The field is cleared before the service is stopped, so it is stopped only once.
            val service = service; this.service = null
            if (service != null) {
                // STOP_FOREGROUND_REMOVE also takes the service's own notice away.
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
            runCatching { notices.cancel(1); notices.cancel(2) }
        } else {
            // Another one is next, so the sound and the notice change to it.
            play()
            _ringing.value.firstOrNull()?.let {
                runCatching { notices.notify(1, notification(ClockApp.context, it)) }
            }
        }
    }
}
