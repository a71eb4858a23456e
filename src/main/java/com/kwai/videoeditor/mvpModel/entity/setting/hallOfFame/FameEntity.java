package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame;

/** One user of the hall of fame. */
public class FameEntity {
    private Author author;

    public Author getAuthor() {
        return author;
    }

    public static class Author {
        private String headUrl;

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
