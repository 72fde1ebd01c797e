/*
 * Declares one generic method that starts an AsyncTask, passing it arguments of the task's first
 * type parameter.
 */
package com.evrotra.myyj.bracode.task;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
  <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
