package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weltalia.tapestryandroid.R

/**
 * The fault report's fixed pieces of Compose (SupportRequestComposables.java and
 * SupportRequestLambda1-5.java are their compiled form): an empty top bar, the labels of the
 * cancel and send buttons, and the labels of the subject and details fields.
 */
object SupportRequestComposables {
    val lambda1: @Composable () -> Unit = {}

    val lambda2: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.support_request_cancel)) }

    val lambda3: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.support_request_send)) }

    val lambda4: @Composable () -> Unit = { Text(stringResource(R.string.support_request_subject_hint)) }

    val lambda5: @Composable () -> Unit = { Text(stringResource(R.string.support_request_details_hint)) }
}
