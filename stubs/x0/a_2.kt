// Stand-in for Play services' reCAPTCHA request: its fields travel in a Bundle written to the parcel.
package x0

import android.os.Bundle

class a_2(data: Bundle) : j0.w_2(data)
