/*
 * Passes the AsyncTaskExecInterface type and a new DefaultAsyncTaskExecInterface to the
 * PlatformSupportManager constructor and adds nothing else.
 */
package com.evrotra.myyj.bracode.task;

public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {
  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }
}
