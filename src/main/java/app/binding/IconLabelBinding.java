/*
 * Holds the leading icon, title and trailing icon views of one layout and offers inflate helpers
 * that build the concrete binding through the data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

abstract public class IconLabelBinding extends ViewDataBinding {

    public final ImageView leadingIcon;
    public final TextView titleText;
    public final ImageView trailingIcon;

    protected IconLabelBinding(Object bindingComponent, View root, int localFieldCount, ImageView leadingIcon, TextView titleText, ImageView trailingIcon) {
        super(bindingComponent, root, localFieldCount);
        this.leadingIcon = leadingIcon;
        this.titleText = titleText;
        this.trailingIcon = trailingIcon;
    }
    /**
     * Delegates to the four-argument overload with a null binding component.
     */
    public static IconLabelBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, viewGroup, attachToParent, null);
    }

    public static IconLabelBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent, final Object bindingComponent) {
        // The library picks the binding class for this layout resource; the cast throws
        // ClassCastException if that class does not extend IconLabelBinding, as BannerBinding
        // does.
        return (IconLabelBinding)ViewDataBinding.inflateInternal(inflater, 2131492961, viewGroup, attachToParent, bindingComponent);
    }
}
