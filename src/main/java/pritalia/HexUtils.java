/*
 * Converts between byte arrays and upper-case hex strings with two characters per byte.
 */
package pritalia;

import java.util.Locale;

public final class HexUtils
{
  public static String toHex(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer(bytes.length);
    for (int i = 0; i < bytes.length; i++)
    {
      // The mask turns a signed byte into 0..255. For example, byte 10 gives "a", which is padded
      // to "0A".
      String hex = Integer.toHexString(0xFF & bytes[i]);
      if (hex.length() < 2)
        buffer.append(0);
      buffer.append(hex.toUpperCase(Locale.getDefault()));
    }
    return buffer.toString();
  }

  public static byte[] fromHex(String hex)
  {
    // An odd-length input drops its last character: "0A1" gives one byte. A non-hex pair throws
    // NumberFormatException.
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
    return bytes;
  }
}
