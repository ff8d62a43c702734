/*
 * Envelope whose data is a list of campaign prospects.
 */
package com.app.suvidhaaapp.models.campaigndetail;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class GetCampaignDetailsResponse extends ApiResponse<List<DataItem>> {
}
