// Replacement for mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource, which can't be
// had: a REST data source (display name, root URL, office). The replacement reaches no web
// service: the root URL names a store file on this machine (a plain path or a file: URL).
package mil.army.usace.hec.serversuite.radar;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.io.StringReader;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class RadarAuthenticationSource extends CwmsAuthenticationSource
{
	private static final String ELEMENT = "radarAuthenticationSource";

	/** Writes a source as one line of XML and reads it back. */
	public static class RadarAuthenticationSourceSerializer
	{
		public String toXml(RadarAuthenticationSource source)
		{
			return source.toXml(ELEMENT);
		}

		/** The source the XML describes; empty when it describes none. */
		public Optional<RadarAuthenticationSource> fromXml(String xml)
		{
			try
			{
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				builder.setErrorHandler(new DefaultHandler());
				Element e = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
				if (ELEMENT.equals(e.getTagName()) && e.hasAttribute("url"))
				{
					return Optional.of(new RadarAuthenticationSource(e.getAttribute("displayName"),
							e.getAttribute("url"), e.getAttribute("office")));
				}
			}
			catch (Exception e)
			{
				// Text that isn't such XML describes no source.
			}
			return Optional.empty();
		}
	}

	public RadarAuthenticationSource(String displayName, String radarRootUrl, String officeId)
	{
		super(displayName, radarRootUrl, officeId);
	}

	/** The root URL: the store file. */
	public String getRadarRootUrl()
	{
		return getServerInfo().getUrl();
	}

	@Override
	public String toXml()
	{
		return new RadarAuthenticationSourceSerializer().toXml(this);
	}
}
