/*
 * Builds the list of engine connections for the GUI. loadConnections reads saved entries from the
 * user preferences node, and falls back to defaultConnections when that node has no children or
 * the store cannot be read. Both lists put a bundled connection first. The saved entries follow in
 * the order childrenNames returns them.
 */
package unnamed;

import com.uppaal.engine.connection.BundledConnection;
import com.uppaal.engine.connection.CommandConnection;
import com.uppaal.engine.connection.LocalConnection;
import com.uppaal.engine.connection.RemoteConnection;
import com.uppaal.gui.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/*
 * Connection list factory.
 */
public final class ConnectionLists {

	/**
	 * Gets default connections as a list.
	 * @return Connection list.
	 */
	public static List defaultConnections() {		
		// The list is raw: a bundled connection comes first, then a remote one named "Remote" at
		// localhost, port 2350.
		List result = new ArrayList();
		result.add(new BundledConnection(Main.binaryResolution));
		result.add(new RemoteConnection("Remote", "localhost", 2350));
		
		return result;
	}
	
	/**
	 * Gets loaded connection list from system preferences 'com.uppaal.gui.connections' 
	 * @return Loaded connection lists
	 */
	public static List loadConnections(){
		final Preferences ppref = Preferences.userRoot().node("/com/uppaal/gui/connections");
		
		try {
			// An empty node means nothing was saved, so control falls through to the defaults
			// below.
			if(ppref.childrenNames().length > 0){
				final List connections = new ArrayList();
				/* There is always a bundled connection */
				connections.add(new BundledConnection(Main.binaryResolution));

				/* Add persisted data */
				for(final String connID : ppref.childrenNames()){

					// The child node's name becomes the connection's name.
					final Preferences connPref = ppref.node(connID);
					final String type = connPref.get("type","");

					if(type.equals("Remote")){
						final String host = connPref.get("serverHost", "localhost");
						final int port = connPref.getInt("serverPort", 2350);
						connections.add(new RemoteConnection(connID, host, port ));
					}
					
					else if(type.equals("Local")){
						final String executable = connPref.get("executable", "/");
						connections.add(new LocalConnection(connID, new File(executable)));
					}
					
					else if(type.equals("Command")){
						final String command = connPref.get("command", "");
						connections.add(new CommandConnection(connID, command));
					}

					else {
						// An unknown type, or a missing one read as the empty default, ends the
						// whole load with this unchecked exception, which the
						// BackingStoreException handler does not catch.
						throw new RuntimeException("Cannot serialize connection type: "+type);
					}
				}
				return connections;
			}
		} catch (BackingStoreException e) {}

		/* Defaults */		
		return defaultConnections();
	}
}
