// Stand-in for Play services' restore-credential request: its fields travel in a Bundle written to the parcel.
package S

import android.os.Bundle

class b_2(data: Bundle) : j0.w_2(data)
