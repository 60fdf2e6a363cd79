/*
 * Abstract holder for the preferences screen's views: the constructor receives 43 views found by a
 * subclass and stores each in a public final field for callers to read. Nothing else is kept, and
 * the class does no inflation or lookup of its own, so the fields mirror exactly what the subclass
 * supplied. Because every field is final, a binding's views cannot be replaced after construction.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Preferences view binding. */
public abstract class PreferencesBinding extends ViewDataBinding {

  /**
   * Five SwitchCompat fields are spread through the list (themeSwitch, switchTwo, soundSwitch,
   * vibrateSwitch, darkModeSwitch). They share a type, so the compiler cannot catch two of them
   * passed in swapped order.
   */
  public final SwitchCompat themeSwitch;

  /**
   * One of five ConstraintLayout fields, together with panelLayout, cardLayout, footerLayout and
   * bottomLayout.
   */
  public final ConstraintLayout headerLayout;

  /**
   * There are twenty-three TextView fields in all: title, subtitle, thirteen labels, summaryText
   * and seven values.
   */
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView labelOneText;

  public final TextView labelTwoText;

  public final TextView labelThreeText;

  public final TextView labelFourText;

  public final TextView labelFiveText;

  public final TextView labelSixText;

  public final TextView labelSevenText;

  public final TextView labelEightText;

  public final TextView labelNineText;

  public final TextView labelTenText;

  public final TextView labelElevenText;

  public final TextView labelTwelveText;

  public final TextView labelThirteenText;

  public final SwitchCompat switchTwo;

  public final SwitchCompat soundSwitch;

  public final TextView summaryText;

  public final ConstraintLayout panelLayout;

  public final SwitchCompat vibrateSwitch;

  /**
   * Four FrameLayouts come first, then linearOne, cardLayout and the single ScrollView; the
   * remaining LinearLayouts follow after scrollView.
   */
  public final FrameLayout frameOne;

  public final FrameLayout frameTwo;

  public final FrameLayout frameThree;

  public final FrameLayout frameFour;

  public final LinearLayout linearOne;

  public final ConstraintLayout cardLayout;

  public final ScrollView scrollView;

  public final LinearLayout linearTwo;

  public final LinearLayout linearThree;

  public final LinearLayout linearFour;

  public final LinearLayout linearFive;

  public final TextView valueOneText;

  public final TextView valueTwoText;

  public final ConstraintLayout footerLayout;

  public final TextView valueThreeText;

  public final TextView valueFourText;

  public final TextView valueFiveText;

  public final ConstraintLayout bottomLayout;

  public final TextView valueSixText;

  public final TextView valueSevenText;

  public final SwitchCompat darkModeSwitch;

  /**
   * Parameters mirror the field declaration order one for one, after the three values forwarded to
   * ViewDataBinding. A subclass supplies views by position, so adding a view means changing the
   * field list, this list, the assignments and the subclass call together.
   */
  protected PreferencesBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      SwitchCompat themeSwitch,
      ConstraintLayout headerLayout,
      TextView titleText,
      TextView subtitleText,
      TextView labelOneText,
      TextView labelTwoText,
      TextView labelThreeText,
      TextView labelFourText,
      TextView labelFiveText,
      TextView labelSixText,
      TextView labelSevenText,
      TextView labelEightText,
      TextView labelNineText,
      TextView labelTenText,
      TextView labelElevenText,
      TextView labelTwelveText,
      TextView labelThirteenText,
      SwitchCompat switchTwo,
      SwitchCompat soundSwitch,
      TextView summaryText,
      ConstraintLayout panelLayout,
      SwitchCompat vibrateSwitch,
      FrameLayout frameOne,
      FrameLayout frameTwo,
      FrameLayout frameThree,
      FrameLayout frameFour,
      LinearLayout linearOne,
      ConstraintLayout cardLayout,
      ScrollView scrollView,
      LinearLayout linearTwo,
      LinearLayout linearThree,
      LinearLayout linearFour,
      LinearLayout linearFive,
      TextView valueOneText,
      TextView valueTwoText,
      ConstraintLayout footerLayout,
      TextView valueThreeText,
      TextView valueFourText,
      TextView valueFiveText,
      ConstraintLayout bottomLayout,
      TextView valueSixText,
      TextView valueSevenText,
      SwitchCompat darkModeSwitch
  ) {
    // Runs before any field is set, so the view fields are still null while ViewDataBinding's own
    // constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    // Each parameter is stored unchanged; a null argument leaves its field null, since nothing
    // here checks the views.
    this.themeSwitch = themeSwitch;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelOneText = labelOneText;
    this.labelTwoText = labelTwoText;
    this.labelThreeText = labelThreeText;
    this.labelFourText = labelFourText;
    this.labelFiveText = labelFiveText;
    this.labelSixText = labelSixText;
    this.labelSevenText = labelSevenText;
    this.labelEightText = labelEightText;
    this.labelNineText = labelNineText;
    this.labelTenText = labelTenText;
    this.labelElevenText = labelElevenText;
    this.labelTwelveText = labelTwelveText;
    this.labelThirteenText = labelThirteenText;
    this.switchTwo = switchTwo;
    this.soundSwitch = soundSwitch;
    this.summaryText = summaryText;
    this.panelLayout = panelLayout;
    this.vibrateSwitch = vibrateSwitch;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.linearOne = linearOne;
    this.cardLayout = cardLayout;
    this.scrollView = scrollView;
    this.linearTwo = linearTwo;
    this.linearThree = linearThree;
    this.linearFour = linearFour;
    this.linearFive = linearFive;
    this.valueOneText = valueOneText;
    this.valueTwoText = valueTwoText;
    this.footerLayout = footerLayout;
    this.valueThreeText = valueThreeText;
    this.valueFourText = valueFourText;
    this.valueFiveText = valueFiveText;
    this.bottomLayout = bottomLayout;
    this.valueSixText = valueSixText;
    this.valueSevenText = valueSevenText;
    // Final assignment: each of the 43 fields is assigned exactly once, which Java requires for
    // final fields.
    this.darkModeSwitch = darkModeSwitch;
  }
}
