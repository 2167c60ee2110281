package com.rensaza.phone.widget;

/**
 * Runs once the caller overlay has been laid out: starts the ripple behind the caller's head icon,
 * from its center and radius.
 */
class HeadIconRippleTask implements Runnable {

    private final FloatPhoneView view;

    HeadIconRippleTask(FloatPhoneView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The overlay can be removed before this runs, in which case no ripple starts.
        if (view.mContainerView == null || view.mHeadIcon == null || view.getParent() == null) {
            return;
        }
        int[] containerLocation = new int[2];
        int[] iconLocation = new int[2];
        view.mContainerView.getLocationInWindow(containerLocation);
        view.mHeadIcon.getLocationInWindow(iconLocation);
        // Icon centre in the container's coordinates: an icon at x 140, a container at x 20 and an
        // icon width of 80 give x 160.
        int[] center = new int[] {
                iconLocation[0] - containerLocation[0] + view.mHeadIcon.getWidth() / 2,
                iconLocation[1] - containerLocation[1] + view.mHeadIcon.getHeight() / 2 };
        view.mContainerView.setAnimationCenter(center);
        view.mContainerView.setRadius(view.mHeadIcon.getWidth() / 2);
        view.mContainerView.startRipple();
    }
}
