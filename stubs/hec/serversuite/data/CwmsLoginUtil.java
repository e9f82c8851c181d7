// Replacement for hec.serversuite.data.CwmsLoginUtil, which can't be had: the REST data sources
// set up in the user's preferences, one child node of /hec/serversuite/rest each, with the keys
// name (display name, default the node's name), url (store file on this machine) and office.
package hec.serversuite.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

public final class CwmsLoginUtil
{
	private CwmsLoginUtil()
	{
	}

	/** The REST sources of the preferences, by node name; a node without a url is skipped. */
	public static List<CwmsAuthenticationSource> buildPreferenceServers()
	{
		List<CwmsAuthenticationSource> servers = new ArrayList<>();
		Preferences root = Preferences.userRoot().node("hec/serversuite/rest");
		try
		{
			String[] names = root.childrenNames();
			Arrays.sort(names);
			for (String name : names)
			{
				Preferences node = root.node(name);
				String url = node.get("url", null);
				if (url != null)
				{
					servers.add(new RadarAuthenticationSource(node.get("name", name), url, node.get("office", null)));
				}
			}
		}
		catch (BackingStoreException e)
		{
			// Preferences that can't be read hold no sources.
		}
		return servers;
	}
}
