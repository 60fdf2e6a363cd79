/*
 * Shows the school logo of an Authentication in avatarImage. setAuthentication stores the value,
 * sets dirty bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes
 * and clears the bits under the object's lock and reloads the thumbnail when either bit is set.
 * nameText and emailText are never written here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.assessment.ImageLoaderKt;

import com.weltalia.tapestryandroid.objects.Authentication;

public class AuthItemBindingImpl extends AuthItemBinding {
  /**
   * Maps two view ids to slots 2 and 3; slots 0 and 1, the root and the avatar, are not listed.
   */
  private static final SparseIntArray viewIdMap;
  /**
   * Every bit is set at first; the constructor's invalidateAll overwrites it with 0x2.
   */
  private long dirtyFlags = -1;

  private final ConstraintLayout rootLayout;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(2131297821, 2);
    viewIdMap.put(2131297819, 3);
  }

  public AuthItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }
  private AuthItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // nameText takes slot 3 and emailText slot 2.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatarImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, so a pending 0x1 is dropped, yet the 0x3 test in executeBindings
      // still rebinds.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      default: return false;
    }
  }

  /** Variable 1 is authentication, the id setAuthentication notifies. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == 1) {
      // Null is accepted; any other non-Authentication value throws ClassCastException.
      setAuthentication((Authentication) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setAuthentication(Authentication AuthenticationValue) {
    this.authentication = AuthenticationValue;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means a setAuthentication during this pass sets a
      // fresh bit for the next one.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.weltalia.tapestryandroid.objects.Authentication authentication = this.authentication;
    java.lang.String authenticationSchoolLogo = null;

    // Example: after only setAuthentication the flags are 0x1, and 0x1 & 0x3 is 1, so the logo is
    // read; a null authentication leaves it null.
    if ((dirtyFlags & 0x3L) != 0) {
      boolean authenticationJavaLangObjectNull = (authentication) != (null);
      if (authenticationJavaLangObjectNull) {
        authenticationSchoolLogo = authentication.getSchoolLogo();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageLoaderKt.loadThumbnail(this.avatarImage, authenticationSchoolLogo);
    }
  }
}
