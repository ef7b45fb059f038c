/*
 * Resolves display strings from a downloaded key-to-text map, falling back to bundled string
 * resources, and writes the result into a TextView or hands it to a callback. Every translate
 * entry point funnels through translateAndShow. That method schedules work when the session
 * language differs from the loaded one, looks the key up in the current map and sets the view. A
 * language switch queues a pending item, starts a network request and, in parallel, a background
 * load of the stored map. Whichever delivers first replays the pending items. The translations,
 * currentLanguage and pending queue are shared by one lazily created instance, with the queue
 * guarded by its own lock.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.os.AsyncTask;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CountryLocalData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;

public class LocalizedStrings implements ResponseListener<HashMap<String, String>> {

    private final ArrayList<PendingTranslation> pending = new ArrayList<>();
    private boolean loaded = false;
    private TranslationTask task;
    private String currentLanguage;
    private HashMap<String, String> translations;
    private TranslationsRequest request;
    private static LocalizedStrings instance;
    /**
     * Maps a bundled string's default text (its value, not its name) to its resource id.
     * loadResourceIds fills it and translateKey reads it.
     */
    private static HashMap<String, Integer> resourceIds = new HashMap<>();

    private LocalizedStrings() {
    }

    /**
     * Walks every field of the generated R.string class and keeps only resources whose entry name
     * starts with NEXTGEN, storing value to id. When two resources have identical text, the one
     * seen last wins. This must run before translateKey, or every lookup misses and the key comes
     * back unchanged.
     */
    public static void loadResourceIds(Context context) {

        resourceIds.clear();
        Field[] fields = R.string.class.getFields();
        String packageName = context.getPackageName();

        Resources resources = context.getResources();

        if (resources != null) {
            for (Field field : fields) {
                int resourceId = resources.getIdentifier(field.getName(), "string", packageName);
                if (resourceId > 0) {
                    String resourceName = resources.getResourceEntryName(resourceId);
                    if (resourceName != null && resourceName.startsWith("NEXTGEN")) {
                        try {
                            String value = context.getString(resourceId);
                            resourceIds.put(value, resourceId);
                        } catch (NotFoundException e) {
                            Logger.logException(e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    public static LocalizedStrings getInstance() {

        if (instance == null) {
            instance = new LocalizedStrings();
        }

        return instance;
    }

    public void fetchTranslations(VisibilityListeners.VisibilityListener visibilityListener) {

        CountryLocalData countryData = CustomerSession.getCountryDataOrDefault();

        if (countryData.getLanguage() != null) {
            instance.requestTranslations(visibilityListener, countryData.getLanguage().getLanguageCode());
        }
    }

    private boolean requestTranslations(VisibilityListeners.VisibilityListener visibilityListener, String countryCode) {

        // Two minutes in milliseconds: 1000 × 120 = 120000.
        long expiresAt = 1000L * 120;

        // refetch when there is no request, the language changed, the loaded data is older than two minutes or stale
        if (request == null ||
                !request.getLanguageCode().equals(countryCode) ||
                (loaded && request.getLoadedAt() < System.currentTimeMillis() - expiresAt) ||
                request.isCanceled()) {

            // Drops any in-flight request tagged "languages" before a new one is created with that
            // same tag.
            ViewUtils.cancelRequestsByTagPart("languages");

            // With no selected country URL nothing is sent, yet the method still returns true.
            if (!PreferencesStore.getSelectedCountryUrl().isEmpty()) {

                if (request != null) {
                    request.cancel();
                }

                request = new TranslationsRequest(countryCode, visibilityListener, this);
                request.setTag("languages");
                // Cleared before sending so the age check above ignores this request until
                // onResponse or onError sets it again.
                loaded = false;
                request.send();
            }

        } else if (request != null && request.getLanguageCode().equals(countryCode) && !request.isCanceled() && loaded) {
            // False only for a fresh, uncancelled, loaded request in the same language.
            // scheduleTranslation reads this as "no response is coming" and drops its pending
            // item.
            return false;
        }

        return true;
    }

    public void cancelPending(TextView view, TranslationCallback callback) {
        // Matches are gathered first and removed afterwards, because removing while iterating
        // would throw ConcurrentModificationException. View and callback are compared by identity.
        ArrayList<PendingTranslation> cancel = null;
        synchronized (pending) {
            for (PendingTranslation item : pending) {
                if (view == item.view && callback == item.callback) {
                    if (cancel == null) {
                        cancel = new ArrayList<>();
                    }
                    cancel.add(item);
                }
            }
            if (cancel != null) {
                pending.removeAll(cancel);
            }
        }
    }

    private String translateById(Context context, TextView view, TranslationCallback callback, int resourceId, Object... params) {

        String key = resourceName(context, resourceId);
        return translateAndShow(context, view, callback, key, params);
    }

    /**
     * Treats key as a bundled string's displayed text: resourceIds turns it into an id whose entry
     * name is the remote key. Example: if loadResourceIds stored "Checkout" for entry
     * NEXTGEN_CHECKOUT, passing "Checkout" looks up NEXTGEN_CHECKOUT remotely. Unknown text, or no
     * remote value, returns key unchanged.
     */
    public String translateKey(Context context, TranslationCallback callback, String key) {

        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }

        String result = key;
        Integer resourceId = resourceIds.get(key);
        if (resourceId != null) {
            String translated = translateAndShow(context, null, callback, resourceName(context, resourceId), (Object[]) null);
            if (translated != null) {
                result = translated;
            }
        }


        return result;
    }

    private String resourceName(Context context, int resourceId) {

        // Stays null when context is null or the id is unknown, and lookupTranslation then yields
        // null.
        String key = null;

        if (context != null) {
            try {
                key = context.getResources().getResourceEntryName(resourceId);
            } catch (NotFoundException e) {
                Logger.logException(e.getMessage(), e);
            }
        }

        return key;
    }

    private String translateAndShow(Context context, final TextView view, final TranslationCallback callback, String key, Object... params) {

        // Scheduling runs first so a language change queues the request or cache load. The lookup
        // then uses whatever map is already loaded, which may belong to the previous language or
        // be null.
        scheduleTranslation(context, callback, view, key, params);

        String translated = lookupTranslation(key);

        setTextFormatted(view, translated, params);

        return translated;
    }

    private void scheduleTranslation(Context context, TranslationCallback callback, TextView view, String key, Object... params) {

        CountryLocalData countryData = CustomerSession.getCountryDataOrDefault();

        // Only runs while the session language differs from the loaded map's language. Once the
        // right map is in place, calls skip the queue and the network entirely.
        if (countryData.getLanguage() != null && !countryData.getLanguage().getLanguageCode().equals(currentLanguage)) {

            String languageCode = countryData.getLanguage().getLanguageCode();

            // The context serves as the request's visibility listener only when it implements that
            // interface.
            VisibilityListeners.VisibilityListener visibilityListener = context instanceof VisibilityListeners.VisibilityListener ? (VisibilityListeners.VisibilityListener) context : null;

            PendingTranslation pendingTranslation = null;

            // A pending item is kept only if there is a view to update or a callback to call
            // later.
            if (callback != null || view != null) {
                pendingTranslation = new PendingTranslation(view, callback, key, params);
                addPending(pendingTranslation);
            }

            if (!requestTranslations(visibilityListener, countryData.getLanguage().getLanguageCode()) && pendingTranslation != null) {
                synchronized (pending) {
                    pending.remove(pendingTranslation);
                }
            }


            // reload from cache in background:
            if (task == null || !task.languageCode.equals(languageCode)) {
                // A task already loading this language is left running. One for another language
                // is cancelled so its result cannot overwrite the newer one, and
                // onTranslationsReady checks isCancelled as well.
                if (task != null) {
                    task.cancel(true);
                }

                task = new TranslationTask(languageCode);
                task.execute((Void) null);
            }
        }
    }

    private String lookupTranslation(String key) {

        CountryLocalData countryData = CustomerSession.getCountryDataOrDefault();

        // The brand name from resources, upper-cased, becomes the suffix for brand-specific keys.
        String brand = FoodpandaApplication.getAppContext().getString(R.string.app_brand).toUpperCase();

        String translated = null; // display nothing if there is no translation

        if (countryData.getLanguage() != null && translations != null) {
            String brandKey = key;

            if (brandKey != null) {
                // The brand-specific entry wins: with key NEXTGEN_TITLE and brand "abc",
                // NEXTGEN_TITLE_ABC is tried before NEXTGEN_TITLE.
                brandKey = brandKey.concat("_" + brand);
            }

            if (translations.containsKey(brandKey)) {
                translated = translations.get(brandKey);
            } else if (translations.containsKey(key)) {
                translated = translations.get(key);
            }
        }

        return translated;
    }

    private String setTextFormatted(TextView view, String translated, Object... params) {

        // Formats and sets only when both text and view exist, so a null translation leaves the
        // view's current text untouched.
        if (translated != null && view != null) {
            translated = formatString(translated, params);
            view.setText(translated);
        }

        return translated;
    }

    private void addPending(PendingTranslation pendingTranslation) {
        synchronized (pending) {
            // Uses equals, which PendingTranslation does not override, so this only skips the same
            // object. Two separate items for one view are both kept.
            if (!pending.contains(pendingTranslation)) {
                pending.add(pendingTranslation);
            }
        }
    }

    private String formatString(String translated, Object... params) {

        // Null params skip formatting. A format mismatch is logged and the unformatted text is
        // returned instead of failing.
        if (translated != null && params != null) {
            try {
                translated = String.format(translated, params);
            } catch (IllegalFormatException e) {
                Logger.logException(e.getMessage(), e);
            }
        }

        return translated;
    }

    public String translate(Context c, TextView view, TranslationCallback cb, String key) {

        return translateWithFallback(c, view, cb, key, true, (Object[]) null);
    }

    public String translate(Context c, TextView view, TranslationCallback cb, String key, boolean keyFallback) {

        return translateWithFallback(c, view, cb, key, keyFallback, (Object[]) null);
    }

    public String translate(Context c, TextView view, TranslationCallback cb, int id) {

        return translateId(c, view, cb, id, (Object[]) null);
    }

    public String translateWithFallback(Context c, TextView view, TranslationCallback cb, String key, boolean keyFallback, Object... params) {

        if (c == null) {
            c = FoodpandaApplication.getAppContext();
        }

        // Returns the remote translation, or null when none is loaded. On null, the bundled string
        // whose resource name equals key is tried next.
        String translated = translateAndShow(c, view, cb, key, params);

        boolean localized = translated != null;

        if (translated == null) {

            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // NotFoundException. That exception is logged, and translated stays null.
            int id = c.getResources().getIdentifier(key, "string", c.getPackageName());
            try {
                translated = c.getString(id);
            } catch (NotFoundException e) {
                Logger.logException(e.getMessage(), e);
            }
        }

        if (translated != null) {

            translated = formatString(translated, params);

            setTextFormatted(view, translated, (Object[]) null);

            // localized records whether the text came from the remote map. With keyFallback false,
            // a bundled-only result still reaches the view but not the callback.
            if (cb != null && (localized || keyFallback)) {
                cb.onTranslated(translated);
            }
        }

        return translated;
    }

    public String translateId(Context c, TextView view, TranslationCallback cb, int resourceId, Object... params) {

        if (c == null) {
            c = FoodpandaApplication.getAppContext();
        }

        // Same flow as translateWithFallback, but the fallback is this resource id itself and a
        // missing resource is ignored silently. The callback fires for either source.
        String translated = translateById(c, view, cb, resourceId, params);

        if (translated == null) {
            try {
                translated = c.getString(resourceId);
            } catch (NotFoundException e) {
            }
        }

        if (translated != null) {

            translated = formatString(translated, params);

            setTextFormatted(view, translated, (Object[]) null);

            if (cb != null) {
                cb.onTranslated(translated);
            }
        }

        return translated;
    }

    @Override
    public void onResponse(HashMap<String, String> response) {

        // request is null only if nothing was ever sent. In that case the map is not stored, yet
        // loaded and the queue clear below still run.
        if (request != null) {
            translations = response;
            currentLanguage = request.getLanguageCode();

            synchronized (pending) {
                // Iterates a copy, so a callback that adds to or cancels from the queue on this
                // thread does not disturb the loop. The queue is emptied afterwards because every
                // waiting item has now been served.
                notifyPending((ArrayList<PendingTranslation>) pending.clone());
            }

            request.notifyFinished();
        }
        loaded = true;
        synchronized (pending) {
            pending.clear();
        }
    }

    private synchronized void notifyPending(ArrayList<PendingTranslation> pending) {
        if (pending != null && pending.size() > 0 && translations != null) {
            for (PendingTranslation item : pending) {
                item.apply();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {

        // A failure also marks the state loaded and empties the queue, so waiting views keep the
        // text they already had.
        request.notifyFinished();
        loaded = true;
        synchronized (pending) {
            pending.clear();
        }
    }

    /**
     * Loads the stored map for one language off the main thread, so a language switch can show
     * cached text before the network answers.
     */
    class TranslationTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        private String languageCode;

        public TranslationTask(String languageCode) {
            this.languageCode = languageCode;
        }

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            return getTranslations(params);
        }

        protected HashMap<String, String> getTranslations(Void... params) {
            return PreferencesStore.getTranslations(languageCode);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> translations) {
            onTranslationsReady(translations);
        }

        protected void onTranslationsReady(HashMap<String, String> translations) {

            super.onPostExecute(translations);

            // Applies the cached map only if the task was not cancelled, the loaded map is for
            // another language, and the session still wants this task's language. A network
            // response that already set currentLanguage therefore takes precedence.
            if (!isCancelled() && CustomerSession.getCountryDataOrDefault().getLanguage() != null && !languageCode.equals(currentLanguage) && languageCode.equals(CustomerSession.getCountryDataOrDefault().getLanguage().getLanguageCode())) {

                LocalizedStrings.this.translations = translations;
                currentLanguage = languageCode;
                synchronized (pending) {
                    notifyPending((ArrayList<PendingTranslation>) pending.clone());
                }
            }
        }
    }


    /**
     * Holds a view or callback together with its key and format arguments until a map arrives.
     */
    class PendingTranslation {

        private final String key;
        private final Object[] args;
        private final TextView view;
        private final TranslationCallback callback;

        public PendingTranslation(TextView view, TranslationCallback callback, String key, Object... args) {
            this.view = view;
            this.key = key;
            this.args = args;
            this.callback = callback;
        }

        private void apply() {
            // Uses the plain key only, not the brand-suffixed one. A missing key gives null, which
            // formatString and setTextFormatted pass through, so neither the view nor the callback
            // changes.
            String key = translations.get(this.key);
            String translated = formatString(key, args);

            setTextFormatted(view, translated, (Object[]) null);

            if (translated != null && callback != null) {
                callback.onTranslated(translated);

            }
        }
    }

    public interface TranslationCallback {
        void onTranslated(String translated);
    }
}
