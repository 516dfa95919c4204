/*
 * Swing panel for stepping through and extending a concrete simulation trace. It shows the trace
 * as a list and message chart, with process views, a variable tree, a Gantt chart and trajectory
 * plots. Document, strategy and trace values come from the owner's repository through listeners. A
 * replaced trace is loaded into traceModel, and view updates are batched through dirty flags that
 * scheduleRefresh applies on the event thread. Selecting a list row updates selectionState and
 * transitionSelector. Random steps are requested from the engine and applied back through
 * transitionSelector.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.SwingFuture;
import com.uppaal.engine.protocol.viewmodel.RandomTransitionQuery;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.concrete.RandomTransition;
import com.uppaal.plugin.Repository;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Names of components the constructor expects the XML layout to provide; processScrollPane,
 * strategyCombo and others are used right after loader.load with no assignment anywhere in this
 * class.
 */
@ComponentNames(value = {"strategyCombo", "transitionView", "traceList", "randomButton", "slider", "variableTree", "processScrollPane", "mainArea", "mainSplit", "trajectoryPane", "ganttPaneParent", "ganttPane", "playTraceButton"})
public final class ConcreteSimulatorPanel extends TraceSimulatorBase {
   private final ValueHolder strategyList;
   private final ValueHolder traceValue;
   final TraceListModel traceModel;
   private final RandomQueryRunner randomQueryRunner;
   private JScrollPane processScrollPane;
   private JComboBox strategyCombo;
   private final ValueHolder documentValue;
   JPanel ganttPaneParent;
   public DiagramScrollPane ganttPane;
   final PlotModel plotModel;
   TrajectoryPane trajectoryPane;
   private SplitContainer mainSplit;
   private DropDownButton randomButton;
   private JToggleButton playTraceButton;
   public ControlPanel transitionView;
   public SimulatorController transitionSelector;
   GanttModel ganttModel;
   // Dirty flags set by the mark methods and loadTrace, then read and cleared by the task
   // scheduleRefresh queues; refreshScheduled keeps at most one such task pending.
   private boolean locationsDirty = false;
   private boolean variablesDirty = false;
   private boolean edgesDirty = false;
   private boolean actionsDirty = false;
   private boolean refreshScheduled = false;
   // Shared with transitionSelector; holds the selected index, lastIndex, the step delay and a
   // lock, and a non-null lock disables the trace list and the step actions.
   final TraceIndex selectionState;
   private final TraceRecorder traceRecorder;
   public AbstractAction nextAction;
   public AbstractAction prevAction;
   public AbstractAction firstAction;
   public AbstractAction lastAction;
   private StepChangeHandler stepChangeHandler;
   private GanttChangeHandler ganttChangeHandler;
   public AbstractAction ganttZoomFitAction;
   public AbstractAction strategyChoosenAction;
   public StrategyAction strategyMenuAction;
   private TraceListListener traceListListener;
   // Strategy name last sent to the engine, with the empty string meaning none; onStrategyChanged
   // compares against it to skip repeated engine calls.
   private String lastStrategy;
   public EngineAction randomAction;
   final RandomStateHolder randomState;
   public EngineAction toggleAutomaticTimeAction;
   final StochasticStateHolder stochasticState;

   // Order matters here: the actions must exist before they go into the action map, and every
   // component from the XML layout is touched only after loader.load.
   public ConcreteSimulatorPanel(final MainWindow owner) {
      super(owner);
      this.traceModel = new TraceListModel(TraceDefaults.DEFAULT);
      this.plotModel = new PlotModel();
      this.selectionState = new TraceIndex();
      this.traceRecorder = new TraceRecorder();
      this.nextAction = new NextAction(this);
      this.prevAction = new PrevAction(this);
      this.firstAction = new FirstAction(this);
      this.lastAction = new LastAction(this);
      this.stepChangeHandler = new StepChangeHandler(this);
      this.ganttChangeHandler = new GanttChangeHandler(this);
      this.ganttZoomFitAction = new GanttZoomFitAction(this);
      this.strategyChoosenAction = new StrategyChosenAction(this);
      this.strategyMenuAction = new StrategyAction(this);
      this.lastStrategy = "";
      this.traceListListener = new TraceListListener(this);
      this.randomAction = new RandomAction(this);
      this.randomState = new RandomStateHolder(this);
      this.toggleAutomaticTimeAction = new ToggleAutoTimeAction(this);
      this.stochasticState = new StochasticStateHolder(this);
      // Lets the trace model ask for a writable trace; a read-only trace in the repository is
      // swapped for a copy.
      this.traceModel.copyHandler = this::copyReadonlyTrace;
      this.randomQueryRunner = new RandomQueryRunner(this.traceModel, owner.engine);
      final ModelStore repo = owner.repository;
      this.documentValue = repo.document();
      this.strategyList = repo.strategies();
      // The flag is set first because updateStrategies returns at once when strategiesChanged is
      // false.
      this.strategyList.addListener(e -> {
         this.strategiesChanged = true;
         this.updateStrategies();
      });
      this.traceValue = repo.trace();
      // The flag lets refreshView load the trace later if the panel is hidden now; a visible panel
      // loads it at once.
      this.traceValue.addListener(Repository.ChangeType.REPLACED, e -> {
         this.traceChanged = true;
         if (this.isVisible()) {
            this.loadTrace((ConcreteTrace)e.getNewValue());
         }
      });
      this.traceModel.addListDataListener(this.traceListListener);
      this.traceModel.addListDataListener(this.ganttChangeHandler);
      final ActionMap act = this.getActionMap();
      act.put("prev", this.prevAction);
      act.put("next", this.nextAction);
      act.put("first", this.firstAction);
      act.put("last", this.lastAction);
      act.put("play", this.toggleAutomaticTimeAction);
      act.put("random", this.randomAction);
      // Window-wide bindings, so the letter keys step the simulation whenever any component in
      // this window has focus.
      final InputMap input = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
      input.put(KeyStroke.getKeyStroke("typed q"), "prev");
      input.put(KeyStroke.getKeyStroke("typed a"), "next");
      input.put(KeyStroke.getKeyStroke("typed p"), "play");
      input.put(KeyStroke.getKeyStroke("typed r"), "random");
      input.put(KeyStroke.getKeyStroke("typed f"), "first");
      input.put(KeyStroke.getKeyStroke("typed l"), "last");
      // Enabled only by refreshView and disabled again by onHide, so the strategy menu follows the
      // panel's visibility.
      this.strategyMenuAction.setEnabled(false);
      final ResourceLoader loader = new ResourceLoader(this);
      loader.load("xml/ConcreteSimulator.xml", this);
      this.processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
      this.processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
      this.processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
      // Placeholder until updateStrategies rebuilds the list as "No Strategy" followed by the
      // repository's strategy names.
      this.strategyCombo.addItem("");
      this.mainArea.setBackground(Theme.get().background);
      this.mainArea.setLayout(new ProcessLayout());
      final Dictionary table = new Hashtable();
      // The slider value becomes the step delay, so 0 is labelled fast and 100 slow.
      table.put(0, new JLabel(messages.getString("s_slider_fast"), JLabel.RIGHT));
      table.put(100, new JLabel(messages.getString("s_slider_slow"), JLabel.LEFT));
      this.slider.setLabelTable(table);
      final TraceCellRenderer render = new TraceCellRenderer(this);
      this.traceList.setCellRenderer(render);
      this.traceList.setFixedCellHeight(render.getPreferredSize().height);
      this.traceList.setModel(this.traceModel);
      this.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      this.traceList.setFont(this.traceList.getFont().deriveFont(Font.PLAIN));
      ganttPane.header = new HeaderView(ganttPane);
      ganttPane.ruler = new RulerView(ganttPane);
      ganttPane.diagram = new TimelineDiagram(ganttPane);
      ganttPane.ruler.setZoom(ganttPane.diagram.zoom);
      ganttPane.setEnabled(true);
      ganttPane.setVisible(true);
      ganttPane.setAutoscrolls(true);
      // Simple scroll mode repaints the whole view on every scroll.
      ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
      ganttPane.getViewport().setAutoscrolls(true);
      ganttPane.getVerticalScrollBar().setUnitIncrement(20);
      ganttPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new DiagonalLineComponent());
      ganttPane.setComponentPopupMenu(new DiagramPopupMenu(ganttPane));
      trajectoryPane.setPlotModel(plotModel);
      trajectoryPane.setEnabled(true);
      trajectoryPane.setVisible(true);
      trajectoryPane.setSize(100, 100);
      final Dimension size = new Dimension(100, 100);
      trajectoryPane.setMinimumSize(size);
      trajectoryPane.setPreferredSize(size);
      trajectoryPane.setLayout(new GridLayout(0, 1));
      trajectoryPane.setVisible(false);
      // The system may still be null here; loadTrace calls setSystem on the view again before each
      // trace is shown.
      this.mscView = new MscView((UppaalSystem)this.systemValue.get(), this.traceModel, this.traceList.getSelectionModel());
      this.mainSplit.add(this.mscView);
      this.mscView.setComponentPopupMenu((JPopupMenu)loader.create("xml/MSCPopupMenu.xml"));
      // All step, play and random actions start disabled; the actions pass in scheduleRefresh
      // enables them once a trace row is selected.
      this.toggleAutomaticTimeAction.setEnabled(false);
      this.randomAction.setEnabled(false);
      this.nextAction.setEnabled(false);
      this.prevAction.setEnabled(false);
      this.firstAction.setEnabled(false);
      this.lastAction.setEnabled(false);
      this.updateRandomOptions();
      this.traceList.addListSelectionListener(this::onTraceSelected);
      // Keeps the shared step delay equal to the slider; the call after this listener seeds the
      // delay, because the listener fires only on later changes.
      this.slider.addChangeListener(e -> {
         if (e.getSource() instanceof JSlider) {
            final JSlider src = (JSlider)e.getSource();
            this.selectionState.setDelay(src.getValue());
         }
      });
      this.selectionState.setDelay(this.slider.getValue());
      this.variableTree.setFont(this.variableTree.getFont().deriveFont(Font.PLAIN));
      // The controller shares selectionState and the query runner, which wraps traceModel, so its
      // steps act on the same trace and selection as this panel.
      this.transitionSelector = new SimulatorController(this.randomQueryRunner, this.mainWindow.engine, this.selectionState);
      this.transitionView.buildUi(this.transitionSelector);
      this.transitionSelector.trajectory.addObserver(new TrajectoryListener(this));
      // Greys out the trace list while a lock is held, so the selection cannot move during a
      // locked operation.
      this.selectionState.addListener(sender -> this.traceList.setEnabled(!this.selectionState.isLocked()));
      this.selectionState.addListener(this.stepChangeHandler);
      this.plotModel.registry.add(Repaintable.class, this::updatePlots);
      this.randomAction.setEngine(this.mainWindow.engine);
      this.toggleAutomaticTimeAction.setEngine(this.mainWindow.engine);
   }

   // Returns null when no row is selected, since selectedIndex is negative then.
   private ConcreteState selectedState() {
      final int index = this.selectedIndex();
      if (index >= 0) {
         return (ConcreteState)this.traceModel.stateAt(index);
      }
      return null;
   }

   // Moves one row down but never past the last state: with 5 states, index 3 becomes 4, while
   // index 4 or -1 leaves the selection unchanged.
   final void stepForward() {
      int index = this.selectedIndex();
      if (index >= 0 && index < this.traceModel.getSize() - 1) {
         ++index;
         this.selectIndex(index);
      }
   }

   // Copies the current plot list into the document each time the plot model asks for a repaint.
   private void updatePlots() {
      final List plots = this.plotModel.getPlots();
      ((Document)this.documentValue.get()).setConcretePlots(plots);
   }

   // Rebuilt on every refreshSystem; "Random" is always enabled, "Stochastic" only when a system
   // is loaded that reports stochastic support.
   private void updateRandomOptions() {
      this.randomButton.clear();
      this.randomButton.addItem("Random", "random", true);
      this.randomButton.addItem("Stochastic", "stochastic", this.systemValue.get() != null && ((UppaalSystem)this.systemValue.get()).getSupportedMethods().stochastic);
   }

   @Override
   public final String getTabName() {
      return messages.getString("sc_tabname");
   }

   @Override
   public final String getTabTooltip() {
      return messages.getString("sc_tabtooltip");
   }

   @Override
   public final Icon getTabIcon() {
      return null;
   }

   // Maps a null selection or "No Strategy" to the empty string and does nothing if that equals
   // lastStrategy or no system is loaded. lastStrategy is updated before the engine replies, so
   // picking the same entry again meanwhile is ignored. After the engine accepts a non-empty
   // strategy, the random drop-down switches to its "stochastic" item, and the trace data is then
   // requested again.
   final void onStrategyChanged() {
      if (this.systemValue.get() == null) {
         return;
      }
      final String selected = (String)this.strategyCombo.getSelectedItem();
      final String choice = selected == null ? "No Strategy" : selected;
      final String strategy = choice.equals("No Strategy") ? "" : choice;
      if (strategy.equals(this.lastStrategy)) {
         return;
      }
      this.mainWindow.engine.setStrategy(this.lastStrategy = strategy, false).swingExceptionally(Main.errorDialog::showError).thenAccept(x -> {
         if (!strategy.isEmpty()) {
            for (int i = 0; i < randomButton.items.size(); i++) {
               if (((DropDownItem)randomButton.items.get(i)).description.equals("stochastic")) {
                  randomButton.selectedIndex = i;
                  randomButton.rebuildMenu();
                  break;
               }
            }
         }
         this.refreshTrace();
      });
   }

   // Replaces the whole trace. It applies a pending system change first, so the message chart and
   // views use the current system. It then records the trace and highlights its last row, passing
   // -1 when the trace is empty. Every dirty flag is set because each view may now be stale.
   private void loadTrace(final ConcreteTrace t) {
      if (this.systemChanged && this.systemValue != null) {
         this.refreshSystem();
      }
      this.mscView.setSystem((UppaalSystem)this.systemValue.get());
      this.markVariablesDirty();
      this.traceModel.setTrace(t);
      this.traceRecorder.record(t);
      this.highlightIndex(this.traceModel.getSize() - 1);
      this.traceChanged = false;
      this.locationsDirty = this.variablesDirty = this.edgesDirty = this.actionsDirty = true;
      this.saveTraceAction.setEnabled(this.traceModel.getSize() > 0);
      this.scheduleRefresh();
   }

   // The lock is released before the base reset so nothing stays blocked; the trace data is then
   // fetched again, and the view is redrawn only if the panel is shown.
   @Override
   public final void reset() {
      this.selectionState.setLock(null);
      super.reset();
      this.refreshTrace();
      this.selectedVariables = null;
      if (this.isVisible()) {
         this.refreshView();
      }
   }

   // With no system it stops after rebuilding the random options. Otherwise it rebuilds the
   // variable tree and creates one GanttModel that the diagram, header and ruler share, resetting
   // the diagram zoom to 30 each time.
   @Override
   public final void refreshSystem() {
      this.selectionState.setLock(null);
      super.refreshSystem();
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      this.updateRandomOptions();
      if (sys == null) {
         return;
      }
      this.trajectoryPane.setPlotModel(this.plotModel);
      this.variableTree.load(sys, this.selectedVariables, this.plotModel);
      this.ganttModel = new GanttModel(sys);
      ganttPane.diagram.model = ganttModel;
      ganttPane.diagram.zoom = 30.0;
      ganttPane.diagram.canvas.refresh();
      ganttPane.header.model = ganttModel;
      ganttPane.ruler.model = ganttModel;
   }

   // Asynchronous and a no-op without a system; once the data arrives on the Swing thread it
   // publishes the current trace to the repository and hands the data to the plot model.
   private void refreshTrace() {
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      if (sys == null) {
         return;
      }
      this.randomQueryRunner.requestTraceData(sys).swingExceptionally(Main::showNonLicenseException).swingAccept(data -> {
         this.traceValue.put(this.traceModel.trace);
         this.plotModel.setData(sys, this.mainWindow.engine, this.traceModel, data);
      });
   }

   // Must run on the event thread; an index outside 0..size-1 is ignored. Setting the list
   // selection fires onTraceSelected through the list's selection listener.
   public final void selectIndex(final int index) {
      assert EventQueue.isDispatchThread();
      if (this.traceModel != null && index >= 0 && index < this.traceModel.getSize()) {
         this.traceList.setSelectedIndex(index);
         this.traceList.ensureIndexIsVisible(index);
      }
   }

   // The array holds every variable plus every clock except t(0). For 3 variables and clocks t(0)
   // and x, it has length 4: the variables fill slots 0 to 2 and x fills slot 3.
   @Override
   public final void editVisibleVariables() {
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      final String[] allVariables;
      if (sys.getClockNames().contains("t(0)")) {
         allVariables = new String[sys.getNoOfVariables() + sys.getNoOfClocks() - 1];
      }
      else {
         allVariables = new String[sys.getNoOfVariables() + sys.getNoOfClocks()];
      }
      int i;
      for (i = 0; i < sys.getNoOfVariables(); ++i) {
         allVariables[i] = sys.getVariableName(i);
      }
      // clock t(0) is left out of the selectable names
      for (int k = 0; k < sys.getNoOfClocks(); ++k) {
         if (!sys.getClockName(k).equals("t(0)")) {
            allVariables[i++] = sys.getClockName(k);
         }
      }
      // Only when the dialog returns true are the tree and the shown state rebuilt from
      // selectedVariables.
      if (VariableSelectionDialog.select(JOptionPane.getFrameForComponent(this), messages.getString("s_visibleVariables"), allVariables, this.selectedVariables)) {
         this.variableTree.load((UppaalSystem)this.systemValue.get(), this.selectedVariables, this.plotModel);
         this.variableTree.showState(this.selectedState(), this.selectedVariables);
      }
   }

   private void markVariablesDirty() {
      this.variablesDirty = true;
      this.scheduleRefresh();
   }

   final void markEdgesDirty() {
      this.edgesDirty = true;
      this.scheduleRefresh();
   }

   public final void markActionsDirty() {
      this.actionsDirty = true;
      this.scheduleRefresh();
   }

   // collects the dirty flags and applies them in one pass on the event thread
   private void scheduleRefresh() {
      if (!this.refreshScheduled) {
         this.refreshScheduled = true;
         EventQueue.invokeLater(() -> {
            final ConcreteState sc = this.selectedState();
            if (this.locationsDirty) {
               // With no selected state or no system, every process view is cleared rather than
               // left showing an old location.
               if (sc == null || this.systemValue.get() == null) {
                  for (final ProcessView view : this.processViews) {
                     view.setLocation((Location)null);
                  }
               }
               else {
                  final SystemLocation[] locations = sc.getLocations();
                  // Stops at the smaller of the process count and the view count, so neither array
                  // is indexed past its end when they differ.
                  for (int minlen = Math.min(((UppaalSystem)this.systemValue.get()).getNoOfProcesses(), this.processViews.length), i = 0; i < minlen; ++i) {
                     this.processViews[i].setLocation(locations[i].getLocation());
                  }
               }
               this.locationsDirty = false;
            }
            if (this.variablesDirty) {
               if (sc != null) {
                  this.variableTree.showState(sc, this.selectedVariables);
               }
               this.variablesDirty = false;
            }
            // Clears every edge highlight, then marks only the edges of the transition at the
            // trajectory's current index; an index outside the delays array leaves nothing
            // highlighted.
            if (this.edgesDirty) {
               for (final ProcessView view : this.processViews) {
                  if (view != null) {
                     view.setEdge(null);
                  }
               }
               final int sindex = transitionSelector.trajectory.index;
               final ConcreteTransitionDelays[] delays = transitionSelector.trajectory.delays;
               ConcreteTransitionDelays tdelay = null;
               if (sindex >= 0 && sindex < delays.length) {
                  tdelay = delays[sindex];
               }
               if (tdelay != null) {
                  for (final SystemEdgeSelect edge : tdelay.getEdges()) {
                     // The process index of each edge picks the view it is drawn in.
                     this.processViews[edge.getProcess().getIndex()].setEdge(edge.getEdge());
                  }
               }
               this.edgesDirty = false;
            }
            if (this.actionsDirty) {
               // Play needs a selected row that is not the last one and no locked random run; with
               // 4 states, row 3 disables it and row 2 enables it.
               this.toggleAutomaticTimeAction.setEnabled(this.selectedIndex() != -1 && this.selectedIndex() != this.traceModel.getSize() - 1 && !this.randomState.locked);
               final int current;
               // Random is enabled when the selected state has outgoing transitions, or a random
               // run holds the lock so it can be stopped. In either case a locked stochastic run
               // disables it.
               this.randomAction.setEnabled((((current = this.selectedIndex()) >= 0 && current < this.traceModel.getSize() ? this.traceModel.elementAt(current).getTransitions() : new ConcreteTransitionDelays[0]).length > 0 || this.randomState.locked) && !this.stochasticState.locked);
               // Every navigation action also requires that no selection lock is held.
               this.nextAction.setEnabled(this.selectedIndex() != -1 && this.selectedIndex() != this.traceModel.getSize() - 1 && this.selectionState.lock == null);
               this.prevAction.setEnabled(this.selectedIndex() > 0 && this.selectionState.lock == null);
               this.firstAction.setEnabled(this.traceModel.getSize() > 0 && this.selectedIndex() > 0 && this.selectionState.lock == null);
               this.lastAction.setEnabled(this.traceModel.getSize() > 0 && this.selectedIndex() != this.traceModel.getSize() - 1 && this.selectionState.lock == null);
               this.actionsDirty = false;
            }
            // Refreshed on every pass, whichever flags were set.
            this.saveTraceAction.setEnabled(this.traceModel.getSize() > 0);
            // Cleared last, so a mark made while this task runs does not queue a second task.
            this.refreshScheduled = false;
         });
      }
   }

   // Rebuilds the combo as "No Strategy" plus the repository's names. lastStrategy is kept only if
   // it is still listed and otherwise reset to the empty string. The combo is enabled only when at
   // least one real strategy exists beyond "No Strategy".
   private void updateStrategies() {
      if (!this.strategiesChanged) {
         return;
      }
      final List strategies = (List)this.strategyList.get();
      this.strategyCombo.removeAllItems();
      boolean oldStrategy = false;
      this.strategyCombo.addItem("No Strategy");
      if (strategies != null) {
         for (final String s : (List<String>)strategies) {
            if (s.equals(this.lastStrategy)) {
               oldStrategy = true;
            }
            this.strategyCombo.addItem(s);
         }
      }
      if (!oldStrategy) {
         this.lastStrategy = "";
      }
      this.strategyCombo.setSelectedItem(this.lastStrategy);
      this.strategiesChanged = false;
      this.strategyCombo.setEnabled(this.strategyCombo.getItemCount() > 1);
   }

   // Copies the new row into selectionState; moving above lastIndex resets lastIndex to -1. It
   // then marks locations, actions and variables dirty and passes the row to transitionSelector,
   // which updates only for a row inside its own trace model.
   private void onTraceSelected(final ListSelectionEvent e) {
      final int index = this.selectedIndex();
      assert this.traceModel.getSize() <= 0 || index <= 0 || index < this.traceModel.getSize();
      selectionState.index = index;
      if (index < selectionState.lastIndex) {
         selectionState.lastIndex = -1;
      }
      this.locationsDirty = true;
      this.scheduleRefresh();
      this.markActionsDirty();
      this.markVariablesDirty();
      transitionSelector.selectedIndex = index;
      if (index >= 0 && index < transitionSelector.traceModel.getSize()) {
         transitionSelector.updateTrace();
      }
   }

   // Called when the panel is shown. It enables the menu actions that need a system and applies
   // pending changes in a set order: system, then strategies, then trace. The Gantt pane is hidden
   // when there is no chart with at least one row; otherwise its visibility follows the
   // autoOpenGanttChart option.
   @Override
   public final void refreshView() {
      final UppaalSystem sys = (UppaalSystem)this.systemValue.get();
      super.loadTraceAction.setEnabled(sys != null);
      super.saveTraceAction.setEnabled(sys != null && this.traceModel.getSize() > 0);
      this.mainWindow.viewProcessesAction.setEnabled(sys != null);
      this.mainWindow.viewVariablesAction.setEnabled(sys != null);
      this.mainWindow.viewFullDBMAction.setEnabled(false);
      this.strategyMenuAction.setEnabled(true);
      if (this.systemChanged && sys != null) {
         this.refreshSystem();
      }
      if (this.strategiesChanged) {
         this.updateStrategies();
      }
      if (this.traceChanged) {
         this.loadTrace((ConcreteTrace)this.traceValue.get());
      }
      if (this.pendingUpdate) {
         this.pendingUpdate = false;
         if (this.mainWindow.isTraceLoaded()) {
            this.mainWindow.refreshTraceView();
         }
      }
      if (sys == null || sys.getGanttChart() == null || sys.getGanttChart().noOfRows() <= 0) {
         this.mainWindow.showGanttChartItem.setEnabled(false);
         this.ganttPaneParent.setVisible(false);
         return;
      }
      this.mainWindow.showGanttChartItem.setEnabled(true);
      if (Main.mainOptions.autoOpenGanttChart) {
         this.ganttPaneParent.setVisible(true);
         this.mainWindow.showGanttChartItem.setState(true);
         this.ganttPane.refresh();
         return;
      }
      this.ganttPaneParent.setVisible(false);
      this.mainWindow.showGanttChartItem.setState(false);
   }

   // Drops any lock and disables the menu actions that only apply while this panel is shown.
   @Override
   public final void onHide() {
      this.selectionState.setLock(null);
      this.mainWindow.viewProcessesAction.setEnabled(false);
      this.mainWindow.viewVariablesAction.setEnabled(false);
      this.strategyMenuAction.setEnabled(false);
   }

   // Turns the drop-down's selected description into engine semantics; any description other than
   // "random" or "stochastic" throws. The cancel token is created once and reused. The engine is
   // asked for a random step from the state at the controller's selected index, which must not be
   // negative, using the controller's delay. An error releases the lock and shows a dialog; a
   // result is applied on the Swing thread.
   public final SwingFuture requestRandomTransition() {
      final String description = ((DropDownItem)randomButton.items.get(randomButton.selectedIndex)).description;
      final RandomTransitionQuery.RandomSemantics semantics;
      switch (description) {
         case "random":
            semantics = RandomTransitionQuery.RandomSemantics.Random;
            break;
         case "stochastic":
            semantics = RandomTransitionQuery.RandomSemantics.Stochastic;
            break;
         default:
            throw new RuntimeException("Unknown semantics selected");
      }
      if (transitionSelector.cancelToken == null) {
         transitionSelector.cancelToken = new CancellableToken(transitionSelector.cancelHandler);
      }
      final double delay = transitionSelector.delay();
      final RandomQueryRunner runner = transitionSelector.queryRunner;
      final int index = transitionSelector.selectedIndex;
      assert index >= 0;
      return runner.simulator.getRandomTransition(runner.traceModel.system, (ConcreteState)runner.traceModel.stateAt(index), semantics, delay)
            .setCancelToken(transitionSelector.cancelToken).swingExceptionally(this::onError).swingAccept(this::applyRandomTransition);
   }

   // The lock is released before the dialog opens, so the trace list and step actions become
   // usable again.
   private void onError(final Throwable e) {
      this.selectionState.setLock(null);
      Main.errorDialog.showError(e);
   }

   // Hands the engine's chosen edges and delay to the controller, which applies the step to the
   // shared trace.
   public final void applyRandomTransition(final RandomTransition rt) {
      this.transitionSelector.applyTransition(rt.edges, rt.delay);
   }

   // Only a read-only trace is copied; the copy replaces it in the repository, and a writable or
   // null trace is left as it is.
   private void copyReadonlyTrace() {
      final ConcreteTrace trace = (ConcreteTrace)this.traceValue.get();
      if (trace != null && trace.isReadonlyTrace()) {
         this.traceValue.put(trace.copy());
      }
   }

   @Override
   public final TraceListModel getTraceModel() {
      return this.traceModel;
   }
}
