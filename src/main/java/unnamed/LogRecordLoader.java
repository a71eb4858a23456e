/*
 * Tops up a caller's list of log records toward 500 by asking the LogStore for more records from
 * the query's channel and its start to end range. It reports whether the store returned fewer than
 * asked, which means that range is used up.
 */
package unnamed;

import com.kuaishou.android.vader.persistent.LogRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class LogRecordLoader {


    public final LogStore database;
    public final LogErrorHandler logger;

    /**
     * 构造函数
     */
    public LogRecordLoader(LogErrorHandler logger, LogStore database) {
        this.logger = logger;
        this.database = database;
    }

    /**
     * 从数据库中获取指定数量的日志
     */
    public final boolean fillFromDatabase(List<LogRecord> records, LogQuery query) {
        boolean reachEnd = false;
        query.getChannel().name();
        // A list already holding 500 or more records triggers no query and yields false.
        if (records.size() < 500) {
            // Example: with 420 records already held, the query asks for 80; if 30 come back, 30 <
            // 80 sets reachEnd and the list grows to 450.
            int limit = 500 - records.size();
            Future<List<LogRecord>> future = this.database.queryRecords(query.getChannel(), query.getStart(), query.getEnd(), limit);
            List<LogRecord> databaseRecords = new ArrayList<>();
            try {
                // Blocks the calling thread for at most one second while waiting on the store.
                databaseRecords = future.get(1, TimeUnit.SECONDS);
                String message = "Get additional from database: " + databaseRecords.size();
                if (databaseRecords.size() < limit) {
                    reachEnd = true;
                }
            } catch (TimeoutException e) {
            } catch (Exception e) {
                // Timeouts are not reported. In both failure cases databaseRecords stays the empty
                // list, so nothing is added and false is returned.
                logger.onError(e);
            }
            records.addAll(databaseRecords);
        }
        return reachEnd;
    }

}
