package com.melvebex.app

import android.util.Base64
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The device-token check behind LiveWall Pro: nothing made here passes it. */
@RunWith(RobolectricTestRunner::class)
class LicenseTokenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun b64(b: ByteArray) = Base64.encodeToString(b, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    @Test fun refusesAllButTheBackendsSignature() {
        val device = Premium.deviceId(app)
        val payload = JSONObject().put("device", device).put("platform", Premium.PLATFORM)
            .put("expires_at", System.currentTimeMillis() + 86_400_000).toString().toByteArray()
        // Well formed, signed with a key made here instead of the backend's.
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val sig = Signature.getInstance("SHA256withECDSA").apply { initSign(keys.private); update(payload) }.sign()
        val foreign = b64(payload) + "." + b64(sig)
        val tampered = b64("{\"device\":\"x\"}".toByteArray()) + "." + b64(sig)

        for (token in listOf(null, "garbage", "a.b.c", tampered, foreign))
            assertNull(LicenseToken.verify(token, device, Premium.PLATFORM))

        Prefs.setLicense(app, "KEY", foreign, "{}")
        assertFalse(Premium.active(app))
    }
}
