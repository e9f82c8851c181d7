// Replacement for rma.util.wmf.WMFUtil, which can't be had: puts the picture of a WMF on the
// system clipboard as an image (other programs get it as PNG), not as a placeable metafile.
package rma.util.wmf;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class WMFUtil
{
	private WMFUtil()
	{
	}

	/**
	 * Copies the part (x, y, width, height) of the picture to the clipboard.
	 * @param resolution the screen's dots per inch; an image needs none
	 * @throws IOException where nothing was drawn or the clipboard can't be had
	 */
	public static void writePlaceableWMFToClipboard(WMF wmf, int x, int y, int width, int height, int resolution)
		throws IOException
	{
		if (wmf._image == null)
			throw new IOException("Nothing was drawn into the metafile.");
		int w = Math.min(width, wmf._image.getWidth() - x);
		int h = Math.min(height, wmf._image.getHeight() - y);
		if (w <= 0 || h <= 0)
			throw new IOException("The area to copy is empty.");
		Image image = wmf._image.getSubimage(x, y, w, h);
		Transferable t = new Transferable()
		{
			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] {DataFlavor.imageFlavor};
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return image;
			}
		};
		try
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
		}
		catch (IllegalStateException | java.awt.HeadlessException e)
		{
			throw new IOException("The clipboard can't be had: " + e.getMessage(), e);
		}
	}
}
