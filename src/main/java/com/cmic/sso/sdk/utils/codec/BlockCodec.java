/*
 * Transcodes a stream block by block: transcode wraps the input in a PushbackInputStream and calls
 * onStart, then repeatedly takes a block length from readHeaderLength, feeds that block to
 * processBlock in getChunkSize pieces and calls onBlockEnd. A CodecException ends the loop
 * normally and runs onEnd, while any other throwable is rethrown unchecked and skips onEnd.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockCodec
{
  public void processBlock(PushbackInputStream inputStream, OutputStream outputStream, int size)
  {
    throw sneakyThrow(new CodecException());
  }

  /**
   * The default reads nothing and gives every block the fixed getHeaderSize length; overriding
   * lets a subclass read the length from the stream.
   */
  public int readHeaderLength(PushbackInputStream inputStream, OutputStream outputStream)
  {
    return getHeaderSize();
  }

  /**
   * Reads one byte at a time until length bytes are stored; a short read returns the count so far,
   * and -1 only when the first read finds the end.
   */
  public int readBytes(InputStream inputStream, byte[] buffer, int offset, int length)
  {
    try
    {
      int i = 0;
      while (true)
      {
        if (i >= length)
          return length;
        int value = inputStream.read();
        if (value == -1)
        {
          if (i == 0)
            return -1;
          return i;
        }
        buffer[(offset + i)] = (byte) value;
        i++;
      }
    }
    catch (IOException e)
    {
      throw sneakyThrow(e);
    }
  }

  public void transcode(InputStream inputStream, OutputStream outputStream)
  {
    PushbackInputStream pushbackInput = new PushbackInputStream(inputStream);
    onStart(pushbackInput, outputStream);
    try
    {
      while (true)
      {
        int total = readHeaderLength(pushbackInput, outputStream);
        int done = 0;
        // With chunk size 3, a total of 7 gives pieces 3, 3, 1 and a total of 6 gives 3, 3; a
        // total of 0 still calls processBlock once with size 0.
        while (getChunkSize() + done < total)
        {
          processBlock(pushbackInput, outputStream, getChunkSize());
          done += getChunkSize();
        }
        if (getChunkSize() + done == total)
          processBlock(pushbackInput, outputStream, getChunkSize());
        else
          processBlock(pushbackInput, outputStream, total - done);
        onBlockEnd(pushbackInput, outputStream);
      }
    }
    catch (Throwable thrown)
    {
      // a CodecException, which may be thrown undeclared, marks the end of the input
      if (!(thrown instanceof CodecException))
        throw sneakyThrow(thrown);
      onEnd(pushbackInput, outputStream);
      return;
    }
  }

  public byte[] transcodeString(String input)
  {
    byte[] bytes = new byte[input.length()];
    // This getBytes overload keeps only the low eight bits of each char, giving one byte per char.
    input.getBytes(0, input.length(), bytes, 0);
    ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    transcode(byteInput, byteOutput);
    return byteOutput.toByteArray();
  }

  public abstract int getChunkSize();

  public void onStart(PushbackInputStream inputStream, OutputStream outputStream)
  {
  }

  public abstract int getHeaderSize();

  public void onEnd(PushbackInputStream inputStream, OutputStream outputStream)
  {
  }

  public void onBlockEnd(PushbackInputStream inputStream, OutputStream outputStream)
  {
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Callers let T be inferred as RuntimeException, so the cast is unchecked and the original
    // throwable propagates unchanged.
    throw (T) thrown;
  }
}
