package app.ui

import alerts.Spinner
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.weltalia.tapestryandroid.R
import theme.AppTheme

/**
 * The splash of the first activity (FirstActivityComposables.java and FirstActivityLambda1-3 are
 * its compiled form): the app's theme, a surface in the app's background colour, and a spinner.
 */
object FirstActivityComposables {
    val lambda_1: @Composable () -> Unit = { Spinner(144.dp, 96.dp, arcGap = 12.dp) }

    val lambda_2: @Composable () -> Unit = {
        Surface(color = colorResource(R.color.app_background), content = lambda_1)
    }

    val lambda_3: @Composable () -> Unit = { AppTheme { lambda_2() } }
}
