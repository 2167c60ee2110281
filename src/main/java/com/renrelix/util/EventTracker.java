package com.renrelix.util;

import com.rensaza.phone.util.Analytics;

/**
 * The com.renrelix screens' event log: the program's Analytics under the name they use.
 */
public class EventTracker extends Analytics {
}
