/*
 * Today's performance reply wrapper whose data payload is a list of rows.
 */
package com.app.suvidhaaapp.models.todayPerformance;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class GetTodayResponse extends ApiResponse<List<DataItem>> {
}
