package org.raldaren.utils;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;

public class SMUtil {
    /**
     * SM2-encrypts the text with the public key (hex, "04" followed by the point's X and Y) and
     * returns the cipher text as hex. Encryption needs no private key, so privateKey is not used.
     */
    public static String encodeByPublicKey(String publicKey, String privateKey, String data) {
        return SmUtil.sm2(null, publicKey).encryptHex(data, KeyType.PublicKey);
    }
}
