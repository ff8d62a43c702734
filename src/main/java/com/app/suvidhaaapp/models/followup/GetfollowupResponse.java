/*
 * Response carrying follow-up options; its two getters feed the same data to the inherited
 * spinnerList.
 */
package com.app.suvidhaaapp.models.followup;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class GetfollowupResponse extends ApiResponse<List<DataItem>> {

    public ArrayList<String> getfollowupList() {
        return spinnerList("Select Followup", getData(), DataItem::getName);
    }

    /**
     * Maps the same items to ids, passing "0" where getfollowupList passes "Select Followup".
     */
    public ArrayList<String> getFollowupPositionList() {
        return spinnerList("0", getData(), DataItem::getId);
    }
}
