package com.sollario.readerui;

public final class R {

  public static final class anim {
  }

  public static final class animator {
  }

  public static final class array {
  }

  public static final class attr {
  }

  public static final class bool {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class font {
  }

  public static final class id {
  }

  public static final class integer {
  }

  public static final class interpolator {
  }

  public static final class layout {
  }

  public static final class menu {
  }

  public static final class plurals {
  }

  public static final class raw {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {

    public static final int[] attrIdsFirst = { 2130968877, 2130968896, 2130968897, 2130969131,
        2130969132, 2130969133, 2130969274, 2130969599, 2130969603, 2130969608, 2130970451,
        2130970702, };

    public static final int[] attrIdsSecond = { 2130969790, };

    public static final int[] attrIdsThird = { 2130969214, 2130969647, 2130970705, 2130970719, };
  }

  public static final class xml {
  }
}
