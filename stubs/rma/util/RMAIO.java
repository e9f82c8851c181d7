// Replacement for rma.util.RMAIO, which can't be had: path and text helpers and the error and
// warning message boxes.
package rma.util;

import hec.heclib.util.HecTime;
import hec.lang.Const;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import javax.swing.JOptionPane;

public final class RMAIO
{
	private RMAIO()
	{
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** The folder part of a path, without the last separator; "" where there is none. */
	public static String getDirectoryFromPath(String path)
	{
		if (path == null)
			return "";
		int i = lastSeparator(path);
		return i < 0 ? "" : path.substring(0, i);
	}

	/** The file name part of a path. */
	public static String getFileFromPath(String path)
	{
		if (path == null)
			return "";
		return path.substring(lastSeparator(path) + 1);
	}

	/** What follows the first separator, trimmed; "" where there is no separator. */
	public static String getParam(String line, String separator)
	{
		int i = line.indexOf(separator);
		return i < 0 ? "" : line.substring(i + separator.length()).trim();
	}

	/** What precedes the first separator, trimmed; the whole line where there is none. */
	public static String getType(String line, String separator)
	{
		int i = line.indexOf(separator);
		return (i < 0 ? line : line.substring(0, i)).trim();
	}

	/** A file path cleaned up: trimmed, quotes removed, '\' as '/', repeated separators as one
	 *  (a leading "//" stays). */
	public static String parsePathName(String path)
	{
		if (path == null)
			return null;
		String p = path.trim();
		if (p.length() > 1 && p.startsWith("\"") && p.endsWith("\""))
			p = p.substring(1, p.length() - 1).trim();
		p = p.replace('\\', '/');
		String lead = p.startsWith("//") ? "/" : "";
		return lead + p.replaceAll("/{2,}", "/");
	}

	/** True for an absolute path, on this machine or in Windows form ("C:/..."). */
	public static boolean isFullPath(String path)
	{
		if (path == null || path.isEmpty())
			return false;
		return new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\")
				|| path.matches("[A-Za-z]:[/\\\\].*");
	}

	/** The integer in the text, Integer.MIN_VALUE where there is none. */
	public static int parseInt(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (RuntimeException e)
		{
			return Const.UNDEFINED_INT;
		}
	}

	/** The number in the text, the missing value where there is none. */
	public static double parseDouble(String text)
	{
		try
		{
			return Double.parseDouble(text.trim());
		}
		catch (RuntimeException e)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
	}

	/** Milliseconds since 1970 of a date and time read in the zone, in the forms HecTime reads
	 *  ("01Jan2020 1200", "01Jan2020, 12:00", "2020-01-01 12:00"); Long.MIN_VALUE where unreadable. */
	public static long parseDate(String text, TimeZone tz)
	{
		HecTime time = new HecTime(text);
		if (!time.isDefined())
			return Const.UNDEFINED_LONG;
		return time.getTimeInMillis(Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz));
	}

	/** How often the character occurs in the text. */
	public static int getNumChars(String text, char c)
	{
		return (int) text.chars().filter(ch -> ch == c).count();
	}

	/** 0 for Windows, 2 for Linux and other Unix, 3 for Mac. */
	public static int getOSType()
	{
		String os = System.getProperty("os.name", "").toLowerCase(Locale.US);
		if (os.startsWith("windows"))
			return 0;
		return os.startsWith("mac") ? 3 : 2;
	}

	/** Shows an error message (printed to standard error where there is no screen). */
	public static void postError(Component parent, String message)
	{
		if (GraphicsEnvironment.isHeadless())
			System.err.println("Error: " + message);
		else
			JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Asks a yes/no question; JOptionPane.YES_OPTION or NO_OPTION (NO where there is no screen). */
	public static int postYesNoWarning(Component parent, String message)
	{
		if (GraphicsEnvironment.isHeadless())
			return JOptionPane.NO_OPTION;
		int answer = JOptionPane.showConfirmDialog(parent, message, "Warning", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
	}
}
