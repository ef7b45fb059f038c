/*
 * Stand-in for the marketing SDK's in-app module, which can't be had here (compiled with the app:
 * it runs the app's own rule checks). It keeps the session from what A4S is handed (the screen and
 * the states) and a DisplayHistory for each in-app message of inapp.json, which holds the messages
 * with their DisplayRules as the SDK's backend would send them. On each change of screen it
 * initializes every check with the session and shows each message that all of them find eligible:
 * the message is logged under "A4S", counted in its history and in the display log, and each check
 * is told of it.
 */
package com.ad4screen.sdk;

import android.content.Context;

import com.ad4screen.sdk.service.modules.location.LocationProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppEnvironment;
import unnamed.CalendarProvider;
import unnamed.CancelAlarmChecker;
import unnamed.CappingCheck;
import unnamed.CappingSettings;
import unnamed.CheckRule;
import unnamed.ClickCappingCheck;
import unnamed.ConnectivityCheck;
import unnamed.DateIntervalCheck;
import unnamed.DelayCheck;
import unnamed.DisplayFormat;
import unnamed.DisplayHistory;
import unnamed.DisplayRules;
import unnamed.FileDisplayFormat;
import unnamed.GlobalCappingCheck;
import unnamed.InAppDateRangeInclusionCheck;
import unnamed.LandingPageDisplayFormat;
import unnamed.LaunchActivityDisplayFormat;
import unnamed.LaunchBroadcastDisplayFormat;
import unnamed.LocationInclusionCheck;
import unnamed.NotificationDisplay;
import unnamed.NotificationDisplayResolver;
import unnamed.PressureCheck;
import unnamed.SessionClickCappingCheck;
import unnamed.SessionState;
import unnamed.SessionTimerCheck;
import unnamed.SetAlarmCancelCheck;
import unnamed.SetAlarmDateRangeCheck;
import unnamed.StateInclusionCheck;
import unnamed.TagCheck;
import unnamed.ViewNameInclusionCheck;
import unnamed.ViewState;
import unnamed.WebserviceDisplayFormat;

public class InApp implements A4S.InAppModule {

    private final Context context;
    private final SessionState session = new SessionState();
    /** The global capping the backend sets: none. */
    private final CappingSettings settings = new CappingSettings();
    private final List<CheckRule> checks;
    private final Map<DisplayRules, DisplayHistory> messages = new LinkedHashMap<>();

    public InApp(Context context) throws IOException, JSONException {
        this.context = context;
        CalendarProvider clock = AppEnvironment.getClock();
        checks = Arrays.asList(new CappingCheck(), new ClickCappingCheck(), new SessionClickCappingCheck(),
                new GlobalCappingCheck(clock), new TagCheck(clock), new SetAlarmDateRangeCheck(clock),
                new DateIntervalCheck(), new InAppDateRangeInclusionCheck(clock), new DelayCheck(), new PressureCheck(clock),
                new SessionTimerCheck(clock, new A4SService.a(context)), new ConnectivityCheck(),
                new LocationInclusionCheck(new LocationProvider(context)), new StateInclusionCheck(),
                new ViewNameInclusionCheck(), new CancelAlarmChecker(), new SetAlarmCancelCheck());
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        try (Reader in = new InputStreamReader(InApp.class.getResourceAsStream("inapp.json"), StandardCharsets.UTF_8)) {
            for (JsonElement message : JsonParser.parseReader(in).getAsJsonArray()) {
                DisplayHistory history = new DisplayHistory();
                history.format = format(message.getAsJsonObject().getAsJsonObject("format"));
                messages.put(gson.fromJson(message.getAsJsonObject().get("rules"), DisplayRules.class), history);
            }
        }
    }

    /** The message's action, read by the app's format class of its type. */
    private static DisplayFormat format(JsonObject json) throws JSONException {
        for (DisplayFormat format : new DisplayFormat[] {new LandingPageDisplayFormat(), new FileDisplayFormat(),
                new WebserviceDisplayFormat(), new LaunchActivityDisplayFormat(), new LaunchBroadcastDisplayFormat()}) {
            if (format.getTypeName().equals(json.get("type").getAsString())) {
                format.parse(json.toString());
                format.id = json.get("id").getAsString();
                return format;
            }
        }
        throw new JSONException("unknown format " + json);
    }

    @Override
    public void putState(String name, String value) {
        session.getViewStates().put(name, new ViewState(value));
    }

    @Override
    public void setView(String name) {
        if (name.equals(session.viewName)) {
            return;
        }
        session.viewName = name;
        for (CheckRule check : checks) {
            check.initialize(context, session);
        }
        for (Map.Entry<DisplayRules, DisplayHistory> message : messages.entrySet()) {
            if (isEligible(message.getKey(), message.getValue())) {
                display(message.getKey(), message.getValue());
            }
        }
    }

    private boolean isEligible(DisplayRules rules, DisplayHistory history) {
        for (CheckRule check : checks) {
            if (!check.isEligible(settings, rules, history)) {
                Log.internal("InApp|#" + history.getFormat().id + " refused by " + check.getName());
                return false;
            }
        }
        return true;
    }

    private void display(DisplayRules rules, DisplayHistory history) {
        try {
            Log.info("InApp|display #" + history.getFormat().id + " " + history.getFormat().toJSON());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        history.displayCount++;
        session.lastInAppTime = AppEnvironment.getClock().getElapsedMillis();
        NotificationDisplay display = new NotificationDisplay(history.getFormat().id, null, "INAPP");
        display.setTags(rules.getTags());
        new NotificationDisplayResolver(context).insertDisplay(display);
        for (CheckRule check : checks) {
            check.onDisplayed(rules, history);
        }
    }
}
