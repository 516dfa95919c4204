package unnamed;

import java.awt.Color;

/** The colours the views share. */
public final class Theme {
   private static final Theme THEME = new Theme();
   public final Color background = Color.WHITE;

   public static Theme get() {
      return THEME;
   }
}
