package com.solrerio.batterychargeralarm.billing;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    /**
     * True only when the signature is Play's SHA1withRSA signature of the signed data under the
     * given base64 public key; any malformed input counts as a bad signature.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Bad base64, a bad key, or null input all land in the catch and return false.
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is hashed as UTF-8 bytes, so it must be exactly the string that was signed.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
