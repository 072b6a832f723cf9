// Stand-in for the data-transport job service (jobFinished is JobService's).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobService

abstract class JobInfoSchedulerService : JobService()
