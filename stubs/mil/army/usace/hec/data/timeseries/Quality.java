// Replacement for mil.army.usace.hec.data.timeseries.Quality, which can't be had: reads the flags
// of a quality int in its 4-byte form (byte 0 holds bits 24-31, byte 3 bits 0-7). Bit 0 screened;
// validity bits 1-4: okay 2, missing 4, questionable 8, rejected 16; bits 8-10 the revision
// (1 automatic, 2 interactive, 3 manual); bit 31 protected.
package mil.army.usace.hec.data.timeseries;

public final class Quality
{
	private Quality()
	{
	}

	public static byte[] getBytes(int quality)
	{
		byte[] bytes = new byte[4];
		getBytes(quality, bytes);
		return bytes;
	}

	public static void getBytes(int quality, byte[] bytes)
	{
		for (int i = 0; i < 4; i++)
		{
			bytes[i] = (byte) (quality >>> (8 * (3 - i)));
		}
	}

	private static int toInt(byte[] bytes)
	{
		int q = 0;
		for (int i = 0; i < 4; i++)
		{
			q = (q << 8) | (bytes[i] & 0xFF);
		}
		return q;
	}

	public static boolean isOkay(byte[] bytes)
	{
		return (toInt(bytes) & 2) != 0;
	}

	/** Screened and okay. */
	public static boolean isAccepted(byte[] bytes)
	{
		return (toInt(bytes) & 3) == 3;
	}

	public static boolean isMissing(byte[] bytes)
	{
		return (toInt(bytes) & 4) != 0;
	}

	public static boolean isQuestion(byte[] bytes)
	{
		return (toInt(bytes) & 8) != 0;
	}

	public static boolean isReject(byte[] bytes)
	{
		return (toInt(bytes) & 16) != 0;
	}

	public static boolean isProtected(byte[] bytes)
	{
		return toInt(bytes) < 0;
	}

	public static boolean isRevisedAutomaticallyCheckAllBits(byte[] bytes)
	{
		return ((toInt(bytes) >>> 8) & 7) == 1;
	}

	public static boolean isRevisedInteractivelyCheckAllBits(byte[] bytes)
	{
		return ((toInt(bytes) >>> 8) & 7) == 2;
	}

	public static boolean isRevisedManuallyCheckAllBits(byte[] bytes)
	{
		return ((toInt(bytes) >>> 8) & 7) == 3;
	}
}
