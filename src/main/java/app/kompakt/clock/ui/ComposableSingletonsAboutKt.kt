/*
 * Holds five fixed composable lambdas for the about content. Four of them call Fact with a label
 * string and a value string, both looked up through stringResource, and the fifth calls Credits.
 */
package app.kompakt.clock.ui

import androidx.compose.runtime.Composable
import app.kompakt.clock.R

internal object ComposableSingletonsAboutKt {
  /**
   * Both strings are resolved when the lambda composes, so they follow the current locale.
   */
  val lambda1: @Composable (() -> Unit) = {
    Fact(androidx.compose.ui.res.stringResource(R.string.about_app), androidx.compose.ui.res.stringResource(R.string.app_name))
  }

  val lambda2: @Composable (() -> Unit) = {
    Fact(androidx.compose.ui.res.stringResource(R.string.about_made_by), androidx.compose.ui.res.stringResource(R.string.made_by_value))
  }

  val lambda3: @Composable (() -> Unit) = {
    Fact(androidx.compose.ui.res.stringResource(R.string.about_questions), androidx.compose.ui.res.stringResource(R.string.support_email))
  }

  val lambda4: @Composable (() -> Unit) = {
    Fact(androidx.compose.ui.res.stringResource(R.string.about_privacy), androidx.compose.ui.res.stringResource(R.string.about_privacy_value))
  }

  val lambda5: @Composable (() -> Unit) = {
    Credits()
  }

}
