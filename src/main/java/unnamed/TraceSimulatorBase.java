package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteTrace;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The concrete simulator tab's base: the system and trace it shows, its views and the trace files.
 */
public abstract class TraceSimulatorBase extends JPanel {
   protected static final ResourceBundle messages = ResourceBundle.getBundle("locale.Simulator");
   protected static final int GRIDMIN = 10;
   protected final MainWindow mainWindow;
   protected final ValueHolder systemValue;
   protected MscView mscView;
   protected JPanel mainArea;
   protected JList traceList;
   protected JSlider slider;
   protected VariableTree variableTree;
   protected ProcessView[] processViews = new ProcessView[0];
   // The names shown in the variable tree; null means all.
   protected Set<String> selectedVariables;
   protected boolean strategiesChanged = true;
   protected boolean traceChanged;
   protected boolean systemChanged = true;
   protected boolean pendingUpdate;
   public final AbstractAction saveTraceAction = SimulatorController.action("Save Trace...", () -> this.traceFile(true));
   public final AbstractAction loadTraceAction = SimulatorController.action("Open Trace...", () -> this.traceFile(false));

   protected TraceSimulatorBase(final MainWindow mainWindow) {
      this.mainWindow = mainWindow;
      this.systemValue = mainWindow.systemHolder;
      this.systemValue.addListener(e -> {
         this.systemChanged = true;
         this.reset();
         // A hidden tab takes the system now too, before reset's new state reaches its views.
         if (this.systemChanged) {
            this.refreshSystem();
         }
      });
   }

   private void traceFile(final boolean save) {
      final ExtensionFileChooser chooser = new ExtensionFileChooser(this);
      chooser.addFilter("xtr", "Concrete traces (*.xtr)");
      final File file = chooser.choose(save);
      try {
         if (file != null && save) {
            TraceFiles.writeConcrete(file, this.getTraceModel().trace);
         }
         else if (file != null) {
            this.mainWindow.repository.trace().put(TraceFiles.readConcrete(file, (UppaalSystem)this.systemValue.get(), this.mainWindow.engine));
         }
      }
      catch (final IOException | UncheckedIOException ex) {
         Main.errorDialog.showError(ex);
      }
   }

   public final int selectedIndex() {
      return this.traceList.getSelectedIndex();
   }

   // For -1 (an empty trace) the list has no selection left to clear.
   public final void highlightIndex(final int index) {
      this.traceList.setSelectedIndex(index);
      this.traceList.ensureIndexIsVisible(index);
   }

   public void refreshSystem() {
      this.systemChanged = false;
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      this.getTraceModel().system = sys;
      this.processViews = ProcessView.createViews(sys, this.mainArea);
      if (sys != null) {
         this.selectedVariables = new LinkedHashSet<>(sys.getClockNames());
         for (int i = 0; i < sys.getNoOfVariables(); i++) {
            this.selectedVariables.add(sys.getVariableName(i));
         }
      }
      // The first system shown starts its trace here; later ones through reset.
      if (this.getTraceModel().trace == null) {
         this.loadInitialTrace();
      }
   }

   // A trace put while the tab was hidden belongs to an older system.
   public void reset() {
      this.traceChanged = false;
      this.loadInitialTrace();
   }

   // Until the engine answers, the trace model holds an empty trace, so no state of an old system
   // reaches the engine with the new one.
   private void loadInitialTrace() {
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      this.getTraceModel().setTrace(new ConcreteTrace());
      if (sys != null) {
         this.mainWindow.engine.getConcreteInitialState(sys).swingExceptionally(Main.errorDialog::showError).swingAccept(s -> {
            final ConcreteTrace trace = new ConcreteTrace(s);
            this.getTraceModel().setTrace(trace);
            this.mainWindow.repository.trace().put(trace);
         });
      }
   }

   public abstract void refreshView();

   public abstract void onHide();

   public abstract void editVisibleVariables();

   public abstract String getTabName();

   public abstract String getTabTooltip();

   public abstract Icon getTabIcon();

   public abstract TraceListModel getTraceModel();
}
