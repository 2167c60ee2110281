package com.rensaza.phone.main;

/**
 * ContactDetailActivity's head right after the number was unblocked: the contact's photo, else
 * the blue placeholder head, as for any number that is not blocked.
 */
class UnblockedAvatarCallback extends AvatarLoadCallback {
    UnblockedAvatarCallback(ContactDetailActivity activity) {
        super(activity);
    }
}
