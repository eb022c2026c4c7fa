/*
 * Returns a read-write descriptor on a new temporary file, ignoring builder settings, which
 * Android applies to the tun interface.
 */
package stubs

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's VPN subsystem, which Robolectric lacks (its establish() returns null): the
 * tunnel is a real descriptor on a temporary file. Named in robolectric.properties for the tests and the start.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {

    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}
