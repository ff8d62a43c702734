/*
 * Declares every server request as a Retrofit method. Each one posts a form-encoded body to the
 * single relative path api, resolved against the base URL that ApiClient.getClient builds Retrofit
 * with. The cmd field names the operation, so the caller must pass the right cmd string for each
 * method. Gson parses the reply into the declared response type. A method only returns an unsent
 * Call; nothing goes out until the caller executes or enqueues it, and enqueued callbacks run on
 * the main thread through ApiClient's executor. On the wire, each value is named by its form key,
 * not by its parameter position.
 */
package com.app.suvidhaaapp.parse;

import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.callDuration.GetCallDurationResponse;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.dashboard.GetDashboardResponse;
import com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse;
import com.app.suvidhaaapp.models.followup.GetfollowupResponse;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.models.login.LoginResponse;
import com.app.suvidhaaapp.models.statistics.GetStisticsResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.models.templates.TemplatesResponse;
import com.app.suvidhaaapp.models.todayPerformance.GetTodayResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Sends the credentials with a device_id; the reply's data is a single LoginData.
     */
    @FormUrlEncoded
    @POST("api")
    Call<LoginResponse> login(@Field("cmd") String cmd,
                              @Field("username") String username,
                              @Field("password") String password,
                              @Field("device_id") String deviceId);

    /**
     * Adds a prospect to a campaign with thirteen form fields. Retrofit leaves out any field whose
     * argument is null, so a null sends no key at all, while an empty string sends the key with no
     * value.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDisconnectResponse> AddProspect(@Field("cmd") String cmd,
                                                @Field("user_id") String userId,
                                                @Field("campaign_id") String campaignId,
                                                @Field("p_name") String pName,
                                                @Field("p_mobile_no") String pMobileNo,
                                                @Field("s_mobile_no") String sMobileNo,
                                                @Field("email") String email,
                                                @Field("address") String address,
                                                @Field("city") String city,
                                                @Field("detail") String detail,
                                                @Field("extra1") String extra1,
                                                @Field("extra2") String extra2,
                                                @Field("extra3") String extra3);

    /**
     * Files a support query of a given type. Like AddProspect, CallDisconnect and LoginData, its
     * reply is parsed as GetCallDisconnectResponse.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDisconnectResponse> AddSupport(@Field("cmd") String cmd,
                                               @Field("user_id") String userId,
                                               @Field("type") String type,
                                               @Field("query") String query);

    /**
     * Same request shape and reply type as statusList below; on the wire, only the cmd value the
     * caller passes tells the two apart.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetStatusResponse> AllstatusList(@Field("cmd") String cmd);

    /**
     * The reply's getStatusList and getStatusPositionList turn its items into spinner lists.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetStatusResponse> statusList(@Field("cmd") String cmd);

    /**
     * Reports the outcome of one call to a contact: statuses, follow-up date-time, start and end
     * times, remarks, duration and call type, all as strings formatted by the caller.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDisconnectResponse> CallDisconnect(@Field("cmd") String cmd,
                                                   @Field("contact_id") String contactId,
                                                   @Field("call_status") String callStatus,
                                                   @Field("followup_status") String followupStatus,
                                                   @Field("custom_date_time") String customDateTime,
                                                   @Field("start_time") String startTime,
                                                   @Field("end_time") String endTime,
                                                   @Field("remarks") String remarks,
                                                   @Field("duration") String duration,
                                                   @Field("call_type") String callType);

    /**
     * Sends a whole batch in the one call_data string, so the caller must serialize every call
     * into it.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDisconnectResponse> CallDisconnectList(@Field("cmd") String cmd,
                                                       @Field("call_data") String callData);

    /**
     * Same request as CallDisconnectList, but the reply is parsed into the
     * GetCallDisconnectResponse class of another package. That class is written out in full
     * because the simple name already means the imported one.
     */
    @FormUrlEncoded
    @POST("api")
    Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> CallDisconnectListCopy(
            @Field("cmd") String cmd,
            @Field("call_data") String callData);

    /**
     * ConfirmLeadList, FollowUpLeadList and InterestedLeadList send the same three fields and
     * return the same prospect list type; on the wire they differ only in cmd.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> ConfirmLeadList(@Field("cmd") String cmd,
                                                 @Field("user_id") String userId,
                                                 @Field("campaign_id") String campaignId);

    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> FollowUpLeadList(@Field("cmd") String cmd,
                                                  @Field("user_id") String userId,
                                                  @Field("campaign_id") String campaignId);

    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> InterestedLeadList(@Field("cmd") String cmd,
                                                    @Field("user_id") String userId,
                                                    @Field("campaign_id") String campaignId);

    /**
     * Sends day timing fields for a user: day start, day end, break in and break out. A null
     * argument drops that key from the body.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDisconnectResponse> LoginData(@Field("cmd") String cmd,
                                              @Field("user_id") String userId,
                                              @Field("start_day_time") String startDayTime,
                                              @Field("end_day") String endDay,
                                              @Field("break_in") String breakIn,
                                              @Field("break_out") String breakOut);

    /**
     * Asks for call duration data for a user between from_date and to_date, in whatever date
     * format the caller sends.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallDurationResponse> callDuration(@Field("cmd") String cmd,
                                               @Field("user_id") String userId,
                                               @Field("from_date") String fromDate,
                                               @Field("to_date") String toDate);

    /**
     * Takes campaign_id before user_id, as callHistoryViewMore does, while callHistoryFilter takes
     * them the other way round. Both are plain Strings, so the compiler cannot catch a swap, which
     * would send each value under the other key.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallHistoryResponse> callHistory(@Field("cmd") String cmd,
                                             @Field("campaign_id") String campaignId,
                                             @Field("user_id") String userId);

    /**
     * Narrows the history by date and status_code; all three history methods share the reply type
     * GetCallHistoryResponse.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallHistoryResponse> callHistoryFilter(@Field("cmd") String cmd,
                                                   @Field("date") String date,
                                                   @Field("user_id") String userId,
                                                   @Field("campaign_id") String campaignId,
                                                   @Field("status_code") String statusCode);

    /**
     * History for one contact_id within a campaign.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCallHistoryResponse> callHistoryViewMore(@Field("cmd") String cmd,
                                                     @Field("contact_id") String contactId,
                                                     @Field("campaign_id") String campaignId,
                                                     @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("api")
    Call<GetCampaignDetailsResponse> campaignDetail(@Field("cmd") String cmd,
                                                    @Field("user_id") String userId,
                                                    @Field("campaign_id") String campaignId);

    /**
     * Sends exactly the same fields and gets the same reply type as campaignDetail; only the cmd
     * value can differ.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCampaignDetailsResponse> campaignDetailHund(@Field("cmd") String cmd,
                                                        @Field("user_id") String userId,
                                                        @Field("campaign_id") String campaignId);

    /**
     * Lists the campaigns for one user.
     */
    @FormUrlEncoded
    @POST("api")
    Call<CampaignListResponse> campaignList(@Field("cmd") String cmd,
                                            @Field("user_id") String userId);

    /**
     * Filters prospects by date and time and returns the same list type as the lead lists.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> followupFilter(@Field("cmd") String cmd,
                                                @Field("date") String date,
                                                @Field("time") String time,
                                                @Field("user_id") String userId);

    /**
     * Overloaded by arity with the next method. The one-field form returns follow-up options for
     * spinners and the two-field form returns prospects, so adding or dropping user_id changes the
     * reply type.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetfollowupResponse> followupList(@Field("cmd") String cmd);

    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> followupList(@Field("cmd") String cmd,
                                              @Field("user_id") String userId);

    /**
     * FAQ question and answer pairs for one campaign; the reply data is a List of FaqItem.
     */
    @FormUrlEncoded
    @POST("api")
    Call<CampaignFaqsResponse> getCampaignFaqs(@Field("cmd") String cmd,
                                               @Field("user_id") String userId,
                                               @Field("campaign_id") String campaignId);

    /**
     * Campaign settings for a user; this request has no campaign_id field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<CampaignSettingsResponse> getCampaignSettings(@Field("cmd") String cmd,
                                                       @Field("user_id") String userId);

    /**
     * Dashboard figures for one user and campaign.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetDashboardResponse> getDashboardDetail(@Field("cmd") String cmd,
                                                  @Field("user_id") String userId,
                                                  @Field("campaign_id") String campaignId);

    /**
     * Notifications come back as GetFollouplistResponse, the same prospect list type as the
     * follow-up and lead lists.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetFollouplistResponse> getNotification(@Field("cmd") String cmd,
                                                 @Field("user_id") String userId);

    /**
     * Today, yesterday and month counters for one campaign, as a list of statistics rows.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetStisticsResponse> getProspectStatistics(@Field("cmd") String cmd,
                                                    @Field("user_id") String userId,
                                                    @Field("campaign_id") String campaignId);

    /**
     * Today's figures for the user, with no campaign field, parsed as GetTodayResponse.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetTodayResponse> getTodayPerformance(@Field("cmd") String cmd,
                                               @Field("user_id") String userId);

    /**
     * Sends only cmd and user_id, and parses the reply as campaign detail.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCampaignDetailsResponse> searchProspects(@Field("cmd") String cmd,
                                                     @Field("user_id") String userId);

    /**
     * Campaign detail narrowed to one status_code, with the same reply type as campaignDetail.
     */
    @FormUrlEncoded
    @POST("api")
    Call<GetCampaignDetailsResponse> statuswise(@Field("cmd") String cmd,
                                                @Field("user_id") String userId,
                                                @Field("campaign_id") String campaignId,
                                                @Field("status_code") String statusCode);

    /**
     * Message templates for the user; the reply data is a List of TemplateItem.
     */
    @FormUrlEncoded
    @POST("api")
    Call<TemplatesResponse> templateList(@Field("cmd") String cmd,
                                         @Field("user_id") String userId);
}
