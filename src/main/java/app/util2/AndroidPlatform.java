/*
 * Supplies Android-specific TLS behaviour. The constructor builds an ordered list of socket
 * extensions and keeps those that report support. configureTlsSocket and selectProtocol each
 * delegate to the first kept extension that matches the socket. Certificate chain cleaning prefers
 * the platform's X509TrustManagerExtensions and falls back to a trust-root index. Cleartext
 * permission is answered by the platform network security policy.
 */
package app.util2;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import app.util.ConscryptSupport;
import certs.BasicCertificateCleaner;
import collect.Lists;
import tlsext.Api29Extension;
import tlsext.ConscryptExtension;
import tlsext.ExtensionCertificateCleaner;
import tlsext.JdkExtension;
import tlsext.LegacyExtension;
import tlsext.OpenJdkExtension;
import tlsext.TlsExtension;
import util.Checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends PlatformBase {
    /**
     * Uses the same test that decides whether the constructor includes the Api29Extension.
     */
    public static final boolean usesModernTls = ConscryptSupport.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final ArrayList extensions;

    public AndroidPlatform() {
        // Order matters because lookups take the first match: Api29Extension comes first when
        // available, then the legacy wrappers; filterNotNull drops the null slot on older devices.
        ArrayList extensions = Lists.filterNotNull(new TlsExtension[]{(ConscryptSupport.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? new Api29Extension() : null, new LegacyExtension(ConscryptExtension.factory), new LegacyExtension(OpenJdkExtension.Companion.getFactory()), new LegacyExtension(JdkExtension.Companion.getFactory())});
        ArrayList availableExtensions = new ArrayList<TlsExtension>();
        for (Object extension : extensions) {
            if (((TlsExtension) extension).isSupported())
                availableExtensions.add(extension);
        }
        this.extensions = availableExtensions;
    }

    @Override
    public AppUtils createCertificateChainCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions certExtensions = null;

        // The platform constructor rejects trust managers it cannot wrap with
        // IllegalArgumentException; that case falls through to the basic cleaner.
        try {
            certExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ignored) {
        }

        AppUtils cleaner = certExtensions != null ? new ExtensionCertificateCleaner(trustManager, certExtensions) : null;

        return cleaner != null ? cleaner : new BasicCertificateCleaner(buildTrustRootIndex(trustManager));
    }

    @Override
    public void configureTlsSocket(SSLSocket socket, String hostname, List protocols) {
        Checks.checkNotNull(protocols, "protocols");
        Iterator iterator = this.extensions.iterator();
        Object extension;

        // Linear search for the first extension that matches this socket; if none matches,
        // configuration is skipped with no error.
        while (true) {
            if (!iterator.hasNext()) {
                extension = null;
                break;
            }
            extension = iterator.next();
            if (((TlsExtension) extension).matchesSocket(socket)) {
                break;
            }
        }

        TlsExtension foundExtension = (TlsExtension) extension;
        if (foundExtension != null)
            foundExtension.configureTlsExtensions(socket, hostname, protocols);
    }

    @Override
    public String selectProtocol(SSLSocket socket) {
        Iterator iterator = this.extensions.iterator();
        Object extension;

        while (true) {
            if (iterator.hasNext()) {
                extension = iterator.next();
                if (!((TlsExtension) extension).matchesSocket(socket))
                    continue;
                break;
            }
            extension = null;
            break;
        }

        TlsExtension foundExtension = (TlsExtension) extension;
        // Returns null when no extension matches the socket.
        return foundExtension != null ? foundExtension.getSelectedProtocol(socket) : null;
    }

    @Override
    public boolean isCleartextPermitted(String hostname) {
        Checks.checkNotNull(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
