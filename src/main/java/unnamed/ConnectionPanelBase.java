package unnamed;

import com.uppaal.engine.connection.Connection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A row of the connections dialog: the name on the first line; subclasses add their own fields on
 * the lines below through baseConstraints.
 */
abstract class ConnectionPanelBase extends JPanel {
	/** Connection name */
	protected final JTextField nameField = new JTextField(20);

	/** Takes this row out of the dialog */
	protected final JButton removeButton = new JButton("Remove");

	/** Constraints shared by the subclasses' add calls */
	protected final GridBagConstraints baseConstraints = new GridBagConstraints();

	ConnectionPanelBase(final ConnectionsDialog owner, final String name) {
		super(new GridBagLayout());
		nameField.setText(name);
		baseConstraints.insets = new Insets(2, 4, 2, 4);
		addField(0, "Name:", nameField);
		removeButton.addActionListener(e -> {
			owner.rows.remove(this);
			owner.listPanel.remove(this);
			owner.listPanel.revalidate();
			owner.listPanel.repaint();
		});
		baseConstraints.gridx = 2;
		baseConstraints.weightx = 0;
		add(removeButton, baseConstraints);
	}

	/** A label and its field on one line, the field taking the spare width. */
	protected final void addField(final int line, final String label, final JTextField field) {
		baseConstraints.gridx = 0;
		baseConstraints.gridy = line;
		baseConstraints.fill = GridBagConstraints.HORIZONTAL;
		baseConstraints.weightx = 0;
		add(new JLabel(label), baseConstraints);
		baseConstraints.gridx = 1;
		baseConstraints.weightx = 1;
		add(field, baseConstraints);
	}

	/** The connection as the row's fields now describe it. */
	public abstract Connection getConnection();
}
