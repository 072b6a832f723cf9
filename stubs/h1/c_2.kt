// Stand-in for the obfuscated reCAPTCHA App Check holder: the action to run.
package h1

import com.google.android.recaptcha.RecaptchaAction

class c_2(val a: RecaptchaAction)
