package unnamed;

/** Which stored log records to read: one channel, between two sequence ids. */
public class LogQuery {
    public enum Channel {
        REAL_TIME, HIGH_FREQ, NORMAL
    }

    private final Channel channel;
    private final long start;
    private final long end;

    public LogQuery(Channel channel, long start, long end) {
        this.channel = channel;
        this.start = start;
        this.end = end;
    }

    public Channel getChannel() {
        return channel;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
