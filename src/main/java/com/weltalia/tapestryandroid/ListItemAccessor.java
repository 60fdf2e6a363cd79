/*
 * One-argument function over a list index. readItem calls get on the list, so an index outside the
 * list throws, and otherwise returns null; invoke unboxes the index from a Number.
 */
package com.weltalia.tapestryandroid;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ListItemAccessor extends Lambda implements Function1 {
   final List items;

   @Override
   public Object invoke(Object var1) {
      return this.readItem(((Number)var1).intValue());
   }

   // Reads the item at the index and always yields null
   public final Object readItem(int var1) {
      this.items.get(var1);
      return null;
   }

   public ListItemAccessor(List var1) {
      super(1);
      this.items = var1;
   }
}
