/*
 * Runs one of four composable bodies picked by classId: theme content with ripples off, the night
 * screen, a document block, or a column for a recent entry. Each branch uses the same skip check
 * first. content carries the single input its branch needs and is cast only inside that branch, so
 * pairing a classId with the wrong content throws ClassCastException when invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(
    ExperimentalMaterial3Api::class, InternalComposeApi::class, ExperimentalComposeUiApi::class
)

package com.calralin.mmd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Updater
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.material3.ExperimentalMaterial3Api
import app.kompakt.clock.ui.DocBlock
import com.calralin.mmd.components.text.TextMMD
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.LocalTypography
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.materialize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.kompakt.clock.applyModifierValue
import app.kompakt.clock.model.Format
import app.kompakt.clock.model.Recent
import app.kompakt.clock.night.NightActivity
import app.kompakt.clock.noise.Noise
import app.kompakt.clock.ui.Doc
import app.kompakt.clock.ui.NightScreenContent
import app.kompakt.clock.ui.Type
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * Composable content chosen by [classId]: theme content without ripples, the night screen,
 * a document block, or a summary of a recent entry.
 */
class ThemeMMDContent(val classId: Int, val content: Any?) :
    Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping. For example, changed = 6 gives 6 and 3 = 2, so it may
                // skip, while changed = 1 gives 1, so it always runs.
                if (changed.and(0x3) != 2 || !composer.skipping) {
                    // Provides null for LocalRippleConfiguration around content, so composables
                    // inside it get no ripple configuration from this scope.
                    CompositionLocalProvider(
                        LocalRippleConfiguration provides null,
                        content as ComposableLambdaImpl,
                        composer,
                        8
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                if (changed.and(0x3) != 2 || !composer.skipping) {
                    val body: @Composable () -> Unit = {
                    // Both flows are collected as state, so a change in playback or volume
                    // recomposes this branch.
                    val playing = Noise.playing.collectAsState()
                    val activity = content as NightActivity
                    val volume = activity.volume.collectAsState()
                    // ThemeMMD gets null scheme and typography here. Its content is a lambda
                    // remembered under key 639319426 that wraps the activity and both states in
                    // NightScreenContent with classId 1.
                    ThemeMMD(
                        null, null,
                        rememberComposableLambda(
                            639319426, true,
                            NightScreenContent(
                                activity,
                                playing,
                                volume,
                                1
                            ),
                        ) as Any as @Composable () -> Unit
                    )
                    }
                    (body as (Composer, Int) -> Unit)(composer, changed)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                if (changed.and(0x3) != 2 || !composer.skipping) {
                    // The Doc.Block is drawn by DocBlock with no changed flags.
                    DocBlock(content as Doc.Block, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                if (changed.and(0x3) != 2 || !composer.skipping) {
                    val modifier = Modifier
                        .padding(vertical = 12.dp)
                    // Builds a vertical column by hand, with 12 dp vertical padding and children
                    // placed from the top and aligned to the start.
                    val policy = columnMeasurePolicy(
                        Arrangement.Top, Alignment.Start, composer,
                        0
                    )

                    // The key hash and local scope are read before startReusableNode, so they
                    // belong to the enclosing group and not to the new node.
                    val compoundKeyHash = composer.compoundKeyHash
                    val scope: PersistentCompositionLocalMap =
                        composer.currentCompositionLocalMap as PersistentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val constructor: Function0<ComposeUiNode> = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A new node is created only while inserting; on recomposition the existing
                    // node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer)
                        .set(scope, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash: Function2<ComposeUiNode, Int, Unit> = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written when the node is new or the remembered
                    // hash differs, which avoids rewriting it on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        applyModifierValue(
                            compoundKeyHash,
                            composer,
                            compoundKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val recent = content as Recent
                    // The first line shows Format.words of the total in titleMedium. It is bold
                    // only when a label exists: a label "Work" of length 4 gives Bold, and an
                    // empty label gives Normal.
                    TextMMD(
                        Format.words(recent.total),
                        null,
                        0,
                        Type.Label,
                        null,
                        if (recent.label.length > 0) FontWeight.Bold else FontWeight.Normal,
                        null,
                        0,
                        null,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer.consume(LocalTypography)
                            .titleMedium,
                        composer,
                        0x0,
                        0x0,
                        0xFFD6
                    )
                    // The replace group wraps the optional label, so the slot layout stays
                    // consistent whether or not the second text is emitted.
                    composer.startReplaceGroup(1287580927)
                    if (recent.label.length > 0) {
                        // The label appears 2 dp below the total in bodyLarge.
                        TextMMD(
                            recent.label,
                            Modifier.padding(top = 2.dp),
                            0,
                            Type.Small,
                            null,
                            null,
                            null,
                            0,
                            null,
                            null,
                            0,
                            2,
                            false,
                            1,
                            0,
                            null,
                            composer.consume(LocalTypography)
                                .bodyLarge,
                            composer,
                            0x30,
                            0xC30,
                            0xD7F4
                        )
                    }
                    // end(false) closes the replace group and end(true) closes the node from
                    // startReusableNode. Both must run in this order on every path, including when
                    // the label is empty.
                    composer.endReplaceGroup()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
