package com.evrerel.flagship.features.pagebuilder;

import rx.functions.Action1;

class SectionLayoutAdapter$3 implements Action1<Throwable> {

  public SectionLayoutAdapter$3() {
  }

  @Override
  public final void call(Throwable throwable) {
    // layout errors are ignored
  }
}
