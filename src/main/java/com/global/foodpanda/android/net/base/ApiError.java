package com.global.foodpanda.android.net.base;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.data.models.CustomerError;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.Gson;
import unnamed.HttpHeaderParser;
import unnamed.JsonElement;
import unnamed.JsonObject;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.NetworkResponse;
import unnamed.TypeToken;

/**
 * Volley error that also reads status code, messages and customer errors from the response body.
 */
public class ApiError extends VolleyError {

    private String developerMessage;
    private String message;
    private String exceptionType;
    private ArrayList<CustomerError> customerErrors;
    private int statusCode;

    public ApiError(NetworkResponse response) {
        super(response);
        parseResponse(response);
    }

    private void parseResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset from the response headers, so a charset Java
            // cannot decode throws UnsupportedEncodingException, which is caught below.
            String jsonString = new String(response.b,
                    HttpHeaderParser.a(response.c));
            JsonParser parser = new JsonParser();
            JsonElement obj = parser.a(jsonString);
            Logger.logInfo("FoodpandaRequest", " Response: " + obj);
            if (obj.i()) {
                JsonObject root = obj.l();
                if (root.i()) {

                    // Fields the body lacks stay unset, so statusCode stays 0 and the strings stay
                    // null.
                    if (root.a("status_code")) {
                        statusCode = root.b("status_code").f();
                        Logger.printMessage("Error code " + statusCode);
                    }

                    if (root.a("data")) {
                        JsonObject json = root.b("data").l();
                        // An items array produces customer errors; without it, the developer
                        // message, message and exception type are read instead, each defaulting to
                        // "" when absent or JSON null.
                        if (json.a("items")) {
                            customerErrors = new Gson().a(json.b("items").toString(), new TypeToken<ArrayList<CustomerError>>() {
                            }.b());
                        } else {
                            if (json.a("developer_message") && !json.b("developer_message").k()) {
                                developerMessage = json.b("developer_message").c();
                            } else {
                                developerMessage = "";
                            }
                            Logger.printMessage("Error status" + developerMessage);
                            if (json.a("message") && !json.b("message").k()) {
                                message = json.b("message").c();
                            } else {
                                message = "";
                            }
                            Logger.printMessage("Error message" + message);
                            if (json.a("exception_type") && !json.b("exception_type").k()) {
                                exceptionType = json.b("exception_type").c();
                            } else {
                                exceptionType = "";
                            }
                            Logger.printMessage("Error exception_type "+ exceptionType);
                        }
                    }
                    // A top-level error_description replaces any message taken from data.
                    if (root.a("error_description")) {
                        message = root.b("error_description").c();
                    }
                }
            }
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public ArrayList<CustomerError> getCustomerErrors() {
        return customerErrors;
    }

    /**
     * Joins violation texts with newlines between them and none trailing; gives "" when there are
     * no customer errors.
     */
    public String getCustomerErrorsText() {
        String errorText = "";
        if (customerErrors != null) {
            int i = 0;
            for (CustomerError error : customerErrors) {
                if (i > 0) {
                    errorText += "\n";
                }
                errorText += error.getViolationText();
                i++;
            }
        }
        return errorText;
    }
}
