package unnamed;

import com.kuaishou.android.vader.persistent.LogRecord;

import java.util.List;
import java.util.concurrent.Future;

/** Where log records wait until they are uploaded. */
public interface LogStore {
    /** At most [limit] records of [channel] with sequence ids from [start] to [end], oldest first. */
    Future<List<LogRecord>> queryRecords(LogQuery.Channel channel, long start, long end, int limit);
}
