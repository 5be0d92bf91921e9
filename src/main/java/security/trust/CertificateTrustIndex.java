/*
 * Indexes CA certificates by subject name. Given a certificate, it looks among the CAs whose
 * subject equals that certificate's issuer and returns the first, in insertion order, whose public
 * key verifies the signature, or null.
 */
package security.trust;

import A6.d_2;
import V5.g_2;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateTrustIndex implements d_2 {

    public final LinkedHashMap certificatesByIssuer;

    /**
     * Certificates with the same subject share one LinkedHashSet, so equal duplicates collapse and
     * insertion order is kept.
     */
    public CertificateTrustIndex(X509Certificate... caCerts) {
        LinkedHashMap map = new LinkedHashMap();
        for (X509Certificate certificate : caCerts) {
            X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
            Object certificates = map.get(subjectX500Principal);
            if (certificates == null) {
                certificates = new LinkedHashSet();
                map.put(subjectX500Principal, certificates);
            }
            ((Set) certificates).add(certificate);
        }
        this.certificatesByIssuer = map;
    }

    // Returns the CA certificate whose key verifies the given certificate's signature.
    @Override
    public final X509Certificate a(X509Certificate subject) {
        X500Principal issuerX500Principal = subject.getIssuerX500Principal();
        // The issuer name only narrows the candidates; the signature check below decides.
        Collection postFixes = (Set) certificatesByIssuer.get(issuerX500Principal);
        if (postFixes == null) {
            return null;
        }
        Iterator it = postFixes.iterator();
        while (it.hasNext()) {
            X509Certificate cas = (X509Certificate) it.next();
            try {
                subject.verify(cas.getPublicKey());
                return cas;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof CertificateTrustIndex) && g_2.a(((CertificateTrustIndex) obj).certificatesByIssuer, certificatesByIssuer));
    }

    @Override
    public final int hashCode() {
        return certificatesByIssuer.hashCode();
    }
}
