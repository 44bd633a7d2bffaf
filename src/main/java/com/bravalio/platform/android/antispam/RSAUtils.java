/*
 * RSA encryption for the anti-cheat upload: the timestamp and the signature JSON are enciphered
 * with the platform's public key, which ships with the app here, so only the server, holding the
 * private key, can read them.
 */
package com.bravalio.platform.android.antispam;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * The platform's 2048-bit RSA public key, X.509 DER in Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2DTqQT3WUFoLABm9fbhl+MdW6X+g6s44" +
            "PI1WdqeVDg4j4EUBKaBrzUjjSs5gCPAd8MseAL4cr8OIaTrShRv+JfekPds0f7npZBfjhQeZZH9n" +
            "3cypjORMUH1nkynry5LeqJ0imQSY3LXwaY02jkNZ9+4gkReuaD8FiPgqIl62u+TKPDBKCiAUotd3" +
            "5yY6Wqg6DGVJvcrTlfipaaHc7L6n18T3mjalCvftc0zdgx0CnVwAGst6fmNCK3R8HbiMJt6fjc5t" +
            "QnsZhigxfJ/sPWCTtLP0UEBlpQZku35nx+F6xpD4/Bo6Bs+1vGYznmOno7OQk7qnsCyPS92g22jH" +
            "N0/uQwIDAQAB";
    private static RSAUtils rsaUtils;

    private final PublicKey publicKey;

    private RSAUtils() throws Exception {
        publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
    }

    public static synchronized RSAUtils getInstance() throws Exception {
        if (rsaUtils == null) {
            rsaUtils = new RSAUtils();
        }
        return rsaUtils;
    }

    /**
     * Base64 (one line) of the UTF-8 content enciphered with RSA/ECB/PKCS1Padding; a 2048-bit key
     * takes up to 245 bytes in one block.
     */
    public String encipherContent(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
