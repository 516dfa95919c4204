package unnamed;

/**
 * Drop down menu item detailed information.
 */
public final class DropDownItem {
	/**
	 * The show label of the item.
	 */
	public final String label;
	
	/**
	 * Full description of item.
	 */
    public final String description;
	
	/**
	 * A flag stating if the item is enabled.
	 */
	public final boolean enabled;
	
	/** 
	 * Reference to owner.
	 */
	private DropDownButton owner;

	/**
	 * All three shown fields are final, so changing an item means replacing it and rebuilding the
	 * menu.
	 */
	public DropDownItem(DropDownButton owner, String label, String description, boolean ena) {
		this.owner = owner;
		this.label = label;
		this.description = description;
		this.enabled = ena;
	}
}
