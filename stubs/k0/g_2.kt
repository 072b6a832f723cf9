// Stand-in for Play services' identity-credential registration request: its fields travel in a Bundle written to the parcel.
package k0

import android.os.Bundle

class g_2(data: Bundle) : j0.w_2(data)
