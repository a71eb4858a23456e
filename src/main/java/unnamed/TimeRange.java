/*
 * Holds a mutable start and end. The start/end, length and duration methods are aliases over the
 * same two fields.
 */
package unnamed;

public class TimeRange implements Cloneable {
    private double startTime;
    private double endTime;

    public TimeRange(double startTime, double endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public double getStart() {
        return startTime;
    }

    public void setStart(double start) {
        this.startTime = start;
    }

    public double getEnd() {
        return endTime;
    }

    public void setEnd(double end) {
        this.endTime = end;
    }

    /**
     * The length is negative when end is before start, since nothing here keeps start at or below
     * end.
     */
    public double getLength() {
        return endTime - startTime;
    }

    public double getDuration() {
        return endTime - startTime;
    }

    /**
     * The range is closed at both ends: for 2..5, both 2 and 5 are inside. A range whose end is
     * before its start contains nothing.
     */
    public boolean contains(double time) {
        return time >= startTime && time <= endTime;
    }

    @Override
    public TimeRange clone() {
        // Returns a new range with the same ends, so changing the clone leaves this range as it
        // is.
        return new TimeRange(startTime, endTime);
    }

    @Override
    public boolean equals(Object other) {
        // Ranges are equal only when both ends are exactly equal as doubles, and hashCode is built
        // from the same two values.
        return other instanceof TimeRange && ((TimeRange) other).startTime == startTime && ((TimeRange) other).endTime == endTime;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(startTime) * 31 + Double.hashCode(endTime);
    }

    @Override
    public String toString() {
        return "TimeRange(" + startTime + ", " + endTime + ")";
    }
}
