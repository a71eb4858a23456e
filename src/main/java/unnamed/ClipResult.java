package unnamed;

/** The results of one benchmark run. */
public class ClipResult {
    public BenchmarkIOResult benchmarkIOResult;
}
