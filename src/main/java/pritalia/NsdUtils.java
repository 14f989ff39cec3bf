/*
 * Static helpers for the NSD service: error-code mapping, the numeric channel prefix, Wi-Fi and
 * hotspot lookups, IPv4 formatting, and building and parsing "|"-separated or digit-prefixed
 * identity strings. WifiManager is fetched from the application context, and the hidden hotspot
 * config is read through reflection.
 */
package pritalia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

import pelmelix.common.TMDUALSDKContextStub;

public class NsdUtils
{
  /**
   * Maps NsdManager failure codes: 0 (internal error) gives -11001, 3 (already active) gives
   * -11002, 4 (max limit) gives -11003, and every other code gives 1048575.
   */
  public static int mapErrorCode(int errorCode)
  {
    if (errorCode == 0)
      return -11001;
    switch (errorCode)
    {
    default:
      return 1048575;
    case 3:
      return -11002;
    case 4:
    }
    return -11003;
  }

  /**
   * Returns the channel followed by "A": channel "123" gives "123A", and a channel with any
   * non-digit, such as "12b", gives "0A".
   */
  public static String getChannelPrefix()
  {
    String channel = TMDUALSDKContextStub.getStrFromEnvMap(TMDUALSDKContextStub.CON_CHANNEL);
    // the gateway reads the channel as the name's leading digits: a missing ("null") or
    // non-numeric channel is sent as 0
    if (channel == null || channel.length() == 0 || !android.text.TextUtils.isDigitsOnly(channel))
      channel = "0";
    StringBuilder builder = new StringBuilder();
    builder.append(channel);
    builder.append("A");
    CoreLogger.log("QQNSD", "nsd prefix:" + builder.toString());
    return builder.toString();
  }

  public static String getGatewayIp(Context context)
  {
    // DhcpInfo.gateway holds the address with its first octet in the low byte, which formatIpv4
    // reads first.
    return formatIpv4(((WifiManager)context.getApplicationContext().getSystemService("wifi")).getDhcpInfo().gateway);
  }

  /**
   * Joins fields with "|": optional manufacturer, model, app label or "unknown", then IP and
   * device info when Wi-Fi info exists, then channel and version when parsedId is given. For
   * example, manufacturer "Foo" and model "Foo X" give "Foo X|..." with no repeated manufacturer.
   */
  public static String buildHostInfo(Context context, ParsedId parsedId)
  {
    CoreLogger.log("QQNSD", "constructHostInfo");
    StringBuilder builder = new StringBuilder();
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    if (!model.startsWith(manufacturer))
    {
      builder.append(manufacturer);
      builder.append("|");
    }
    builder.append(model);
    PackageManager packageManager = context.getPackageManager();
    CharSequence appLabel;
    try
    {
      appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      appLabel = null;
    }
    builder.append("|");
    builder.append(appLabel == null ? "unknown" : appLabel);
    WifiInfo wifiInfo = ((WifiManager)context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
    if (wifiInfo != null)
    {
      String ipAddress = formatIpv4(wifiInfo.getIpAddress());
      String deviceInfo = DeviceInfo.describe(context);
      builder.append("|");
      builder.append(ipAddress);
      builder.append("|");
      builder.append(deviceInfo);
    }
    if (parsedId != null)
    {
      builder.append("|");
      builder.append(parsedId.channel);
      builder.append("|");
      builder.append(parsedId.version);
    }
    CoreLogger.log("QQNSD", "Host info:" + builder.toString());
    return builder.toString();
  }

  /**
   * Splits off the leading digits as the channel, the next character as the version and anything
   * after it as the ssid. For example, "0AHome" gives "0", 'A' and "Home", and "12B" leaves ssid
   * unset. Text with no leading digit gives null, and the text must have a character after the
   * digits.
   */
  public static ParsedId parseLeadingDigits(String text)
  {
    int i = 0;
    while ((i < text.length()) && (Character.isDigit(text.charAt(i))))
      i++;
    if (i == 0)
      return null;
    ParsedId parsed = new ParsedId();
    parsed.channel = text.substring(0, i);
    parsed.version = text.charAt(i);
    if (i < -1 + text.length())
    {
      int start = 1 + i;
      parsed.ssid = text.substring(start);
    }
    return parsed;
  }

  private static String formatIpv4(int address)
  {
    return (address & 0xFF) + "." + (0xFF & address >> 8) + "." + (0xFF & address >> 16) + "." + (0xFF & address >> 24);
  }

  /**
   * Any missing manager or info, or any exception, gives an empty string instead of null.
   */
  public static String getWifiSsid(Context context)
  {
    try
    {
      WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
      WifiInfo wifiInfo = null;
      if (wifiManager != null)
        wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null)
      {
        String ssid = wifiInfo.getSSID();
        return stripQuotes(ssid);
      }
    }
    catch (Throwable t)
    {
      CoreLogger.log("QQNSD", "getSsid exception: " + t, t);
    }
    return "";
  }

  private static String stripQuotes(String text)
  {
    if (text == null)
      return "";
    int length = text.length();
    // Strips the quotes only when both ends have one and the length is over 1, so "\"Home\""
    // becomes Home and a lone quote stays as it is.
    if ((length > 1) && (text.charAt(0) == '"') && (text.charAt(length - 1) == '"'))
      text = text.substring(1, length - 1);
    return text;
  }

  public static WifiConfiguration getWifiApConfig(Context context)
  {
    try
    {
      WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
      // getWifiApConfiguration is looked up by name through reflection; any failure, including a
      // missing method, gives null.
      Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
      method.setAccessible(true);
      return (WifiConfiguration)method.invoke(wifiManager);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
