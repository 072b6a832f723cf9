// Stand-in for the reCAPTCHA client, whose service can't be had: the token is an encoding of the action.
package com.google.android.recaptcha

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64

class RecaptchaAction(val action: String)

class RecaptchaTasksClient {
    fun executeTask(action: RecaptchaAction): Task<String> =
        Tasks.forResult(Base64.getUrlEncoder().withoutPadding().encodeToString(action.action.toByteArray()))
}
