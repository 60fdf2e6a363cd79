/*
 * Renders the dismiss label in Alert's two-button branch: N casts its arguments to Content, which
 * passes dismissText and dismissTextColor to h0_2.b. Its slot bits come from the dirty mask that
 * Alert captured.
 */
package alerts;

import H.m_2;
import H.o_2;

import a5.z_2;

import androidx.compose.material3.h0_2;

import n5.q_2;

import o5.r_2;

import t.I_2;

final class DismissButtonText extends r_2 implements q_2 {
   final String dismissText;
   final long dismissTextColor;
   final int dirty;

   DismissButtonText(String dismissText, long dismissTextColor, int dirty) {
      super(3);
      this.dismissText = dismissText;
      this.dismissTextColor = dismissTextColor;
      this.dirty = dirty;
   }

   public final void Content(I_2 $this$Button, m_2 $composer, int $changed) {
      o5.q_2.e($this$Button, "$this$Button");
      // Skipped only when, among bits 0, 4 and 6 (mask 81), bit 4 alone is set and $composer.t()
      // is true.
      if (($changed & 81) != 16 || !$composer.t()) {
         if (o_2.I()) {
            o_2.T(1671053726, $changed, -1, "com.weltalia.tapestryandroid.ui.composables.Alert.<anonymous>.<anonymous> (Alert.kt:53)");
         }

         // Shifting by 9 moves dismissText (bits 10 to 12) to bits 1 to 3 and dismissTextColor
         // (bits 16 to 18) to bits 7 to 9. 131066 leaves the default bit for the color argument
         // clear.
         h0_2.b(this.dismissText, null, this.dismissTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, this.dirty >> 9 & 14 | this.dirty >> 9 & 896, 0, 131066);
         if (o_2.I()) {
            o_2.S();
         }

      } else {
         $composer.A();
      }
   }

   @Override
   public Object N(Object o, Object o1, Object o2) {
      this.Content((I_2) o, (m_2) o1, ((Number) o2).intValue());
      return z_2.a;
   }
}
