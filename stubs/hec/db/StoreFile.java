// Part of the replacement for the time-series database server, which can't be had: the store,
// a plain text file on this machine named by the connection's database URL (a plain path or a
// file: URL). Lines (blank lines and lines starting with # are skipped):
//   SERIES <office> <identifier> <units>    starts a time series
//   <time> <value> [<quality>]              a value of the series above: time ISO-8601 with zone
//                                           (2024-01-01T06:00Z), value a number or NaN (missing),
//                                           quality an int (decimal or 0x hex, default 0)
//   STATE <initial> <name>                  a state of the state catalog
//   COUNTY <state initial> <county name>    a county of the county catalog
// Saving writes the whole file again in this form (comments are not kept).
package hec.db;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class StoreFile
{
	/** One value of a series: NaN for missing, quality as stored. */
	public record Value(double value, int quality)
	{
	}

	/** One series of the store: its values by time in epoch milliseconds. */
	public static final class Series
	{
		public final String office;
		public final String id;
		public final String units;
		public final TreeMap<Long, Value> values = new TreeMap<>();

		public Series(String office, String id, String units)
		{
			this.office = office;
			this.id = id;
			this.units = units;
		}
	}

	/** Held while a store file is read, changed and written, so that writers don't mix. */
	public static final Object LOCK = new Object();

	private final Path _path;
	public final List<Series> series = new ArrayList<>();
	/** {initial, name} of each state. */
	public final List<String[]> states = new ArrayList<>();
	/** {state initial, county name} of each county. */
	public final List<String[]> counties = new ArrayList<>();

	private StoreFile(Path path)
	{
		_path = path;
	}

	/** The path a database URL names: a file: URL or a plain path. */
	public static Path toPath(String url)
	{
		return url.startsWith("file:") ? Paths.get(URI.create(url)) : Paths.get(url);
	}

	/** Reads the store the URL names; fails when it can't be read or a line isn't understood. */
	public static StoreFile read(String url) throws IOException
	{
		if (url == null || url.isBlank())
		{
			throw new IOException("No store file named");
		}
		StoreFile store = new StoreFile(toPath(url));
		List<String> lines;
		synchronized (LOCK)
		{
			lines = Files.readAllLines(store._path, StandardCharsets.UTF_8);
		}
		Series current = null;
		int lineNumber = 0;
		for (String line : lines)
		{
			lineNumber++;
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#"))
			{
				continue;
			}
			String[] parts = text.split("\\s+", 4);
			try
			{
				switch (parts[0])
				{
					case "SERIES":
						current = new Series(parts[1], parts[2], parts[3]);
						store.series.add(current);
						break;
					case "STATE":
						store.states.add(new String[] {parts[1], text.split("\\s+", 3)[2]});
						break;
					case "COUNTY":
						store.counties.add(new String[] {parts[1], text.split("\\s+", 3)[2]});
						break;
					default:
						if (current == null)
						{
							throw new IllegalArgumentException("value before any SERIES line");
						}
						long time = OffsetDateTime.parse(parts[0]).toInstant().toEpochMilli();
						int quality = parts.length > 2 ? Long.decode(parts[2]).intValue() : 0;
						current.values.put(time, new Value(Double.parseDouble(parts[1]), quality));
				}
			}
			catch (RuntimeException e)
			{
				throw new IOException(store._path + " line " + lineNumber + ": can't read \"" + text + "\"", e);
			}
		}
		return store;
	}

	/** The series with this identifier, ignoring case; with an office, only in that office. */
	public Series find(String office, String id)
	{
		for (Series s : series)
		{
			if (s.id.equalsIgnoreCase(id) && (office == null || s.office.equalsIgnoreCase(office)))
			{
				return s;
			}
		}
		return null;
	}

	/** Writes the whole store back to its file. */
	public void write() throws IOException
	{
		List<String> lines = new ArrayList<>();
		for (Series s : series)
		{
			lines.add("SERIES " + s.office + " " + s.id + " " + s.units);
			s.values.forEach((time, v) -> lines.add(Instant.ofEpochMilli(time) + " " + v.value() + " "
					+ Integer.toUnsignedString(v.quality())));
		}
		states.forEach(s -> lines.add("STATE " + s[0] + " " + s[1]));
		counties.forEach(c -> lines.add("COUNTY " + c[0] + " " + c[1]));
		Files.write(_path, lines, StandardCharsets.UTF_8);
	}
}
