/*
 * Draws the child-verification screen's parts: a list of cards, one for each child still to
 * verify, and the date-of-birth dialog for a single child. Each card uses the child's
 * remainingAttempts to choose between a coloured message and the verify controls. Its buttons hand
 * the child's id, first name and attempts back to the caller. The dialog keeps the picked day and
 * month in remembered state that it shares with its two pickers. It reports each pick as a
 * zero-based list position and leaves checking the date and counting attempts to the caller.
 */
@file:JvmName("ChildVerificationActivityKt")
@file:OptIn(ExperimentalMaterial3Api::class)

package com.weltalia.tapestryandroid

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.ChildLoginState
import theme.Typography

/*
 * The composables of ChildVerificationActivity. ChildVerificationActivityKt.java and the lambda
 * classes it uses (LazyItemContent, ListItemAccessor, VerifyItemContent, VerifyDialogItemContent,
 * ExposedDropdownContent, DropdownFieldContent, DropdownMenuContent, DropdownItemList, the
 * select/toggle/dismiss actions and the label and icon contents) are their compiled form.
 */

/**
 * The children a relative still has to verify, one bordered card each. onRemove opens the
 * date-of-birth check for a child, onSelect says the child is not recognised; both get the child's
 * id, first name and remaining attempts.
 */
@Composable
fun childToVerifyList(
    children: List<ChildLoginState>,
    onRemove: (Int, String, Int) -> Unit,
    onSelect: (Int, String, Int) -> Unit
) {
    // The height is held between 240dp and 640dp, so a long list scrolls inside that band and a
    // short one still takes at least 240dp.
    LazyColumn(
        modifier = Modifier
            .padding(bottom = 60.dp)
            .wrapContentWidth()
            .heightIn(240.dp, 640.dp),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The index is ignored. onRemove becomes each card's verify action and onSelect its
        // not-my-child action, so the callbacks change names at this boundary.
        itemsIndexed(children) { _, child ->
            childVerificationListItem(child, onRemove, onSelect)
        }
    }
}

/**
 * One child: verified (-1) and out of attempts (0) show a message in a coloured box; otherwise
 * the name, the verify button, the attempts left and the not-my-child button.
 */
@Composable
fun childVerificationListItem(
    childToVerify: ChildLoginState,
    onVerify: (Int, String, Int) -> Unit,
    onUnLink: (Int, String, Int) -> Unit
) {
    // Only exactly -1 and 0 get a message. Any other value, positive or another negative, falls
    // through to the full card and is shown as the attempts left.
    when (childToVerify.remainingAttempts) {
        -1 -> messageBox(
            stringResource(R.string.child_verified_format, childToVerify.childFirstName),
            colorResource(R.color.child_verified_background)
        )

        // The same box as the verified case, with the unverified background and text.
        0 -> messageBox(
            stringResource(R.string.child_not_verified_format, childToVerify.childFirstName),
            colorResource(R.color.child_unverified_background)
        )

        else -> Column(
            modifier = Modifier
                .fillMaxSize()
                .border(ButtonDefaults.outlinedButtonBorder, RoundedCornerShape(4.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The child's first name heads the card as its title.
            Text(childToVerify.childFirstName, style = Typography.titleLarge)
            // Both buttons pass the same triple of id, first name and remaining attempts, all read
            // from this card's ChildLoginState.
            Button(
                onClick = {
                    onVerify(childToVerify.childId, childToVerify.childFirstName, childToVerify.remainingAttempts)
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.app_button),
                    contentColor = colorResource(R.color.white)
                )
            ) {
                Text(stringResource(R.string.verify_child))
            }
            // The count is formatted into the string, so 3 attempts left shows the resource text
            // with 3 in it.
            Text(stringResource(R.string.attempts_remaining, childToVerify.remainingAttempts))
            // This button gets a white container instead of the app button colour.
            Button(
                onClick = {
                    onUnLink(childToVerify.childId, childToVerify.childFirstName, childToVerify.remainingAttempts)
                },
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.white))
            ) {
                Text(stringResource(R.string.not_my_child))
            }
        }
    }
}

/**
 * Modifier order matters here. The border comes first, then the clip keeps the coloured background
 * inside the 4dp rounded corners, and the padding comes last so the background also fills the 10dp
 * around the text.
 */
@Composable
private fun messageBox(message: String, background: Color) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .border(ButtonDefaults.outlinedButtonBorder, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .background(background)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // White text, which relies on the coloured background passed in.
        Text(message, color = colorResource(R.color.white))
    }
}

/**
 * The date-of-birth check for one child: a day and a month picker, a warning once a date was
 * refused (childRemoved), the attempts left, and cancel and confirm. setIndex and setAttemptIndex
 * get the picked day's and month's positions in their lists; confirm sends id and name.
 * verifyError is taken but not shown here (the screen shows errors in its own alert).
 */
@Composable
fun verifyDialog(
    childRemoved: Boolean,
    verifyError: String = "",
    id: Int,
    name: String,
    attemptsRemaining: Int,
    onRemove: (Int, String) -> Unit,
    onDismiss: () -> Unit,
    setIndex: (Int) -> Unit,
    setAttemptIndex: (Int) -> Unit
) {
    // The open and closed flags and the picked values are remembered here rather than in the
    // pickers. They survive recomposition of the dialog, and each picker reads and writes its own
    // MutableState.
    val dayExpanded = remember { mutableStateOf(false) }
    val monthExpanded = remember { mutableStateOf(false) }
    // Index i holds day i+1 as a two-digit string, so picking "05" reports position 4 to setIndex.
    val days = listOf(
        "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
        "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
    )
    // Month names in calendar order, as fixed English text. Picking "March" reports position 2 to
    // setAttemptIndex.
    val months = listOf(
        "January", "February", "March", "April", "May", "June", "July", "August", "September",
        "October", "November", "December"
    )
    // The fields start at "01" and "January" without calling setIndex or setAttemptIndex, so the
    // caller learns of a position only after the user picks one.
    val day = remember { mutableStateOf("01") }
    val month = remember { mutableStateOf("January") }

    Column(
        modifier = Modifier
            .wrapContentWidth()
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The child's name heads the dialog above the two pickers.
        Text(name, modifier = Modifier.padding(bottom = 20.dp), style = Typography.titleLarge)
        // Adaptive(280.dp) fits as many columns of at least 280dp as the width allows. Day and
        // month sit side by side on a wide screen and stack on a narrow one.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(280.dp),
            modifier = Modifier
                .wrapContentWidth()
                .padding(bottom = 10.dp)
                .heightIn(0.dp, 640.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            item {
                dayPicker(name, dayExpanded, day, days, setIndex)
            }
            item {
                monthPicker(name, monthExpanded, month, months, setAttemptIndex)
            }
        }
        // Shown only while the caller passes true; nothing in this dialog sets childRemoved.
        if (childRemoved) {
            Row(
                modifier = Modifier
                    .width(280.dp)
                    .padding(bottom = 20.dp)
                    .border(ButtonDefaults.outlinedButtonBorder, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp))
                    .background(colorResource(R.color.light_grey))
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                Text(stringResource(R.string.alert_date_not_matched), color = colorResource(R.color.white))
            }
        }
        // The count comes straight from the argument; the dialog never lowers it.
        Text(
            stringResource(R.string.attempts_remaining, attemptsRemaining),
            modifier = Modifier.padding(bottom = 20.dp)
        )
        Row(
            modifier = Modifier
                .padding(bottom = 20.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Cancel only calls onDismiss. The picked day and month stay in the remembered state
            // for as long as the dialog stays composed.
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.light_grey))
            ) {
                Text(stringResource(R.string.app_cancel))
            }
            // Confirm sends only the id and name. The picked date reaches the caller only through
            // the earlier setIndex and setAttemptIndex calls.
            Button(onClick = { onRemove(id, name) }) {
                Text(stringResource(R.string.confirm_date))
            }
        }
    }
}

/** The day: a read-only field opening a menu of the days in rows of five. */
@Composable
private fun dayPicker(
    name: String,
    expandedState: MutableState<Boolean>,
    dayState: MutableState<String>,
    days: List<String>,
    setDate: (Int) -> Unit
) {
    // These delegated properties write straight back into the MutableState that verifyDialog owns.
    var expanded by expandedState
    var day by dayState
    Column(
        modifier = Modifier.wrapContentWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label is the format string filled in with the child's name.
        Text(stringResource(R.string.flag_name_format, name), modifier = Modifier.padding(bottom = 10.dp))
        // Tapping the field toggles the menu, and a dismiss request below closes it.
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = !expanded },
            modifier = Modifier.padding(bottom = 20.dp)
        ) {
            val textColor = colorResource(R.color.text_dark)
            val fieldColor = colorResource(R.color.white)
            // The field is read-only and its onValueChange does nothing, so only a menu pick
            // changes the value. menuAnchor positions the menu against this field.
            TextField(
                value = day,
                onValueChange = {},
                modifier = Modifier.menuAnchor(),
                readOnly = true,
                label = { Text(stringResource(R.string.day_label)) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                colors = ExposedDropdownMenuDefaults.textFieldColors(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    focusedContainerColor = fieldColor,
                    unfocusedContainerColor = fieldColor,
                    focusedLabelColor = textColor,
                    unfocusedLabelColor = textColor
                )
            )
            // Seven rows of five give 35 slots for 31 days. Rows 0 to 5 are full, and row 6 holds
            // only "31".
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                for (row in 0 until 7) {
                    Row(
                        modifier = Modifier.width(280.dp).height(45.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // Each row walks the whole list and keeps indices row*5 to row*5+4. For
                        // row 2 that is indices 10 to 14, days "11" to "15".
                        days.forEachIndexed { index, item ->
                            if (index >= row * 5 && index < row * 5 + 5) {
                                // The current pick is drawn in the selected colour and every other
                                // day in the button colour.
                                val background = if (day == item) R.color.selected_day else R.color.app_button
                                // In onClick, setDate runs before the shown value changes and the
                                // menu closes. Five 45dp items share each 280dp row.
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            item,
                                            modifier = Modifier.fillMaxWidth(),
                                            color = colorResource(R.color.white),
                                            textAlign = TextAlign.Center
                                        )
                                    },
                                    onClick = {
                                        setDate(index)
                                        day = item
                                        expanded = false
                                    },
                                    modifier = Modifier
                                        .width(45.dp)
                                        .height(30.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(colorResource(background)),
                                    enabled = true
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The month: a read-only field opening a menu of the months in rows of two. */
@Composable
private fun monthPicker(
    name: String,
    expandedState: MutableState<Boolean>,
    monthState: MutableState<String>,
    months: List<String>,
    setMonth: (Int) -> Unit
) {
    // These delegated properties write back into verifyDialog's remembered month state.
    var expanded by expandedState
    var month by monthState
    Column(
        modifier = Modifier.wrapContentWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label is the month format string filled in with the child's name.
        Text(stringResource(R.string.month_of_birth_format, name), modifier = Modifier.padding(bottom = 10.dp))
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = !expanded },
            modifier = Modifier.padding(bottom = 20.dp)
        ) {
            // The month picker uses its own text and field colours, which differ from the day
            // picker's.
            val textColor = colorResource(R.color.week_darkgray)
            val fieldColor = colorResource(R.color.week_white)
            TextField(
                value = month,
                onValueChange = {},
                modifier = Modifier.menuAnchor(),
                readOnly = true,
                label = { Text(stringResource(R.string.month_label)) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                colors = ExposedDropdownMenuDefaults.textFieldColors(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    focusedContainerColor = fieldColor,
                    unfocusedContainerColor = fieldColor,
                    focusedLabelColor = textColor,
                    unfocusedLabelColor = textColor
                )
            )
            // Six rows of two hold the twelve months exactly. For example, row 3 shows indices 6
            // and 7, July and August.
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                for (row in 0 until 6) {
                    Row(
                        modifier = Modifier.width(280.dp).height(45.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // Each row walks all twelve months and keeps indices row*2 and row*2+1.
                        months.forEachIndexed { index, item ->
                            if (index >= row * 2 && index < row * 2 + 2) {
                                // The current month is highlighted with a lighter colour than the
                                // others.
                                val background = if (month == item) R.color.week_gray else R.color.week_darker
                                // Two 120dp items share each 280dp row. setMonth gets the
                                // zero-based position before the shown name changes.
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            item,
                                            modifier = Modifier.fillMaxWidth(),
                                            color = colorResource(R.color.week_white),
                                            textAlign = TextAlign.Center
                                        )
                                    },
                                    onClick = {
                                        setMonth(index)
                                        month = item
                                        expanded = false
                                    },
                                    modifier = Modifier
                                        .width(120.dp)
                                        .height(30.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(colorResource(background)),
                                    enabled = true
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
