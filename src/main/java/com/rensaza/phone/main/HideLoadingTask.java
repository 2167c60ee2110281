package com.rensaza.phone.main;

/**
 * Takes the spinner away once a request has answered: HideProgressTask under the name that
 * hideLoading uses.
 */
class HideLoadingTask extends HideProgressTask {

    HideLoadingTask(NumberVerifyActivity activity) {
        super(activity);
    }
}
