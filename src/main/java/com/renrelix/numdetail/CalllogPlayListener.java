package com.renrelix.numdetail;

/**
 * The number page's ad place, shown above the calls of its call log list.
 */
public interface CalllogPlayListener {
}
