/*
 * Assembles the arguments for one call to androidx.compose.material3.c_2.b from a title, a
 * message, two button labels, four colors and two callbacks, following the Jetpack Compose
 * convention of trailing $composer, $changed and $default parameters. Alert first folds $changed
 * and $default into the $dirty bitmask. It then either skips the body or fills each defaulted
 * title, label and color by a lookup with a fixed id. A non-empty dismissText selects the branch
 * that builds a dismiss button, while an empty one passes null in that position. Title, message
 * and buttons are local classes that read captured final copies, and the button label classes
 * receive $dirty so they can pick their own slots from it. Last, a RestartAlert holding the
 * effective arguments is handed to the scope returned by composer.x().
 */
package alerts;

import H.F0_2;
import H.M0_2;
import H.m_2;
import H.o_2;

import O.c_2;

import a5.z_2;

import androidx.compose.material3.e_2;
import androidx.compose.material3.f_2;
import androidx.compose.material3.h0_2;
import androidx.compose.material3.h_2;

import n5.a_2;
import n5.p_2;

import o5.q_2;
import o5.r_2;

import p0.b_2;
import p0.g_2;

public abstract class AlertKt {
   /**
    * $changed and $dirty hold one 3-bit slot per parameter, starting at bit 1, in declaration
    * order. Each slot mask is 14 shifted left by 3 per position: title 14 (bits 1 to 3), message
    * 112, confirmText 896, up to onDismiss at 1879048192 (bits 28 to 30). $default holds one bit
    * per parameter: 1 for title through 512 for onDismiss.
    */
   public static final void Alert(String title, String message, String confirmText, String dismissText, long confirmTextColor, long dismissTextColor, long confirmContainerColor, long dismissContainerColor, a_2 onConfirm, a_2 onDismiss, m_2 $composer, int $changed, int $default) {
      q_2.e(message, "message");
      q_2.e(onConfirm, "onConfirm");
      q_2.e(onDismiss, "onDismiss");
      m_2 composer = $composer.r(-576034947);
      int $dirty = $changed;
      // A slot is only computed when the caller left it 0. For title it becomes 4 when title is
      // not defaulted and composer.P(title) returns true, and 2 otherwise. Each later slot repeats
      // this with shifted values, e.g. 256 or 128 for confirmText.
      if (($changed & 14) == 0) {
         int titleBits;
         if (($default & 1) == 0 && composer.P(title)) {
            titleBits = 4;
         } else {
            titleBits = 2;
         }

         $dirty = $changed | titleBits;
      }

      // A defaulted message gets 48, which is 6 in its slot (6 << 3), rather than 16 or 32.
      if (($default & 2) != 0) {
         $dirty |= 48;
      } else if (($changed & 112) == 0) {
         $dirty |= composer.P(message) ? 32 : 16;
      }

      if (($changed & 896) == 0) {
         int confirmTextBits;
         if (($default & 4) == 0 && composer.P(confirmText)) {
            confirmTextBits = 256;
         } else {
            confirmTextBits = 128;
         }

         $dirty |= confirmTextBits;
      }

      if (($changed & 7168) == 0) {
         int dismissTextBits;
         if (($default & 8) == 0 && composer.P(dismissText)) {
            dismissTextBits = 2048;
         } else {
            dismissTextBits = 1024;
         }

         $dirty |= dismissTextBits;
      }

      if (($changed & 57344) == 0) {
         int confirmTextColorBits;
         if (($default & 16) == 0 && composer.k(confirmTextColor)) {
            confirmTextColorBits = 16384;
         } else {
            confirmTextColorBits = 8192;
         }

         $dirty |= confirmTextColorBits;
      }

      if (($changed & 458752) == 0) {
         int dismissTextColorBits;
         if (($default & 32) == 0 && composer.k(dismissTextColor)) {
            dismissTextColorBits = 131072;
         } else {
            dismissTextColorBits = 65536;
         }

         $dirty |= dismissTextColorBits;
      }

      if (($changed & 3670016) == 0) {
         int confirmContainerColorBits;
         if (($default & 64) == 0 && composer.k(confirmContainerColor)) {
            confirmContainerColorBits = 1048576;
         } else {
            confirmContainerColorBits = 524288;
         }

         $dirty |= confirmContainerColorBits;
      }

      if (($changed & 29360128) == 0) {
         int dismissContainerColorBits;
         if (($default & 128) == 0 && composer.k(dismissContainerColor)) {
            dismissContainerColorBits = 8388608;
         } else {
            dismissContainerColorBits = 4194304;
         }

         $dirty |= dismissContainerColorBits;
      }

      // Defaulted callbacks also get 6 in their slot: 100663296 is 6 << 24 for onConfirm, and
      // 805306368 is 6 << 27 for onDismiss.
      if (($default & 256) != 0) {
         $dirty |= 100663296;
      } else if (($changed & 234881024) == 0) {
         int onConfirmBits = composer.m(onConfirm) ? 67108864 : 33554432;
         $dirty |= onConfirmBits;
      }

      if (($default & 512) != 0) {
         $dirty |= 805306368;
      } else if (($changed & 1879048192) == 0) {
         int onDismissBits = composer.m(onDismiss) ? 536870912 : 268435456;
         $dirty |= onDismissBits;
      }

      // 0x5b6db6db keeps bit 0 plus the lowest and highest bit of every slot, and 306783378
      // (0x12492492) has only the lowest bit of each slot set. The closing else, which only calls
      // composer.A(), runs only under four conditions: bit 0 is clear, every slot has its lowest
      // bit set, every slot has its highest bit clear, and composer.t() is true. A slot value of 6
      // still matches, while 4 does not.
      if ((0x5b6db6db & $dirty) != 306783378 || !composer.t()) {
         composer.q();
         // With bit 0 of $changed set and composer.F() false, the passed values are kept and only
         // the defaulted slots are zeroed. This keeps values that an earlier pass already filled
         // in from being looked up again.
         if (($changed & 1) != 0 && !composer.F()) {
            composer.A();
            if (($default & 1) != 0) {
               // -15 is ~14, so this zeroes the title slot; each mask below is likewise the
               // complement of one slot mask, e.g. -897 = ~896 for confirmText.
               $dirty &= -15;
            }

            if (($default & 4) != 0) {
               $dirty &= -897;
            }

            if (($default & 8) != 0) {
               $dirty &= -7169;
            }

            if (($default & 16) != 0) {
               $dirty &= -57345;
            }

            if (($default & 32) != 0) {
               $dirty &= -458753;
            }

            if (($default & 64) != 0) {
               $dirty &= -3670017;
            }

            if (($default & 128) != 0) {
               $dirty &= -29360129;
            }
         } else {
            // Otherwise each defaulted parameter is replaced by a lookup with a fixed id, g_2.a
            // for strings and b_2.a for colors, and its slot is zeroed. message, onConfirm and
            // onDismiss have no replacement, so they keep whatever was passed.
            if (($default & 1) != 0) {
               title = g_2.a(2131886149, composer, 6);
               $dirty &= -15;
            }

            if (($default & 4) != 0) {
               confirmText = g_2.a(2131886777, composer, 6);
               $dirty &= -897;
            }

            if (($default & 8) != 0) {
               dismissText = g_2.a(2131886209, composer, 6);
               $dirty &= -7169;
            }

            if (($default & 16) != 0) {
               confirmTextColor = b_2.a(2131100480, composer, 6);
               $dirty &= -57345;
            }

            if (($default & 32) != 0) {
               // Looked up with the same id as confirmTextColor above.
               dismissTextColor = b_2.a(2131100480, composer, 6);
               $dirty &= -458753;
            }

            if (($default & 64) != 0) {
               confirmContainerColor = b_2.a(2131100464, composer, 6);
               $dirty &= -3670017;
            }

            if (($default & 128) != 0) {
               dismissContainerColor = b_2.a(2131099776, composer, 6);
               $dirty &= -29360129;
            }
         }

         composer.N();
         // Each o_2.T guarded by o_2.I(), here and in every content class, is matched by a guarded
         // o_2.S() at the end of the same body.
         if (o_2.I()) {
            o_2.T(-576034947, $dirty, -1, "com.weltalia.tapestryandroid.ui.composables.Alert (Alert.kt:24)");
         }

         // Final copies captured by the content classes below
         final int dirty = $dirty;
         final String titleValue = title;
         final String confirmTextValue = confirmText;
         final String dismissTextValue = dismissText;
         final long confirmTextColorValue = confirmTextColor;
         final long dismissTextColorValue = dismissTextColor;
         final long confirmContainerColorValue = confirmContainerColor;
         final long dismissContainerColorValue = dismissContainerColor;

         // A null dismissText that was not replaced by its default throws NullPointerException on
         // length(). Each branch opens with composer.f using a different key and ends with
         // composer.L.
         if (dismissText.length() > 0) {
            composer.f(1487413756);
            // Both branches look up these three colors with the same ids, so the colors do not
            // differ between them.
            long dialogContainerColor = b_2.a(2131099723, composer, 6);
            long textContentColor = b_2.a(2131099685, composer, 6);
            long titleContentColor = b_2.a(2131099685, composer, 6);

            // Each content class adapts the two-argument D0 call to Content by casting its
            // arguments and returning z_2.a. Content works unless, among bits 0, 1 and 3 of
            // $changed (mask 11), only bit 1 is set and $composer.t() is true; in that case it
            // just calls $composer.A().
            final class ConfirmButtonContent extends r_2 implements p_2 {
               ConfirmButtonContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(1596731600, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:34)");
                     }

                     // dirty >> 18 & 14 moves the confirmContainerColor slot (bits 19 to 21) down
                     // to bits 1 to 3, the slot of the first argument, which is that color.
                     e_2 colors = f_2.a.a(confirmContainerColorValue, 0L, 0L, 0L, $composer, f_2.o << 12 | dirty >> 18 & 14, 14);
                     // The label receives the whole dirty mask and extracts its own slots.
                     ConfirmButtonText label = new ConfirmButtonText(confirmTextValue, confirmTextColorValue, dirty);
                     // dirty >> 24 & 14 moves the onConfirm slot (bits 25 to 27) into the first
                     // argument's slot. 805306368 (6 << 27) puts 6 in bits 28 to 30, the slot of
                     // the tenth argument, which is the wrapped label.
                     h_2.a(onConfirm, null, false, null, colors, null, null, null, null, c_2.b($composer, -1255452960, true, label), $composer, dirty >> 24 & 14 | 805306368, 494);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            // The wrapper is created with the same key that Content uses in its o_2.T call; every
            // content and label class here pairs its key this way.
            final O.a_2 confirmButton = c_2.b(composer, 1596731600, true, new ConfirmButtonContent());

            final class DismissButtonContent extends r_2 implements p_2 {
               DismissButtonContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(228270990, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:47)");
                     }

                     // dirty >> 21 & 14 takes the dismissContainerColor slot (bits 22 to 24) for
                     // the first argument.
                     e_2 colors = f_2.a.a(dismissContainerColorValue, 0L, 0L, 0L, $composer, f_2.o << 12 | dirty >> 21 & 14, 14);
                     DismissButtonText label = new DismissButtonText(dismissTextValue, dismissTextColorValue, dirty);
                     // dirty >> 27 & 14 takes the onDismiss slot (bits 28 to 30), the same slot
                     // that the outer call forwards for onDismiss.
                     h_2.a(onDismiss, null, false, null, colors, null, null, null, null, c_2.b($composer, 1671053726, true, label), $composer, dirty >> 27 & 14 | 805306368, 494);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 dismissButton = c_2.b(composer, 228270990, true, new DismissButtonContent());

            final class TitleContent extends r_2 implements p_2 {
               TitleContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(-1140189620, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:31)");
                     }

                     // titleValue is the first argument, and title is Alert's first parameter, so
                     // its slot passes unshifted as dirty & 14.
                     h0_2.b(titleValue, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, dirty & 14, 0, 131070);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 dialogTitle = c_2.b(composer, -1140189620, true, new TitleContent());

            final class MessageContent extends r_2 implements p_2 {
               MessageContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(-1824419925, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:32)");
                     }

                     // message is Alert's second parameter, so dirty >> 3 & 14 moves its slot
                     // (bits 4 to 6) into the first argument's slot.
                     h0_2.b(message, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, dirty >> 3 & 14, 0, 131070);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 dialogText = c_2.b(composer, -1824419925, true, new MessageContent());
            // $dirty >> 27 & 14 puts the onDismiss slot first. 0x1b0c30 is 48 + 3072 + 196608 +
            // 1572864, which sets 6 in the slots of the second, fourth, sixth and seventh
            // arguments: the confirm, dismiss, title and text wrappers.
            androidx.compose.material3.c_2.b(onDismiss, confirmButton, null, dismissButton, null, dialogTitle, dialogText, null, dialogContainerColor, 0L, titleContentColor, textContentColor, 0.0F, null, composer, $dirty >> 27 & 14 | 0x1b0c30, 0, 12948);
            composer.L();
         } else {
            // Same colors and title and text content as the other branch, without the dismiss
            // wrapper.
            composer.f(1487414993);
            long dialogContainerColor = b_2.a(2131099723, composer, 6);
            long textContentColor = b_2.a(2131099685, composer, 6);
            long titleContentColor = b_2.a(2131099685, composer, 6);

            final class SingleConfirmButtonContent extends r_2 implements p_2 {
               SingleConfirmButtonContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(450763225, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:69)");
                     }

                     e_2 colors = f_2.a.a(confirmContainerColorValue, 0L, 0L, 0L, $composer, f_2.o << 12 | dirty >> 18 & 14, 14);
                     // Matches ConfirmButtonContent except that the label is a ConfirmButtonLabel
                     // with its own key.
                     ConfirmButtonLabel label = new ConfirmButtonLabel(confirmTextValue, confirmTextColorValue, dirty);
                     h_2.a(onConfirm, null, false, null, colors, null, null, null, null, c_2.b($composer, 1194163177, true, label), $composer, dirty >> 24 & 14 | 805306368, 494);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 confirmButton = c_2.b(composer, 450763225, true, new SingleConfirmButtonContent());

            final class SingleTitleContent extends r_2 implements p_2 {
               SingleTitleContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(1739533909, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:66)");
                     }

                     h0_2.b(titleValue, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, dirty & 14, 0, 131070);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 dialogTitle = c_2.b(composer, 1739533909, true, new SingleTitleContent());

            final class SingleMessageContent extends r_2 implements p_2 {
               SingleMessageContent() {
                  super(2);
               }

               @Override
               public Object D0(Object o, Object o1) {
                  this.Content((m_2) o, ((Number) o1).intValue());
                  return z_2.a;
               }

               public final void Content(m_2 $composer, int $changed) {
                  if (($changed & 11) != 2 || !$composer.t()) {
                     if (o_2.I()) {
                        o_2.T(987984756, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous> (Alert.kt:67)");
                     }

                     h0_2.b(message, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, dirty >> 3 & 14, 0, 131070);
                     if (o_2.I()) {
                        o_2.S();
                     }
                  } else {
                     $composer.A();
                  }

               }
            }
            final O.a_2 dialogText = c_2.b(composer, 987984756, true, new SingleMessageContent());
            // 0x1b0030 drops the 3072 for the fourth argument. 12956 differs from 12948 only by 8,
            // the bit for that fourth argument, which is null here.
            androidx.compose.material3.c_2.b(onDismiss, confirmButton, null, null, null, dialogTitle, dialogText, null, dialogContainerColor, 0L, titleContentColor, textContentColor, 0.0F, null, composer, $dirty >> 27 & 14 | 0x1b0030, 0, 12956);
            composer.L();
         }

         if (o_2.I()) {
            o_2.S();
         }
      } else {
         composer.A();
      }

      // If composer.x() returns null, nothing is registered.
      M0_2 scope = composer.x();
      if (scope != null) {
         // title, confirmText, dismissText and the four colors are reassigned above, so they are
         // not effectively final and must be copied before a local class can capture them.
         // message, onConfirm and onDismiss are never reassigned and are captured directly.
         final String titleArg = title;
         final String confirmTextArg = confirmText;
         final String dismissTextArg = dismissText;
         final long confirmTextColorArg = confirmTextColor;
         final long dismissTextColorArg = dismissTextColor;
         final long confirmContainerColorArg = confirmContainerColor;
         final long dismissContainerColorArg = dismissContainerColor;

         // Re-invokes Alert with the same arguments on recomposition
         final class RestartAlert extends r_2 implements p_2 {
            RestartAlert() {
               super(2);
            }

            @Override
            public Object D0(Object o, Object o1) {
               this.Content((m_2) o, ((Number) o1).intValue());
               return z_2.a;
            }

            public final void Content(m_2 restartComposer, int restartChanged) {
               // Passes the values in effect after defaults were filled, the original $default,
               // and F0_2.a applied to $changed | 1.
               Alert(titleArg, message, confirmTextArg, dismissTextArg, confirmTextColorArg, dismissTextColorArg, confirmContainerColorArg, dismissContainerColorArg, onConfirm, onDismiss, restartComposer, F0_2.a($changed | 1), $default);
            }
         }
         // The restart object holds references to every captured argument and both callbacks.
         scope.a(new RestartAlert());
      }

   }
}
