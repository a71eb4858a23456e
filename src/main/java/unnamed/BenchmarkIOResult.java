package unnamed;

/** Storage read/write speed found by the benchmark, or the code of what stopped it. */
public class BenchmarkIOResult {
    public int errorCode;
    public long resultTimestamp;
    public double ioInternal;
    public double ioExternal;
}
