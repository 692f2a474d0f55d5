/*
 * Supplies the shared plumbing that the data repositories build on: a Realm store, a lazily built
 * Retrofit API client with its Gson setup, app preferences, and helpers for merging with stored
 * models, de-duplicating and finding a category's root. Each lazy getter creates its object on the
 * first call and then reuses it for the life of the repo instance. Requests made through getApis
 * pass through an inner interceptor. It adds a Basic auth header built from the app credentials
 * plus any saved session, sends the saved cookie and stores the first cookie the server sets. A
 * Realm returned by getDataStore belongs to the caller, who must close it.
 */
package cn.com.alderio.android.core.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.RealmString;
import cn.com.alderio.android.core.mvp.repos.Apis;
import cn.com.alderio.android.utils.Preferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Responsible to communicate with data layer and make them convenient.
 */
public abstract class MvpDataRepoBase {
    // API call page limit
    public static final int LIMIT = 20;

    protected Context context;
    private Apis apis;
    private Gson gson;
    private Preferences prefs;

    public MvpDataRepoBase(Context context) {
        // Only the application context is kept, so the repo does not hold on to whatever Activity
        // or Service was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns an open default Realm that the caller must close, as MvpDataRepoLocal and
     * MvpDataRepoProduction do after each query or write.
     */
    protected Realm getDataStore() {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            // When the stored schema no longer matches, the database built from the default
            // builder configuration is deleted rather than migrated, so every locally cached model
            // in it is lost.
            RealmConfiguration realmConfig = new RealmConfiguration.Builder(context).build();
            Realm.deleteRealm(realmConfig);
            Log.e("Realm", "RealmMigrationNeededException");

            // Retries by recursion now that the old file is gone; the new call opens a fresh,
            // empty Realm.
            realm = getDataStore();
        }

        return realm;
    }

    /**
     * Built once per repo on first use; every later call returns the same Apis proxy.
     */
    protected Apis getApis() {
        if (apis == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Every call through the resulting Apis passes through BasicAuthInterceptor, which
            // adds auth, content type and cookie headers.
            clientBuilder.addInterceptor(new BasicAuthInterceptor());
            // Connect, read and write each get one minute before OkHttp fails the call with a
            // timeout.
            clientBuilder.connectTimeout(1, TimeUnit.MINUTES);
            clientBuilder.readTimeout(1, TimeUnit.MINUTES);
            clientBuilder.writeTimeout(1, TimeUnit.MINUTES);

            OkHttpClient client = clientBuilder.build();

            // The base URL comes from a string resource, so each build variant can point at its
            // own server without code changes.
            String baseUrl = context.getResources().getString(R.string.api_base_url);
            // Responses are parsed with getGson(), so the Expose-only rule and the
            // RealmList<RealmString> adapter apply to API data, and calls can return RxJava
            // Observables.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();

            apis = retrofit.create(Apis.class);
        }
        return apis;
    }

    protected Gson getGson() {
        if (gson == null) {
            // The anonymous TypeToken subclass captures the full generic type, so the adapter
            // below is matched only for RealmList<RealmString> fields.
            Type type = new TypeToken<RealmList<RealmString>>() {}.getType();
            // Only fields marked with @Expose are read or written; the exclusion strategy
            // additionally drops any field declared on RealmObject itself.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Skip field in RealmObject
                        Class<?> declaringClass = f.getDeclaringClass();
                        return declaringClass.equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(type, new TypeAdapter<RealmList<RealmString>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmString> value) throws IOException {

                    }

                    @Override
                    public RealmList<RealmString> read(JsonReader in) throws IOException {
                        // Turns a JSON array of plain strings into RealmString wrappers, because
                        // Realm cannot store a list of String directly; ["a","b"] becomes a
                        // two-element list.
                        RealmList<RealmString> list = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            list.add(new RealmString(in.nextString()));
                        }
                        in.endArray();
                        return list;
                    }
                })
                .create();
        }
        return gson;
    }

    protected Preferences getPreferences() {
        if (prefs == null) {
            prefs = Preferences.instance(context);
        }
        return prefs;
    }

    /**
     * Returns the city id held in preferences, so queries made by subclasses can be scoped to the
     * user's selected city.
     */
    protected long getCity() {
        return getPreferences().getCityId();
    }

    /**
     * Looks up a stored object of the same class by its "id" field. When one exists, a detached
     * copy of the stored version is returned in place of the given model, so the passed object's
     * own field values are dropped. A null model gives null, and an id that is not stored gives
     * back the model unchanged.
     */
    protected <T extends MvpModelInterface> T existing(Realm realm, T model) {
        if (model == null) {
            return null;
        } else {
            //noinspection unchecked
            T t = (T) realm.where(model.getClass())
                .equalTo("id", model.getId())
                .findFirst();

            if (t != null) {
                model = realm.copyFromRealm(t);
            }
        }
        return model;
    }

    /**
     * Applies the single-model lookup to each element and returns an unmanaged RealmList. A null
     * list gives an empty RealmList, and null elements are left out of the result.
     */
    protected <T extends MvpModelInterface> RealmList<T> existing(Realm realm, List<T> list) {
        if (list == null) {
            return new RealmList<>();
        } else {
            List<T> existing = new ArrayList<>();
            for (T t : list) {
                T e = existing(realm, t);
                if (e != null) {
                    existing.add(e);
                }
            }

            return toRealmList(existing);
        }
    }

    /**
     * Wraps a plain list in an unmanaged RealmList so it can be set on a Realm model field.
     */
    protected <T extends MvpModelInterface> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        realmList.addAll(list);
        return realmList;
    }

    /**
     * Keeps the first occurrence of each item in its original order, comparing with equals via
     * contains; every item is checked against the whole result so far, so the cost grows with the
     * square of the list size.
     */
    protected <T extends MvpModelInterface> RealmList<T> deDup(RealmList<T> items) {
        RealmList<T> realmList = new RealmList<>();
        for (T item : items) {
            if (!realmList.contains(item)) {
                realmList.add(item);
            }
        }
        return realmList;
    }

    /**
     * Follows getParent upward until a category with no parent is reached; for a chain A→B→C where
     * C has no parent, passing A returns C. A null category gives null.
     */
    protected <T extends MvpCategoryInterface> T rootCategory(@Nullable T category) {
        if (category == null) {
            return null;
        } else {
            MvpCategoryInterface parent = category.getParent();
            if (parent != null) {
                //noinspection unchecked
                return (T) rootCategory(parent);
            } else {
                // Found root
                return category;
            }
        }
    }

    /**
     * Only the first element is followed, on the assumption that all entries share the same tree;
     * a null or empty list gives null.
     */
    protected <T extends MvpCategoryInterface> T rootCategory(@Nullable List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return rootCategory(list.get(0));
        }
    }

    /**
     * An OkHttp interceptor, run for every request made through getApis, that attaches auth,
     * content type and session cookie headers and records the cookie from the response.
     */
    private class BasicAuthInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            // This must run before prefs is read below, because getBasicAuthToken calls
            // getPreferences(), which is what fills the lazily created prefs field.
            String basicAuthToken = getBasicAuthToken();

            Request original = chain.request();

            // The original method and body are passed on unchanged; only the headers are replaced.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", basicAuthToken)
                    .header("Content-type", "application/json")
                    .method(original.method(), original.body());

            // Set saved session id to header if available
            String cookie = prefs.getCookie();
            // When no cookie is saved, the request goes out without a Cookie header.
            if (!TextUtils.isEmpty(cookie)) {
                requestBuilder.header("Cookie", cookie);
            }

            Request request = requestBuilder.build();

            Response response = chain.proceed(request);

            // Remember session id if available
            List<String> cookies = response.headers("Set-Cookie");
            // Only the first Set-Cookie value is kept, and it overwrites any earlier saved cookie.
            if (!cookies.isEmpty()) {
                prefs.putCookie(cookies.get(0));
            }

            return response;
        }

        @NonNull
        private String getBasicAuthToken() {
            // Basic Auth
            Resources res = context.getResources();
            String id = res.getString(R.string.app_id);
            String secret = res.getString(R.string.app_secret);
            // Credentials take the form "id:secret", extended to "id:secret:session" when a
            // session is stored.
            String basic = id + ":" + secret;

            // If user had logged in, using his session as token
            String session = getPreferences().getSession();
            if (!TextUtils.isEmpty(session)) {
                basic += ":" + session;
            }

            // NO_WRAP keeps the Base64 output on one line, since a line break inside a header
            // value would corrupt the request.
            return "Basic " + Base64.encodeToString(basic.getBytes(), Base64.NO_WRAP);
        }
    }
}
