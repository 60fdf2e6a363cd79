/*
 * Exposes the twelve views of the own_comment layout as public final fields, so a list adapter can
 * fill a comment row directly. Both inflate overloads inflate R.layout.own_comment through
 * ViewDataBinding.inflateInternal and cast the result to this type. The shorter overload uses the
 * default binding component, and OwnCommentBindingImpl supplies the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * The comment row of the other layout CommentListAdapter shows (own_comment), with the same views
 * as DetailCardBinding's comment card.
 */
public abstract class OwnCommentBinding extends ViewDataBinding {

  public final ConstraintLayout commentCard;

  public final FrameLayout iconContainer;

  public final ImageView userIcon;

  public final TextView subtitleView;

  public final TextView typeAuthor;

  public final TextView dateView;

  public final TextView commentView;

  public final ImageView likeCountIcon;

  public final TextView likeCount;

  public final ImageView likeIcon;

  public final TextView like;

  public final TextView likedBy;

  /**
   * The arguments arrive in slot order, commentCard from slot 1 through likedBy from slot 12, and
   * each is stored as passed. If the inflated tree has no view for an id, that slot stays null and
   * so does its field.
   */
  protected OwnCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout commentCard, FrameLayout iconContainer, ImageView userIcon, TextView subtitleView, TextView typeAuthor, TextView dateView, TextView commentView, ImageView likeCountIcon, TextView likeCount, ImageView likeIcon, TextView like, TextView likedBy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentCard = commentCard;
    this.iconContainer = iconContainer;
    this.userIcon = userIcon;
    this.subtitleView = subtitleView;
    this.typeAuthor = typeAuthor;
    this.dateView = dateView;
    this.commentView = commentView;
    this.likeCountIcon = likeCountIcon;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
    this.like = like;
    this.likedBy = likedBy;
  }

  public static OwnCommentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static OwnCommentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated
    // comment is also added to it.
    return (OwnCommentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.own_comment, root, attachToRoot, bindingComponent);
  }
}
