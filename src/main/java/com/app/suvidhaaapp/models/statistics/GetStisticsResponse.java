/*
 * Statistics reply wrapper whose data payload is a list of statistics rows.
 */
package com.app.suvidhaaapp.models.statistics;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class GetStisticsResponse extends ApiResponse<List<DataItem>> {
}
