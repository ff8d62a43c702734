/*
 * Templates reply wrapper whose data payload is a list of templates.
 */
package com.app.suvidhaaapp.models.templates;

import com.app.suvidhaaapp.models.ApiResponse;

import java.util.List;

public class TemplatesResponse extends ApiResponse<List<TemplateItem>> {
}
