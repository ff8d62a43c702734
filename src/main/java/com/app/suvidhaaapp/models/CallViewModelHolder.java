/*
 * Process-wide singleton that lets code outside any ViewModelStore reach one shared CallViewModel.
 */
package com.app.suvidhaaapp.models;

public class CallViewModelHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CallViewModelHolder INSTANCE = new CallViewModelHolder();
    /**
     * Null until setCallViewModel is called, so getCallViewModel callers must handle null.
     */
    private CallViewModel callViewModel;

    private CallViewModelHolder() {
    }

    public static CallViewModelHolder getInstance() {
        return INSTANCE;
    }

    public void setCallViewModel(CallViewModel callViewModel) {
        this.callViewModel = callViewModel;
    }

    public CallViewModel getCallViewModel() {
        return callViewModel;
    }
}
