// Replacement for hec.io.HecFileImpl, which can't be had: a HecFile over a file on this machine.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HecFileImpl implements HecFile
{
	private final File _file;
	private BufferedReader _reader;
	private BufferedWriter _writer;

	public HecFileImpl(FilePath path)
	{
		_file = new File(path.getPath());
	}

	@Override
	public BufferedReader getBufferedReader()
	{
		try
		{
			_reader = Files.newBufferedReader(_file.toPath(), StandardCharsets.UTF_8);
			return _reader;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public BufferedWriter getBufferedWriter()
	{
		try
		{
			File parent = _file.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			_writer = Files.newBufferedWriter(_file.toPath(), StandardCharsets.UTF_8);
			return _writer;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public String getName()
	{
		return _file.getPath();
	}

	@Override
	public boolean exists()
	{
		return _file.exists();
	}

	@Override
	public boolean canWrite()
	{
		return _file.exists() ? _file.canWrite() : true;
	}

	@Override
	public void close() throws IOException
	{
		if (_reader != null)
			_reader.close();
		if (_writer != null)
			_writer.close();
		_reader = null;
		_writer = null;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
