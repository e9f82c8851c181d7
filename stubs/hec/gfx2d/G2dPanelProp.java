// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the settings of a plot panel.
package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The few settings of the plot, written and read as key=value lines:
 * background=rrggbb (hex) and grid=true|false. Other lines are ignored.
 */
public class G2dPanelProp
{
	Color _background = Color.white;
	boolean _grid = true;

	public void writeProperties(BufferedWriter out) throws IOException
	{
		out.write(String.format("background=%06x", _background.getRGB() & 0xffffff));
		out.newLine();
		out.write("grid=" + _grid);
		out.newLine();
	}

	public void readProperties(BufferedReader in) throws IOException
	{
		String line;
		while ((line = in.readLine()) != null)
		{
			int eq = line.indexOf('=');
			if (eq < 0) continue;
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.equals("background"))
			{
				_background = new Color(Integer.parseInt(value, 16));
			}
			else if (key.equals("grid"))
			{
				_grid = Boolean.parseBoolean(value);
			}
		}
	}
}
