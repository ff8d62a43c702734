/*
 * Envelope whose data is a list of call-history items.
 */
package com.app.suvidhaaapp.models.callHistory;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class GetCallHistoryResponse extends ApiResponse<List<DataItem>> {
}
