package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** What the window tests share: work on the event thread, finding components, waiting for a dialog. */
final class Ui {
   /** Runs r on the event thread, then the work that it queued. */
   static void on(Runnable r) throws Exception {
      SwingUtilities.invokeAndWait(r);
      for (int i = 0; i < 8; i++) {
         SwingUtilities.invokeAndWait(() -> { });
      }
   }

   static <T> T find(Container c, Class<T> type, Predicate<T> test) {
      for (Component k : c.getComponents()) {
         T found = type.isInstance(k) && test.test(type.cast(k)) ? type.cast(k) : k instanceof Container ? find((Container)k, type, test) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   static AbstractButton button(Container c, String text) {
      return find(c, AbstractButton.class, b -> text.equals(b.getText()));
   }

   static void click(Container c, String... texts) throws Exception {
      for (String text : texts) {
         on(() -> button(c, text).doClick());
      }
   }

   /** Runs the opener later and returns the modal dialog that it shows. */
   static JDialog dialog(Runnable opener) throws Exception {
      SwingUtilities.invokeLater(opener);
      for (int i = 0; i < 100; i++) {
         Thread.sleep(50);
         for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
               return (JDialog)w;
            }
         }
      }
      throw new AssertionError("no dialog");
   }
}
