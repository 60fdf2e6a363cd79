/*
 * Lists Drink entries; each row shows the drink's name and a delete button that passes the drink
 * to a callback given to the constructor. onBindViewHolder casts the holder and calls bindDrink,
 * which fetches the drink at that position and calls DrinkViewHolder.bind. The button is shown
 * only when the drink has a nonzero quantity, count or total.
 */
package app.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.DrinkItemBinding;

import app.model3.Drink;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DrinkListAdapter extends RecyclerView.Adapter {
    private final Function1 clickListener;
    /**
     * Held by reference; getItemCount reads its size each time, and items are cast to Drink when
     * bound.
     */
    private final List drinks;

    public DrinkListAdapter(List list, Function1<Drink, kotlin.Unit> itemClickListener) {
        Intrinsics.checkNotNullParameter(list, "drinks");
        Intrinsics.checkNotNullParameter(itemClickListener, "clickListener");
        this.drinks = list;
        this.clickListener = itemClickListener;
    }

    public void bindDrink(DrinkViewHolder drinkViewHolder, int position) {
        Intrinsics.checkNotNullParameter(drinkViewHolder, "holder");
        drinkViewHolder.bind((Drink) this.drinks.get(position), this.clickListener);
    }

    @Override
    public DrinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        DrinkItemBinding view = DrinkItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new DrinkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.drinks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrinkViewHolder p0 = (DrinkViewHolder) holder;
        bindDrink(p0, position);
    }

    public final class DrinkViewHolder extends RecyclerView.ViewHolder {
        private final DrinkItemBinding binding;

        public DrinkViewHolder(DrinkItemBinding drinkItemBinding) {
            super(drinkItemBinding.getRoot());
            Intrinsics.checkNotNullParameter(drinkItemBinding, "binding");
            this.binding = drinkItemBinding;
        }

        /**
         * Forwards the drink captured at bind time to the callback.
         */
        private static final void bind$lambda$0(Function1 clickListener, Drink dbDrinks, View it) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(dbDrinks, "$dbDrinks");
            clickListener.invoke(dbDrinks);
        }

        public final void bind(final Drink dbDrinks, final Function1 clickListener) {
            Intrinsics.checkNotNullParameter(dbDrinks, "dbDrinks");
            Intrinsics.checkNotNullParameter(clickListener, "clickListener");
            this.binding.drinkName.setText(dbDrinks.getName());
            // Both branches set visibility, so a recycled row never keeps an old state. For
            // example, quantity 0, count 0 and total 0 hide the button, while count 2 with the
            // rest at 0 shows it.
            if (dbDrinks.getQuantity() == 0 && dbDrinks.getCount() == 0 && dbDrinks.getTotal() == 0) {
                this.binding.deleteButton.setVisibility(8);
            } else {
                this.binding.deleteButton.setVisibility(0);
            }
            // Only the delete button gets a listener here; taps elsewhere on the row reach no
            // listener set by this adapter.
            this.binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DrinkListAdapter.DrinkViewHolder.bind$lambda$0(clickListener, dbDrinks, view);
                }
            });
            // Applies the binding changes at once, before RecyclerView lays the row out.
            this.binding.executePendingBindings();
        }
    }
}
