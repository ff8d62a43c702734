/*
 * Keeps the app's settings, session values and queued call rows in one private SharedPreferences
 * file named by PREF_NAME. Instance getters and setters use the static app_preferences field,
 * which only the Context constructor and getInstance set, so the shared preferenceHelper object
 * works only after one of them has run. Static helpers take a Context and open the same file
 * themselves, so both routes read and write the same keys. After a sync, saveUnsentCalls rebuilds
 * the call queue from the rows still unsent plus the server's failed inserts.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.GetCallDisconnectResponse.Data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class PreferenceHelper {
    /**
     * The keys from USER_ID through NotificationBadge are the session keys that clearUserData
     * removes.
     */
    private final String USER_ID="id";
    private final String USERNAME="username";
    private final String PASSWORD="password";
    private final String NAME="name";
    private final String Number="number";
    private final String CAMPAIGNID = "campaignid";
    private final String CAMPAIGNNAME = "campaignname";
    private final String CAMPAIGNCOUNT ="campaigncount";
    /**
     * Not a key: the value getIndex returns when no index is stored.
     */
    private final String DEFAULT_INDEX ="0";
    private final String STATUS = "status";
    private final String BREAKIN = "breakin";
    private final String BREAKOUT = "breakout";
    private final String StartDay = "startDay";
    private final String EndDay = "endDay";
    private final String StartDayTime = "startDayTime";
    private final String NotificationBadge = "notificationBadge";
    /**
     * clearUserData does not remove the company and theme keys, so these values outlive it.
     */
    private final String COMPANY_ID = "company_id";
    private final String COMPANY_NAME = "company_name";
    private final String COMPANY_LOGO = "company_logo";
    private final String THEME_COLOR = "theme_color";
    /**
     * Built with the no-argument constructor, so it binds no preferences itself; getInstance sets
     * the static field before returning it.
     */
    public static PreferenceHelper preferenceHelper = new PreferenceHelper();

    /**
     * Static, so every instance shares it: the last constructor or getInstance call that received
     * a non-null Context decides which file all instance methods use.
     */
    private static SharedPreferences app_preferences;

    private static final String PREF_NAME = "FINEX";

    /**
     * Keys for ten parallel lists, each stored as its own JSON string array by savePhoneList.
     */
    private static final String KEY_PHONE_LIST = "PhoneList";
    private static final String KEY_NAME_LIST = "NameList";
    private static final String KEY_STATUS_LIST = "StatusList";
    private static final String KEY_ID_LIST = "idList";
    private static final String KEY_EMAIL_LIST = "emailList";
    private static final String KEY_ADDRESS_LIST = "addressList";
    private static final String KEY_CITY_LIST = "cityList";
    private static final String KEY_DATE_LIST = "dateList";
    private static final String KEY_CAR_LIST = "carList";
    private static final String KEY_REPEAT_LIST = "repeatList";

    /**
     * Key for the queue of CallData rows, stored as one JSON array.
     */
    private static final String CALL_DATA_LIST_KEY = "calllist";


    public  PreferenceHelper()
    {

    }
    /**
     * A null Context leaves the static field as it was instead of clearing it.
     */
    public PreferenceHelper(Context context) {
        if (context != null) {
            app_preferences = context.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * commit writes synchronously, so a getIndex right after sees the new value; when no
     * preferences are bound, the write is dropped without error.
     */
    public void putIndex(String index) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("current_index", index);
        editor.commit();
    }

    /**
     * Returns the string "0", not a number, both when no preferences are bound and when the key
     * was never written.
     */
    public String getIndex() {
        if (app_preferences == null) {

            return DEFAULT_INDEX;
        }
        return app_preferences.getString("current_index", DEFAULT_INDEX);
    }
    
    // Company settings getters and setters
    public void putCompanyId(String companyId) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_ID, companyId);
        editor.commit();
    }
    
    /**
     * Falls back to "1" both when no preferences are bound and when the key is missing.
     */
    public String getCompanyId() {
        if (app_preferences == null) {
            return "1";
        }
        return app_preferences.getString(COMPANY_ID, "1");
    }
    
    public void putCompanyName(String companyName) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_NAME, companyName);
        editor.commit();
    }
    
    /**
     * Like the other company getters, it gives the same fallback for an unbound helper and for a
     * missing key.
     */
    public String getCompanyName() {
        if (app_preferences == null) {
            return "FineX Calling";
        }
        return app_preferences.getString(COMPANY_NAME, "FineX Calling");
    }
    
    public void putCompanyLogo(String companyLogo) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_LOGO, companyLogo);
        editor.commit();
    }
    
    /**
     * An empty string means no logo is stored.
     */
    public String getCompanyLogo() {
        if (app_preferences == null) {
            return "";
        }
        return app_preferences.getString(COMPANY_LOGO, "");
    }
    
    public void putThemeColor(String themeColor) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(THEME_COLOR, themeColor);
        editor.commit();
    }
    
    /**
     * Callers always receive a color string, because the unbound case and the missing key share
     * one fallback.
     */
    public String getThemeColor() {
        if (app_preferences == null) {
            return "#1e2a78"; // Default blue color
        }
        return app_preferences.getString(THEME_COLOR, "#1e2a78");
    }

    // Daily Call Target
    public void putDailyCallTarget(int target) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putInt("daily_call_target", target);
        editor.commit();
    }

    /**
     * Defaults to 100 calls; reading this key with getString instead would throw
     * ClassCastException, because SharedPreferences does not convert types.
     */
    public int getDailyCallTarget() {
        if (app_preferences == null) {
            return 100;
        }
        return app_preferences.getInt("daily_call_target", 100);
    }

    // WhatsApp Template
    public void putWhatsAppTemplate(String template) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("whatsapp_template", template);
        editor.commit();
    }

    /**
     * An empty string means no template has been saved.
     */
    public String getWhatsAppTemplate() {
        if (app_preferences == null) {
            return "";
        }
        return app_preferences.getString("whatsapp_template", "");
    }
    
    // Brochure URL
    public void putBrochureUrl(String brochureUrl) {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("brochure_url", brochureUrl);
        editor.commit();
    }
    
    /**
     * An empty string means no brochure link has been saved.
     */
    public String getBrochureUrl() {
        if (app_preferences == null) {
            return "";
        }
        return app_preferences.getString("brochure_url", "");
    }

    /**
     * Gets a persistent device identifier.
     * Order:
     * 1. Value already stored in SharedPreferences
     * 2. ANDROID_ID
     * 3. Newly generated UUID
     */
    public static String getPersistentDeviceId(Context context) {
        // Opens the file from the Context instead of app_preferences, so it works before any
        // helper is bound.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String devId = prefs.getString("persistent_device_uuid", null);
        
        // A blank stored value counts as absent, so a new id replaces it rather than being
        // returned.
        if (devId == null || devId.trim().isEmpty()) {
            // Try to get ANDROID_ID
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            
            // When ANDROID_ID cannot be used, the fallback UUID loses its four hyphens: a
            // 36-character UUID becomes 32 hex characters.
            if (androidId != null && !androidId.trim().isEmpty() && 
                !"9774d56d682e549c".equals(androidId)) { 
                // Ignore this fixed ANDROID_ID value
                devId = androidId;
            } else {
                // If ANDROID_ID is not available, generate a new UUID
                devId = UUID.randomUUID().toString().replace("-", "");
            }
            
            // Store it so later calls return the same ID
            prefs.edit().putString("persistent_device_uuid", devId).apply();
        }
        // Once stored, later calls skip the lookup and return the same string; apply updates the
        // in-memory preferences at once, so the next read sees the value even before it reaches
        // disk.
        return devId;
    }

    /**
     * Clears the session values, the ten parallel lists and the index. It keeps the company and
     * theme settings, the call target, the template, the brochure link, the call data queue and
     * the device id.
     */
    public void clearUserData()
    {
        if (app_preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.remove(USER_ID);
        editor.remove(USERNAME);
        editor.remove(PASSWORD);
        editor.remove(NAME);
        editor.remove(Number);
        editor.remove(CAMPAIGNID);
        editor.remove(CAMPAIGNNAME);
        editor.remove(CAMPAIGNCOUNT);
        editor.remove(STATUS);
        editor.remove(BREAKIN);
        editor.remove(BREAKOUT);
        editor.remove(StartDay);
        editor.remove(EndDay);
        editor.remove(StartDayTime);
        editor.remove(NotificationBadge);


        // Removing all ten list keys together keeps the parallel lists from falling out of step.
        editor.remove(KEY_PHONE_LIST);
        editor.remove(KEY_NAME_LIST);
        editor.remove(KEY_STATUS_LIST);
        editor.remove(KEY_ID_LIST);
        editor.remove(KEY_EMAIL_LIST);
        editor.remove(KEY_ADDRESS_LIST);
        editor.remove(KEY_CITY_LIST);
        editor.remove(KEY_DATE_LIST);
        editor.remove(KEY_CAR_LIST);
        editor.remove(KEY_REPEAT_LIST);

        // With the index removed, getIndex returns "0" again.
        editor.remove("current_index");
        // apply writes in the background, unlike the commit calls in the setters.
        editor.apply();
    }

    /**
     * Each list is serialized on its own, so index i lines up across lists only if the caller
     * passes lists of equal length in the same order. The Context parameter is used instead of
     * app_preferences.
     */
    public  void savePhoneList(Context context, ArrayList<String> phoneList,ArrayList<String> NameList,ArrayList<String> StatusList
            , ArrayList<String> IDList, ArrayList<String> EmailList, ArrayList<String> AddressList, ArrayList<String> CityList ,
                               ArrayList<String> DateList, ArrayList<String> CarList, ArrayList<String> RepeatList) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String phoneJson = gson.toJson(phoneList);
        String nameJson = gson.toJson(NameList);
        String statusJson = gson.toJson(StatusList);
        String idJson= gson.toJson(IDList);
        String emailJson= gson.toJson(EmailList);
        String addressJson= gson.toJson(AddressList);
        String cityJson= gson.toJson(CityList);
        String dateJson= gson.toJson(DateList);
        String carJson= gson.toJson(CarList);
        String repeatJson= gson.toJson(RepeatList);



        editor.putString(KEY_PHONE_LIST, phoneJson);
        editor.putString(KEY_NAME_LIST, nameJson);
        editor.putString(KEY_STATUS_LIST, statusJson);
        editor.putString(KEY_ID_LIST, idJson);
        editor.putString(KEY_EMAIL_LIST, emailJson);
        editor.putString(KEY_ADDRESS_LIST, addressJson);
        editor.putString(KEY_CITY_LIST, cityJson);
        editor.putString(KEY_DATE_LIST, dateJson);
        editor.putString(KEY_CAR_LIST, carJson);
        editor.putString(KEY_REPEAT_LIST, repeatJson);

        // All ten values go into one editor and one apply, so they are written as a single batch.
        editor.apply();
    }
    /**
     * Returns a new empty list when the key was never written or was removed by clearUserData; the
     * other nine list getters work the same way for their own keys.
     */
    public static ArrayList<String> getPhoneList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_PHONE_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic type ArrayList<String>, which
            // a plain class literal would lose to erasure.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Holds the names saved with the phone list, so entry i belongs with phone entry i when both
     * were saved in one call.
     */
    public static ArrayList<String> getNameList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_NAME_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * The status entries match the phone entries by position.
     */
    public static ArrayList<String> getStatusList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_STATUS_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * The id entries match the phone entries by position.
     */
    public static ArrayList<String> getIDList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_ID_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Read from KEY_EMAIL_LIST; an empty list means none was saved.
     */
    public static ArrayList<String> getEmailList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_EMAIL_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }
    /**
     * Read from KEY_ADDRESS_LIST; an empty list means none was saved.
     */
    public static ArrayList<String> getAddressList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_ADDRESS_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Read from KEY_CITY_LIST; an empty list means none was saved.
     */
    public static ArrayList<String> getCityList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_CITY_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Dates come back as the strings the caller stored; no parsing is done here.
     */
    public static ArrayList<String> getDateList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_DATE_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Read from KEY_CAR_LIST; an empty list means none was saved.
     */
    public static ArrayList<String> getCarList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_CAR_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Read from KEY_REPEAT_LIST; the last of the ten lists that savePhoneList writes.
     */
    public static ArrayList<String> getRepeatList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_REPEAT_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the whole queue rather than appending, so callers must pass every row they want
     * kept.
     */
    public static void saveCallDataList(Context context, List<CallData> callDataList) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(callDataList);
        editor.putString(CALL_DATA_LIST_KEY, json);
        editor.apply();
    }

    /**
     * For a List type, Gson builds an ArrayList, so the result can be changed in place, as
     * unsentCalls does with removeIf.
     */
    public static List<CallData> getCallDataList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(CALL_DATA_LIST_KEY, null);
        if (json != null) {
            Type type = new TypeToken<List<CallData>>() {}.getType();
            return new Gson().fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Removes only the queue key; no other stored value changes.
     */
    public static void clearCallDataList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(CALL_DATA_LIST_KEY).apply();
    }

    /**
     * The stored call data list without the rows of a sync that the server has answered, so rows
     * saved while it ran stay. Rows are compared by their JSON.
     */
    public static List<CallData> unsentCalls(Context context, List<CallData> sent) {
        Gson gson = new Gson();
        // Each sent row is turned into JSON once, so every queued row is matched by text. For
        // example, if A and B were sent and the queue now holds A, B and C, only C remains.
        List<String> sentRows = sent.stream().map(gson::toJson).collect(Collectors.toList());
        List<CallData> queued = getCallDataList(context);
        // Every queued row whose JSON equals a sent row is removed, so a row queued twice but sent
        // once is removed both times.
        queued.removeIf(row -> sentRows.contains(gson.toJson(row)));
        return queued;
    }

    /**
     * Stores the queue that a sync's 2xx reply leaves: the unsent rows, after the rows the server
     * sends back in failed_inserts. Returns what was stored.
     */
    public static List<CallData> saveUnsentCalls(Context context, List<CallData> sent, Data reply) {
        // Reads the current queue at call time, so rows saved while the sync ran are kept.
        List<CallData> queued = unsentCalls(context, sent);
        if (reply != null && reply.getFailedInserts() != null) {
            // Failed inserts go to the front in the server's order: with the queue [C] and failed
            // inserts [A], the stored queue becomes [A, C]. A null reply or null list adds
            // nothing.
            queued.addAll(0, reply.getFailedInserts());
        }
        // The rebuilt list replaces the stored queue in full.
        saveCallDataList(context, queued);
        return queued;
    }


    /**
     * Rebinds the static preferences on each call with a non-null Context and always returns the
     * same shared instance.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (context != null) {
            app_preferences = context.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
        }
        return preferenceHelper;
    }

    /**
     * Reads the same key as getUserId.
     */
    public String getTid() {
        return getUserId();
    }

    /**
     * This setter and the ones below it have no unbound check, so app_preferences must already be
     * set by getInstance or the Context constructor.
     */
    public void putUserId(String userID)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    /**
     * Returns null when no user id is stored.
     */
    public String getUserId() {
        return app_preferences.getString(USER_ID, null);
    }

    /**
     * Written with commit, so it is on disk when the call returns.
     */
    public void putStatus(String status)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(STATUS, status);
        editor.commit();
    }
    /**
     * Returns null when no status is stored.
     */
    public String getSTATUS() {
        return app_preferences.getString(STATUS, null);
    }

    /**
     * The value is stored as given; no date or time format is checked.
     */
    public void putStartDayTime(String startDayTime)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(StartDayTime, startDayTime);
        editor.commit();
    }

    /**
     * Returns null when no start-day time is stored.
     */
    public String getStartDayTime() {
        return app_preferences.getString(StartDayTime, null);
    }

    /**
     * Stored as a string under StartDay, a key that clearUserData removes.
     */
    public void putStartDay(String startDay)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(StartDay, startDay);
        editor.commit();
    }

    /**
     * Returns null when no start day is stored.
     */
    public String getStartDay() {
        return app_preferences.getString(StartDay, null);
    }


    /**
     * Stored as a string under EndDay, a key that clearUserData removes.
     */
    public void putEndDay(String endDay)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(EndDay, endDay);
        editor.commit();
    }

    /**
     * Returns null when no end day is stored.
     */
    public String getEndDay() {
        return app_preferences.getString(EndDay, null);
    }

    /**
     * Stored as a string, separate from the break-out value.
     */
    public void putBreakIn(String breakIn)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(BREAKIN, breakIn);
        editor.commit();
    }

    /**
     * Returns null when no break-in is stored.
     */
    public String getBREAKIN() {
        return app_preferences.getString(BREAKIN, null);
    }


    /**
     * Stored as a string, separate from the break-in value.
     */
    public void putBreakOut(String breakOut)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(BREAKOUT, breakOut);
        editor.commit();
    }

    /**
     * Returns null when no break-out is stored.
     */
    public String getBREAKOUT() {
        return app_preferences.getString(BREAKOUT, null);
    }


    /**
     * The badge is kept as a string, so any count must be parsed by the caller.
     */
    public void putNotificationBadge(String notificationBadge)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(NotificationBadge, notificationBadge);
        editor.commit();
    }

    /**
     * Returns null when no badge value is stored.
     */
    public String getNotificationBadge() {
        return app_preferences.getString(NotificationBadge, null);
    }


    /**
     * Stored under USERNAME, one of the keys clearUserData removes.
     */
    public void putUsername(String userName)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(USERNAME, userName);
        editor.commit();
    }

    /**
     * Returns null when no username is stored.
     */
    public String getUsername() {
        return app_preferences.getString(USERNAME, null);
    }



    /**
     * Stored under the key held in the field named Number.
     */
    public void putNumber(String number)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(Number, number);
        editor.commit();
    }

    /**
     * Returns null when no number is stored.
     */
    public String getNumber() {
        return app_preferences.getString(Number, null);
    }

    /**
     * Stored as plain text in the preferences file, under PASSWORD.
     */
    public void putPassword(String password)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    /**
     * Returns null when no password is stored.
     */
    public String getPassword() {
        return app_preferences.getString(PASSWORD, null);
    }

    /**
     * Stored under NAME, one of the keys clearUserData removes.
     */
    public void putName(String name)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(NAME, name);
        editor.commit();
    }

    /**
     * Returns null when no name is stored.
     */
    public String getName() {
        return app_preferences.getString(NAME, null);
    }


    /**
     * Stored under CAMPAIGNID, one of the keys clearUserData removes.
     */
    public void putCampaignId(String campaignID)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNID, campaignID);
        editor.commit();
    }

    /**
     * Returns null when no campaign id is stored.
     */
    public String getCampaignId() {
        return app_preferences.getString(CAMPAIGNID, null);
    }


    /**
     * Stored under CAMPAIGNNAME, one of the keys clearUserData removes.
     */
    public void putCampaignName(String campaignName)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNNAME, campaignName);
        editor.commit();
    }

    /**
     * Returns null when no campaign name is stored.
     */
    public String getCampaignName() {
        return app_preferences.getString(CAMPAIGNNAME, null);
    }


    /**
     * The count is kept as a string; callers convert it if they need a number.
     */
    public void putCampaignCount(String campaignCount)
    {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNCOUNT, campaignCount);
        editor.commit();
    }

    /**
     * Returns null when no campaign count is stored.
     */
    public String getCampaignCount() {
        return app_preferences.getString(CAMPAIGNCOUNT, null);
    }





}
