/*
 * Envelope whose data is the failed-inserts payload.
 */
package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.app.suvidhaaapp.models.ApiResponse;

public class GetCallDisconnectResponse extends ApiResponse<Data> {
}
