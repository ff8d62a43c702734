/*
 * Login reply wrapper whose data payload is a single LoginData object.
 */
package com.app.suvidhaaapp.models.login;

import com.app.suvidhaaapp.models.ApiResponse;

public class LoginResponse extends ApiResponse<LoginData> {
}
