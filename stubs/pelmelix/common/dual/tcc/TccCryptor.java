// Stand-in for the shell's copy of Tencent's native TCC cipher: same cipher as
// com.tencent.tmsdualcore.cores.tcc.TccCryptor (a null key means the built-in key).
package pelmelix.common.dual.tcc;

public class TccCryptor {
    public static byte[] encrypt(byte[] data, byte[] key) {
        return com.tencent.tmsdualcore.cores.tcc.TccCryptor.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return com.tencent.tmsdualcore.cores.tcc.TccCryptor.decrypt(data, key);
    }
}
