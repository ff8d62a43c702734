package com.app.suvidhaaapp.models.callDisconnect;

import com.app.suvidhaaapp.models.ApiResponse;

public class GetCallDisconnectResponse extends ApiResponse<Object> {
}
