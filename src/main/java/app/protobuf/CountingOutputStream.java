package app.protobuf;

import java.io.OutputStream;

/**
 * An OutputStream that only counts the written bytes without writing anywhere.
 */
public final class CountingOutputStream extends OutputStream {

  /**
   * Starts at zero and only grows; read it after writing to learn the encoded size.
   */
  public long count = 0;

  @Override
  public void write(int b) {
    count++;
  }

  @Override
  public void write(byte[] b) {
    count += b.length;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // Same bounds checks as OutputStream; off + len < 0 catches int overflow when both are large.
    if (off < 0 || off > b.length || len < 0
        || off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    }
    count += len;
  }
}
