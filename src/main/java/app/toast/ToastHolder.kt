package app.toast

import android.widget.Toast

/** Holds the toast to show, if there is one. */
class ToastHolder(val toast: Toast?)
