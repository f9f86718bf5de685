/*
 * Pairs an ArticleModel with like and bookmark flags and the date each was set.
 */
package com.jalrirex.sos.bean;

import java.util.Date;

public class ArticleVisitModel {
    public String id;
    public ArticleModel article;
    public boolean liked;
    public Date likedDate;
    public boolean bookmarked;
    public Date bookmarkDate;
}
