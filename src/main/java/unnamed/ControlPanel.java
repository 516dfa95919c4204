/*
 * Lays out the simulator's trace view in a scroll pane, with a control strip below it. The strip
 * holds the delay spinner, the current time and the play button on top, the earliest and last
 * delay buttons on the left, and the loading indicator with the horizon buttons on the right.
 * `buildUi` wires these to the simulator's actions, models and property listeners, so the time
 * text, spinner state and loading indicator follow the simulator. `buildUi` must run before
 * `setEnabled`, because it creates the view that `setEnabled` uses.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public class ControlPanel extends JPanel {
    /**
     * Supplies the localized button texts; a missing key makes `getString` throw
     * `MissingResourceException`.
     */
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Simulator");

    private TraceView view;
    private JTextArea timeArea;
    private JLabel loadingLabel;
    private JSpinner delaySpinner;

    public ControlPanel() {
        super(new BorderLayout());
    }

    public final void buildUi(final SimulatorController simulator) {
        JScrollPane traceScroll = new JScrollPane();
        view = new TraceView(simulator.traceModel);
        // Double clicks on the trace toggle playback.
        view.addMouseListener(new DoubleClickListener(this, simulator));

        traceScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        traceScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        traceScroll.setViewportView(view);
        // Simple scroll mode repaints the whole viewport on each scroll instead of copying already
        // painted pixels.
        traceScroll.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

        add(traceScroll, BorderLayout.CENTER);

        JPanel container = new JPanel(new BorderLayout());
        JPanel controls = new JPanel();
        controls.setLayout(new GridBagLayout());
        JPanel back = new JPanel();
        JPanel forward = new JPanel();
        // Controls sit along the top, the delay buttons on the left and the horizon buttons on the
        // right.
        container.add(controls, BorderLayout.NORTH);      
        container.add(back, BorderLayout.WEST);      
        container.add(forward, BorderLayout.EAST);

        delaySpinner = new JSpinner();
        timeArea = new JTextArea();
        JButton playPause = new JButton();
        playPause.setAction(simulator.playAction);
        // Set after `setAction`, which would otherwise configure the icon from the action.
        playPause.setIcon(IconLoader.load("media-playback-start.svg", 16, 16));

        GridBagConstraints c1 = new GridBagConstraints();
        // Columns 1 and 2 have equal weights, so the spinner and the time text share the extra
        // width evenly. Column 3 has no weight, so the play button keeps its preferred width.
        c1.gridx = 1;
        c1.weightx = 1.0d;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(4, 4, 4, 4);

        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 2;
        c2.weightx = 1.0d;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(4, 4, 4, 4);

        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 3;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.insets = new Insets(4, 4, 4, 4);
        
        controls.add(delaySpinner, c1);
        controls.add(timeArea, c2);
        controls.add(playPause, c3);

        JButton shrinkHorizon = new JButton();
        JButton expandHorizon = new JButton();
        shrinkHorizon.setAction(simulator.shrinkHorizonAction);
        expandHorizon.setAction(simulator.expandHorizonAction);
        // Text is set after the actions for the same reason: it replaces any text the actions
        // supply.
        shrinkHorizon.setText(bundle.getString("s_shrinkHorizon"));
        expandHorizon.setText(bundle.getString("s_expandHorizon"));

        // the loading indicator is scaled to the button height
        Dimension min = shrinkHorizon.getMinimumSize();
        // The loading icon becomes a square with the button's minimum height as its side; a
        // 24-pixel button gives a 24×24 icon.
        int size = min.height;
        loadingLabel = new JLabel();
        ImageIcon icon = IconLoader.loadImageIcon(ResourceLocator.find("loading.svg"));
        icon.setImage(icon.getImage().getScaledInstance(size, size, Image.SCALE_DEFAULT));   
        // The minimum size is taken from the scaled icon, so the layout keeps room for it at that
        // size.
        loadingLabel.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        loadingLabel.setIcon(icon);
        forward.add(loadingLabel);                 
        forward.add(shrinkHorizon);
        forward.add(expandHorizon);

        JButton earliestDelay = new JButton();
        JButton lastDelay = new JButton();
        earliestDelay.setAction(simulator.earliestDelayAction);
        lastDelay.setAction(simulator.lastDelayAction);
        earliestDelay.setText(bundle.getString("s_earliestDelay"));
        lastDelay.setText(bundle.getString("s_lastDelay"));
        
        earliestDelay.setIcon(IconLoader.load("media-skip-backward.svg", 16, 16));
        lastDelay.setIcon(IconLoader.load("media-skip-forward.svg", 16, 16));

        back.add(earliestDelay);
        back.add(lastDelay);

        add(container, BorderLayout.SOUTH);

        delaySpinner.setModel(simulator.delayModel);
        delaySpinner.setVisible(true);
        delaySpinner.setEditor(new SpinnerEditor(delaySpinner));

        // Time changes are shown as the new value's string. Delay and loading changes expect a
        // `Boolean` new value, and any other type fails the cast.
        simulator.addListener(SimulatorController.TIME_PROP, e -> timeArea.setText(e.getNewValue().toString()));
        simulator.addListener(SimulatorController.DELAY_PROP, e ->  delaySpinner.setEnabled((Boolean)e.getNewValue()));
        simulator.addListener(SimulatorController.LOADING_PROP, e -> {   
            loadingLabel.setVisible((Boolean)e.getNewValue());
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The assertion is checked only when assertions are enabled; callers must be on the event
        // dispatch thread anyway.
        assert EventQueue.isDispatchThread();
        // Only the trace view follows the panel's state; the buttons and spinner are not changed
        // here.
        view.setEnabled(enabled);
    }

}
