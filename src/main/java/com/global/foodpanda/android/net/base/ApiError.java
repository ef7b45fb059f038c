/*
 * Turns an error HTTP response from the API into a Volley error that carries the parsed details.
 * The constructor decodes the body with the charset from the response headers and reads the JSON.
 * A "data.items" array becomes a list of CustomerError; otherwise "data" supplies the developer
 * message, message and exception type, and a top-level "error_description" replaces the message.
 * Callers read the results through the getters, and getCustomerErrorsText joins the customer
 * errors into one string.
 */
package com.global.foodpanda.android.net.base;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.data.models.CustomerError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.Logger;

public class ApiError extends VolleyError {

    private String developerMessage;
    private String message;
    private String exceptionType;
    private ArrayList<CustomerError> customerErrors;
    private int statusCode;

    /**
     * Parsing happens immediately, so the getters return parsed values once construction returns.
     */
    public ApiError(NetworkResponse response) {
        super(response);
        parseResponse(response);
    }

    private void parseResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonParser parser = new JsonParser();
            JsonElement obj = parser.parse(jsonString);
            Logger.logInfo("FoodpandaRequest", " Response: " + obj);
            if (obj.isJsonObject()) {
                JsonObject root = obj.getAsJsonObject();
                if (root.isJsonObject()) {

                    if (root.has("status_code")) {
                        statusCode = root.get("status_code").getAsInt();
                        Logger.printMessage("Error code " + statusCode);
                    }

                    if (root.has("data") && root.get("data").isJsonObject()) {
                        JsonObject json = root.get("data").getAsJsonObject();
                        // When items is present, the three message fields are not set here and
                        // stay null.
                        if (json.has("items")) {
                            customerErrors = new Gson().fromJson(json.get("items").toString(), new TypeToken<ArrayList<CustomerError>>() {
                            }.getType());
                        } else {
                            // Missing and JSON-null values both become "", so these fields are not
                            // null once this branch runs.
                            if (json.has("developer_message") && !json.get("developer_message").isJsonNull()) {
                                developerMessage = json.get("developer_message").getAsString();
                            } else {
                                developerMessage = "";
                            }
                            Logger.printMessage("Error status" + developerMessage);
                            if (json.has("message") && !json.get("message").isJsonNull()) {
                                message = json.get("message").getAsString();
                            } else {
                                message = "";
                            }
                            Logger.printMessage("Error message" + message);
                            if (json.has("exception_type") && !json.get("exception_type").isJsonNull()) {
                                exceptionType = json.get("exception_type").getAsString();
                            } else {
                                exceptionType = "";
                            }
                            Logger.printMessage("Error exception_type "+ exceptionType);
                        }
                    }
                    // Read after data, so a top-level error_description overrides any message
                    // taken from data.
                    if (root.has("error_description")) {
                        message = root.get("error_description").getAsString();
                    }
                }
            }
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Only charset and JSON syntax failures are caught here; after one, the fields keep
            // whatever was set before the failure.
            e.printStackTrace();
        }
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * Overrides Throwable's message with the parsed one, which is null when no message was found.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public ArrayList<CustomerError> getCustomerErrors() {
        return customerErrors;
    }

    /**
     * Puts a newline between violation texts but not after the last, so two errors "A" and "B"
     * give "A\nB"; a null list gives "".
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
