package com.evrerel.flagship.features.pagebuilder;

import rx.functions.Action0;

class SectionLayoutAdapter$4 implements Action0 {

  public SectionLayoutAdapter$4() {
  }

  @Override
  public final void call() {}
}
