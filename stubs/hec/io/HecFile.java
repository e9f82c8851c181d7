// Replacement for hec.io.HecFile, which can't be had: a text file that can be read and written.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public interface HecFile
{
	/** A reader on the file, null when it can't be opened. */
	BufferedReader getBufferedReader();

	/** A writer that replaces the file's contents, null when it can't be opened. */
	BufferedWriter getBufferedWriter();

	String getName();

	boolean exists();

	boolean canWrite();

	/** Closes the reader and writer handed out. */
	void close() throws IOException;
}
