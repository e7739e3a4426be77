/** Stand-in for the maker's APM library task factory (not served here). */
package com.q1.sdk.apm.task;

import com.q1.sdk.apm.bean.Task;

public class TaskFactory {
    public static Task createReportTask() {
        return new Task("report");
    }
}
