package com.velrizo.video.ytwo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What came back from the picker for one request code; the items are MediaModels.
 */
public class PickerMediaResutl {
    private final int requestCode;
    private final List<Object> resultData = new ArrayList<>();

    public PickerMediaResutl(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The raw list is not checked; any element type goes in.
     */
    @SuppressWarnings("unchecked")
    public void addData(List list) {
        // Calls add up, and duplicates are kept.
        resultData.addAll(list);
    }

    /** True when items came back. */
    public boolean isPicker() {
        // False until addData has been called with a non-empty list.
        return !resultData.isEmpty();
    }

    public List<Object> getResultData() {
        return resultData;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
