/*
 * Accessibility service whose event and interrupt callbacks are both empty, so it reacts to
 * nothing it receives.
 */
package com.renrelix.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class BaseAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
