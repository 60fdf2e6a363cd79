/*
 * Abstract holder for the search panel's views: the constructor takes seven views from a subclass
 * and stores each in a public final field, with no other state or logic.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Search panel view binding. */
public abstract class SearchPanelBinding extends ViewDataBinding {

  public final EditText searchInput;

  /**
   * Two RecyclerView fields, resultsList and suggestionsList, share a type, so a subclass passing
   * them in swapped order still compiles.
   */
  public final RecyclerView resultsList;

  public final ConstraintLayout searchLayout;

  public final TextView emptyText;

  public final Button clearButton;

  public final ImageView searchIcon;

  public final RecyclerView suggestionsList;

  /**
   * Parameters follow field order after the three values for ViewDataBinding.
   */
  protected SearchPanelBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      EditText searchInput,
      RecyclerView resultsList,
      ConstraintLayout searchLayout,
      TextView emptyText,
      Button clearButton,
      ImageView searchIcon,
      RecyclerView suggestionsList
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.resultsList = resultsList;
    this.searchLayout = searchLayout;
    this.emptyText = emptyText;
    this.clearButton = clearButton;
    this.searchIcon = searchIcon;
    this.suggestionsList = suggestionsList;
  }
}
