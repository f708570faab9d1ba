package com.dranelio.activity.weline.service;

/**
 * A rule linking a file name prefix or a path fragment to a source label.
 */
public class SourceRule {
    /**
     * Passed to sourceLabel; only values 1 to 5 give a label.
     */
    public int labelIndex;
    /** 1=file name starts with pattern, otherwise path contains pattern */
    public int matchMode;
    public String pattern;
}
