/*
 * Edit panel for a remote engine connection. The constructor fills the host and port fields from
 * an existing RemoteConnection and lays them out on row 1 of the base panel's grid. getConnection
 * builds a new RemoteConnection from the current name, host and port text. The inherited
 * baseConstraints object is shared and changed here, so its gridwidth is reset afterward.
 */
package unnamed;

import com.uppaal.engine.connection.Connection;
import com.uppaal.engine.connection.RemoteConnection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for a remote connection.
 */
final class RemoteConnectionPanel extends ConnectionPanelBase {
	
	/**
	 * Remote host
	 */
	private final JTextField hostField		= new JTextField(20);
	
	/**
	 * Remote port
	 */
	private final JTextField portField		= new JTextField(6);

	/** Reference to owner */
	private ConnectionsDialog owner = null;
	
	public RemoteConnectionPanel(final ConnectionsDialog owner, final RemoteConnection conn){
		/* Set parameters */
		super(owner, conn.getName());
		this.owner = owner;
		
		/* Setup border */
		setBorder(new TitledBorder("Remote Connection"));
		
		/* Set initial values. */
		hostField.setText(conn.getServerHost());
		// The port is shown as decimal text and read back in getConnection with Integer.parseInt.
		portField.setText(String.valueOf(conn.getServerPort()));
		
		/* Labels */
		JLabel portLabel = new JLabel("Port:");
		portLabel.setLabelFor(portField);
		
		/*
		 * Setup the panel containing the Host and Port fields
		 */
		JPanel hostpanel = new JPanel(new GridBagLayout());
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.insets = new Insets(0,2,0,2);
		
		c.gridx = 0; c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Of the spare width, the host field takes five parts, the port field one, and the label
		// none.
		c.weightx = 5;
		hostpanel.add(hostField, c);
		
		c.gridx = 1; c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		hostpanel.add(portLabel, c);	
		
		c.gridx = 2; c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		hostpanel.add(portField, c);	
		
		/* Add the labels */
		JLabel hostLabel = new JLabel("Address:");
		baseConstraints.gridx = 0;
		baseConstraints.gridy = 1;
		baseConstraints.fill = GridBagConstraints.HORIZONTAL;
		baseConstraints.weightx = 0;
		add(hostLabel, baseConstraints);
		
		/* Add the main container */
		baseConstraints.gridx = 1;
		baseConstraints.gridy = 1;
		baseConstraints.fill = GridBagConstraints.HORIZONTAL;
		baseConstraints.weightx = 1;
		baseConstraints.gridwidth = 2;
		add(hostpanel, baseConstraints);		
		// Resets the span so that later additions using baseConstraints do not cover two columns.
		baseConstraints.gridwidth = 1;
	}

	@Override
	public final Connection getConnection() {
		// Empty or non-numeric port text makes parseInt throw NumberFormatException out of this
		// method; the port's range is not checked.
		return new RemoteConnection(nameField.getText(), hostField.getText(), Integer.parseInt(portField.getText()));
	}
}
