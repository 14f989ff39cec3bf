/*
 * Turns NsdManager registration events into handler messages for NsdRegistrar, with what 3 for
 * registration results and 4 for unregistration results. arg1 is 0 on success or a code mapped by
 * NsdUtils.mapErrorCode, and obj holds the service info when the platform supplies it. On
 * successful registration it also starts the socket reader.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Message;

class NsdRegistrationListener
  implements NsdManager.RegistrationListener
{
  final NsdRegistrar owner;

  NsdRegistrationListener(NsdRegistrar registrar)
  {
    this.owner = registrar;
  }

  public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
  {
    try
    {
      CoreLogger.log("QQNSD", "onRegistrationFailed:" + errorCode);
      Message message = Message.obtain();
      message.what = 3;
      // obj is left null, so the callback receives no service info for a failure.
      message.arg1 = NsdUtils.mapErrorCode(errorCode);
      this.owner.handler.sendMessage(message);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void onServiceRegistered(NsdServiceInfo serviceInfo)
  {
    try
    {
      CoreLogger.log("QQNSD", "onServiceRegistered");
      Message message = Message.obtain();
      message.what = 3;
      message.arg1 = 0;
      message.obj = serviceInfo;
      this.owner.handler.sendMessage(message);
      // Started only after registration succeeds, so the socket reader runs while the service is
      // advertised. The success message is queued first.
      TaskExecutor.getInstance().addTask(new NsdSocketTask(this), "NsdServiceSocket");
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void onServiceUnregistered(NsdServiceInfo serviceInfo)
  {
    try
    {
      Message message = Message.obtain();
      message.what = 4;
      message.arg1 = 0;
      message.obj = serviceInfo;
      this.owner.handler.sendMessage(message);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
  {
    try
    {
      CoreLogger.log("QQNSD", "onUnregistrationFailed:" + errorCode);
      Message message = Message.obtain();
      message.what = 4;
      // For example, NsdManager.FAILURE_INTERNAL_ERROR (0) becomes -11001.
      message.arg1 = NsdUtils.mapErrorCode(errorCode);
      this.owner.handler.sendMessage(message);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
