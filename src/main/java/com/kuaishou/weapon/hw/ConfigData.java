/*
 * Serializable configuration holder: a top-level record of strings and ints plus eight nested
 * groups, each a small Serializable class of mostly int fields, four of which nest one more level.
 * Every field is public and also has a getter and setter that read or write it with no checks, so
 * both paths see the same value. Unset ints read as 0 and unset strings and groups as null, so
 * callers must create and attach each nested group before reading through it.
 */
package com.kuaishou.weapon.hw;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members; adding, removing
 * or renaming any field or method changes it and makes earlier serialized instances fail with
 * InvalidClassException. The same holds for each nested class.
 */
public class ConfigData implements Serializable {

    /**
     * Group fields hold references; serializing ConfigData also writes every non-null group, which
     * is why each nested class implements Serializable, since otherwise writeObject throws
     * NotSerializableException.
     */
    public Range range;

    public Schedule schedule;

    public Thresholds thresholds;

    public Options options;

    public Timing timing;

    public Counters counters;

    public Flags flags;

    public Limits limits;

    public String secret;

    /**
     * level and mode are plain ints whose setters accept any value, negatives included.
     */
    public int level;

    public String identifier;

    public String token;

    public String code;

    public String path;

    public String url;

    public int mode;

    public String host;

    public String tag;

    public String name;

    /**
     * Returns the stored Range itself, not a copy, so changes made through it show up in this
     * ConfigData.
     */
    public Range getRange() {
        return range;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setThresholds(Thresholds thresholds) {
        this.thresholds = thresholds;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public void setLimits(Limits limits) {
        this.limits = limits;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the shared Schedule instance; callers that modify it change this config directly.
     */
    public Schedule getSchedule() {
        return schedule;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Thresholds getThresholds() {
        return thresholds;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getToken() {
        return token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMode() {
        return mode;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCode() {
        return code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Like the other group getters, this returns null until setOptions has been called.
     */
    public Options getOptions() {
        return options;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public Timing getTiming() {
        return timing;
    }

    public String getUrl() {
        return url;
    }

    public Counters getCounters() {
        return counters;
    }

    public String getHost() {
        return host;
    }

    public int getLevel() {
        return level;
    }

    public Flags getFlags() {
        return flags;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the shared Limits instance, or null if none has been set.
     */
    public Limits getLimits() {
        return limits;
    }

    public String getName() {
        return name;
    }

    /**
     * Holds four values: a nested Window plus the delay, interval and start ints, each 0 until
     * set.
     */
    public static class Timing implements Serializable {

        public Window window;

        public int delay;

        public int interval;

        public int start;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setWindow(Window window) {
            this.window = window;
        }

        public Window getWindow() {
            return window;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getDelay() {
            return delay;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        /**
         * Two ints, open and close; nothing here enforces any order between them.
         */
        public static class Window implements Serializable {

            public int open;

            public int close;

            public int getClose() {
                return close;
            }

            public void setClose(int close) {
                this.close = close;
            }

            public int getOpen() {
                return open;
            }

            public void setOpen(int open) {
                this.open = open;
            }

        }

    }

    /**
     * Three ints and a Detail; this Detail is Thresholds.Detail, a separate class from
     * Schedule.Detail and Counters.Detail despite the shared simple name, so imports or qualified
     * names must pick the right one.
     */
    public static class Thresholds implements Serializable {

        public int value3;

        public int value2;

        public int value1;

        public Detail detail;

        public int getValue2() {
            return value2;
        }

        public void setValue2(int value2) {
            this.value2 = value2;
        }

        public void setDetail(Detail detail) {
            this.detail = detail;
        }

        public Detail getDetail() {
            return detail;
        }

        public void setValue3(int value3) {
            this.value3 = value3;
        }

        public int getValue3() {
            return value3;
        }

        public void setValue1(int value1) {
            this.value1 = value1;
        }

        public int getValue1() {
            return value1;
        }

        /**
         * Eight ints v1 to v8 stored and returned unchanged; it has the same shape as
         * Counters.Detail but is a distinct type, so instances cannot be assigned to each other.
         */
        public static class Detail implements Serializable {

            public int v8;

            public int v7;

            public int v6;

            public int v5;

            public int v4;

            public int v3;

            public int v2;

            public int v1;

            public int getV6() {
                return v6;
            }

            public void setV6(int v6) {
                this.v6 = v6;
            }

            public int getV1() {
                return v1;
            }

            public void setV1(int v1) {
                this.v1 = v1;
            }

            public int getV5() {
                return v5;
            }

            public void setV5(int v5) {
                this.v5 = v5;
            }

            public int getV7() {
                return v7;
            }

            public void setV7(int v7) {
                this.v7 = v7;
            }

            public int getV4() {
                return v4;
            }

            public void setV4(int v4) {
                this.v4 = v4;
            }

            public int getV2() {
                return v2;
            }

            public void setV2(int v2) {
                this.v2 = v2;
            }

            public int getV8() {
                return v8;
            }

            public void setV8(int v8) {
                this.v8 = v8;
            }

            public int getV3() {
                return v3;
            }

            public void setV3(int v3) {
                this.v3 = v3;
            }

        }

    }

    /**
     * Three ints option1 to option3 with plain accessors.
     */
    public static class Options implements Serializable {

        public int option3;

        public int option2;

        public int option1;

        public int getOption2() {
            return option2;
        }

        public void setOption2(int option2) {
            this.option2 = option2;
        }

        public int getOption3() {
            return option3;
        }

        public void setOption3(int option3) {
            this.option3 = option3;
        }

        public int getOption1() {
            return option1;
        }

        public void setOption1(int option1) {
            this.option1 = option1;
        }

    }

    /**
     * Stored as ints rather than booleans, so any int value is accepted.
     */
    public static class Flags implements Serializable {

        public int flag3;

        public int flag2;

        public int flag1;

        public int getFlag2() {
            return flag2;
        }

        public void setFlag2(int flag2) {
            this.flag2 = flag2;
        }

        public int getFlag3() {
            return flag3;
        }

        public void setFlag3(int flag3) {
            this.flag3 = flag3;
        }

        public int getFlag1() {
            return flag1;
        }

        public void setFlag1(int flag1) {
            this.flag1 = flag1;
        }

    }

    /**
     * Same fields as Thresholds, value1 to value3 and a Detail, but a different class, and its
     * Detail holds sixteen ints rather than eight.
     */
    public static class Schedule implements Serializable {

        public int value3;

        public int value2;

        public int value1;

        public Detail detail;

        public int getValue2() {
            return value2;
        }

        public void setValue2(int value2) {
            this.value2 = value2;
        }

        public void setDetail(Detail detail) {
            this.detail = detail;
        }

        public Detail getDetail() {
            return detail;
        }

        public void setValue3(int value3) {
            this.value3 = value3;
        }

        public int getValue3() {
            return value3;
        }

        public void setValue1(int value1) {
            this.value1 = value1;
        }

        public int getValue1() {
            return value1;
        }

        /**
         * Sixteen ints v1 to v16 with plain accessors.
         */
        public static class Detail implements Serializable {

            public int v16;

            public int v15;

            public int v14;

            public int v13;

            public int v12;

            public int v11;

            public int v10;

            public int v9;

            public int v8;

            public int v7;

            public int v6;

            public int v5;

            public int v4;

            public int v3;

            public int v2;

            public int v1;

            public int getV1() {
                return v1;
            }

            public void setV1(int v1) {
                this.v1 = v1;
            }

            public int getV14() {
                return v14;
            }

            public void setV14(int v14) {
                this.v14 = v14;
            }

            public int getV2() {
                return v2;
            }

            public void setV2(int v2) {
                this.v2 = v2;
            }

            public int getV4() {
                return v4;
            }

            public void setV4(int v4) {
                this.v4 = v4;
            }

            public int getV13() {
                return v13;
            }

            public void setV13(int v13) {
                this.v13 = v13;
            }

            public int getV15() {
                return v15;
            }

            public void setV15(int v15) {
                this.v15 = v15;
            }

            public int getV3() {
                return v3;
            }

            public void setV3(int v3) {
                this.v3 = v3;
            }

            public int getV5() {
                return v5;
            }

            public void setV5(int v5) {
                this.v5 = v5;
            }

            public int getV11() {
                return v11;
            }

            public void setV11(int v11) {
                this.v11 = v11;
            }

            public int getV6() {
                return v6;
            }

            public void setV6(int v6) {
                this.v6 = v6;
            }

            public int getV8() {
                return v8;
            }

            public void setV8(int v8) {
                this.v8 = v8;
            }

            public int getV16() {
                return v16;
            }

            public void setV16(int v16) {
                this.v16 = v16;
            }

            public int getV9() {
                return v9;
            }

            public void setV9(int v9) {
                this.v9 = v9;
            }

            public int getV7() {
                return v7;
            }

            public void setV7(int v7) {
                this.v7 = v7;
            }

            public int getV10() {
                return v10;
            }

            public void setV10(int v10) {
                this.v10 = v10;
            }

            public int getV12() {
                return v12;
            }

            public void setV12(int v12) {
                this.v12 = v12;
            }

        }

    }

    /**
     * daily, weekly and monthly are independent ints; nothing in this class derives one from
     * another or resets them.
     */
    public static class Counters implements Serializable {

        public int daily;

        public int weekly;

        public int monthly;

        public Detail detail;

        public int getWeekly() {
            return weekly;
        }

        public void setWeekly(int weekly) {
            this.weekly = weekly;
        }

        public void setDetail(Detail detail) {
            this.detail = detail;
        }

        public Detail getDetail() {
            return detail;
        }

        public void setMonthly(int monthly) {
            this.monthly = monthly;
        }

        public int getMonthly() {
            return monthly;
        }

        public void setDaily(int daily) {
            this.daily = daily;
        }

        public int getDaily() {
            return daily;
        }

        /**
         * Eight ints, the same shape as Thresholds.Detail.
         */
        public static class Detail implements Serializable {

            public int v8;

            public int v7;

            public int v6;

            public int v5;

            public int v4;

            public int v3;

            public int v2;

            public int v1;

            public int getV5() {
                return v5;
            }

            public void setV5(int v5) {
                this.v5 = v5;
            }

            public int getV2() {
                return v2;
            }

            public void setV2(int v2) {
                this.v2 = v2;
            }

            public int getV4() {
                return v4;
            }

            public void setV4(int v4) {
                this.v4 = v4;
            }

            public int getV7() {
                return v7;
            }

            public void setV7(int v7) {
                this.v7 = v7;
            }

            public int getV8() {
                return v8;
            }

            public void setV8(int v8) {
                this.v8 = v8;
            }

            public int getV6() {
                return v6;
            }

            public void setV6(int v6) {
                this.v6 = v6;
            }

            public int getV1() {
                return v1;
            }

            public void setV1(int v1) {
                this.v1 = v1;
            }

            public int getV3() {
                return v3;
            }

            public void setV3(int v3) {
                this.v3 = v3;
            }

        }

    }

    /**
     * No check keeps minCount at or below maxCount; both are stored exactly as given.
     */
    public static class Limits implements Serializable {

        public int maxCount;

        public int minCount;

        public int retryCount;

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getMinCount() {
            return minCount;
        }

        public void setMinCount(int minCount) {
            this.minCount = minCount;
        }

    }

    /**
     * Three ints range1 to range3 with plain accessors and no ordering rule between them.
     */
    public static class Range implements Serializable {
        public int range3;

        public int range2;

        public int range1;

        public int getRange2() {
            return range2;
        }

        public void setRange2(int range2) {
            this.range2 = range2;
        }

        public int getRange3() {
            return range3;
        }

        public void setRange3(int range3) {
            this.range3 = range3;
        }

        public int getRange1() {
            return range1;
        }

        public void setRange1(int range1) {
            this.range1 = range1;
        }
    }
}
