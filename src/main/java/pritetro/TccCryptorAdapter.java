/*
 * Exposes TccCryptor's static encrypt and decrypt through the ITccCryptor interface. Any Throwable
 * is printed and replaced by an empty array, so a failure can be told apart from normal output
 * only by that zero-length result.
 */
package pritetro;

import com.tencent.patchcore.ITccCryptor;

import pelmelix.common.dual.tcc.TccCryptor;

public class TccCryptorAdapter implements ITccCryptor {
    @Override
    public byte[] decrypt(byte[] data, byte[] key) {
        try {
            return TccCryptor.decrypt(data, key);
        } catch (Throwable e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] key) {
        try {
            return TccCryptor.encrypt(data, key);
        } catch (Throwable e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
