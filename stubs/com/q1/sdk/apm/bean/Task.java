/** Stand-in for the maker's APM library task (not served here): its info and the work that runs it. */
package com.q1.sdk.apm.bean;

public class Task implements Runnable {
    public ReportInfo taskInfo;
    private final String kind;

    public Task(String kind) {
        this.kind = kind;
    }

    /** A report task prints the event it carries (the real library uploads it). */
    @Override
    public void run() {
        System.out.println("apm " + kind + " <- report " + taskInfo.reportType + ": " + taskInfo.event);
    }
}
