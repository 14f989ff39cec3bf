/*
 * Runs on the looper from HandlerThreadHolder and serializes every NSD operation and result for
 * its NsdRegistrar. Public calls and NsdRegistrationListener callbacks post messages here, so the
 * registrar's state changes on this one thread. Results are forwarded to the stored
 * KingCardNsdServerCallback and recorded through ActionDataSaver.
 */
package pritalia;

import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dualsim.common.KingCardNsdServerCallback;

class NsdHandler extends Handler
{
  final NsdRegistrar owner;

  NsdHandler(NsdRegistrar registrar, Looper looper)
  {
    super(looper);
    this.owner = registrar;
  }

  // 0: init, 1: register, 2: unregister, 3: register result, 4: unregister result, 5: client message
  public void handleMessage(Message message)
  {
    try
    {
      CoreLogger.log("QQNSD", "Msg:" + message.what);
      NsdServiceInfo info = null;
      switch (message.what)
      {
      case 0:
        this.owner.initServer();
        return;
      case 1:
        // The callback is stored before registering, so the result message 3 that follows can
        // reach it.
        this.owner.callback = ((KingCardNsdServerCallback)message.obj);
        this.owner.registerServer();
        return;
      case 2:
        this.owner.unregisterServer();
        return;
      case 3:
      {
        // obj is null for failures and for the already-registered path, so the callback then
        // receives a null info.
        if (message.obj != null)
          info = (NsdServiceInfo)message.obj;
        int result = message.arg1;
        if (this.owner.callback != null)
          this.owner.callback.registerFinished(info, result);
        // Every registration result is saved as its decimal string, including 0 for success.
        ActionDataSaver.getInstance().doSaveStringData(399326, String.valueOf(result));
        return;
      }
      case 4:
      {
        if (message.obj != null)
          info = (NsdServiceInfo)message.obj;
        int result = message.arg1;
        if (this.owner.callback != null)
          this.owner.callback.unregisterFinished(info, result);
        return;
      }
      case 5:
        if (message.obj != null)
        {
          String clientMessage = (String)message.obj;
          // Each line read by startSocket is saved as it arrives; a null obj is skipped.
          ActionDataSaver.getInstance().doSaveStringData(399327, clientMessage);
        }
        return;
      default:
        return;
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
