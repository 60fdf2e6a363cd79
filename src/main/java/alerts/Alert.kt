/*
 * Shows a Material 3 dialog whose title, message, button labels and button colors come from the
 * caller or fall back to app resources. The dismiss button and any dismiss request, such as a back
 * press or an outside tap, all run the same onDismiss, so a caller cannot tell them apart.
 */
package alerts

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.weltalia.tapestryandroid.R

/**
 * The app's alert dialog (AlertKt.java and its ConfirmButtonText, DismissButtonText and
 * ConfirmButtonLabel lambdas are its compiled form). A confirm button always; a dismiss button
 * only when dismissText is not empty. Tapping outside the dialog calls onDismiss.
 */
@Composable
fun Alert(
    title: String = stringResource(R.string.alert_title),
    message: String,
    confirmText: String = stringResource(R.string.permission_continue),
    dismissText: String = stringResource(R.string.app_cancel),
    confirmTextColor: Color = colorResource(R.color.white),
    dismissTextColor: Color = colorResource(R.color.white),
    confirmContainerColor: Color = colorResource(R.color.colorApp),
    dismissContainerColor: Color = colorResource(R.color.light_grey),
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The dialog background and the title and message colors come from resources here, not from
    // parameters, so callers can only recolor the buttons.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = confirmContainerColor)) {
                // A color given to Text directly wins over the content color from buttonColors, so
                // confirmTextColor decides the label color.
                Text(confirmText, color = confirmTextColor)
            }
        },
        dismissButton = if (dismissText.isNotEmpty()) {
            {
                // Null rather than an empty lambda tells AlertDialog there is no dismiss slot at
                // all.
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(containerColor = dismissContainerColor)) {
                    Text(dismissText, color = dismissTextColor)
                }
            }
        } else null,
        title = { Text(title) },
        text = { Text(message) },
        containerColor = colorResource(R.color.dialog_background),
        titleContentColor = colorResource(R.color.text_dark),
        textContentColor = colorResource(R.color.text_dark)
    )
}
