package theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.weltalia.tapestryandroid.R

/** The type scale the screens read (Typography.titleLarge and the rest): Material 3's own. */
val Typography = Typography()

/**
 * The app's Compose theme: Material 3 with the app's colours (or the device's dynamic colours on
 * Android 12 and later when dynamicColor is set).
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkColorScheme(primary = colorResource(R.color.colorApp))
        else -> lightColorScheme(primary = colorResource(R.color.colorApp))
    }
    MaterialTheme(colorScheme = colorScheme, typography = Typography, content = content)
}
