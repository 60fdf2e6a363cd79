/*
 * Holds the three views of an app bar screen with a list as public final fields, so callers can
 * reach them after inflation; a subclass finds the views and passes them in through the
 * constructor.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarRecyclerBinding extends ViewDataBinding {
  
  public final AppBarLayout appBar;
  
  public final RecyclerView list;
  
  public final Toolbar toolbar;
  
  protected AppBarRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, RecyclerView list, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.list = list;
    this.toolbar = toolbar;
  }
}
