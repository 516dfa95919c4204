package unnamed;

import javax.swing.JPanel;

/**
 * The symbolic simulator tab's base. SKELETON: the symbolic simulator issue fills it in.
 */
public abstract class SimulatorPanel extends JPanel {
   protected final MainWindow window;

   protected SimulatorPanel(final MainWindow window) {
      this.window = window;
   }

   public abstract void updateActions();

   public abstract void disableMenus();

   public abstract void showVariablesDialog();
}
