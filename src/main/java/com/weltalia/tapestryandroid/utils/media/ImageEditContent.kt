/*
 * Draws an image-editing palette as one composable: two rows of five colour swatches, one row of
 * five shape tiles, a row of five edit-mode tiles and a button at the bottom. A single integer
 * state, selectedIndex, is shared by the colour tiles (0..9) and the shape tiles (10..14), and
 * each tile compares it with its own index to decide whether to draw a small circle marker. A
 * second state, editFlag, marks the active edit-mode tile in the same way. Every tap goes to an
 * action object built around the activity and handed over as onClick. The edit-mode row previews
 * the current choice by filling its tiles with the selected colour and overlaying the selected
 * shape.
 */
package com.weltalia.tapestryandroid.utils.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.weltalia.tapestryandroid.R

/**
 * Both states arrive as read-only State<Int>, so this function can only display selectedIndex and
 * editFlag and cannot change them. Reading .value during composition makes Compose run the
 * function again whenever either value changes, which is how markers and previews move after a
 * tap. The activity is not used for layout; it is passed into every action object built below.
 */
@Composable
internal fun ImageEditContent(
    activity: ImageEditActivity,
    selectedIndex: State<Int>,
    editFlag: State<Int>
) {
    // wrapContentWidth and wrapContentHeight come before background, so the tinted backdrop covers
    // exactly the measured children. The widest children are the rows, each 20 + 5 × 60 + 20 = 340
    // dp wide. spacedBy(0.dp) leaves no automatic gap, so the three selection rows sit flush
    // against each other and every vertical gap comes from an explicit Spacer.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .background(colorResource(id = R.color.purple_500_alpha)),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) { // this: ColumnScope
        // The vertical gaps are 20 dp at the top, none between the three selection rows, then 20
        // dp before the edit-mode row, 20 dp before the button and 20 dp after it.
        Spacer(
            modifier = Modifier.height(20.dp)
        )
        // first row of colour swatches (indices 0..4)
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight()
        ) { // this: RowScope
            // Every row starts and ends with a 20 dp spacer around five 60 dp tiles, so all rows
            // are the same width and the tile columns line up under CenterHorizontally.
            Spacer(
                modifier = Modifier.width(20.dp)
            )
            // Each tile is a fixed 60 dp square. border comes before background in the chain, so
            // the outline is drawn over the fill instead of under it, and clickable makes the
            // whole square the tap target. clickable and Button take a () -> Unit, so every action
            // object passed as onClick in this function must have that function type.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.purple_200_aplha))
                    .clickable(onClick = SelectItem0Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                // selectedIndex holds one value, so at most one of the fifteen tiles in the three
                // selection rows shows this marker. If the value is outside 0..14, none of them
                // does.
                if (selectedIndex.value == 0) {
                    // contentDescription is null here and on every other Image in this function,
                    // so accessibility services announce none of these icons.
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // This fill uses a literal resource id instead of an R.color reference. The same
            // literal appears as entry 1 of the selectedColor mapping further down, and the two
            // must be changed together or the preview will not match this swatch.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = 2131100448))
                    .clickable(onClick = SelectItem1Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 1) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // Swatches 2..4 repeat the same pattern. The index in each marker check is the only
            // link between a tile and selectedIndex, and the action given to clickable carries the
            // same number.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.pastelle_blue))
                    .clickable(onClick = SelectItem2Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 2) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.pastelle_green))
                    .clickable(onClick = SelectItem3Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 3) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.pastelle_yellow))
                    .clickable(onClick = SelectItem4Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 4) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // The trailing spacer mirrors the leading one, so the row stays symmetric.
            Spacer(
                modifier = Modifier.width(20.dp)
            )
        }
        // second row of colour swatches (indices 5..9)
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight()
        ) { // this: RowScope
            Spacer(
                modifier = Modifier.width(20.dp)
            )
            // purple_500_alpha is also the Column backdrop and the else branch of selectedColor.
            // So choosing swatch 5 and choosing any shape give the edit-mode tiles the same fill.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.purple_500_alpha))
                    .clickable(onClick = SelectItem5Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                // The check uses the same shared index as the first row, continuing at 5.
                if (selectedIndex.value == 5) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.bubblegum))
                    .clickable(onClick = SelectItem6Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 6) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.pastelle_red))
                    .clickable(onClick = SelectItem7Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 7) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.black_overlay_alpha))
                    .clickable(onClick = SelectItem8Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 8) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(colorResource(id = R.color.milkyWay))
                    .clickable(onClick = SelectItem9Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                if (selectedIndex.value == 9) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Spacer(
                modifier = Modifier.width(20.dp)
            )
        }
        // row of shape choices (indices 10..14)
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight()
        ) { // this: RowScope
            Spacer(
                modifier = Modifier.width(20.dp)
            )
            // Shape tiles have no background modifier, so the Column backdrop shows through behind
            // each shape icon.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .clickable(onClick = SelectItem10Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                // The shape icon fills the whole 60 dp tile. Box draws its children in declaration
                // order, so the 20 dp marker declared after it appears on top, centred by
                // contentAlignment.
                Image(
                    painter = painterResource(id = R.drawable.ic_crop_b_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // Shapes share selectedIndex with colours, so picking a shape replaces any colour
                // choice and the reverse. The edit-mode row depends on this: while a shape is
                // selected it falls back to a default fill colour.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // The remaining shape tiles repeat this layout with their own drawable. Each drawable
            // must stay paired with the same index in the overlay checks of the edit-mode row, for
            // example ic_crop_l_16 with 11 there as here.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .clickable(onClick = SelectItem11Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_crop_l_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .clickable(onClick = SelectItem12Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_crop_r_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .clickable(onClick = SelectItem13Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_crop_t_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // Index 14 uses the flip drawable rather than a crop drawable, but it is handled
            // exactly like the other shapes, both here and in the overlay checks below.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .clickable(onClick = SelectItem14Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_flip_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Spacer(
                modifier = Modifier.width(20.dp)
            )
        }
        // This gap separates the selection rows from the edit-mode row. Rows above it touch each
        // other, because the Column adds no spacing.
        Spacer(
            modifier = Modifier.height(20.dp)
        )
        // row of edit modes (editFlag 0..4), previewing the chosen colour and shape
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight()
        ) { // this: RowScope
            // Computed once per composition and shared by all five edit-mode tiles. Indices 0..9
            // map to the swatch colours in the same order as the two colour rows. Anything else,
            // including every shape index 10..14, falls to purple_500_alpha. For example,
            // selectedIndex 3 gives pastelle_green, while 12 gives purple_500_alpha together with
            // the ic_crop_r_16 overlay drawn below.
            val selectedColor = when (selectedIndex.value) {
                0 -> colorResource(id = R.color.purple_200_aplha)
                1 -> colorResource(id = 2131100448)
                2 -> colorResource(id = R.color.pastelle_blue)
                3 -> colorResource(id = R.color.pastelle_green)
                4 -> colorResource(id = R.color.pastelle_yellow)
                5 -> colorResource(id = R.color.purple_500_alpha)
                6 -> colorResource(id = R.color.bubblegum)
                7 -> colorResource(id = R.color.pastelle_red)
                8 -> colorResource(id = R.color.black_overlay_alpha)
                9 -> colorResource(id = R.color.milkyWay)
                else -> colorResource(id = R.color.purple_500_alpha)
            }
            // The edit-mode row uses the same 20 dp side spacers, so it lines up with the
            // selection rows above.
            Spacer(
                modifier = Modifier.width(20.dp)
            )
            // All five edit-mode tiles are filled with selectedColor, so they change colour
            // together whenever selectedIndex changes. Each tile's action is numbered by its
            // position, 0..4, which is also the editFlag value its marker checks.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(selectedColor)
                    .clickable(onClick = DeselectItem0Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                // Inside each edit-mode tile the draw order is the full-size mode icon, then the
                // shape overlay if a shape is selected, then the editFlag marker. The marker
                // therefore sits above both.
                Image(
                    painter = painterResource(id = R.drawable.ic_baseline_brightness_auto_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // At most one of these five checks passes, and while a colour (0..9) is selected
                // none do, so the tile shows only its icon on the colour. In this tile the overlay
                // has 1 dp padding and a 58 dp size: 1 + 58 + 1 = 60 dp, so it fills the tile.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_b_16),
                        contentDescription = null,
                        modifier = Modifier.padding(1.dp).height(58.dp).width(58.dp)
                    )
                }
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_l_16),
                        contentDescription = null,
                        modifier = Modifier.padding(1.dp).height(58.dp).width(58.dp)
                    )
                }
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_r_16),
                        contentDescription = null,
                        modifier = Modifier.padding(1.dp).height(58.dp).width(58.dp)
                    )
                }
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_t_16),
                        contentDescription = null,
                        modifier = Modifier.padding(1.dp).height(58.dp).width(58.dp)
                    )
                }
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_flip_16),
                        contentDescription = null,
                        modifier = Modifier.padding(1.dp).height(58.dp).width(58.dp)
                    )
                }
                // This marks edit mode 0. If editFlag is outside 0..4, no tile in this row is
                // marked.
                if (editFlag.value == 0) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // Same structure as the first edit-mode tile; only the mode icon, the overlay inset
            // and the editFlag value differ.
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(selectedColor)
                    .clickable(onClick = DeselectItem1Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_baseline_barrel_1_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // Here the overlay has 8 dp padding and a 44 dp size, again 8 + 44 + 8 = 60 dp.
                // Across the row the overlay size drops 58, 44, 34, 24, 14 dp while the padding
                // grows, and twice the padding plus the size stays 60 dp, so every overlay stays
                // centred. Changing one number without the other would push the overlay off
                // centre.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_b_16),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).height(44.dp).width(44.dp)
                    )
                }
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_l_16),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).height(44.dp).width(44.dp)
                    )
                }
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_r_16),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).height(44.dp).width(44.dp)
                    )
                }
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_t_16),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).height(44.dp).width(44.dp)
                    )
                }
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_flip_16),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).height(44.dp).width(44.dp)
                    )
                }
                // This marker is drawn last, above both the mode icon and any shape overlay, and
                // only when editFlag equals this tile's position 1.
                if (editFlag.value == 1) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(selectedColor)
                    .clickable(onClick = DeselectItem2Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_baseline_barrel_2_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // 13 + 34 + 13 = 60 dp, continuing the shrinking overlay sequence.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_b_16),
                        contentDescription = null,
                        modifier = Modifier.padding(13.dp).height(34.dp).width(34.dp)
                    )
                }
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_l_16),
                        contentDescription = null,
                        modifier = Modifier.padding(13.dp).height(34.dp).width(34.dp)
                    )
                }
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_r_16),
                        contentDescription = null,
                        modifier = Modifier.padding(13.dp).height(34.dp).width(34.dp)
                    )
                }
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_t_16),
                        contentDescription = null,
                        modifier = Modifier.padding(13.dp).height(34.dp).width(34.dp)
                    )
                }
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_flip_16),
                        contentDescription = null,
                        modifier = Modifier.padding(13.dp).height(34.dp).width(34.dp)
                    )
                }
                // Marker for edit mode 2, following the same pattern as the other tiles in this
                // row.
                if (editFlag.value == 2) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(selectedColor)
                    .clickable(onClick = DeselectItem3Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_baseline_barrel_3_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // 18 + 24 + 18 = 60 dp; this overlay is only slightly larger than the 20 dp marker
                // box.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_b_16),
                        contentDescription = null,
                        modifier = Modifier.padding(18.dp).height(24.dp).width(24.dp)
                    )
                }
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_l_16),
                        contentDescription = null,
                        modifier = Modifier.padding(18.dp).height(24.dp).width(24.dp)
                    )
                }
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_r_16),
                        contentDescription = null,
                        modifier = Modifier.padding(18.dp).height(24.dp).width(24.dp)
                    )
                }
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_t_16),
                        contentDescription = null,
                        modifier = Modifier.padding(18.dp).height(24.dp).width(24.dp)
                    )
                }
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_flip_16),
                        contentDescription = null,
                        modifier = Modifier.padding(18.dp).height(24.dp).width(24.dp)
                    )
                }
                // Marker for edit mode 3.
                if (editFlag.value == 3) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .size(60.dp, 60.dp)
                    .border(ButtonDefaults.outlinedButtonBorder)
                    .background(selectedColor)
                    .clickable(onClick = DeselectItem4Action(activity)),
                contentAlignment = Alignment.Center
            ) { // this: BoxScope
                Image(
                    painter = painterResource(id = R.drawable.ic_baseline_barrel_4_16),
                    contentDescription = null,
                    modifier = Modifier.height(60.dp).width(60.dp)
                )
                // 23 + 14 + 23 = 60 dp. At 14 dp the overlay is smaller than the 20 dp marker box
                // drawn after it, so when editFlag is 4 the centred marker overlaps it.
                if (selectedIndex.value == 10) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_b_16),
                        contentDescription = null,
                        modifier = Modifier.padding(23.dp).height(14.dp).width(14.dp)
                    )
                }
                if (selectedIndex.value == 11) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_l_16),
                        contentDescription = null,
                        modifier = Modifier.padding(23.dp).height(14.dp).width(14.dp)
                    )
                }
                if (selectedIndex.value == 12) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_r_16),
                        contentDescription = null,
                        modifier = Modifier.padding(23.dp).height(14.dp).width(14.dp)
                    )
                }
                if (selectedIndex.value == 13) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_crop_t_16),
                        contentDescription = null,
                        modifier = Modifier.padding(23.dp).height(14.dp).width(14.dp)
                    )
                }
                if (selectedIndex.value == 14) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_flip_16),
                        contentDescription = null,
                        modifier = Modifier.padding(23.dp).height(14.dp).width(14.dp)
                    )
                }
                // Marker for edit mode 4, the last value this row checks.
                if (editFlag.value == 4) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_circle_24),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp).width(20.dp)
                    )
                }
            }
            // The trailing spacer keeps this row at the same 340 dp width as the others.
            Spacer(
                modifier = Modifier.width(20.dp)
            )
        }
        // This gap separates the edit-mode row from the button.
        Spacer(
            modifier = Modifier.height(20.dp)
        )
        // The content lambda is empty, so the button shows no label. Its size comes from Button's
        // default minimum size and content padding, and besides the action only its container
        // colour is set. Like every other action here, CommitEditAction is built around the
        // activity.
        Button(
            onClick = CommitEditAction(activity),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.colorPrimaryHiddenState)
            ),
            content = { })
        // The bottom margin matches the 20 dp top margin. The Column wraps its height, so this
        // spacer is what leaves backdrop below the button.
        Spacer(
            modifier = Modifier.height(20.dp)
        )
    }
}
