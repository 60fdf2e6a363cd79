/*
 * Binds a staff row to an OtherUser. setUser, or setVariable with the user id, stores the user,
 * marks it dirty and requests a rebind. executeBindings later copies the user's name, label and
 * thumbnail into the three views. The two sides share the user field and dirtyFlags, which is read
 * and written under the lock on this. executeBindings takes and clears the flags in one step. A
 * setUser that lands after that snapshot leaves its bit set, and its requestRebind schedules
 * another pass.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.assessment.ImageLoaderKt;

import com.weltalia.tapestryandroid.objects.OtherUser;

/**
 * The three views are found by their tags binding_1..3 (slot 0 is the root); none is found by id.
 */
public class UserItemBindingImpl extends UserItemBinding {
  /** The variable id of user, for setVariable. */
  private static final int VARIABLE_USER = 3;

  /** Bit 0x1 marks a new user and bit 0x2 a full invalidate. */
  private long dirtyFlags = -1;

  private final LinearLayout rootLayout;

  public UserItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root plus the three tagged views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private UserItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatarImage.setTag(null);
    this.nameText.setTag(null);
    this.labelText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other variable id is refused with false, and user is left unchanged.
    if (variableId == VARIABLE_USER) {
      setUser((OtherUser) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public void setUser(OtherUser userValue) {
    this.user = userValue;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(VARIABLE_USER);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    OtherUser user = this.user;
    String name = null;
    String label = null;
    String thumbnail = null;

    // Either bit rebinds all three views. Example: after construction the flags are 0x2, a setUser
    // makes them 0x3, and one pass binds the new user. With flags at 0, nothing is written. A null
    // user writes null text to both labels and passes a null thumbnail to loadThumbnail.
    if ((dirtyFlags & 0x3L) != 0) {
      if (user != null) {
        name = user.getName();
        label = user.getLabel();
        thumbnail = user.getThumbnail();
      }
      TextViewBindingAdapter.setText(this.nameText, name);
      TextViewBindingAdapter.setText(this.labelText, label);
      ImageLoaderKt.loadThumbnail(this.avatarImage, thumbnail);
    }
  }
}
