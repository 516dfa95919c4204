/*
 * Shows up to two components side by side or stacked in a JSplitPane, and shows just the visible
 * one when the other is hidden. add fills a two-slot array, gives each child the shared
 * resizeListener, and calls update once both slots are set. update rebuilds the content each time:
 * a new split pane when both children are visible, the single visible child placed directly, or
 * the whole container hidden when neither is visible.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitContainer extends JPanel {

	/**
	 * Stored so that showBoth builds each new split pane with the current orientation.
	 */
	private int orientation = JSplitPane.HORIZONTAL_SPLIT;

	private final Component[] components = new Component[] { null, null };

	private final ResizeListener resizeListener = new ResizeListener(this);

	public SplitContainer() {
		super();
		this.setLayout(new BorderLayout());
		super.add(new JSplitPane(orientation), BorderLayout.CENTER);
		this.setBackground(Color.GREEN);
	}

	@Override
	public Component add(Component comp) {
		// Expects child 0 to still be a JSplitPane; this holds only while update has not swapped
		// in a single component.
		JSplitPane spane = (JSplitPane) getComponent(0);

		if (components[0] == null) {
			components[0] = comp;
			spane.setLeftComponent(comp);
		}
		else if (components[1] == null) {
			components[1] = comp;
			spane.setRightComponent(comp);
			/*
			 * Force initial split pane, since two components are now added to
			 * the split pane.
			 */
			update();
		}
		else {
			// A third component is rejected, and no listener is attached to it.
			throw new RuntimeException("This component only support two components");
		}
		
		comp.addComponentListener(resizeListener);				
		return comp;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		JSplitPane sp = getSplitPane();
		// While a single component is shown there is no split pane, so the new orientation takes
		// effect at the next showBoth.
		if(sp != null){
			sp.setOrientation(orientation);
		}
	}
	
	private void splitAtHalf(){
		JSplitPane sp = getSplitPane();
		// For a horizontal split in an 800-pixel-wide container, the divider is placed at 400.
		final int ref = 
			sp.getOrientation() == JSplitPane.VERTICAL_SPLIT 
				? getHeight() 
				: getWidth();
		sp.setDividerLocation(ref/2);

	}

	private JSplitPane getSplitPane() {
		Component splitpane = getComponent(0);
		if (splitpane instanceof JSplitPane)
			return (JSplitPane)splitpane;
		else
			return null;
	}

	private void showBoth() {
		this.setVisible(true);
		this.removeAll();
		
		// Each call makes a new pane, so an earlier divider position is not kept.
		JSplitPane p = new JSplitPane(orientation);				
		super.add(p, BorderLayout.CENTER);
		
		if(orientation == JSplitPane.HORIZONTAL_SPLIT){
			p.setLeftComponent(components[0]);
			p.setRightComponent(components[1]);
		} 
		else {
			p.setTopComponent(components[0]);
			p.setBottomComponent(components[1]);
		}
	}

	private void showSingle(Component component) {
		this.setVisible(true);
		this.removeAll();
		super.add(component, BorderLayout.CENTER);
		redraw();
	}

	private void redraw() {
		this.validate();
		this.paintComponents(this.getGraphics());
	}

	void update() {
		/* Are both components shown? */
		if (components[0].isVisible() && components[1].isVisible()) {
			/* Is this the first time that we show the split pane */
			boolean before = (getSplitPane() == null);
			
			/* Ensure that both are shown */
			showBoth();
			
			// before is true only when the content was a single component, so a split that
			// reappears after hiding is set back to half.
			if(before){
				splitAtHalf();
				redraw();
			}
		}

		/* Only the first component is visible */
		else if (components[0].isVisible()) {
			showSingle(components[0]);	
		} 
		
		/* Only the second component is visible */
		else if (components[1].isVisible()) {
			showSingle(components[1]);
		}
		
		/* No components are visible */
		else{
			// Hiding the container is undone by showBoth or showSingle, which both call
			// setVisible(true).
			this.setVisible(false);
		}
	}
}
