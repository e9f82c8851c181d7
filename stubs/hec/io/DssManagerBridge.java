// Replacement for hec.io.DssManagerBridge, which can't be had (the DSS library isn't here): it
// keeps each DSS file as a plain text file of time-series records. It also stands in for the
// remote DSS file manager that the summary is given for "//host:port:/path/file.dss" rows: the
// callers strip the host and port, so this class serves the path on this machine.
//
// File format (UTF-8 text; a line starting with # is a comment; a rewrite drops comments):
//   RECORD=/A/B/C/D/E/F/        starts a record; the E part gives the interval ("1HOUR", "15MIN",
//                                "1DAY", "1WEEK", "1MON", "1YEAR"; "IR-..." for irregular data)
//   UNITS=CFS                    optional
//   TYPE=INST-VAL                optional (INST-VAL, PER-AVER, PER-CUM, ...)
//   TIMEZONE=UTC                 optional, a Java time zone id
//   01Jan2020 0100  12.5  3      one value a line: date, time, value ("M" for missing), and an
//   01Jan2020 0200  M            optional quality int; the time may also be written
//                                "01Jan2020, 01:00" or "2020-01-01T01:00"
//   END                          optional; the next RECORD also ends a record
// Pathnames match ignoring case and the D part; values of all matching records are read together.
package hec.io;

import hec.heclib.util.HecTime;
import hec.lang.DSSPathString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DssManagerBridge
{
	/** Record type of regular-interval time series. */
	public static final int REGULAR_TS = 100;
	/** Record type of irregular-interval time series. */
	public static final int IRREGULAR_TS = 110;

	private static final Object LOCK = new Object();

	public DssManagerBridge()
	{
	}

	/** One record of a file: its metadata and its values by time (quality null where not given). */
	private static final class Record
	{
		String pathname;
		String units;
		String type;
		String timeZoneID;
		final TreeMap<Integer, double[]> values = new TreeMap<>();
		final TreeMap<Integer, Integer> quality = new TreeMap<>();
	}

	public boolean doesDSSFileExist(String file)
	{
		return file != null && new File(file).isFile();
	}

	/** 100 for a regular-interval time-series record, 110 for an irregular one, -1 where the file
	 *  doesn't hold the record. */
	public int recordType(String file, String pathname)
	{
		synchronized (LOCK)
		{
			for (Record r : read(file))
			{
				if (matches(r.pathname, pathname))
					return interval(pathname) > 0 ? REGULAR_TS : IRREGULAR_TS;
			}
			return -1;
		}
	}

	/** The pathnames of the records in the file, in file order; empty where there is no file. */
	public static List<String> getCatalog(String file)
	{
		synchronized (LOCK)
		{
			List<String> names = new ArrayList<>();
			for (Record r : read(file))
				names.add(r.pathname);
			return names;
		}
	}

	/**
	 * Reads the values of the record inside the identifier's window (all of them where the window
	 * is undefined). Regular data with a fixed interval is padded with missing values across the
	 * window. Null where the file or the record isn't there.
	 */
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean readWindow)
	{
		synchronized (LOCK)
		{
			String file = id.getFileName();
			String pathname = id.getDSSPathname();
			TreeMap<Integer, double[]> values = new TreeMap<>();
			TreeMap<Integer, Integer> quality = new TreeMap<>();
			Record found = null;
			for (Record r : read(file))
			{
				if (matches(r.pathname, pathname))
				{
					if (found == null)
						found = r;
					values.putAll(r.values);
					quality.putAll(r.quality);
				}
			}
			if (found == null)
				return null;
			HecTime start = id.getStartTime();
			HecTime end = id.getEndTime();
			int from = start.isDefined() ? start.value() : Integer.MIN_VALUE;
			int to = end.isDefined() ? end.value() : Integer.MAX_VALUE;
			TreeMap<Integer, double[]> window = new TreeMap<>(values.subMap(from, true, to, true));
			int interval = interval(pathname);
			if (!window.isEmpty() && interval > 0 && interval <= 7 * 1440 && start.isDefined() && end.isDefined())
			{
				int first = window.firstKey();
				int t = first - (first - from) / interval * interval;
				for (; t <= to; t += interval)
					window.putIfAbsent(t, new double[] {-Float.MAX_VALUE});
			}

			TimeSeriesContainer tsc = new TimeSeriesContainer();
			DSSPathString parts = new DSSPathString(pathname);
			tsc.fullName = pathname;
			tsc.fileName = file;
			tsc.interval = interval;
			tsc.units = found.units == null ? "" : found.units;
			tsc.type = found.type == null ? "INST-VAL" : found.type;
			tsc.timeZoneID = found.timeZoneID;
			if (found.timeZoneID != null)
				tsc.timeZoneRawOffset = java.util.TimeZone.getTimeZone(found.timeZoneID).getRawOffset();
			tsc.parameter = parts.getCPart();
			tsc.version = parts.getFPart();
			int n = window.size();
			tsc.numberValues = n;
			tsc.times = new int[n];
			tsc.values = new double[n];
			boolean hasQuality = !quality.subMap(from, true, to, true).isEmpty();
			tsc.quality = hasQuality ? new int[n] : null;
			int i = 0;
			for (Map.Entry<Integer, double[]> e : window.entrySet())
			{
				tsc.times[i] = e.getKey();
				tsc.values[i] = e.getValue()[0];
				if (hasQuality)
					tsc.quality[i] = quality.getOrDefault(e.getKey(), 0);
				i++;
			}
			tsc.startTime = n > 0 ? tsc.times[0] : from;
			tsc.endTime = n > 0 ? tsc.times[n - 1] : to;
			tsc.startHecTime = new HecTime(tsc.startTime, 1);
			tsc.endHecTime = new HecTime(tsc.endTime, 1);
			return tsc;
		}
	}

	/**
	 * Stores the container's values into its record (the container's versioned name) in its file,
	 * creating the file and the record where needed and replacing values at the same times.
	 * A remote "//host:port:" in front of the file name is dropped. Returns 0, or -1 on failure.
	 */
	public int writeTS(TimeSeriesContainer tsc, int storageRule, int unused)
	{
		if (tsc == null || tsc.fileName == null || tsc.getFullVersionedName() == null)
			return -1;
		String file = tsc.fileName;
		if (file.matches("//.*:.*:/.*"))
		{
			file = file.substring(file.indexOf(':') + 1);
			file = file.substring(file.indexOf(':') + 1);
		}
		String pathname = tsc.getFullVersionedName();
		synchronized (LOCK)
		{
			List<Record> records = read(file);
			Record record = null;
			for (Record r : records)
			{
				if (matches(r.pathname, pathname))
				{
					record = r;
					break;
				}
			}
			if (record == null)
			{
				record = new Record();
				record.pathname = pathname;
				records.add(record);
			}
			if (tsc.units != null && !tsc.units.isEmpty())
				record.units = tsc.units;
			if (tsc.type != null && !tsc.type.isEmpty())
				record.type = tsc.type;
			if (tsc.timeZoneID != null)
				record.timeZoneID = tsc.timeZoneID;
			int n = tsc.times == null || tsc.values == null ? 0
					: Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
			for (int i = 0; i < n; i++)
			{
				record.values.put(tsc.times[i], new double[] {tsc.values[i]});
				if (tsc.quality != null && i < tsc.quality.length)
					record.quality.put(tsc.times[i], tsc.quality[i]);
				else
					record.quality.remove(tsc.times[i]);
			}
			try
			{
				write(file, records);
				return 0;
			}
			catch (IOException e)
			{
				return -1;
			}
		}
	}

	/** True when the pathnames are equal ignoring case and the D part. */
	private static boolean matches(String a, String b)
	{
		if (a == null || b == null)
			return false;
		DSSPathString pa = new DSSPathString(a);
		DSSPathString pb = new DSSPathString(b);
		pa.setDPart("");
		pb.setDPart("");
		return pa.getPathname().equalsIgnoreCase(pb.getPathname());
	}

	/** Minutes of the pathname's E part ("1HOUR", "15MIN", ...); 0 for irregular or unknown. */
	static int interval(String pathname)
	{
		String e = new DSSPathString(pathname).getEPart().toUpperCase(Locale.US).trim();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*([A-Z]+)").matcher(e);
		if (e.startsWith("IR") || !m.matches())
			return 0;
		int count = Integer.parseInt(m.group(1));
		String unit = m.group(2);
		if (unit.startsWith("MI"))
			return count;
		if (unit.startsWith("HOUR"))
			return count * 60;
		if (unit.startsWith("DAY"))
			return count * 1440;
		if (unit.startsWith("WEEK"))
			return count * 7 * 1440;
		if (unit.startsWith("MON"))
			return count * 30 * 1440;
		if (unit.startsWith("YEAR"))
			return count * 365 * 1440;
		return 0;
	}

	/** The records of a file; empty where the file isn't there or can't be read. */
	private static List<Record> read(String file)
	{
		List<Record> records = new ArrayList<>();
		if (file == null || !new File(file).isFile())
			return records;
		try (BufferedReader in = Files.newBufferedReader(new File(file).toPath(), StandardCharsets.UTF_8))
		{
			Record r = null;
			for (String line; (line = in.readLine()) != null; )
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String upper = line.toUpperCase(Locale.US);
				if (upper.startsWith("RECORD="))
				{
					r = new Record();
					r.pathname = line.substring(7).trim();
					records.add(r);
				}
				else if (upper.equals("END"))
					r = null;
				else if (r == null)
					continue;
				else if (upper.startsWith("UNITS="))
					r.units = line.substring(6).trim();
				else if (upper.startsWith("TYPE="))
					r.type = line.substring(5).trim();
				else if (upper.startsWith("TIMEZONE="))
					r.timeZoneID = line.substring(9).trim();
				else
					readValue(r, line);
			}
		}
		catch (IOException e)
		{
			return records;
		}
		return records;
	}

	/** Reads "date time value [quality]" into the record; a line that doesn't read is skipped. */
	private static void readValue(Record r, String line)
	{
		String[] tokens = line.split("\\s+");
		int next = 2;
		HecTime time = tokens.length > 2 ? new HecTime(tokens[0] + " " + tokens[1]) : new HecTime();
		if (!time.isDefined())
		{
			time = new HecTime(tokens[0]);
			next = 1;
		}
		if (!time.isDefined() || tokens.length <= next)
			return;
		try
		{
			String v = tokens[next];
			double value = v.equalsIgnoreCase("M") ? -Float.MAX_VALUE : Double.parseDouble(v);
			r.values.put(time.value(), new double[] {value});
			if (tokens.length > next + 1)
				r.quality.put(time.value(), Integer.parseInt(tokens[next + 1]));
		}
		catch (NumberFormatException e)
		{
			// not a value line
		}
	}

	private static void write(String file, List<Record> records) throws IOException
	{
		File f = new File(file);
		File parent = f.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (BufferedWriter out = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8))
		{
			out.write("# DSS records (text stand-in): RECORD=, UNITS=, TYPE=, TIMEZONE=, then \"date time value [quality]\" lines");
			out.newLine();
			HecTime time = new HecTime();
			for (Record r : records)
			{
				out.write("RECORD=" + r.pathname);
				out.newLine();
				if (r.units != null)
					writeLine(out, "UNITS=" + r.units);
				if (r.type != null)
					writeLine(out, "TYPE=" + r.type);
				if (r.timeZoneID != null)
					writeLine(out, "TIMEZONE=" + r.timeZoneID);
				for (Map.Entry<Integer, double[]> e : r.values.entrySet())
				{
					time.set(e.getKey());
					double v = e.getValue()[0];
					String value = v <= -Float.MAX_VALUE || Double.isNaN(v) ? "M" : Double.toString(v);
					Integer q = r.quality.get(e.getKey());
					writeLine(out, time + "  " + value + (q == null ? "" : "  " + q));
				}
				writeLine(out, "END");
			}
		}
	}

	private static void writeLine(BufferedWriter out, String line) throws IOException
	{
		out.write(line);
		out.newLine();
	}
}
