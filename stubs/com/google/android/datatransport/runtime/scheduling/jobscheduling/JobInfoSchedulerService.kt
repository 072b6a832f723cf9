// Stand-in for the data-transport job service: a started job has nothing to upload, so it is finished on the main thread and not rescheduled.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import app.dispatch.SwitchRunnable

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters) = Handler(Looper.getMainLooper()).post(SwitchRunnable(0, this, params))

    override fun onStopJob(params: JobParameters) = true
}
