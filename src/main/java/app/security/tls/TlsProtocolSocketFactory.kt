/*
 * Wraps another SSLSocketFactory so that each socket it hands out is limited to a chosen set of
 * TLS protocol versions. Every createSocket overload delegates to the wrapped factory and then
 * passes the result through applyEnabledProtocols. Cipher suite queries go straight to the
 * delegate unchanged.
 */
package app.security.tls

import android.os.Build
import org.acra.security.TLS
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class TlsProtocolSocketFactory(
    private val delegate: SSLSocketFactory,
    protocols: List<TLS>,
) : SSLSocketFactory() {
    /**
     * Computed once per factory: the requested list with TLS.V1_3 taken out below Android Q, then
     * mapped to protocol id strings. For example, [V1_2, V1_3] on API 28 leaves only the id of
     * V1_2.
     */
    private val enabledProtocolIds = protocols.toMutableList()
        .apply {
            // API 上不支持TLS 1.3
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                remove(TLS.V1_3)
        }.map { it.id }

    private fun SSLSocket.supportsAnyProtocol() =
        supportedProtocols.any { it in enabledProtocolIds }

    /**
     * Returns the same socket object. Only an SSLSocket that supports at least one listed id has
     * its enabled protocols replaced by the whole list; any other socket keeps whatever the
     * delegate set.
     */
    private fun Socket.applyEnabledProtocols() = also {
        if (it is SSLSocket && it.supportsAnyProtocol())
            it.enabledProtocols = enabledProtocolIds.toTypedArray()
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose).applyEnabledProtocols()

    override fun createSocket(host: String, port: Int): Socket =
        delegate.createSocket(host, port).applyEnabledProtocols()

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket =
        delegate.createSocket(host, port, localHost, localPort).applyEnabledProtocols()

    override fun createSocket(host: InetAddress, port: Int): Socket =
        delegate.createSocket(host, port).applyEnabledProtocols()

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket =
        delegate.createSocket(address, port, localAddress, localPort).applyEnabledProtocols()
}
