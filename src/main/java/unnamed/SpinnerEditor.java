package unnamed;

import javax.swing.JSpinner;

/** The delay spinner's editor: decimal delays. */
final class SpinnerEditor extends JSpinner.NumberEditor {
   SpinnerEditor(final JSpinner spinner) {
      super(spinner, "0.###");
   }
}
