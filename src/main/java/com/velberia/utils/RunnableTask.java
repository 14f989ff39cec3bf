/*
 * AsyncTask that runs a wrapped Runnable on the background thread, ignoring the string parameters
 * and returning null.
 */
package com.velberia.utils;

import android.os.AsyncTask;

class RunnableTask extends AsyncTask<String, Void, String> {
  private Runnable task = null;

  @Override
  protected String doInBackground(String... params) {
    return runInBackground(params);
  }

  public RunnableTask(Runnable task) {
    this.task = task;
  }

  protected String runInBackground(String... params) {
    task.run();
    return null;
  }
}
