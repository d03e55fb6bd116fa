/*
 * A text item that stores kicker text apart from its text field.
 */
package com.evrerel.flagship.features.articles.models;

public class KickerModel extends TextItem {
  public String kickerText;
  public KickerModel() {

  }
}
