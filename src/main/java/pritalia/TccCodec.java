/*
 * Converts between bytes and hex text: it encrypts with TccCryptor before hex encoding, and
 * decrypts after hex decoding, passing null as the second argument.
 */
package pritalia;

import com.tencent.tmsdualcore.cores.tcc.TccCryptor;

public class TccCodec
{
  public static String encryptToString(byte[] data)
  {
    return HexUtils.toHex(TccCryptor.encrypt(data, null));
  }

  public static byte[] decryptFromString(String text)
  {
    return TccCryptor.decrypt(HexUtils.fromHex(text), null);
  }
}
