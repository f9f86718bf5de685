/*
 * Plain holder for a numeric rating and its review text.
 */
package com.jalrirex.sos.activity;

public class RescueSaviourRatingModel {
    public int rating;
    public String review;
}
