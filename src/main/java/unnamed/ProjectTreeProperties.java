/*
 * Supplies the project tree's display properties as one flat array of alternating keys and values
 * passed to setProperties. Captions come from the SystemInspector locale bundle. The two template
 * kinds get SVG icons whose size is 16 scaled by the font scale.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Captures properties for project tree.
 */
public final class ProjectTreeProperties extends PropertizedBase {
	
	/** System inspector locale bundle */
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.SystemInspector");
	
	/** Icon size */
	private final int iconSize = Math.round(16f * Main.mainOptions.fontScale);
	
	/** UPPAAL Timed Automata Icon */
	private final Icon timedAutoIcon = IconLoader.load("timedauto.svg",iconSize,iconSize);
	
	/** LSC template icon */
	private final Icon lscTemplateIcon = IconLoader.load("lsctemplateicon.svg",iconSize,iconSize);
	
	/**
	 * Field initializers run before this body, so the bundle and both icons are ready when the
	 * array is built. With a fontScale of 1.5, the icon size is round(24.0) = 24.
	 */
	public ProjectTreeProperties(){
		// Keys and values must stay paired; a missing bundle key makes getString throw before
		// setProperties is reached.
		setProperties(new Object[]{
				/* Root is the project */
				"#tree.label",							"#tree.caption",
				"#tree.caption",						bundle.getString("si_tree_project"),

				/* Declarations */
				"declaration:#tree.label",				"#tree.caption",
				"declaration:#tree.caption",			bundle.getString("si_tree_declarations"),

				/* Default name */
				"#name",								"<Untitled>",
				
				/* System declarations */
				"system:#tree.label",					"#tree.caption",
				"system:#tree.caption",					bundle.getString("si_tree_systemDeclarations"),

				/* Timed automata  */
				"#template/#tree.label",				"name",
				"#template/#tree.icon",					timedAutoIcon,
				"#template/declaration:#tree.label",	"#tree.caption",
				"#template/declaration:#tree.caption",	bundle.getString("si_tree_declarations"),

				/* LSC Automata */
				"#lscTemplate/#tree.label",				"name",
				"#lscTemplate/#tree.icon",				lscTemplateIcon,
				"#lscTemplate/declaration:#tree.label",	"#tree.caption",
				"#lscTemplate/declaration:#tree.caption",bundle.getString("si_tree_declarations")
		});
	}	

}
