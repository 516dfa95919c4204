package unnamed;

import javax.swing.JPanel;

/**
 * The concrete simulator tab's base. SKELETON: the concrete simulator issue fills it in.
 */
public abstract class TraceSimulatorBase extends JPanel {
   protected final MainWindow mainWindow;

   protected TraceSimulatorBase(final MainWindow mainWindow) {
      this.mainWindow = mainWindow;
   }

   public abstract void refreshView();

   public abstract void onHide();

   public abstract void editVisibleVariables();
}
