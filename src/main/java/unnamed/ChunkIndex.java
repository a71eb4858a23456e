package unnamed;

import com.google.android.exoplayer2.util.Util;
import java.util.Arrays;

/**
 * Indexes of media chunks.
 */
public final class ChunkIndex implements hk0 {

  /**
   * The number of chunks.
   */
  public final int length;

  /**
   * The chunk sizes in bytes.
   */
  public final int[] sizes;
  /**
   * The chunk byte offsets.
   */
  public final long[] offsets;
  /**
   * The chunk durations in microseconds.
   */
  public final long[] durationsUs;
  /**
   * The chunk media times in microseconds.
   */
  public final long[] timesUs;
  /**
   * The total duration in microseconds.
   */
  public final long totalDurationUs;

  /**
   * The arrays are stored as passed, are indexed by chunk, and must all have length sizes.length.
   */
  public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
    this.sizes = sizes;
    this.offsets = offsets;
    this.durationsUs = durationsUs;
    this.timesUs = timesUs;
    length = sizes.length;
    if (length > 0) {
      // The end time of the last chunk. For example, a start of 8,000,000 µs plus a duration of
      // 2,000,000 µs gives 10,000,000.
      totalDurationUs = durationsUs[length - 1] + timesUs[length - 1];
    } else {
      totalDurationUs = 0;
    }
  }

  /**
   * Always reports the index as seekable.
   */
  @Override
  public boolean b() {
    return true;
  }

  @Override
  public hk0.a b(long timeUs) {
    int chunkIndex = getChunkIndex(timeUs);
    ik0 seekPoint = new ik0(timesUs[chunkIndex], offsets[chunkIndex]);
    // Returns two seek points only when the chunk start lies before timeUs and a later chunk
    // exists. Otherwise it returns one.
    if (seekPoint.a < timeUs && chunkIndex != length - 1) {
      ik0 nextSeekPoint = new ik0(timesUs[chunkIndex + 1], offsets[chunkIndex + 1]);
      return new hk0.a(seekPoint, nextSeekPoint);
    } else {
      return new hk0.a(seekPoint);
    }
  }

  @Override
  public long d() {
    return totalDurationUs;
  }

  /**
   * Returns the chunk index for the specified time in microseconds.
   *
   * @param timeUs A time in microseconds.
   * @return The index of the corresponding chunk.
   */
  public int getChunkIndex(long timeUs) {
    return Util.binarySearchFloor(timesUs, timeUs, true, true);
  }

  @Override
  public String toString() {
    return "ChunkIndex(" + "length=" + length + ", sizes=" + Arrays.toString(sizes) + ", offsets="
        + Arrays.toString(offsets) + ", timeUs=" + Arrays.toString(
        timesUs) + ", durationsUs=" + Arrays.toString(durationsUs) + ")";
  }
}
