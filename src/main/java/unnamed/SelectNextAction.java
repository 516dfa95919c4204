package unnamed;

/** X: selects the enabled transition below the selected one. */
final class SelectNextAction extends SelectPrevAction {
   SelectNextAction(SymbolicSimulatorPanel panel) {
      super(panel, 1, false);
   }
}
