/*
 * Collects bytes written through write into one fixed-size array and hands each full array, plus
 * any remainder on flush, to the stage returned by the configured PushStage's getNext. A running
 * total of bytes accepted since the last reset is kept apart from the fill count, so flush reports
 * everything written and not just the last chunk pushed.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Collects bytes in a fixed-size buffer and pushes them to the next stage
 * when the buffer is full or on flush().
 */
@AtalaInternal
public class BufferedPdfOutputStream
{
	private final PushStage next;
	private final int bufferSize;

	private byte[] buffer;
	// note: the size must be greater or equals to bufferSize

	private int count;

	/**
	 * Total bytes accepted by write since construction or reset; unlike count, it is not cleared
	 * when the buffer is pushed.
	 */
	private int bytesWritten;
	
	public BufferedPdfOutputStream(PushStage pushStage, int bufferLength)
	{
		next = pushStage;
		if (bufferLength <= 0) { throw new IllegalArgumentException(strings[1]); }
		bufferSize = bufferLength;
		buffer = new byte[bufferSize];
		reset();
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	public int write(byte[] data, int offset, int length) throws IOException
	{
		for (int i = 0; i < length; i++)
		{
			// The buffer is pushed only when a new byte would overflow it, so a completely full
			// buffer stays in place until the next byte or an explicit flush. Example with
			// bufferSize 4 and one 10-byte write: two pushes of 4 bytes, 2 bytes left in the
			// buffer, bytesWritten 10.
			if (count >= bufferSize)
			{
				flushBuffer();
			}
			buffer[count++] = data[offset + i];
		}
		bytesWritten += length;
		return length;
	}

	public void reset()
	{
		// Drops any buffered bytes without pushing them.
		count = 0;
		bytesWritten = 0;
	}

	private void flushBuffer() throws IOException
	{
		if (count == 0)
		{
			return;
		}
		// The target is looked up on every push rather than cached, and a missing target fails
		// with NullPointerException only when there is data to send.
		PushStage stage = next.getNext();

		if (stage == null)
		{
			throw new NullPointerException(strings[0]);
		}
		stage.push(buffer, 0, count);
		count = 0;
	}

	public int flush() throws IOException
	{
		flushBuffer();
		return bytesWritten;
	}
	/**
	 * Text constants used by index in this class, assigned once by the static block below.
	 */
	private static final String[] strings;
	static
	{
		String[] _a = new String[2];
		int _b = -1;
		int _k = 0;
		String _s = "";
		for (;;)
		{
			// decode the current string
			char[] _c = _s.toCharArray();
			for (int _i = 0; _i < _c.length; _i++)
			{
				int _key;
				switch (_i % 5)
				{
					case 0:
						_key = 28;
						break;
					case 1:
						_key = 111;
						break;
					case 2:
						_key = 22;
						break;
					case 3:
						_key = 8;
						break;
					default:
						_key = 94;
						break;
				}
				_c[_i] ^= _key;
			}
			_s = new String(_c).intern();
			switch (_b)
			{
				case 0:
					_a[_k] = _s;
					strings = _a;
					break;
				default:
					_a[_k] = _s;
					_b = 0;
					_k = 1;
					_s = "";
					continue;
			}
			break;
		}
	}

}
