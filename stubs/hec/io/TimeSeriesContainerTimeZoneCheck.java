// Replacement for hec.io.TimeSeriesContainerTimeZoneCheck, which can't be had: brings series in
// different time zones to one zone before they are shown together.
package hec.io;

import hec.heclib.util.HecTime;

import java.util.TimeZone;
import java.util.Vector;

public final class TimeSeriesContainerTimeZoneCheck
{
	private TimeSeriesContainerTimeZoneCheck()
	{
	}

	/** Shifts the times of every series whose zone differs from the first series with a zone into
	 *  that zone. Series without a zone are left as they are. */
	public static void checkTimezone(Vector<TimeSeriesContainer> containers)
	{
		TimeZone target = null;
		for (TimeSeriesContainer tsc : containers)
		{
			if (tsc == null || tsc.timeZoneID == null)
				continue;
			TimeZone zone = TimeZone.getTimeZone(tsc.timeZoneID);
			if (target == null)
			{
				target = zone;
				continue;
			}
			if (zone.hasSameRules(target))
				continue;
			HecTime t = new HecTime();
			for (int i = 0; tsc.times != null && i < tsc.times.length; i++)
			{
				t.set(tsc.times[i]);
				HecTime.convertTimeZone(t, zone, target);
				tsc.times[i] = t.value();
			}
			if (tsc.numberValues > 0 && tsc.times != null)
			{
				tsc.startTime = tsc.times[0];
				tsc.endTime = tsc.times[tsc.numberValues - 1];
			}
			tsc.timeZoneID = target.getID();
			tsc.timeZoneRawOffset = target.getRawOffset();
		}
	}
}
