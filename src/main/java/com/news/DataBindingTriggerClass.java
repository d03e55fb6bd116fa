package com.news;

/**
 * A placeholder class used to trigger generation of the Data Binding classes.
 */
public class DataBindingTriggerClass {
}
