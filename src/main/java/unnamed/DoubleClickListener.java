/*
 * Toggles simulator playback on any click whose count is above one, so a double click toggles once
 * and a triple click toggles again.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class DoubleClickListener extends MouseInputAdapter {

    private SimulatorController simulator;
    private ControlPanel controlPanel;

    DoubleClickListener(final ControlPanel controlPanel, final SimulatorController simulator) {
        super();
        this.controlPanel = controlPanel;
        this.simulator = simulator;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            simulator.togglePlay();
        }
    }
}
