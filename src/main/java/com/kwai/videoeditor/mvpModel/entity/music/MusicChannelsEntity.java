/*
 * Holds the server's music channel list together with two flags of the music page: which tab is
 * selected, and whether the list was taken from cache. channels starts as an empty list, but
 * setChannels stores whatever it is given, null included, so callers cannot assume a list is
 * there.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import java.util.ArrayList;
import java.util.List;

/** The music channels the server offers, and which tab of the music page is selected. */
public class MusicChannelsEntity {
    private int result;
    private List<Channel> channels = new ArrayList<>();
    private String selectFlag;
    /**
     * Marks whether this answer was read from a cache rather than fresh from the server.
     */
    private boolean cache;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    /** "hot", "history", "local", "favorite" or "kwai_favorite". */
    public String getSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public static class Channel {
        /**
         * This id is a boxed Integer, so it can be null, unlike an int; unboxing a null id throws.
         */
        private Integer id;
        private String name;
        private String icon;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
