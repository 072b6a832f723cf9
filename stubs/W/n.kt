// Stand-in for Play services' one-way service request: its fields travel in a Bundle written to the parcel.
package W

import android.os.Bundle

class n(data: Bundle) : j0.w_2(data)
