/*
 * Envelope whose data is a single campaign-settings object.
 */
package com.app.suvidhaaapp.models.campaignSettings;

import com.app.suvidhaaapp.models.ApiResponse;

public class CampaignSettingsResponse extends ApiResponse<CampaignSettingsData> {
}
