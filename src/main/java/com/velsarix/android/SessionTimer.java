/*
 * Holds retry state for one ActionRunnable: a 20-second timeout held as a Kotlin Duration, a limit
 * of four retries, a mutable retry count and error message, and the time of construction.
 */
package com.velsarix.android;

import java.util.Date;

import com.sollario.reader_sdk.fragment.page.edition.pdf.ActionRunnable;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class SessionTimer {

  /**
   * Timeout of 20 seconds, stored as a Kotlin duration value.
   */
  public final long timeoutMillis;

  public final int maxRetries;

  public String errorMessage;
  public Date createdAt;
  public int retryCount;
  public final ActionRunnable source;

  public SessionTimer(ActionRunnable source) {
    int durationConstant = Duration.d;
    long timeout = DurationKt.toDuration(20, DurationUnit.SECONDS);
    this.timeoutMillis = timeout;
    this.maxRetries = 4;
    this.source = source;
    this.createdAt = new Date();
  }
}
