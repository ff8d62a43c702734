// Stand-in for the app's API server: the in-memory data (seeded from stubs/seed.json) and every
// action the app sends, each answered from and applied to that data.
package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter CALL_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
    static final DateTimeFormatter CUSTOM_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    static class User { String userId, username, password, name, number; }
    static class Campaign { String campaignId, campaignName, userId, whatsappTemplate, brochureUrl; }
    static class Option { String id, name; int minutes; }
    static class Faq { String campaignId, questionObjection, answerPitch; }
    static class Template { String title, templateText, campaignId; boolean isDefault; }
    static class Prospect {
        String contactId, campaignId, prospectName, pMobileNo, sMobileNo, email, address, city, detail;
        String extra1, extra2, extra3, callStatus = "1", remark = "";
        int addedDaysAgo;
        transient LocalDateTime added, lastCall, followup;
    }
    /** One call, as the app's CallData sends it (plus day/time in the seed). */
    static class CallRec {
        String contactId, callStatus, followupStatus, callDateTime, startTime, endTime, remarks, duration, callType;
        int day;
        String time;
        transient String userId, campaignId;
        transient LocalDateTime start, followup;
    }
    static class Seed {
        List<Option> statuses, followupOptions;
        List<User> users;
        List<Campaign> campaigns;
        List<Prospect> prospects;
        List<CallRec> calls;
        List<Faq> faqs;
        List<Template> templates;
    }
    /** A refused request: answered with success 0 and this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    private final Seed d;
    private final List<CallRec> calls = new ArrayList<>();
    private final List<Map<String, String>> supportQueries = new ArrayList<>();
    private final List<Map<String, String>> dayLogs = new ArrayList<>();

    Store(String seedJson) {
        d = GSON.fromJson(seedJson, Seed.class);
        LocalDate today = LocalDate.now();
        for (Prospect p : d.prospects) p.added = today.minusDays(p.addedDaysAgo).atTime(9, 0);
        for (CallRec c : d.calls) c.startTime = CALL_TIME.format(at(c.day, c.time));
        d.calls.sort(Comparator.comparing(c -> parseCallTime(c.startTime)));
        for (CallRec c : d.calls) {
            String err = storeCall(c);
            if (err != null) throw new IllegalStateException("seed call: " + err);
        }
    }

    /** Seed time: day offset from today at HH:mm, but never later than now when it is today. */
    private static LocalDateTime at(int day, String hhmm) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime t = LocalDate.now().plusDays(day).atTime(LocalTime.parse(hhmm));
        return day == 0 && t.isAfter(now) ? now : t;
    }

    JsonObject handle(Map<String, String> f) {
        try {
            String cmd = need(f, "cmd");
            return switch (cmd) {
                case "login" -> login(f);
                case "status_list", "all_status_list" -> options(d.statuses, "Statuses");
                case "followup_list" -> options(d.followupOptions, "Follow-up options");
                case "campaign_list" -> campaignList(f);
                case "dashboard_data" -> dashboard(f);
                case "campaign_detail" -> prospects(campaignProspects(f, p -> true));
                case "campaign_detail_hundred" -> prospects(campaignProspects(f, p -> true).limit(100));
                case "search_prospect" -> prospects(userProspects(user(f)));
                case "statuswise_prospect" -> statuswise(f);
                case "followup_lead_list" -> leads(campaignProspects(f, p -> p.callStatus.equals("7")));
                case "interested_lead_list" -> leads(campaignProspects(f, p -> p.callStatus.equals("4")));
                case "confirm_lead_list" -> leads(campaignProspects(f, p -> p.callStatus.equals("8")));
                case "take_followup_list" -> leads(followups(user(f)));
                case "followup_filter" -> followupFilter(f);
                case "notification" -> leads(followups(user(f)).filter(p -> p.followup != null
                        && !p.followup.isAfter(LocalDateTime.now())));
                case "disconnected_call_detail" -> callDetail(f);
                case "disconnected_call_detail_hundred", "disconnected_call_detail_hundred_copy" -> callList(f);
                case "call_history" -> callHistory(f, c -> true);
                case "call_history_filter" -> callHistoryFilter(f);
                case "call_history_more" -> callHistoryMore(f);
                case "today_performance" -> todayPerformance(f);
                case "prospect_statistics" -> statistics(f);
                case "call_duration" -> callDuration(f);
                case "add_prospect" -> addProspect(f);
                case "support" -> support(f);
                case "telecaller_login_data" -> dayLog(f);
                case "get_campaign_faqs" -> faqs(f);
                case "get_campaign_settings" -> settings(f);
                case "template_list" -> templates(f);
                default -> throw new Fail("Unknown cmd: " + cmd);
            };
        } catch (Fail e) {
            return reply(0, e.getMessage());
        }
    }

    // ---- helpers ----

    static JsonObject reply(int success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject reply(String msg, JsonElement data) {
        JsonObject o = reply(1, msg);
        o.add("data", data);
        return o;
    }

    /** A reply whose data is the list of items; msg counts them. */
    private static JsonObject list(String what, Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return reply(what + ": " + a.size(), a);
    }

    /** A JSON object of strings from key, value pairs; null values are sent as "". */
    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.isBlank()) throw new Fail("Missing field: " + key);
        return v.trim();
    }

    private static String text(LocalDateTime t) { return t == null ? "" : SENT.format(t); }

    private static LocalDate date(String s, String field) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail(field + " must be dd-MM-yyyy");
        }
    }

    /** The app sends "dd-MM-yyyy hh:mm:ss AM"; an empty or unreadable time counts as now. */
    private static LocalDateTime parseCallTime(String s) {
        try {
            return LocalDateTime.parse(String.valueOf(s).trim().toUpperCase(Locale.ENGLISH), CALL_TIME);
        } catch (DateTimeParseException e) {
            return LocalDateTime.now().withNano(0);
        }
    }

    /** "mm:ss" (or "hh:mm:ss") to seconds; anything else is 0. */
    private static int seconds(String duration) {
        int total = 0;
        for (String part : String.valueOf(duration).trim().split(":")) {
            if (!part.matches("\\d+")) return 0;
            total = total * 60 + Integer.parseInt(part);
        }
        return total;
    }

    private User user(Map<String, String> f) {
        String id = need(f, "user_id");
        return d.users.stream().filter(u -> u.userId.equals(id)).findFirst()
                .orElseThrow(() -> new Fail("Unknown user"));
    }

    private Campaign campaign(Map<String, String> f, User u) {
        String id = need(f, "campaign_id");
        return d.campaigns.stream().filter(c -> c.campaignId.equals(id) && c.userId.equals(u.userId))
                .findFirst().orElseThrow(() -> new Fail("Campaign " + id + " is not assigned to this user"));
    }

    private List<Campaign> campaignsOf(User u) {
        return d.campaigns.stream().filter(c -> c.userId.equals(u.userId)).collect(Collectors.toList());
    }

    private Campaign campaignOf(Prospect p) {
        return d.campaigns.stream().filter(c -> c.campaignId.equals(p.campaignId)).findFirst().orElseThrow();
    }

    private Prospect prospect(String contactId) {
        return d.prospects.stream().filter(p -> p.contactId.equals(contactId)).findFirst().orElse(null);
    }

    private String statusName(String code) {
        return d.statuses.stream().filter(s -> s.id.equals(code)).map(s -> s.name).findFirst().orElse("");
    }

    private Stream<Prospect> userProspects(User u) {
        return d.prospects.stream().filter(p -> campaignOf(p).userId.equals(u.userId));
    }

    private Stream<Prospect> campaignProspects(Map<String, String> f, Predicate<Prospect> keep) {
        Campaign c = campaign(f, user(f));
        return d.prospects.stream().filter(p -> p.campaignId.equals(c.campaignId)).filter(keep);
    }

    /** The user's follow-ups (status 7), soonest first; those without a time come last. */
    private Stream<Prospect> followups(User u) {
        return userProspects(u).filter(p -> p.callStatus.equals("7"))
                .sorted(Comparator.comparing(p -> p.followup, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /** start_rec_date is the follow-up time, call_time the last call, show_alert whether it was called before. */
    private JsonObject prospectJson(Prospect p) {
        return obj("contact_id", p.contactId, "prospect_name", p.prospectName, "p_mobile_no", p.pMobileNo,
                "s_mobile_no", p.sMobileNo, "call_status", p.callStatus, "call_status_name", statusName(p.callStatus),
                "email", p.email, "address", p.address, "city", p.city, "detail", p.detail,
                "prospect_date", text(p.added), "remark", p.remark, "call_time", text(p.lastCall),
                "start_rec_date", text(p.followup), "show_alert", String.valueOf(p.lastCall != null));
    }

    private JsonObject prospects(Stream<Prospect> ps) {
        return list("Prospects", ps.map(this::prospectJson));
    }

    private JsonObject leads(Stream<Prospect> ps) {
        JsonObject o = prospects(ps);
        o.addProperty("total", o.getAsJsonArray("data").size());
        return o;
    }

    // ---- actions ----

    private JsonObject login(Map<String, String> f) {
        String name = need(f, "username"), password = need(f, "password");
        User u = d.users.stream().filter(x -> x.username.equals(name) && x.password.equals(password))
                .findFirst().orElseThrow(() -> new Fail("Invalid username or password"));
        return reply("Welcome " + u.name, obj("user_id", u.userId, "username", u.username, "name", u.name, "number", u.number));
    }

    private static JsonObject options(List<Option> options, String what) {
        return list(what, options.stream().map(o -> obj("id", o.id, "name", o.name)));
    }

    private JsonObject campaignList(Map<String, String> f) {
        List<Campaign> mine = campaignsOf(user(f));
        if (mine.isEmpty()) throw new Fail("No campaign is assigned to this user");
        return list("Campaigns", mine.stream().map(c -> obj("campaign_id", c.campaignId, "campaign_name", c.campaignName,
                "contact_count", String.valueOf(d.prospects.stream().filter(p -> p.campaignId.equals(c.campaignId)).count()))));
    }

    private JsonObject dashboard(Map<String, String> f) {
        List<Prospect> ps = campaignProspects(f, p -> true).collect(Collectors.toList());
        JsonObject o = reply(1, "Prospects: " + ps.size());
        for (Option s : d.statuses) {
            long n = ps.stream().filter(p -> p.callStatus.equals(s.id)).count();
            o.addProperty("status" + s.id, s.name);
            o.addProperty("total" + s.id, String.valueOf(n));
            o.addProperty("percentage" + s.id, String.format(Locale.US, "%.2f", ps.isEmpty() ? 0.0 : 100.0 * n / ps.size()));
        }
        return o;
    }

    private JsonObject statuswise(Map<String, String> f) {
        String code = need(f, "status_code");
        return prospects(campaignProspects(f, p -> code.equals("0") || p.callStatus.equals(code)));
    }

    /** Follow-ups on the given date, at or after the given time (the whole day when time is empty). */
    private JsonObject followupFilter(Map<String, String> f) {
        LocalDate day = date(need(f, "date"), "date");
        String time = f.getOrDefault("time", "").trim();
        LocalTime from;
        try {
            from = time.isEmpty() ? LocalTime.MIN : LocalTime.parse(time.toUpperCase(Locale.ENGLISH), CLOCK);
        } catch (DateTimeParseException e) {
            throw new Fail("time must be hh:mm AM/PM");
        }
        return leads(followups(user(f)).filter(p -> p.followup != null
                && p.followup.toLocalDate().equals(day) && !p.followup.toLocalTime().isBefore(from)));
    }

    /**
     * Stores one call and applies it to its prospect (unless a later call is already applied);
     * returns why it was refused, or null. Status 7 takes its follow-up time from the option:
     * call start plus the option's minutes, or for option 7 the custom date-time.
     */
    private String storeCall(CallRec c) {
        Prospect p = prospect(c.contactId);
        if (p == null) return "Unknown contact_id " + c.contactId;
        if (statusName(c.callStatus).isEmpty()) return "Unknown call_status " + c.callStatus;
        c.start = parseCallTime(c.startTime);
        c.followup = null;
        if (c.callStatus.equals("7")) {
            Option o = d.followupOptions.stream().filter(x -> x.id.equals(c.followupStatus)).findFirst().orElse(null);
            if (o != null && o.id.equals("7")) {
                try {
                    c.followup = LocalDateTime.parse(String.valueOf(c.callDateTime).trim().toUpperCase(Locale.ENGLISH), CUSTOM_TIME);
                } catch (DateTimeParseException e) {
                    return "Custom follow-up needs a date and time as dd-MM-yyyy hh:mm AM/PM";
                }
            } else if (o != null) {
                c.followup = c.start.plusMinutes(o.minutes);
            }
        }
        Campaign camp = campaignOf(p);
        c.userId = camp.userId;
        c.campaignId = camp.campaignId;
        calls.add(c);
        if (p.lastCall == null || !c.start.isBefore(p.lastCall)) {
            p.callStatus = c.callStatus;
            p.remark = c.remarks;
            p.lastCall = c.start;
            p.followup = c.followup;
        }
        return null;
    }

    private JsonObject callDetail(Map<String, String> f) {
        need(f, "contact_id");
        need(f, "call_status");
        JsonObject row = GSON.toJsonTree(f).getAsJsonObject();
        row.addProperty("call_date_time", f.get("custom_date_time"));
        String err = storeCall(GSON.fromJson(row, CallRec.class));
        if (err != null) throw new Fail(err);
        return reply(1, "Call saved");
    }

    /** Stores each row of call_data; the rows it cannot store come back as sent in failed_inserts. */
    private JsonObject callList(Map<String, String> f) {
        String json = need(f, "call_data");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("call_data must be a JSON array of calls");
        }
        JsonArray failed = new JsonArray();
        for (JsonElement row : rows) {
            if (!row.isJsonObject() || storeCall(GSON.fromJson(row, CallRec.class)) != null) failed.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("failed_inserts", failed);
        return reply((rows.size() - failed.size()) + " calls saved, " + failed.size() + " failed", data);
    }

    private Stream<CallRec> callsOf(User u) {
        return calls.stream().filter(c -> c.userId.equals(u.userId));
    }

    /** A call with its prospect: call_time is the call's start, start_rec_date the follow-up it set. */
    private JsonObject callJson(CallRec c) {
        Prospect p = prospect(c.contactId);
        return obj("contact_id", p.contactId, "prospect_name", p.prospectName, "p_mobile_no", p.pMobileNo,
                "s_mobile_no", p.sMobileNo, "call_status_name", statusName(c.callStatus), "remark", c.remarks,
                "call_time", text(c.start), "prospect_date", text(p.added), "start_rec_date", text(c.followup),
                "email", p.email, "address", p.address, "city", p.city);
    }

    /** Newest first. */
    private JsonObject calls(Stream<CallRec> cs) {
        return list("Calls", cs.sorted(Comparator.comparing((CallRec c) -> c.start).reversed()).map(this::callJson));
    }

    private JsonObject callHistory(Map<String, String> f, Predicate<CallRec> keep) {
        Campaign camp = campaign(f, user(f));
        return calls(calls.stream().filter(c -> c.campaignId.equals(camp.campaignId)).filter(keep));
    }

    /** Calls of the date; status_code "0" or empty means every status. */
    private JsonObject callHistoryFilter(Map<String, String> f) {
        LocalDate day = date(need(f, "date"), "date");
        String code = f.getOrDefault("status_code", "").trim();
        return callHistory(f, c -> c.start.toLocalDate().equals(day)
                && (code.isEmpty() || code.equals("0") || c.callStatus.equals(code)));
    }

    /** One prospect's calls; the contact id alone picks the prospect, so campaign_id is not used. */
    private JsonObject callHistoryMore(Map<String, String> f) {
        String id = need(f, "contact_id");
        return calls(callsOf(user(f)).filter(c -> c.contactId.equals(id)));
    }

    /** dialed, answered (duration above 0), interested (status 4), confirmed (8), total seconds. */
    private static int[] tally(Stream<CallRec> cs) {
        int[] t = new int[5];
        cs.forEach(c -> {
            int s = seconds(c.duration);
            t[0]++;
            if (s > 0) t[1]++;
            if (c.callStatus.equals("4")) t[2]++;
            if (c.callStatus.equals("8")) t[3]++;
            t[4] += s;
        });
        return t;
    }

    private static void addTally(JsonObject o, String prefix, int[] t) {
        o.addProperty(prefix + "_dialed", String.valueOf(t[0]));
        o.addProperty(prefix + "_answered", String.valueOf(t[1]));
        o.addProperty(prefix + "_interested", String.valueOf(t[2]));
        o.addProperty(prefix + "_confirmed", String.valueOf(t[3]));
    }

    private JsonObject todayPerformance(Map<String, String> f) {
        LocalDate today = LocalDate.now();
        int[] t = tally(callsOf(user(f)).filter(c -> c.start.toLocalDate().equals(today)));
        JsonObject o = obj("total_call_duration", String.format("%02d:%02d:%02d", t[4] / 3600, t[4] / 60 % 60, t[4] % 60));
        addTally(o, "today", t);
        JsonArray a = new JsonArray();
        a.add(o);
        return reply("Today's performance", a);
    }

    private JsonObject statistics(Map<String, String> f) {
        Campaign camp = campaign(f, user(f));
        List<CallRec> cs = calls.stream().filter(c -> c.campaignId.equals(camp.campaignId)).collect(Collectors.toList());
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        addTally(o, "today", tally(cs.stream().filter(c -> c.start.toLocalDate().equals(today))));
        addTally(o, "yesterday", tally(cs.stream().filter(c -> c.start.toLocalDate().equals(today.minusDays(1)))));
        addTally(o, "month", tally(cs.stream().filter(c -> YearMonth.from(c.start).equals(YearMonth.from(today)))));
        JsonArray a = new JsonArray();
        a.add(o);
        return reply("Statistics of " + camp.campaignName, a);
    }

    /** One row per day that has calls, from from_date to to_date inclusive, oldest first. */
    private JsonObject callDuration(Map<String, String> f) {
        User u = user(f);
        LocalDate from = date(need(f, "from_date"), "from_date"), to = date(need(f, "to_date"), "to_date");
        Map<LocalDate, List<CallRec>> byDay = callsOf(u)
                .filter(c -> !c.start.toLocalDate().isBefore(from) && !c.start.toLocalDate().isAfter(to))
                .collect(Collectors.groupingBy(c -> c.start.toLocalDate(), TreeMap::new, Collectors.toList()));
        return list("Days with calls", byDay.entrySet().stream().map(e -> {
            int[] t = tally(e.getValue().stream());
            return obj("call_date", DAY.format(e.getKey()), "dialed_calls", String.valueOf(t[0]),
                    "answered_calls", String.valueOf(t[1]), "confirmed_calls", String.valueOf(t[3]),
                    "interested", String.valueOf(t[2]), "total_duration_min", String.format(Locale.US, "%.2f", t[4] / 60.0));
        }));
    }

    /** Adds a pending prospect to the campaign; a mobile number already in the campaign is refused. */
    private JsonObject addProspect(Map<String, String> f) {
        Campaign camp = campaign(f, user(f));
        String name = need(f, "p_name"), mobile = need(f, "p_mobile_no");
        if (d.prospects.stream().anyMatch(x -> x.campaignId.equals(camp.campaignId) && x.pMobileNo.equals(mobile))) {
            throw new Fail("Mobile number " + mobile + " is already in " + camp.campaignName);
        }
        Prospect p = GSON.fromJson(GSON.toJsonTree(f), Prospect.class);
        p.contactId = String.valueOf(d.prospects.stream().mapToInt(x -> Integer.parseInt(x.contactId)).max().orElse(100) + 1);
        p.prospectName = name;
        p.pMobileNo = mobile;
        p.callStatus = "1";
        p.remark = "";
        p.added = LocalDateTime.now().withNano(0);
        d.prospects.add(p);
        return reply(1, "Prospect added to " + camp.campaignName);
    }

    private JsonObject support(Map<String, String> f) {
        supportQueries.add(Map.of("user_id", user(f).userId, "type", need(f, "type"), "query", need(f, "query"),
                "received", text(LocalDateTime.now())));
        return reply(1, "Thank you, your query has been submitted");
    }

    private JsonObject dayLog(Map<String, String> f) {
        dayLogs.add(Map.of("user_id", user(f).userId, "start_day_time", f.getOrDefault("start_day_time", ""),
                "end_day", f.getOrDefault("end_day", ""), "break_in", f.getOrDefault("break_in", ""),
                "break_out", f.getOrDefault("break_out", "")));
        return reply(1, "Day data saved");
    }

    private JsonObject faqs(Map<String, String> f) {
        Campaign camp = campaign(f, user(f));
        return list("FAQs", d.faqs.stream().filter(q -> q.campaignId.equals(camp.campaignId))
                .map(q -> obj("question_objection", q.questionObjection, "answer_pitch", q.answerPitch)));
    }

    /** The settings of the user's first campaign (the one the call summary screen keeps). */
    private JsonObject settings(Map<String, String> f) {
        Campaign camp = campaignsOf(user(f)).stream().findFirst()
                .orElseThrow(() -> new Fail("No campaign is assigned to this user"));
        return reply("Settings of " + camp.campaignName,
                obj("whatsapp_template", camp.whatsappTemplate, "brochure_url", camp.brochureUrl));
    }

    /** The global templates (campaign_id "0") and those of the user's campaigns. */
    private JsonObject templates(Map<String, String> f) {
        List<String> mine = campaignsOf(user(f)).stream().map(c -> c.campaignId).collect(Collectors.toList());
        return list("Templates", d.templates.stream().filter(t -> t.campaignId.equals("0") || mine.contains(t.campaignId)).map(t -> {
            JsonObject o = obj("title", t.title, "template_text", t.templateText, "campaign_id", t.campaignId);
            o.addProperty("is_default", t.isDefault);
            return o;
        }));
    }
}
