package com.renrelix.numdetail;

/**
 * The number page's digest line, shown above the calls of its call log list.
 */
public interface CalllogItemListener {
}
