package com.selsatec.iken.extensions

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * The form in which the students table keeps a password for the login on this device: a salted
 * PBKDF2 hash, "salt:hash" in Base64, never the password itself. An empty password (none set)
 * stays empty.
 */
object PasswordHash {
    fun of(password: String, salt: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String {
        if (password.isEmpty()) return ""
        val spec = PBEKeySpec(password.toCharArray(), salt, 10000, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /** A row stored before passwords were hashed holds the password itself, and is compared as it is. */
    fun matches(password: String, stored: String): Boolean =
        if (stored.contains(':')) of(password, Base64.decode(stored.substringBefore(':'), Base64.NO_WRAP)) == stored
        else password == stored
}
