/*
 * Draws a looping loading indicator: one infinite transition turns an angle from 0 to 360, and
 * four arcs drawn at fixed offsets from it rotate together. A square box of outerSize centers a
 * wide canvas and a tall one on top of each other, so the first pair traces a flattened oval and
 * the second a tall oval.
 */
package alerts

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weltalia.tapestryandroid.R

/**
 * The app's loading spinner (SpinnerKt.java is its compiled form): two pairs of arcs, one pair in
 * an outerSize x innerSize canvas and one in an innerSize x outerSize canvas, turning once every
 * 1.5 s. strokeWidth is each arc's length in degrees; arcGap is the stroke width.
 */
@Composable
fun Spinner(
    outerSize: Dp = 72.dp,
    innerSize: Dp = 48.dp,
    strokeWidth: Float = 90f,
    arcColor1: Color = colorResource(R.color.spinner_arc_1),
    arcColor2: Color = colorResource(R.color.spinner_arc_2),
    arcColor3: Color = colorResource(R.color.spinner_arc_3),
    arcColor4: Color = colorResource(R.color.spinner_arc_4),
    arcGap: Dp = 6.dp
) {
    // Linear easing keeps the speed even; since 360 and 0 point the same way, each restart is
    // seamless.
    val angle by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1500, easing = LinearEasing))
    )
    // Converted from dp with the current density so the line keeps its thickness across screens;
    // round caps soften the arc ends.
    val stroke = Stroke(width = with(LocalDensity.current) { arcGap.toPx() }, cap = StrokeCap.Round)
    Box(Modifier.size(outerSize, outerSize), contentAlignment = Alignment.Center) {
        Column(Modifier.size(outerSize, innerSize), horizontalAlignment = Alignment.CenterHorizontally) {
            // drawArc centers the stroke on the oval's edge, so padding by half the stroke width
            // keeps the whole line inside the canvas.
            Canvas(Modifier.fillMaxSize().size(outerSize, innerSize).padding(arcGap / 2)) {
                // At angle 0 this arc runs clockwise from -90, the top, to 0, the right, with the
                // default 90 degree sweep; its partner starts 180 degrees later, on the opposite
                // side.
                drawArc(arcColor1, angle - 90, strokeWidth, false, style = stroke)
                drawArc(arcColor2, angle + 90, strokeWidth, false, style = stroke)
            }
        }
        Column(Modifier.size(innerSize, outerSize), horizontalAlignment = Alignment.CenterHorizontally) {
            Canvas(Modifier.fillMaxSize().size(innerSize, outerSize).padding(arcGap / 2)) {
                // Starts at angle and angle + 180, a quarter turn from the first pair, so the four
                // arcs spread evenly around.
                drawArc(arcColor3, angle, strokeWidth, false, style = stroke)
                drawArc(arcColor4, angle + 180, strokeWidth, false, style = stroke)
            }
        }
    }
}
