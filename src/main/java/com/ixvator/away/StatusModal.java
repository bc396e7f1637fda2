package com.ixvator.away;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

public class StatusModal extends ViewModel {
    MutableLiveData<ArrayList<StatusItem>> statusLiveData = new MutableLiveData<>();

    public MutableLiveData<ArrayList<StatusItem>> getStatusLiveData() {
        return statusLiveData;
    }

    public void loadStatuses(String folder) {
    }
}
