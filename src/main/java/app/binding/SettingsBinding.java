/*
 * Abstract holder for the settings screen's views: a subclass hands the constructor 46
 * already-found views, and the constructor stores each in a public final field that callers read
 * directly. The class keeps no other state and does no inflation or view lookup itself. Field
 * values are fixed once construction finishes, so a view that must be swapped later needs a new
 * binding instance.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Settings view binding. */
public abstract class SettingsBinding extends ViewDataBinding {

  /**
   * The only ComposeView among the fields; the other 45 are classic widgets and layouts.
   */
  public final ComposeView composeView;

  /**
   * One of five ConstraintLayout fields (header, panel, card, footer, bottom). In
   * SettingsBindingImpl none of them comes from slot 0, which that class keeps separately as its
   * root layout.
   */
  public final ConstraintLayout headerLayout;

  /**
   * Twenty-seven of the fields are TextViews: title, subtitle, fourteen labels and eleven values.
   * The numbers in their names do not follow the array slots the subclass reads them from; for
   * example, labelOneText comes from slot 32.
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

  public final TextView labelFourteenText;

  public final ConstraintLayout panelLayout;

  /**
   * Three SwitchCompat fields, switchOne, switchTwo and switchThree, sit apart in the parameter
   * list, so check their order when editing the constructor.
   */
  public final SwitchCompat switchOne;

  /**
   * Four FrameLayouts and five LinearLayouts, with a single ScrollView at scrollView.
   */
  public final FrameLayout frameOne;

  public final FrameLayout frameTwo;

  public final FrameLayout frameThree;

  public final FrameLayout frameFour;

  public final LinearLayout linearOne;

  public final ConstraintLayout cardLayout;

  public final ScrollView scrollView;

  public final SwitchCompat switchTwo;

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

  public final TextView valueSixText;

  public final ConstraintLayout bottomLayout;

  public final TextView valueSevenText;

  public final TextView valueEightText;

  public final TextView valueNineText;

  public final TextView valueTenText;

  public final TextView valueElevenText;

  public final SwitchCompat switchThree;

  /**
   * Parameters follow field declaration order exactly. Subclasses pass views positionally, so
   * inserting or reordering a parameter means updating every super call. Two neighbouring
   * parameters of the same type can be swapped without a compile error.
   */
  protected SettingsBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ComposeView composeView,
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
      TextView labelFourteenText,
      ConstraintLayout panelLayout,
      SwitchCompat switchOne,
      FrameLayout frameOne,
      FrameLayout frameTwo,
      FrameLayout frameThree,
      FrameLayout frameFour,
      LinearLayout linearOne,
      ConstraintLayout cardLayout,
      ScrollView scrollView,
      SwitchCompat switchTwo,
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
      TextView valueSixText,
      ConstraintLayout bottomLayout,
      TextView valueSevenText,
      TextView valueEightText,
      TextView valueNineText,
      TextView valueTenText,
      TextView valueElevenText,
      SwitchCompat switchThree
  ) {
    // The base constructor runs first, as Java requires, so the fields below are still null while
    // ViewDataBinding's constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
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
    this.labelFourteenText = labelFourteenText;
    this.panelLayout = panelLayout;
    this.switchOne = switchOne;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.linearOne = linearOne;
    this.cardLayout = cardLayout;
    this.scrollView = scrollView;
    this.switchTwo = switchTwo;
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
    this.valueSixText = valueSixText;
    this.bottomLayout = bottomLayout;
    this.valueSevenText = valueSevenText;
    this.valueEightText = valueEightText;
    this.valueNineText = valueNineText;
    this.valueTenText = valueTenText;
    this.valueElevenText = valueElevenText;
    // The last assignment; a field left unassigned here would not compile, since every field is
    // final.
    this.switchThree = switchThree;
  }
}
