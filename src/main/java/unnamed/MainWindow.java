/*
 * Builds the application frame: File, View, Coverage and Simulation menus over three tabs, which
 * are the editor, the symbolic simulator and the concrete simulator. The document lives in the
 * repository, and a listener flags every change to it. The document is compiled again only when a
 * simulator tab becomes the shown one, which refreshes systemHolder and the strategy names that
 * modelHolder shares. onTabChanged tracks the shown tab, so the View actions and Play act on it.
 * It also lets the tab being left react before the new tab refreshes.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.system.UppaalSystem;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main window: the Editor, Simulator and Concrete Simulator tabs under plain menus.
 */
public final class MainWindow extends JFrame {
   public final Engine engine = new Engine();
   public final ModelStore repository = new ModelStore();
   /**
    * ModelHolder gets the repository's own strategies holder, so each compile's strategy names are
    * seen through both.
    */
   public final ModelHolder modelHolder = new ModelHolder(this.repository.strategies());
   /** The compiled system that both simulator tabs read. */
   public final ValueHolder systemHolder = new ValueHolder();
   public final JTabbedPane tabs = new JTabbedPane();
   /**
    * ConnectionsDialog is handed this list; setConnections replaces it.
    */
   List connections = ConnectionLists.loadConnections();
   // Set when the document changes; the system is compiled again when a simulator tab is shown.
   private boolean documentChanged;
   /**
    * The tab selected at the last change event, and null until the user first switches tabs.
    */
   private Component shownTab;
   private SymbolicSimulatorPanel simulator;

   // A checkbox per process view of the shown tab hides or shows that view.
   public final AbstractAction viewProcessesAction = new AbstractAction("Processes...") {
      @Override
      public void actionPerformed(final ActionEvent e) {
         // Only the two simulator kinds carry process views; the conditional takes
         // SimulatorPanel's list and reads any other tab as a TraceSimulatorBase.
         final Component tab = MainWindow.this.shownTab;
         final JPanel boxes = new JPanel(new GridLayout(0, 1));
         for (final ProcessView view : tab instanceof SimulatorPanel ? ((SimulatorPanel)tab).processViews : ((TraceSimulatorBase)tab).processViews) {
            final JCheckBox box = new JCheckBox(view.process.getName(), view.isVisible());
            // Each box takes effect at once, while the dialog is still open. Revalidating the
            // parent lets ProcessLayout redo its grid, which counts only visible views.
            box.addActionListener(event -> {
               view.setVisible(box.isSelected());
               view.getParent().revalidate();
            });
            boxes.add(box);
         }
         // The dialog is modal and the boxes are not kept, so each call rebuilds them from the
         // views' current visibility.
         JOptionPane.showMessageDialog(MainWindow.this, boxes, "Processes", JOptionPane.PLAIN_MESSAGE);
      }
   };
   public final AbstractAction viewVariablesAction = new AbstractAction("Variables...") {
      @Override
      public void actionPerformed(final ActionEvent e) {
         // On the editor tab neither branch matches, so the action does nothing.
         if (MainWindow.this.shownTab instanceof TraceSimulatorBase) {
            ((TraceSimulatorBase)MainWindow.this.shownTab).editVisibleVariables();
         }
         else if (MainWindow.this.shownTab instanceof SimulatorPanel) {
            ((SimulatorPanel)MainWindow.this.shownTab).showVariablesDialog();
         }
      }
   };
   // The stand-in engine has no zones, so there is no DBM to show and the tabs keep this disabled.
   public final AbstractAction viewFullDBMAction = new AbstractAction("Full DBM") {
      @Override
      public void actionPerformed(final ActionEvent e) {
      }
   };
   public final JCheckBoxMenuItem showGanttChartItem = new JCheckBoxMenuItem("Gantt Chart");
   public final JMenu coverageMenu = new JMenu("Coverage");
   public final JCheckBoxMenuItem markVisited = new JCheckBoxMenuItem("Mark Visited");
   public final JCheckBoxMenuItem markVisitedHeatmap = new JCheckBoxMenuItem("Mark Visited (Heatmap)");
   public final JMenuItem showCoverage = new JMenuItem("Show Coverage");
   public final JMenuItem playMenuItem = new JMenuItem("Play");

   public MainWindow(final Document document) {
      super("Timed Automata");
      // Closing disposes only this frame.
      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      final JMenuBar bar = new JMenuBar();
      final JMenu file = new JMenu("File");
      final JMenuItem connectionsItem = new JMenuItem("Edit Engine Connections...");
      // A new dialog each time, given the list held at that moment.
      connectionsItem.addActionListener(e -> new ConnectionsDialog(this, this.connections));
      file.add(connectionsItem);
      bar.add(file);
      final JMenu view = new JMenu("View");
      view.add(this.viewProcessesAction);
      view.add(this.viewVariablesAction);
      view.add(this.viewFullDBMAction);
      view.add(this.showGanttChartItem);
      bar.add(view);
      this.coverageMenu.add(this.markVisited);
      this.coverageMenu.add(this.markVisitedHeatmap);
      this.coverageMenu.add(this.showCoverage);
      bar.add(this.coverageMenu);
      final JMenu simulation = new JMenu("Simulation");
      simulation.add(this.playMenuItem);
      bar.add(simulation);
      this.setJMenuBar(bar);
      // All View entries and the Coverage menu start disabled.
      this.viewProcessesAction.setEnabled(false);
      this.viewVariablesAction.setEnabled(false);
      this.viewFullDBMAction.setEnabled(false);
      this.showGanttChartItem.setEnabled(false);
      this.coverageMenu.setEnabled(false);
      // The listener is added before the first put, so that put also sets the flag;
      // compileDocument then clears it straight away.
      this.repository.document().addListener(e -> this.documentChanged = true);
      this.repository.document().put(document);
      // Runs before the tabs are built, so systemHolder and the strategy names already hold this
      // result when the panels below are constructed.
      this.compileDocument();
      // TABS: each tab is added here, in the order Editor, Simulator, Concrete Simulator.
      this.addTab(new EditorPanel(this), "Editor", "Edit the model's declarations", null);
      // Kept in a field because Play, both coverage items, isCoverageShown and refreshCoverage all
      // go to this panel.
      this.simulator = new SymbolicSimulatorPanel(this);
      this.addTab(this.simulator, this.simulator.getTabName(), this.simulator.getTabTooltip(), this.simulator.getTabIcon());
      // Both coverage checkboxes only ask the symbolic panel to recompute; the panel reads their
      // states itself.
      this.markVisited.addActionListener(e -> this.simulator.updateCoverage());
      this.markVisitedHeatmap.addActionListener(e -> this.simulator.updateCoverage());
      this.showCoverage.setAction(this.simulator.coverageAction);
      this.playMenuItem.addActionListener(e -> {
         // Play only replays on the symbolic tab; onTabChanged also disables the item elsewhere.
         if (this.tabs.getSelectedComponent() == this.simulator) {
            this.simulator.replayAction.actionPerformed(e);
         }
      });
      final ConcreteSimulatorPanel concrete = new ConcreteSimulatorPanel(this);
      // The concrete panel's strategy action joins the Simulation menu after Play.
      simulation.add(concrete.strategyMenuAction);
      this.addTab(concrete, concrete.getTabName(), concrete.getTabTooltip(), concrete.getTabIcon());
      // View > Gantt Chart shows or hides the concrete tab's chart.
      this.showGanttChartItem.addActionListener(e -> {
         // The chart's parent follows the item's state, and the chart is refreshed to match.
         concrete.ganttPaneParent.setVisible(this.showGanttChartItem.getState());
         concrete.ganttPane.refresh();
      });
      // Added after all three tabs, so selecting the first tab while it is added calls nothing
      // here.
      this.tabs.addChangeListener(e -> this.onTabChanged());
      this.getContentPane().add(this.tabs);
      this.setSize(1200, 800);
   }

   private void addTab(final JPanel panel, final String name, final String tooltip, final Icon icon) {
      this.tabs.addTab(name, icon, panel, tooltip);
   }

   // The system, and with it the strategy names, is made from the document held now; a document
   // the engine can't compile is reported, and the system stays as it was.
   private void compileDocument() {
      // The flag is cleared before compiling, so a document that fails is not compiled again on
      // later tab switches until it changes again.
      this.documentChanged = false;
      final Document document = (Document)this.repository.document().get();
      final UppaalSystem system;
      try {
         // A null document gives a null system, which clears both holders below.
         system = document == null ? null : this.engine.compile(document);
      }
      catch (final RuntimeException ex) {
         Main.errorDialog.showError(ex);
         return;
      }
      this.systemHolder.put(system);
      // This is the same holder that modelHolder hands to the symbolic simulator.
      this.repository.strategies().put(system == null ? null : system.getStrategyNames());
   }

   private void onTabChanged() {
      // The order matters: the hidden tab reacts first, then any compile runs, and then the shown
      // tab refreshes against the fresh system.
      final Component hidden = this.shownTab;
      this.shownTab = this.tabs.getSelectedComponent();
      // Play is enabled only while the symbolic tab is shown.
      this.playMenuItem.setEnabled(this.shownTab == this.simulator);
      if (hidden instanceof TraceSimulatorBase) {
         ((TraceSimulatorBase)hidden).onHide();
      }
      else if (hidden instanceof SimulatorPanel) {
         ((SimulatorPanel)hidden).disableMenus();
      }
      // Example: an edit on the Editor tab followed by a switch to Simulator compiles once.
      // Switching between the simulators with no further edit compiles nothing.
      if ((this.shownTab instanceof TraceSimulatorBase || this.shownTab instanceof SimulatorPanel) && this.documentChanged) {
         this.compileDocument();
      }
      if (this.shownTab instanceof TraceSimulatorBase) {
         ((TraceSimulatorBase)this.shownTab).refreshView();
      }
      else if (this.shownTab instanceof SimulatorPanel) {
         ((SimulatorPanel)this.shownTab).updateActions();
      }
   }

   public boolean isCoverageShown() {
      // Always asks the symbolic panel, whichever tab is shown.
      return this.simulator.coverageAction.isShown();
   }

   public void refreshCoverage() {
      this.simulator.coverageAction.refresh();
   }

   public boolean isTraceLoaded() {
      return false;
   }

   public void refreshTraceView() {
   }

   /**
    * The next ConnectionsDialog is given this list; nothing here stores it elsewhere.
    */
   public void setConnections(final List connections) {
      this.connections = connections;
   }
}
