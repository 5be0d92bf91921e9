/*
 * Finds the trusted certificate that issued a given certificate by reflectively invoking the
 * supplied method on the trust manager. The TrustAnchor it returns gives its trustedCert.
 * Equality, hashing and the text form all depend on the two constructor values.
 */
package net.ralmero

import A6.d_2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

internal class CustomTrustRootIndex(
    private val trustManager: X509TrustManager,
    private val findByIssuerAndSignatureMethod: Method
) : d_2 {
    /**
     * An access failure becomes an AssertionError, while an exception thrown inside the invoked
     * method is read as "no issuer" and yields null.
     */
    override fun a(cert: X509Certificate): X509Certificate? {
        return try {
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
            trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // Lookup failed: no trust anchor for this certificate.
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is CustomTrustRootIndex) {
            return false
        }
        val that = other
        return trustManager == that.trustManager &&
                findByIssuerAndSignatureMethod == that.findByIssuerAndSignatureMethod
    }

    /**
     * Combines both fields with the factor 31, using the same two fields as equals, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        return 31 * trustManager.hashCode() + findByIssuerAndSignatureMethod.hashCode()
    }

    override fun toString(): String {
        return "CustomTrustRootIndex(trustManager=" + trustManager +
                ", findByIssuerAndSignatureMethod=" + findByIssuerAndSignatureMethod + ")"
    }
}
