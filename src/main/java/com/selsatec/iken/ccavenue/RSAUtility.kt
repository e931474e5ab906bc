/*
 * Encrypts a string with an RSA public key given as Base64-encoded X.509 text and returns the
 * ciphertext as Base64. It returns null if any step throws, including a bad or null key.
 */
package com.selsatec.iken.ccavenue

import android.util.Base64
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtility {
    @JvmStatic
    fun encrypt(plainText: String, key: String?): String? {
        return try {
            val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
            val keySpec: X509EncodedKeySpec =
                X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))
            val publicKey: PublicKey = keyFactory.generatePublic(keySpec)
            // PKCS#1 v1.5 padding limits one call to the key's modulus size minus 11 bytes of
            // UTF-8 input. Longer text makes doFinal throw, and the method then returns null.
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            val plainBytes: ByteArray = plainText.toByteArray(Charset.forName("UTF-8"))
            val cipherText: ByteArray = cipher.doFinal(plainBytes)
            Base64.encodeToString(cipherText, Base64.DEFAULT)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
