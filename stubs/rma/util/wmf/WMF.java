// Replacement for rma.util.wmf.WMF, which can't be had: in place of a Windows metafile it holds the
// picture as an image, which WMFGraphics2D draws into and WMFUtil hands on (as an image, not a
// metafile).
package rma.util.wmf;

import java.awt.image.BufferedImage;

public class WMF
{
	BufferedImage _image;

	public WMF()
	{
	}
}
