/*
 * Base of the simulator tabs. It reads the system from the main window's holder, and every change
 * there sets needsRebuild and calls reset, which makes all the new system's variables visible
 * again. refreshView later rebuilds the process views in mainArea, hands the system and the
 * visible names to the variable tree, and clears needsRebuild. Subclasses build the components
 * that these fields point to and answer the abstract tab queries.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** The symbolic tab's base: the system it shows (a new one resets the tab) and the views built for it. */
public abstract class SimulatorPanel extends JPanel {
   static final ResourceBundle messages = ResourceBundle.getBundle("locale.Simulator");
   static final int GRIDMIN = 10;
   protected final MainWindow window;
   protected final ValueHolder model;
   MscView mscPanel;
   JPanel mainArea;
   JList traceList;
   JSlider slider;
   VariableTree variableTree;
   ProcessView[] processViews = new ProcessView[0];
   Set<String> visibleVariables;
   boolean needsRebuild = true;
   boolean strategiesDirty = true;
   boolean traceDirty;
   boolean coverageSyncPending;
   public final AbstractAction saveTraceAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
         // The file chooser lives on SymbolicSimulatorPanel, so this action reaches it through
         // that type.
         File file = ((SymbolicSimulatorPanel)SimulatorPanel.this).fileChooser.choose(true);
         try {
            // A null file writes nothing.
            if (file != null) {
               TraceFiles.writeSymbolic(file, SimulatorPanel.this.getTraceModel().trace);
            }
         } catch (UncheckedIOException ex) {
            // Write failures arrive wrapped in UncheckedIOException; the dialog shows the
            // IOException inside it.
            Main.errorDialog.showError(ex.getCause());
         }
      }
   };

   protected SimulatorPanel(MainWindow window) {
      this.window = window;
      this.model = window.systemHolder;
      // Filled here as well, so the system present at construction starts with every variable
      // visible.
      this.visibleVariables = this.allVariables();
      this.model.addListener(e -> {
         this.needsRebuild = true;
         this.reset();
      });
   }

   /**
    * Gives an empty set while the holder has no system.
    */
   private Set<String> allVariables() {
      UppaalSystem system = (UppaalSystem)this.model.get();
      Set<String> names = new HashSet<>();
      for (int i = 0; system != null && i < system.getNoOfVariables(); i++) {
         names.add(system.getVariableName(i));
      }
      return names;
   }

   /** For a new system: all its variables shown, a trace put for the old one dropped. */
   public void reset() {
      this.visibleVariables = this.allVariables();
      // A trace marked for the old system is dropped, and coverage is flagged to sync again.
      this.traceDirty = false;
      this.coverageSyncPending = true;
   }

   public void refreshView() {
      this.needsRebuild = false;
      this.processViews = ProcessView.createViews((UppaalSystem)this.model.get(), this.mainArea);
      this.variableTree.setSystem((UppaalSystem)this.model.get(), this.visibleVariables);
   }

   /**
    * Gives -1 when no row is selected.
    */
   final int getTraceIndex() {
      return this.traceList.getSelectedIndex();
   }

   final void selectIndex(int index) {
      this.traceList.setSelectedIndex(index);
      this.traceList.ensureIndexIsVisible(index);
   }

   public String getTitle() {
      return this.getTabName();
   }

   public String getStatusText() {
      return "";
   }

   public abstract void updateActions();

   public abstract void disableMenus();

   public abstract void showVariablesDialog();

   public abstract int getPreferredHeight();

   public abstract String getTabName();

   public abstract String getTabTooltip();

   public abstract Icon getTabIcon();

   public abstract TraceModel getTraceModel();
}
