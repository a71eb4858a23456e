/*
 * Gives a view a lazily created ReactViewBackgroundDrawable and forwards each setter's arguments
 * to it. The first use installs the drawable as the view's background and keeps any existing
 * background by layering it over the drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.react.views.view.ReactViewBackgroundDrawable;

public class ViewBackgroundHelper {
   @Nullable
   public ReactViewBackgroundDrawable backgroundDrawable;
   public View view;

   public ViewBackgroundHelper(View view) {
      this.view = view;
   }

   public final ReactViewBackgroundDrawable getBackgroundDrawable() {
      // Created only on first use; later calls return the same drawable without touching the
      // view's background again.
      if (this.backgroundDrawable == null) {
         this.backgroundDrawable = new ReactViewBackgroundDrawable(this.view.getContext());
         Drawable viewBackground = this.view.getBackground();
         ViewCompat.setBackground(this.view, null);
         if (viewBackground == null) {
            ViewCompat.setBackground(this.view, this.backgroundDrawable);
         } else {
            // The React drawable is layer 0, drawn first, with the previous background painted
            // over it.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.backgroundDrawable, viewBackground});
            ViewCompat.setBackground(this.view, layerDrawable);
         }
      }
      return this.backgroundDrawable;
   }

   public void setBackgroundColor(int color) {
      // A zero color before any drawable exists is skipped, so a plain view is not given a new
      // background just to set color 0; every other setter always creates the drawable.
      if (color != 0 || this.backgroundDrawable != null) {
         getBackgroundDrawable().d(color);
      }
   }

   public void setBorderColor(int index, float alpha) {
      getBackgroundDrawable().c(index, alpha);
   }

   public void setBorderWidth(int position, float width, float scaleFactor) {
      getBackgroundDrawable().a(position, width, scaleFactor);
   }

   public void setBorderRadius(float index) {
      getBackgroundDrawable().a(index);
   }

   public void setBorderRadiusForColor(float borderRadius, int color) {
      getBackgroundDrawable().b(borderRadius, color);
   }

   public void setBackgroundImage(@Nullable String uri) {
      getBackgroundDrawable().a(uri);
   }
}
