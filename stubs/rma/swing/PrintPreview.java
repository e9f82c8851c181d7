// Replacement for rma.swing.PrintPreview, which can't be had: made, it draws every page of the
// Pageable at 72 dots per inch and shows them one below another in a window.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PrintPreview extends JDialog
{
	private static final int MAX_PAGES = 100;

	public PrintPreview(Frame owner, Pageable pages, String title)
	{
		super(owner, title, false);
		JPanel view = new JPanel();
		view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
		view.setBackground(Color.GRAY);
		int n = pages.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES ? MAX_PAGES
			: Math.min(pages.getNumberOfPages(), MAX_PAGES);
		try
		{
			for (int i = 0; i < n; i++)
			{
				PageFormat pf = pages.getPageFormat(i);
				BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.setColor(Color.BLACK);
				int result = pages.getPrintable(i).print(g, pf, i);
				g.dispose();
				if (result == Printable.NO_SUCH_PAGE)
					break;
				JLabel page = new JLabel(new ImageIcon(image));
				page.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
				page.setAlignmentX(CENTER_ALIGNMENT);
				view.add(page);
			}
		}
		catch (PrinterException | IndexOutOfBoundsException e)
		{
			view.add(new JLabel("The pages could not be drawn: " + e.getMessage()));
		}
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		setSize(700, 800);
		setLocationRelativeTo(owner);
		SwingUtilities.invokeLater(() -> setVisible(true));
	}
}
