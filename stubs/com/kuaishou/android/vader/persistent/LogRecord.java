// Stand-in for the Vader log SDK's stored log record, which is not served: one log entry as kept in the log database.
package com.kuaishou.android.vader.persistent;

public class LogRecord {
    public final long seqId;
    public final int channel;
    public final long clientTimestamp;
    public final byte[] payload;

    public LogRecord(long seqId, int channel, long clientTimestamp, byte[] payload) {
        this.seqId = seqId;
        this.channel = channel;
        this.clientTimestamp = clientTimestamp;
        this.payload = payload;
    }
}
