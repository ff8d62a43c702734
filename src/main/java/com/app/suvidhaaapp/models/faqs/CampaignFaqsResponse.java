/*
 * Response wrapper whose data payload is a list of campaign FAQ items.
 */
package com.app.suvidhaaapp.models.faqs;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class CampaignFaqsResponse extends ApiResponse<List<FaqItem>> {
}
