/*
 * Status list reply. Its two getters pass the items to the inherited spinnerList, once as names
 * with "Select Status" and once as ids with "0".
 */
package com.app.suvidhaaapp.models.statusList;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class GetStatusResponse extends ApiResponse<List<DataItem>> {

    public ArrayList<String> getStatusList() {
        return spinnerList("Select Status", getData(), DataItem::getName);
    }

    public ArrayList<String> getStatusPositionList() {
        return spinnerList("0", getData(), DataItem::getId);
    }
}
