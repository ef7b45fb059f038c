/*
 * Downloads translation items and turns them into a map from upper-cased label key to decoded
 * text. That map is saved under the language code in PreferencesStore and then delivered.
 * decodeTranslation changes "%@" placeholders into Java format arguments, URL-decodes values that
 * contain no "%s", and resolves HTML numeric entities one at a time through
 * appendChainAndLanguage. loadedAt holds the construction time until send overwrites it with the
 * send time.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.TranslationItem;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TranslationsRequest extends FoodpandaRequest<HashMap<String, String>> {

 private long loadedAt = System.currentTimeMillis();
 private final String languageCode;

 public TranslationsRequest(String languageCode, VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<HashMap<String, String>> listener) {
  // The type passed up describes the raw list of TranslationItem, while the delivered result is
  // the map that parseNetworkResponse builds from that list.
  super(Method.GET, ApiUrls.translationsUrl(), null, listener, errorListener,
				new TypeToken<ArrayList<TranslationItem>>() {
				}.getType());

  this.languageCode = languageCode;
 }

 public String getLanguageCode() {
  return languageCode;
 }

 public long getLoadedAt() {
  return loadedAt;
 }

 @SuppressWarnings("unchecked")
 @Override
 protected Response<HashMap<String, String>> parseNetworkResponse(NetworkResponse response) {
  if (!ResponseChecker.isError(response)) {
   try {
    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    ArrayList<TranslationItem> data = (ArrayList<TranslationItem>) parseJson(json);
    HashMap<String, String> translations = new HashMap<String, String>();

    // If parseJson returns null, an empty map is still saved and delivered. When two keys are
    // equal after upper-casing, the later item wins.
    if (data != null) {
     for (TranslationItem item : data) {
      translations.put(item.getLabelKey().toUpperCase(new Locale("en_US")), decodeTranslation(item.getTranslation()));
     }
    }

    PreferencesStore.saveTranslations(languageCode, translations);

    return Response.success(translations, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 // turns "%@" placeholders into positional format arguments, URL-decodes and resolves HTML entities
 public static String decodeTranslation(String value) {
  if (!TextUtils.isEmpty(value)) {
   // URLDecoder throws when a "%" is not followed by two hex digits, as in "%s". Values containing
   // "%s" therefore skip decoding, and their placeholders are written directly as "%n$s".
   boolean decode = !value.contains("%s");
   int index = value.indexOf("%@");
   int count = 1;

   while (index >= 0) {
    // When decoding, "%@" becomes "%25" + n + "%24s", which URL-decodes to "%n$s"; otherwise it becomes
    // "%n$s" directly. For example, "Hi %@ %@" becomes "Hi %1$s %2$s".
    value = value.replaceFirst("%@", decode ? "%25" + count + "%24s" : "%" + count + "\\$s");
    count++;
    index = value.indexOf("%@");
   }

   // A literal "%%" is escaped to "%25%25" so that URL decoding turns it back into "%%" instead of
   // failing; for example, "50%% off" becomes "50%25%25 off" and then "50%% off".
   index = decode ? value.indexOf("%%") : -1;

   while (index >= 0) {
    value = value.replaceFirst("%%", "%25%25");
    index = value.indexOf("%%");
   }

   if (decode) { // URL-decode only the values which don't have "%s"
    try {
     value = URLDecoder.decode(value, "UTF-8");
    }
    catch (Exception e) {
     Logger.logException(e.getMessage(), e);
    }
   }

   // Each pass resolves the first "&#...;" entity. The loop ends when none is left, or when a pass
   // changes nothing, as happens with an "&#" that has no ";" after it.
   index = value.indexOf("&#");
   while (index >= 0) {
    String value2 = appendChainAndLanguage(value);

    if (TextUtils.equals(value, value2)) {
     return value;
    }

    value = value2;
    index = value.indexOf("&#");
   }
  }

  return value;
 }

 /**
  * Finds the first "&#" and the first ";" after it, and replaces that span, semicolon included,
  * with the text Html.fromHtml makes from it; "A&#233;B" becomes "AéB". With no ";" the value is
  * returned unchanged.
  */
 private static String appendChainAndLanguage(String value) {
  int startIndex = value.indexOf("&#");

  if (startIndex >= 0) {
   String subValue = value.substring(startIndex);

   int endIndex = subValue.indexOf(";");

   if (endIndex > 0) {
    endIndex += startIndex + 1;
   }
   else {
    endIndex = -1;
   }

   if (endIndex > 0) {
    String unicode = value.substring(startIndex, endIndex);

    value = value.substring(0, startIndex) + Html.fromHtml(unicode).toString() + value.substring(endIndex);
   }
  }

  return value;
 }

 @Override
 protected FoodpandaRequest<HashMap<String, String>> createCopy() {
  return new TranslationsRequest(languageCode, loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_LOADING_LANGUAGES;
 }

 @Override
 public void send() {
  loadedAt = System.currentTimeMillis();

  super.send();
 }

}
