/*
 * Record of a user's status for one article; Type separates favorites from reading history, and
 * version starts at 1.
 */
package com.evrerel.flagship.features.articles.models;

public class UserArticleStatus {

  public enum Type {
    FAVORITE, READING_HISTORY
  }

  public String articleId;
  public String url;
  public String type;
  public String date;
  public String status;
  public String title;
  public int version = 1;
}
