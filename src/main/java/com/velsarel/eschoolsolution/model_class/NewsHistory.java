package com.velsarel.eschoolsolution.model_class;

/**
 * One flash-news entry: whom it was sent to, its date and its text.
 */
public class NewsHistory {
    private final String newsTo, date, news;

    public NewsHistory(String newsTo, String date, String news) {
        this.newsTo = newsTo;
        this.date = date;
        this.news = news;
    }

    public String getNewsTo() {
        return newsTo;
    }

    public String getDate() {
        return date;
    }

    public String getNews() {
        return news;
    }
}
