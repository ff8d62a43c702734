/*
 * Second envelope type over the same Data payload, declared in this package.
 */
package com.app.suvidhaaapp.models.callDisconnect;

import com.app.suvidhaaapp.models.ApiResponse;
import com.app.suvidhaaapp.models.GetCallDisconnectResponse.Data;

public class GetCallDisconnectResponse extends ApiResponse<Data> {
}
