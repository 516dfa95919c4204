package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

/**
 * A button which shows a dropdown menu of a list of items.
 */
public class DropDownButton extends JToggleButton {
	
	/**
	 * List of items.
	 */
	public ArrayList items = new ArrayList();
	
	/**
	 * Currently selected item.
	 */
	public int selectedIndex = 0;
	
    /**
     * Reference to dropdown menu.
     */
    JPopupMenu popupMenu;
    
    /**
     * Mouse click handler.
     */
    private DropDownMouseHandler mouseHandler = new DropDownMouseHandler(this); 

	public DropDownButton() {
		super();
		addMouseListener(mouseHandler);
	}

	/**
	 * Clear list.
	 */
	public final void clear(){
		// The popup and button text are not rebuilt here; they keep the old items until addItem or
		// rebuildMenu runs.
		items = new ArrayList();
		selectedIndex = 0;
	}

	/**
	 * Add an item to menu
	 * @param label Show label of item.
	 * @param desc Description of item.
	 * @param enabled Is the item enabled.
	 */
	public final void addItem(final String label, final String desc, final boolean enabled){
		items.add(new DropDownItem(this, label, desc, enabled));
		// The whole popup is rebuilt per added item, so adding n items builds n menus.
		rebuildMenu();
	}
	
	/**
	 * Rebuilds dropdown list.
	 */
	public final void rebuildMenu() {
		/* Create new menu */
		popupMenu = new JPopupMenu();

		/* Create items */
		for (Iterator e = items.iterator(); e.hasNext();) {
			final DropDownItem i = (DropDownItem) e.next();
			final JRadioButtonMenuItem mi = new JRadioButtonMenuItem(i.label);

			/* Get the index and set selected */
			final int idx = items.indexOf(i);
			if(idx == selectedIndex) mi.setSelected(true);
			
			/* Is the item enabled */
			mi.setEnabled(i.enabled);
			
			/* Activate the specific action listener */
			mi.addActionListener(new DropDownItemListener(
					this, 
					idx));
			
			/* Add item */
			popupMenu.add(mi);
		}

		/* Selected index may be out of range. */
		if(items.size() <= selectedIndex) return;
		// With selectedIndex past the end, e.g. after clear(), the button keeps its previous text.
		setText(((DropDownItem)items.get(selectedIndex)).label);
	}

}
