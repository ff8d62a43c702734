/*
 * Envelope whose data is a list of per-date call summaries.
 */
package com.app.suvidhaaapp.models.callDuration;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class GetCallDurationResponse extends ApiResponse<List<DataItem>> {
}
