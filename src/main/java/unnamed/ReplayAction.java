package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Timer;

/** P, the Replay button: plays the trace from the selected row to its end; again stops. */
class ReplayAction extends EngineAction {
   private final SymbolicSimulatorPanel panel;

   ReplayAction(SymbolicSimulatorPanel panel) {
      this.panel = panel;
   }

   // A timer at the slider's delay asks for a step; while it runs only this action stays enabled.
   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.panel.playTimer != null) {
         this.panel.stopPlayback();
         return;
      }
      boolean random = this == this.panel.randomAction;
      this.panel.playTimer = new Timer(this.panel.getSimulationDelay(), t -> {
         this.panel.randomPending = random;
         this.panel.replayPending = !random;
         this.panel.scheduleUpdate();
      });
      this.panel.playTimer.start();
      (random ? this.panel.randomButton : this.panel.replayButton).setSelected(true);
      this.panel.window.playMenuItem.setEnabled(false);
      for (Action a : new Action[] {this.panel.replayAction, this.panel.randomAction, this.panel.loadTraceAction, this.panel.saveTraceAction, this.panel.stepAction, this.panel.prevAction, this.panel.nextAction}) {
         a.setEnabled(false);
      }
      this.setEnabled(true);
   }
}
