/*
 * Sends a bundle of report parameters as an HTTP GET to a fixed stats endpoint on its own thread,
 * so the caller never waits on the network.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.open.log.Logger;

final class Util$1
  extends Thread
{
  final Context context;
  final Bundle bundle;

  Util$1(Context paramContext, Bundle paramBundle) {
    this.context = paramContext;
    this.bundle = paramBundle;
  }
  
  @Override
  public void run()
  {
    try
    {
      HttpUtils.openUrl2(this.context, "http://stats.example/report/report", "GET", this.bundle);
      return;
    }
    catch (Exception localException)
    {
      // A failed request is only logged, not retried or rethrown.
      Logger.e(Util.TAG, "reportBernoulli has exception: " + localException.getMessage());
    }
  }
}
