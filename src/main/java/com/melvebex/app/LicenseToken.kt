package com.melvebex.app

import android.util.Base64

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import org.json.JSONObject

/**
 * Device token issued by the backend on activate/refresh:
 * base64url(JSON payload) "." base64url(SHA256withECDSA signature over the payload bytes).
 * Only the backend holds the private key; the app checks with the public key alone.
 */
object LicenseToken {

    /** The backend's EC P-256 public key (X.509, base64). */
    private const val PUBLIC_KEY =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAELNBiOUYBrv3pa7tFN3jLYZ6JfU2BKbmcLzHNEtZbwKAcEtUQz8Hnve5n6TGK9i0iwN0Dzds8bJBQfobuUx8Huw=="

    /**
     * The payload when the token is well formed, signed by the backend, names this device and
     * platform and has not expired ("expires_at", epoch ms); null otherwise.
     */
    fun verify(token: String?, device: String, platform: String): JSONObject? = try {
        val parts = token!!.split('.')
        require(parts.size == 2)
        val data = Base64.decode(parts[0], Base64.URL_SAFE)
        val key = KeyFactory.getInstance("EC")
            .generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)))
        val sig = Signature.getInstance("SHA256withECDSA")
        sig.initVerify(key)
        sig.update(data)
        require(sig.verify(Base64.decode(parts[1], Base64.URL_SAFE)))
        JSONObject(String(data, Charsets.UTF_8)).takeIf {
            it.optString("device") == device && it.optString("platform") == platform &&
                it.optLong("expires_at") > System.currentTimeMillis()
        }
    } catch (e: Exception) {
        null
    }
}
