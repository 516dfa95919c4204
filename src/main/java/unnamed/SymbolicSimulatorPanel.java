/*
 * Runs a symbolic simulation view. The trace list shows state rows and transition rows of a shared
 * trace, and the choice list shows the successor transitions of the selected state. Process views,
 * the variable tree, a message sequence chart and coverage counts all follow the selection.
 * Listeners, keys and playback only set dirty flags and call scheduleUpdate, which folds them into
 * one pass on the event thread in a fixed order: random step, replay step, successor request,
 * choice sync, transition display, button states. Successors and the initial state arrive
 * asynchronously from the engine. Trace and strategy changes from the shared repositories apply at
 * once when the panel is visible, and are otherwise left to updateActions.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;
import com.uppaal.plugin.Repository;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Lists names matching the component fields used after loader.load in the constructor; the fields
 * of these names declared in this class are not assigned anywhere else in it.
 */
@ComponentNames(
   value = {
      "strategyPanel",
      "strategyCombo",
      "choiceList",
      "traceList",
      "replayButton",
      "randomButton",
      "slider",
      "variableTree",
      "mainSplit",
      "scrollPane",
      "mainArea",
      "bottomSplit",
      "scenario"
   }
)
public class SymbolicSimulatorPanel extends SimulatorPanel {
   // Shared repository holding the list of strategy names; its listener marks strategiesDirty.
   private final ValueHolder strategies;
   // Shared repository holding the current SymbolicTrace; a new trace reaches this panel by being
   // put here, including the one-state trace built in refreshView and the writable copy made in
   // applyTransition.
   private final ValueHolder traceHolder;
   // Row model shared by traceList and the message sequence chart; rows for which isTransitionRow
   // is false hold SymbolicState objects.
   final TraceModel traceModel;
   // Shows the successors of lastState; its selection is the transition a step would take and the
   // one whose edges are highlighted.
   JList choiceList;
   JToggleButton randomButton;
   JToggleButton replayButton;
   private CachedPanel cachedPanel;
   private JPanel scenario;
   private JSplitPane bottomSplit;
   private JSplitPane mainSplit;
   private JScrollPane scrollPane;
   // Non-null only while playback runs; stopPlayback stops and clears it, and prev and next stay
   // disabled while it is set.
   Timer playTimer;
   ExtensionFileChooser fileChooser;
   boolean showAllVariables = false;
   private ProcessLayout unusedLayout;
   // State whose successors fill choiceModel; compared by identity, so successors are requested
   // again only when the selected state object changes.
   private SymbolicState lastState;
   // Source state shown in the process views and variable tree, also compared by identity to skip
   // redrawing locations.
   SymbolicState currentState;
   // Replaced as a whole by setChoices rather than edited in place.
   ChoiceListModel choiceModel;
   private SimulationTask pendingTask = null;
   final CoverageTracker coverageTracker = new CoverageTracker();
   // Last trace row counted by coverage; later selection moves cover or uncover only the rows
   // between it and the new selection. Set to -1 for an empty trace.
   private int lastCoveredIndex = -1;
   private JPanel strategyPanel;
   JComboBox strategyCombo;
   public final ImportTraceAction importAction;
   private SelectPrevAction selectPrevAction;
   private SelectNextAction selectNextAction;
   public final EngineAction stepAction;
   private ToggleAction toggleAction;
   public final AbstractAction prevAction;
   public final AbstractAction nextAction;
   public final EngineAction firstAction;
   private LastAction lastAction;
   public final EngineAction replayAction;
   public final EngineAction randomAction;
   public final AbstractAction loadTraceAction;
   public final CoverageAction coverageAction;
   public final AbstractAction strategyChosenAction;
   // "No Strategy" is a sentinel: refreshView sends the engine an empty name for it.
   String selectedStrategy;
   // Snapshot of each process view's visibility, taken in disableMenus.
   private boolean[] processVisibility;
   // Dirty flags set by listeners and other methods and consumed in order by one scheduleUpdate
   // pass; an earlier phase may set flags for later phases of the same pass.
   private boolean stateChanged;
   private boolean choiceNeedsSync;
   private boolean transitionChanged;
   private boolean buttonsDirty;
   // Requests for one random or replay step, handled and cleared in the next pass.
   boolean randomPending;
   boolean replayPending;
   // True from the moment a pass is queued until it ends; scheduleUpdate calls in between return
   // at once.
   boolean refreshQueued;
   // False while the successors of lastState are being computed; random steps and choice sync wait
   // until it is true again.
   private boolean ready;

   // Rebuilds coverage from scratch when a visited-marking mode is selected, otherwise switches
   // coverage off. The incremental counting in scheduleUpdate continues from the lastCoveredIndex
   // set here.
   public final void updateCoverage() {
      if (this.window.markVisited.isSelected() || this.window.markVisitedHeatmap.isSelected()) {
         CoverageTracker tracker = this.coverageTracker;
         boolean heatmap = this.window.markVisitedHeatmap.isSelected();
         // processes is set in refreshView only when a model exists, so it can still be null here.
         if (tracker.processes != null) {
            for (ProcessCoverage coverage : tracker.processes) {
               coverage.setHeatmap(heatmap);
            }
         }

         if (heatmap) {
            tracker.mode = CoverageMode.HEATMAP;
         } else {
            tracker.mode = CoverageMode.NORMAL;
         }

         this.window.showCoverage.setEnabled(true);
         // Counting restarts from the current trace, and every even row up to the selection is
         // covered again.
         this.coverageTracker.reset((SymbolicTrace)this.traceHolder.get());
         // round the lead selection down to an even row
         int lastRow = (this.traceList.getLeadSelectionIndex() | 1) - 1;

         // Worked: lead selection 5 gives (5|1)-1 = 4, so rows 0, 2 and 4 are covered; with no
         // selection the lead index -1 gives -2 and nothing is covered.
         for (int row = 0; row <= lastRow; row += 2) {
            this.coverageTracker.cover(this.traceModel.transitionAt(row));
         }

         // Later selection moves then add or remove only the difference.
         this.lastCoveredIndex = lastRow;
      } else {
         CoverageTracker tracker = this.coverageTracker;
         // Nothing to clear when coverage was never active.
         if (tracker.isActive()) {
            tracker.mode = CoverageMode.DISABLED;
            tracker.coveredCount = 0;

            for (ProcessCoverage coverage : tracker.processes) {
               coverage.clear();
            }
         }

         this.window.showCoverage.setEnabled(false);
      }

      this.mainArea.repaint();
   }

   // Actions are created first because the key bindings and the setEngine calls below refer to
   // them.
   public SymbolicSimulatorPanel(MainWindow mainWindow) {
      super(mainWindow);
      this.importAction = new ImportTraceAction(this);
      this.selectPrevAction = new SelectPrevAction(this);
      this.selectNextAction = new SelectNextAction(this);
      this.stepAction = new StepAction(this);
      this.toggleAction = new ToggleAction(this);
      this.prevAction = new PrevAction(this);
      this.nextAction = new NextAction(this);
      this.firstAction = new FirstAction(this);
      this.lastAction = new LastAction(this);
      this.replayAction = new ReplayAction(this);
      this.randomAction = new RandomAction(this);
      this.loadTraceAction = new LoadTraceAction(this);
      this.coverageAction = new CoverageAction(this);
      this.strategyChosenAction = new StrategyChosenAction(this);
      this.selectedStrategy = "No Strategy";
      this.processVisibility = null;
      this.stateChanged = false;
      this.choiceNeedsSync = false;
      this.transitionChanged = false;
      this.buttonsDirty = false;
      this.randomPending = false;
      this.replayPending = false;
      this.refreshQueued = false;
      this.ready = true;
      ModelHolder holder = mainWindow.modelHolder;
      this.strategies = holder.getStrategies();
      // Refreshes at once only when visible; otherwise the strategiesDirty flag leaves the refresh
      // to updateActions.
      this.strategies.addListener(event -> {
         this.strategiesDirty = true;
         if (this.isVisible()) {
            this.refreshStrategies();
         }

      });
      this.traceHolder = holder.getTraceHolder();
      this.choiceModel = new ChoiceListModel(new ArrayList<>());
      this.traceModel = new TraceModel((SymbolicTrace)this.traceHolder.get());
      this.traceModel.pendingTransition = null;
      // Only REPLACED events are handled. The trace is loaded now if visible; otherwise traceDirty
      // makes updateActions load it.
      this.traceHolder.addListener(Repository.ChangeType.REPLACED, event -> {
         this.traceDirty = true;
         if (this.isVisible()) {
            this.loadTrace((SymbolicTrace)event.getNewValue());
         }

      });
      ActionMap actionMap = this.getActionMap();
      actionMap.put("selectPrev", this.selectPrevAction);
      actionMap.put("selectNext", this.selectNextAction);
      actionMap.put("step", this.stepAction);
      actionMap.put("toggle", this.toggleAction);
      actionMap.put("prev", this.prevAction);
      actionMap.put("next", this.nextAction);
      actionMap.put("first", this.firstAction);
      actionMap.put("last", this.lastAction);
      actionMap.put("replay", this.replayAction);
      actionMap.put("random", this.randomAction);
      // WHEN_IN_FOCUSED_WINDOW makes the keys work while focus is in any child, such as the lists.
      InputMap inputMap = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
      inputMap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
      inputMap.put(KeyStroke.getKeyStroke("X"), "selectNext");
      inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
      inputMap.put(KeyStroke.getKeyStroke("A"), "next");
      inputMap.put(KeyStroke.getKeyStroke("P"), "replay");
      inputMap.put(KeyStroke.getKeyStroke("R"), "random");
      inputMap.put(KeyStroke.getKeyStroke("F"), "first");
      inputMap.put(KeyStroke.getKeyStroke("L"), "last");
      inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
      inputMap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");
      // Only the actions that talk to the engine are given it.
      this.stepAction.setEngine(mainWindow.engine);
      this.firstAction.setEngine(mainWindow.engine);
      this.replayAction.setEngine(mainWindow.engine);
      this.randomAction.setEngine(mainWindow.engine);
      ResourceLoader loader = new ResourceLoader(this);
      // Runs before any use of the component fields, such as scrollPane, slider and choiceList.
      loader.load("xml/SymbolicSimulator.xml", this);
      this.scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
      this.scrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
      this.mainArea.setBackground(Theme.get().background);
      this.mainArea.setLayout(new ProcessLayout());
      Dictionary labels = new Hashtable<>();
      // Labels sit at slider values 60 and 120; by getSimulationDelay these are timer delays of 64
      // and 4096 milliseconds.
      labels.put(60, new JLabel(messages.getString("s_slider_fast"), JLabel.RIGHT));
      labels.put(120, new JLabel(messages.getString("s_slider_slow"), JLabel.LEFT));
      this.slider.setLabelTable(labels);
      TraceCellRenderer renderer = new TraceCellRenderer(this);
      this.traceList.setCellRenderer(renderer);
      // A fixed cell height lets the list lay out rows without measuring each one.
      this.traceList.setFixedCellHeight(renderer.getPreferredSize().height);
      this.traceList.setModel(this.traceModel);
      this.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      this.traceList.setFont(this.traceList.getFont().deriveFont(Font.PLAIN));
      this.choiceList.setCellRenderer(new ChoiceRenderer(this));
      this.choiceList.setFont(this.choiceList.getFont().deriveFont(Font.PLAIN));
      this.scenario.setBackground(Theme.get().background);
      this.scenario.setLayout(new ProcessLayout());
      // The chart shares the trace model and traceList's selection model, so chart and list show
      // the same rows and the same selection.
      this.mscPanel = new MscView((UppaalSystem)this.model.get(), this.traceModel, this.traceList.getSelectionModel());
      this.bottomSplit.setRightComponent(this.mscPanel);
      this.mscPanel.setComponentPopupMenu((JPopupMenu)loader.create("xml/MSCPopupMenu.xml"));
      this.fileChooser = new ExtensionFileChooser(this.window);
      this.fileChooser.addFilter("xtr", "UPPAAL Trace Files (*.xtr)");
      // A new choice changes only the shown transition and the step button, not the state or its
      // successors.
      this.choiceList.addListSelectionListener(event -> {
         this.transitionChanged = true;
         this.buttonsDirty = true;
         this.scheduleUpdate();
      });
      this.choiceList.addMouseListener(new ChoiceMouseHandler(this));
      // A new trace selection runs every phase after the step phases: state lookup, successors,
      // choice sync, display and buttons.
      this.traceList.addListSelectionListener(event -> {
         this.choiceNeedsSync = true;
         this.stateChanged = true;
         this.buttonsDirty = true;
         this.transitionChanged = true;
         this.scheduleUpdate();
      });
      // Speed changes reach running playback at once; with no timer the delay is read when
      // playback starts.
      this.slider.addChangeListener(event -> {
         if (this.playTimer != null) {
            this.playTimer.setDelay(this.getSimulationDelay());
         }

      });
      // Placeholder item until refreshStrategies fills the combo; until then the panel's
      // visibility follows EXTRA_FEATURES.
      this.strategyCombo.addItem("No Strategy");
      this.strategyPanel.setVisible(Main.EXTRA_FEATURES);
      // Builds the process views and requests the initial state.
      this.refreshView();
   }

   @Override
   public final TraceModel getTraceModel() {
      return this.traceModel;
   }

   @Override
   public final int getPreferredHeight() {
      return 200;
   }

   @Override
   public final String getTabName() {
      return messages.getString("s_tabname");
   }

   @Override
   public final String getTabTooltip() {
      return messages.getString("s_tabtooltip");
   }

   @Override
   public final Icon getTabIcon() {
      return null;
   }

   private void refreshStrategies() {
      if (this.strategiesDirty) {
         List list = (List)this.strategies.get();
         this.strategyCombo.removeAllItems();
         // "No Strategy" is added only when there is at least one strategy, so with none the combo
         // stays empty.
         if (list != null && !list.isEmpty()) {
            this.strategyCombo.addItem("No Strategy");
         }

         boolean found = false;
         if (list != null) {
            for (String name : (List<String>)list) {
               if (name.equals(this.selectedStrategy)) {
                  this.selectedStrategy = name;
                  found = true;
               }

               this.strategyCombo.addItem(name);
            }
         }

         // A strategy that is no longer offered falls back to the sentinel.
         if (!found) {
            this.selectedStrategy = "No Strategy";
         }

         this.strategyCombo.setSelectedItem(this.selectedStrategy);
         // Example: two names give three items and the panel is shown; an empty or null list gives
         // zero items and hides it.
         this.strategyPanel.setVisible(this.strategyCombo.getItemCount() > 1);
         // Cleared last, so StrategyChosenAction ignores the combo events fired during the refill.
         this.strategiesDirty = false;
      }

   }

   private void loadTrace(SymbolicTrace trace) {
      // A stale view is rebuilt before the chart is given the system.
      if (this.needsRebuild && this.model != null) {
         this.refreshView();
      }

      this.mscPanel.setSystem((UppaalSystem)this.model.get());
      this.traceModel.setTrace(trace);
      // Coverage restarts at row 0 alone; the selection below extends it through the incremental
      // pass.
      this.lastCoveredIndex = 0;
      this.coverageTracker.reset(trace);
      if (this.traceModel.getSize() > 0) {
         this.coverageTracker.cover(this.traceModel.transitionAt(0));
      }

      // Selects the last row so a loaded trace shows its end; an empty trace gives index -1.
      this.selectIndex(this.traceModel.getSize() - 1);
      // All flags are set, so the next pass redoes the successors, choices, display and buttons.
      this.stateChanged = true;
      this.choiceNeedsSync = true;
      this.transitionChanged = true;
      this.buttonsDirty = true;
      this.saveTraceAction.setEnabled(this.traceModel.getSize() > 0);
      this.scheduleUpdate();
      // Cleared so updateActions does not load the same trace again.
      this.traceDirty = false;
   }

   // Gathers every variable name by index; when the dialog is confirmed, it reapplies the system
   // and shows the current state again without a target.
   @Override
   public final void showVariablesDialog() {
      if (this.model.get() != null) {
         int count = ((UppaalSystem)this.model.get()).getNoOfVariables();
         String[] names = new String[count];

         for (int i = 0; i < count; ++i) {
            names[i] = ((UppaalSystem)this.model.get()).getVariableName(i);
         }

         if (VariableSelectionDialog.select(JOptionPane.getFrameForComponent(this), messages.getString("s_visibleVariables"), names, this.visibleVariables)) {
            this.variableTree.setSystem((UppaalSystem)this.model.get(), this.visibleVariables);
            this.variableTree.showState(this.currentState, null, this.showAllVariables, this.visibleVariables);
         }
      }

   }

   @Override
   public final void reset() {
      super.reset();
      this.cachedPanel = null;
      // Stopping playback also drops any pending random or replay step.
      this.stopPlayback();
      if (this.isVisible()) {
         this.updateActions();
      }

   }

   @Override
   public final void refreshView() {
      super.refreshView();
      UppaalSystem system = (UppaalSystem)this.model.get();
      if (this.isShowing()) {
         // The menu is only touched while this panel is showing.
         this.window.coverageMenu.setEnabled(system != null);
      }

      if (system == null) {
         // Without a model, an empty trace clears the list, chart and coverage.
         this.loadTrace(new SymbolicTrace());
      } else {
         int processCount = system.getNoOfProcesses();
         // The tracker holds each process view's own coverage object, so cover and uncover act on
         // what the views display.
         this.coverageTracker.processes = new ProcessCoverage[processCount];

         for (int i = 0; i < processCount; ++i) {
            ProcessCoverage coverage = this.processViews[i].coverage;
            this.coverageTracker.processes[i] = coverage;
            if (this.coverageTracker.isActive()) {
               coverage.setHeatmap(this.coverageTracker.mode == CoverageMode.HEATMAP);
            }
         }

         this.variableTree.setSystem(system, this.visibleVariables);
         this.mainSplit.remove(this.bottomSplit);
         // The chart takes the right side of mainSplit in place of bottomSplit.
         this.mainSplit.setRightComponent(this.mscPanel);
         // Skipped while traceDirty, since a pending trace is loaded in its place.
         if (!this.traceDirty) {
            final UppaalSystem current = (UppaalSystem)this.model.get();
            if (current != null) {
               final Engine engine = this.window.engine;
               // The strategy is set first, then the initial state is requested; the callbacks
               // switch to the event thread before putting the one-state trace, whose REPLACED
               // listener loads it.
               engine.setStrategy(this.selectedStrategy.equals("No Strategy") ? "" : this.selectedStrategy, true).thenCompose(result -> {
                  return engine.getInitialState(current).thenAccept(state -> {
                     SwingUtilities.invokeLater(() -> {
                        this.traceHolder.put(new SymbolicTrace(state));
                     });
                  });
               }).exceptionally(e -> {
                  SwingUtilities.invokeLater(() -> {
                     Main.errorDialog.showError(e);
                  });
                  return null;
               });
            }
         }
      }

   }

   final SymbolicTransition selectedTransition() {
      int index = this.choiceList.getSelectedIndex();
      // Null when nothing is selected (index -1) or the index lies outside the current model.
      return index >= 0 && index < this.choiceModel.getSize() ? this.choiceModel.getTransition(index) : null;
   }

   // After this, selectedTransition returns null until choice sync selects an entry.
   private void setChoices(List choices) {
      this.choiceModel = new ChoiceListModel(choices);
      this.choiceList.clearSelection();
      this.choiceList.setModel(this.choiceModel);
   }

   // Writes the transition after the selected state. It returns false only when the selection is
   // not at the end and the user declines to overwrite the rows that follow.
   final boolean applyTransition(SymbolicTransition transition) {
      int index = this.getTraceIndex();
      if (index >= 0 && !this.traceModel.isAtEnd(index) && !Main.choiceDialog.confirm(messages.getString("s_overwriteWarning"))) {
         return false;
      } else {
         SymbolicTrace trace = (SymbolicTrace)this.traceHolder.get();
         // A read-only trace is swapped for a copy first; putting it fires the REPLACED listener
         // before the write below.
         if (trace.isReadonlyTrace()) {
            this.traceHolder.put(trace.copy());
         }

         // A transition row steps back to its state row, so the new transition follows that state.
         if (TraceModel.isTransitionRow(index)) {
            index--;
         }

         this.traceModel.set(index, transition);
         // Selecting the last row triggers the trace list listener, which flags a full pass.
         this.selectIndex(this.traceModel.getSize() - 1);
         return true;
      }
   }

   // Worked: value 60 gives 2^6 = 64 and value 65 gives 2^6.5 ≈ 90.5, cast to 90; Swing timer
   // delays are in milliseconds.
   final int getSimulationDelay() {
      return (int)Math.pow(2.0, this.slider.getValue() / 10.0);
   }

   // Returns a uniformly random index among choices with a target, or -1 if none. Example: targets
   // only at 0 and 2 give candidates [0, 2], and random*2 floors to 0 or 1, so 0 or 2 is returned.
   private int pickRandomChoice() {
      ArrayList candidates = new ArrayList();

      for (int i = 0; i < this.choiceModel.getSize(); ++i) {
         if (this.choiceModel.getTransition(i).getTarget() != null) {
            candidates.add(i);
         }
      }

      return candidates.isEmpty() ? -1 : (Integer)candidates.get((int)(candidates.size() * Math.random()));
   }

   @Override
   public final String getTitle() {
      return super.getTitle();
   }

   @Override
   public final String getStatusText() {
      return super.getStatusText();
   }

   // Enables the actions by whether a model exists, then catches up on work deferred while hidden:
   // view rebuild, strategies, trace and coverage.
   @Override
   public final void updateActions() {
      UppaalSystem system = (UppaalSystem)this.model.get();
      this.loadTraceAction.setEnabled(system != null);
      this.saveTraceAction.setEnabled(system != null && this.traceModel.getSize() > 0);
      this.window.viewVariablesAction.setEnabled(system != null);
      this.importAction.setEnabled(system != null);
      this.window.viewProcessesAction.setEnabled(system != null);
      this.window.coverageMenu.setEnabled(system != null);
      this.coverageAction.setEnabled(system != null && (this.window.markVisited.isSelected() || this.window.markVisitedHeatmap.isSelected()));
      if (this.needsRebuild && system != null) {
         this.refreshView();
      }

      if (this.strategiesDirty) {
         this.refreshStrategies();
      }

      if (this.traceDirty) {
         this.loadTrace((SymbolicTrace)this.traceHolder.get());
      }

      // The flag stays set until coverage is actually shown.
      if (this.coverageSyncPending && this.window.isCoverageShown()) {
         this.coverageSyncPending = false;
         this.window.refreshCoverage();
      }

   }

   // The visibility snapshot is taken before the menus are disabled.
   @Override
   public final void disableMenus() {
      int count = this.processViews.length;
      boolean[] visible = new boolean[count];

      for (int i = 0; i < count; ++i) {
         visible[i] = this.processViews[i].isVisible();
      }

      this.processVisibility = visible;
      this.window.viewProcessesAction.setEnabled(false);
      this.window.viewVariablesAction.setEnabled(false);
      this.window.viewFullDBMAction.setEnabled(false);
      this.window.coverageMenu.setEnabled(false);
      this.coverageAction.setEnabled(false);
   }

   // Coalesces any number of calls into one deferred pass. Flags that earlier phases set through
   // list listeners are handled by later phases of the same pass, because nested calls return
   // while refreshQueued is true.
   final void scheduleUpdate() {
      if (!this.refreshQueued) {
         this.refreshQueued = true;
         EventQueue.invokeLater(() -> {
            // A random step needs the successor list; with no enabled choice, or a declined
            // overwrite, playback stops.
            if (this.randomPending && this.ready) {
               int choice = this.pickRandomChoice();
               if (choice == -1 || !this.applyTransition(this.choiceModel.getTransition(choice))) {
                  this.stopPlayback();
               }

               this.randomPending = false;
            }

            if (this.replayPending) {
               if (!this.traceModel.isAtEnd(this.getTraceIndex())) {
                  // Moves two rows, unless stepsByOne holds for the index or the index is size-2,
                  // where it moves one. Example: size 7 and index 5 (size-2) moves to 6.
                  if (!TraceModel.stepsByOne(this.getTraceIndex()) && this.getTraceIndex() != this.traceModel.getSize() - 2) {
                     this.selectIndex(this.getTraceIndex() + 2);
                  } else {
                     this.selectIndex(this.getTraceIndex() + 1);
                  }
               }

               // Checked after moving, so playback stops once the last row is reached.
               if (this.traceModel.isAtEnd(this.getTraceIndex())) {
                  this.stopPlayback();
               }

               this.replayPending = false;
            }

            if (this.stateChanged) {
               int index = this.getTraceIndex();
               SymbolicState state;
               if (index >= 0 && index < this.traceModel.getSize()) {
                  // A transition row uses the state just before it.
                  if (TraceModel.isTransitionRow(index)) {
                     index--;
                  }

                  state = (SymbolicState)this.traceModel.getElementAt(index);
               } else {
                  state = null;
               }

               // The same state object keeps its successors, and no request is made.
               if (this.lastState != state) {
                  this.lastState = state;
                  // Cleared at once so stale choices do not show while the request runs.
                  this.setChoices(new ArrayList());
                  // Without a state or an engine license, the list stays empty and nothing waits.
                  if (state != null && this.window.engine.getIsLicensed()) {
                     this.ready = false;
                     // On success the list is installed and another pass is scheduled, which runs
                     // the choice sync that ready held back.
                     TraceModel.computeSuccessors((UppaalSystem)this.model.get(), this.window.engine, this.lastState).swingExceptionally(e -> {
                        this.ready = true;
                        Main.errorDialog.showError(e);
                     }).swingAccept(successors -> {
                        this.ready = true;
                        this.setChoices(successors);
                        this.scheduleUpdate();
                     });
                  } else {
                     this.ready = true;
                  }
               }

               this.stateChanged = false;
               // Choice sync always follows a state change.
               this.choiceNeedsSync = true;
            }

            if (this.choiceNeedsSync && this.ready) {
               int index = this.getTraceIndex();
               if (index >= 0 && index < this.traceModel.getSize()) {
                  int choice;
                  // At the end of the trace a random enabled successor is preselected; otherwise
                  // the choice that matches the trace is selected.
                  if (this.traceModel.isAtEnd(index)) {
                     choice = this.pickRandomChoice();
                  } else if (TraceModel.isTransitionRow(index)) {
                     choice = this.choiceModel.indexOf(this.traceModel.transitionAt(index));
                  } else {
                     choice = this.choiceModel.indexOf(this.traceModel.transitionAt(index + 1));
                  }

                  // A result outside the list clears the selection.
                  if (choice >= 0 && choice < this.choiceModel.getSize()) {
                     this.choiceList.setSelectedIndex(choice);
                     this.choiceList.ensureIndexIsVisible(choice);
                     this.choiceList.revalidate();
                  } else {
                     this.choiceList.clearSelection();
                  }
               }

               this.choiceNeedsSync = false;
               this.transitionChanged = true;
               this.buttonsDirty = true;
            }

            if (this.transitionChanged) {
               SymbolicTransition transition = this.selectedTransition();
               SymbolicState source;
               SymbolicState target;
               if (transition != null) {
                  source = transition.getSource();
                  target = transition.getTarget();
               } else {
                  // With no choice selected, lastState is the source and the target comes from the
                  // trace: the transition's target on a transition row, its source on a state row.
                  source = this.lastState;
                  int index = this.getTraceIndex();
                  if (index > 0 && this.traceModel.getSize() != 0) {
                     SymbolicTransition previous = this.traceModel.transitionAt(index);
                     if (TraceModel.isTransitionRow(index)) {
                        target = previous.getTarget();
                     } else {
                        target = previous.getSource();
                     }
                  } else {
                     target = null;
                  }
               }

               // Locations and variables are redrawn only when the source object changes.
               if (this.currentState != source) {
                  this.currentState = source;
                  if (this.currentState != null) {
                     SystemLocation[] locations = source.getLocations();

                     // Locations are indexed like processViews, one per process.
                     for (int i = 0; i < ((UppaalSystem)this.model.get()).getNoOfProcesses(); ++i) {
                        this.processViews[i].setLocation(locations[i].getLocation());
                     }
                  } else {
                     for (ProcessView view : this.processViews) {
                        view.setLocation((Location)null);
                     }
                  }

                  if (this.currentState != null) {
                     this.variableTree.showState(this.currentState, target, this.showAllVariables, this.visibleVariables);
                  } else if (this.model.get() == null) {
                     this.variableTree.clear();
                  } else if (this.visibleVariables != null) {
                     this.variableTree.setSystem((UppaalSystem)this.model.get(), this.visibleVariables);
                  }
               }

               // Every edge highlight is cleared, then the edges of the selected transition are
               // marked on their processes.
               for (ProcessView view : this.processViews) {
                  view.setEdge(null);
               }

               if (transition != null && transition.getEdges() != null) {
                  for (SystemEdgeSelect select : transition.getEdges()) {
                     this.processViews[select.getProcess().getIndex()].setEdge(select.getEdge());
                  }
               }

               if (this.traceModel.getSize() > 0) {
                  // round the lead selection down to an even row
                  int lastRow = (this.traceList.getLeadSelectionIndex() | 1) - 1;
                  // Worked: lastCoveredIndex 2 and lead 7 give lastRow 6, so rows 4 and 6 are
                  // covered; moving back to lead 1 gives lastRow 0, and rows 2, 4 and 6 are
                  // uncovered.
                  if (lastRow > this.lastCoveredIndex) {
                     for (int row = this.lastCoveredIndex + 2; row <= lastRow; row += 2) {
                        // Rows beyond the trace's size are skipped.
                        if (row < this.traceModel.getSize()) {
                           this.coverageTracker.cover(this.traceModel.transitionAt(row));
                        }
                     }
                  } else if (lastRow < this.lastCoveredIndex) {
                     for (int row = lastRow + 2; row <= this.lastCoveredIndex; row += 2) {
                        if (row < this.traceModel.getSize()) {
                           this.coverageTracker.uncover(this.traceModel.transitionAt(row));
                        }
                     }
                  }

                  this.lastCoveredIndex = lastRow;
                  if (this.window.isCoverageShown()) {
                     this.window.refreshCoverage();
                  }
               } else {
                  this.lastCoveredIndex = -1;
               }

               this.transitionChanged = false;
            }

            if (this.buttonsDirty) {
               int index = this.getTraceIndex();
               int selected = this.choiceList.getSelectedIndex();
               // Prev and next stay disabled while playback runs.
               this.prevAction.setEnabled(index > 0 && this.playTimer == null);
               this.nextAction.setEnabled(index < this.traceModel.getSize() - 1 && this.playTimer == null);
               this.stepAction.setEnabled(selected >= 0 && selected < this.choiceModel.getSize());
               this.buttonsDirty = false;
            }

            // Reset last, so the next call queues a new pass.
            this.refreshQueued = false;
         });
      }
   }

   // Controls are restored only when a timer was running; the pending flags are cleared in every
   // case, so a step queued by the last tick is dropped.
   final void stopPlayback() {
      if (this.playTimer != null) {
         this.playTimer.stop();
         this.playTimer = null;
         this.stepAction.setEnabled(this.selectedTransition() != null);
         this.window.playMenuItem.setEnabled(true);
         this.randomAction.setEnabled(true);
         this.replayAction.setEnabled(true);
         this.loadTraceAction.setEnabled(this.model.get() != null);
         this.saveTraceAction.setEnabled(this.traceModel.getSize() > 0);
         this.replayButton.setSelected(false);
         this.randomButton.setSelected(false);
         // The next pass re-enables prev and next now that playTimer is null.
         this.buttonsDirty = true;
         this.scheduleUpdate();
      }

      this.randomPending = false;
      this.replayPending = false;
   }

   /** Q: the row above. */
   private static final class PrevAction extends SelectPrevAction {
      PrevAction(SymbolicSimulatorPanel panel) {
         super(panel, -1, true);
      }
   }

   /** A: the row below. */
   private static final class NextAction extends SelectPrevAction {
      NextAction(SymbolicSimulatorPanel panel) {
         super(panel, 1, true);
      }
   }

   /** F: the initial state. */
   private static final class FirstAction extends SelectPrevAction {
      FirstAction(SymbolicSimulatorPanel panel) {
         super(panel, Integer.MIN_VALUE, true);
      }
   }

   /** L: the last state. */
   private static final class LastAction extends SelectPrevAction {
      LastAction(SymbolicSimulatorPanel panel) {
         super(panel, Integer.MAX_VALUE, true);
      }
   }

   /** R, the Random button: random steps at the slider's speed until none is enabled; again stops. */
   private static final class RandomAction extends ReplayAction {
      RandomAction(SymbolicSimulatorPanel panel) {
         super(panel);
      }
   }

   /** A strategy picked in the combo guides a trace rebuilt from the initial state. */
   private static final class StrategyChosenAction extends AbstractAction {
      /**
       * Panel whose strategy choice this action updates.
       */
      private final SymbolicSimulatorPanel panel;

      StrategyChosenAction(SymbolicSimulatorPanel panel) {
         this.panel = panel;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         Object chosen = this.panel.strategyCombo.getSelectedItem();
         // The combo fires while refreshStrategies refills it; that keeps the choice itself.
         if (!this.panel.strategiesDirty && chosen != null && !chosen.equals(this.panel.selectedStrategy)) {
            // refreshView sets the new strategy in the engine and rebuilds the trace, unless a
            // trace load is pending.
            this.panel.selectedStrategy = (String)chosen;
            this.panel.refreshView();
         }
      }
   }

   /** A state row by its locations, a transition row by its edges. */
   private static final class TraceCellRenderer extends ChoiceRenderer {
      // The text sets the height the list's rows are given.
      TraceCellRenderer(SymbolicSimulatorPanel panel) {
         super(panel);
         this.setText(" ");
      }
   }
}
