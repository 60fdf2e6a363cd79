/*
 * Holds the views of a form: three label and input pairs, a middle section, footer text, an action
 * icon with text, and a ComposeView. No variables or inflate methods are declared; FormBindingImpl
 * passes every view into the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FormBinding extends ViewDataBinding {
  /**
   * Despite the name, FormBindingImpl fills this from slot 3, while the actual root view stays in
   * its private formRoot.
   */
  public final ConstraintLayout rootLayout;

  public final EditText firstInput;

  public final TextView firstLabel;

  public final ConstraintLayout middleLayout;

  public final TextView middleLabel;

  public final EditText secondInput;

  public final TextView secondLabel;

  public final EditText thirdInput;

  public final TextView thirdLabel;

  public final TextView footerText;

  public final ImageView actionIcon;

  public final TextView actionText;

  public final ComposeView composeView;

  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, EditText firstInput, TextView firstLabel,
      ConstraintLayout middleLayout, TextView middleLabel, EditText secondInput,
      TextView secondLabel, EditText thirdInput, TextView thirdLabel, TextView footerText,
      ImageView actionIcon, TextView actionText, ComposeView composeView) {
    // Each field is final and set once; FormBindingImpl passes 0 local fields, so nothing here is
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.firstInput = firstInput;
    this.firstLabel = firstLabel;
    this.middleLayout = middleLayout;
    this.middleLabel = middleLabel;
    this.secondInput = secondInput;
    this.secondLabel = secondLabel;
    this.thirdInput = thirdInput;
    this.thirdLabel = thirdLabel;
    this.footerText = footerText;
    this.actionIcon = actionIcon;
    this.actionText = actionText;
    this.composeView = composeView;
  }
}
