package com.renrelix.numdetail;

/**
 * The number page's phone number list, shown above the calls of its call log list.
 */
public interface CalllogSectionListener {
}
