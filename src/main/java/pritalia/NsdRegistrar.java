/*
 * Advertises a DNS-SD "_http._tcp." service on port 21758 whose name is an encrypted form of a
 * channel prefix plus the hotspot SSID, and reads text lines from clients on a ServerSocket.
 * Public methods only post messages to the handler, so initServer, registerServer and
 * unregisterServer run one at a time on its looper. start must run before register: initServer
 * sets up nsdManager and the listener, and without them registration is skipped. After NSD reports
 * success, NsdSocketTask runs startSocket on a worker thread until the socket is closed by
 * unregisterServer.
 */
package pritalia;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import dualsim.common.KingCardNsdServerCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@TargetApi(19)
public class NsdRegistrar
{
  private NsdManager nsdManager;
  private NsdServiceInfo serviceInfo;
  private NsdManager.RegistrationListener registrationListener;
  /**
   * Written on the handler thread by message 1 and read there for results; publishOrderInfo also
   * reads it from the caller's thread.
   */
  KingCardNsdServerCallback callback;
  Handler handler;
  private Context context;
  /**
   * Opened on each registerServer call and closed and cleared by unregisterServer, which also ends
   * the accept loop in startSocket.
   */
  private ServerSocket serverSocket;
  private int port;
  /**
   * Kept after buildServiceInfo so that checkServer can match an existing registration by name.
   */
  private String serviceName;

  public NsdRegistrar(Context context)
  {
    this.context = context;
    this.handler = new NsdHandler(this, HandlerThreadHolder.getLooper());
  }

  final void initServer()
  {
    CoreLogger.log("QQNSD", "initServer");
    this.nsdManager = ((NsdManager)this.context.getApplicationContext().getSystemService("servicediscovery"));
    createListener();
  }

  /**
   * Opens the socket and builds the service info before checking for an existing registration,
   * since checkServer compares against serviceName and port set by those steps.
   */
  final void registerServer()
  {
    CoreLogger.log("QQNSD", "registerServer");
    try
    {
      openServerSocket();
      buildServiceInfo();
      if (checkServer())
      {
        // the service is already registered: report it as already active
        Message message = Message.obtain();
        message.what = 3;
        // mapErrorCode(3) is -11002, so the callback receives the same code as a platform "already
        // active" failure.
        message.arg1 = NsdUtils.mapErrorCode(3);
        this.handler.sendMessage(message);
      }
      else
      {
        if (this.nsdManager != null)
        {
          CoreLogger.log("QQNSD", "mNsdServiceInfo: " + this.serviceInfo.toString());
          this.nsdManager.registerService(this.serviceInfo, NsdManager.PROTOCOL_DNS_SD, this.registrationListener);
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  final void unregisterServer()
  {
    CoreLogger.log("QQNSD", "unregisterServer");
    try
    {
      // The socket is closed before NSD unregistration, so a blocked accept in startSocket throws
      // and its thread ends. A null nsdManager, when start was never run, throws here, and the
      // exception is caught and printed.
      if (this.serverSocket != null)
      {
        this.serverSocket.close();
        this.serverSocket = null;
      }
      this.nsdManager.unregisterService(this.registrationListener);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Returns true only if an entry has this service's name, the type "_http._tcp." and the same
   * port. A missing field, a failed cast or a null nsdManager is caught and gives false, which
   * leads to a normal registration.
   */
  private boolean checkServer()
  {
    CoreLogger.logVerbose("QQNSD", "checkServer");
    try
    {
      // looks for an existing registration of this service in NsdManager's private service map
      Field serviceMapField = this.nsdManager.getClass().getDeclaredField("mServiceMap");
      serviceMapField.setAccessible(true);
      SparseArray serviceMap = (SparseArray)serviceMapField.get(this.nsdManager);
      if (serviceMap != null)
      {
        CoreLogger.logVerbose("QQNSD", "serviceMap size:" + serviceMap.size());
        int size = serviceMap.size();
        for (int index = 0; index < size; index++)
        {
          NsdServiceInfo info = (NsdServiceInfo)serviceMap.get(serviceMap.keyAt(index));
          if ((info != null) && (info.getServiceName().equals(this.serviceName)) && (info.getServiceType().equals("_http._tcp.")) && (info.getPort() == this.port))
          {
            CoreLogger.logVerbose("QQNSD", "nsdServiceInfo:" + info.toString());
            return true;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  private void createListener()
  {
    this.registrationListener = new NsdRegistrationListener(this);
  }

  /**
   * If binding fails, the failure is recorded as action 399329 and serverSocket keeps its earlier
   * value.
   */
  private void openServerSocket()
  {
    try
    {
      this.port = 21758;
      this.serverSocket = new ServerSocket(this.port);
    }
    catch (Throwable t)
    {
      ActionDataSaver.getInstance().doSaveActionData(399329, 0);
    }
  }

  /**
   * The name is the channel prefix followed by the hotspot SSID, or "NAME_NOT_DEFINE" when that
   * config cannot be read. On any exception, serviceInfo may be left partly filled.
   */
  private void buildServiceInfo()
  {
    try
    {
      this.serviceInfo = new NsdServiceInfo();
      StringBuilder nameBuilder = new StringBuilder();
      nameBuilder.append(NsdUtils.getChannelPrefix());
      WifiConfiguration apConfig = NsdUtils.getWifiApConfig(this.context);
      String name;
      if (apConfig != null)
      {
        nameBuilder.append(apConfig.SSID);
      }
      else
      {
        nameBuilder.append("NAME_NOT_DEFINE");
        CoreLogger.logVerbose("QQNSD", "configuration is null");
      }
      name = nameBuilder.toString();
      CoreLogger.log("QQNSD", "name:" + name);
      // only the first 24 bytes of the name are encrypted into the service name
      byte[] nameBytes = name.getBytes();
      if (nameBytes.length > 24)
        nameBytes = Arrays.copyOfRange(nameBytes, 0, 24);
      String encryptedName = TccCodec.encryptToString(nameBytes);
      CoreLogger.log("QQNSD", "encryptName name:" + encryptedName);
      this.serviceName = encryptedName;
      this.serviceInfo.setServiceName(encryptedName);
      this.serviceInfo.setServiceType("_http._tcp.");
      this.serviceInfo.setPort(this.port);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Blocks the calling thread, so it runs only from NsdSocketTask. If serverSocket is null the
   * first accept throws, which is caught and ends the method.
   */
  final void startSocket()
  {
    CoreLogger.log("QQNSD", "startSocket");
    BufferedReader reader = null;
    try
    {
      // accepts clients one after another until the server socket fails or is closed
      while (true)
      {
        Socket socket = this.serverSocket.accept();
        // Closing this reader also closes the client socket's stream, which closes the socket
        // before the next accept.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        while (true)
        {
          String line = reader.readLine();
          if (line == null)
            break;
          CoreLogger.log("QQNSD", "Receive client msg:" + line);
          Message message = Message.obtain();
          message.what = 5;
          message.obj = line;
          this.handler.sendMessage(message);
        }
        reader.close();
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    finally
    {
      if (reader != null)
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
  }

  public void start()
  {
    try
    {
      // Removing a pending init first means repeated start calls queue only one initServer.
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessage(0);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void register(KingCardNsdServerCallback serverCallback)
  {
    try
    {
      CoreLogger.log("QQNSD", "register");
      // Only the latest pending registration stays queued, with its callback; an earlier one that
      // has not yet run is dropped.
      this.handler.removeMessages(1);
      Message message = Message.obtain();
      message.what = 1;
      message.obj = serverCallback;
      this.handler.sendMessage(message);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Publishes the service (NSD and the 21758 listener) when the order check found a King Card,
   * whose info starts with "1;"; withdraws it otherwise.
   */
  public void publishOrderInfo(String orderNumber, String kingCardInfo)
  {
    CoreLogger.log("QQNSD", "publishOrderInfo:" + orderNumber + " info:" + kingCardInfo);
    // register reuses the callback stored by an earlier register call; if there is none, results
    // are not delivered, because the handler skips a null callback.
    if ((kingCardInfo != null) && (kingCardInfo.startsWith("1;")))
      register(this.callback);
    else
      unregister();
  }

  public void unregister()
  {
    try
    {
      CoreLogger.log("QQNSD", "unregister");
      // Collapses repeated unregister calls that are still pending into one.
      this.handler.removeMessages(2);
      this.handler.sendEmptyMessage(2);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
