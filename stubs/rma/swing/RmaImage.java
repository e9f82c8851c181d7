// Replacement for rma.swing.RmaImage, which can't be had: loads images from the class path.
// Images the project names but doesn't hold are missing art: getImageIcon gives a blank icon.
package rma.swing;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public final class RmaImage
{
	private RmaImage()
	{
	}

	/** @return the image at the class-path resource, or null where there is none */
	public static Image loadURLImage(String resource)
	{
		URL url = find(resource);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	/** @return the icon at the class-path resource, or a blank 16x16 placeholder */
	public static ImageIcon getImageIcon(String resource)
	{
		URL url = find(resource);
		if (url != null)
			return new ImageIcon(url);
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	private static URL find(String resource)
	{
		String name = resource.startsWith("/") ? resource.substring(1) : resource;
		return Thread.currentThread().getContextClassLoader().getResource(name);
	}
}
