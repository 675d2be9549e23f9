package com.lorvimex.mmxqq.connect;

import android.text.TextUtils;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic API callback, which handles the finishing stuffs generically
 *
 */
public class ApiCallback<T extends GenericResult> implements Callback<T> {

    /**
     * Any value other than these three shows no error.
     */
    public static final int TYPE_NOT_SHOW = 1;
    public static final int TYPE_SHOW_ERROR = 0;
    public static final int TYPE_SHOW_IF_CACHE_EMPTY = 2;

    private int mShowErrorType = TYPE_SHOW_ERROR;
    private boolean isNeedCache = false;
    private String cacheKey = null;
    private Class<T> resultClass;

    public ApiCallback(int showErrorType) {
        super();
        mShowErrorType = showErrorType;
    }


    /**
     * Caching turns on only for a non-empty key; resultClass is the type the cached JSON is read
     * back into.
     */
    public ApiCallback(int showErrorType, String cacheKey, Class<T> resultClass) {
        super();
        mShowErrorType = showErrorType;
        this.cacheKey = cacheKey;
        this.resultClass = resultClass;
        if (!TextUtils.isEmpty(this.cacheKey)) {
            isNeedCache = true;
        }

    }

    public ApiCallback() {
        this(TYPE_SHOW_ERROR);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Set up a cache for the request with the provided key and resultClass
     * @param cacheKey The key to be used for caching
     * @param resultClass The class to be deserialized into
     */
    public void setCache(String cacheKey, Class<T> resultClass) {
        this.cacheKey = cacheKey;
        this.resultClass = resultClass;
        // Caching is only ever switched on here, never off.
        if (!TextUtils.isEmpty(this.cacheKey)) {
            isNeedCache = true;
        }
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        T result = response.body();
        // Runs before any result handling, on every response path.
        onNetworkFinish();

        // This is the HTTP status message of the raw response, not the body.
        String json = response.raw().message();

        if (result != null) {
            // The converter has stored the body text; the status message is stored only when
            // the body text is missing.
            if (TextUtils.isEmpty(result.getJsonString())) {
                result.setJsonString(json);
            }
            // Code 100001 clears the stored user context and opens the login screen; onFailure may
            // still serve cached data.
            if (100001 == result.getCode()) {
                //when api return code 100001, clear local data and open the login screen
                XqqContext.clear();
                XqqApplication.getContext().startActivity(LoginActivity.newIntent(XqqApplication.getContext()));
                onFailure(result);
            } else {
                // Any other code counts as success, and the result is cached after onSuccess
                // returns.
                onSuccess(result);
                if (isNeedCache) {
                    String cacheJson = GsonConverterFactory.getGson().toJson(result);
                    FileUtils.getInstance().saveValueToFile(cacheJson, cacheKey);
                }
            }

        } else {
            // A null body, such as on a non-2xx status, is reported as a fresh GenericResult
            // carrying only the status message.
            GenericResult failedResult = new GenericResult();
            failedResult.setJsonString(json);
            onFailure(failedResult);
        }
        onApiCallFinish();

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onNetworkFinish();
        // The throwable is dropped; the error shown comes from a fresh GenericResult.
        GenericResult result = new GenericResult();
        onFailure(result);
        onApiCallFinish();
    }

    /**
     * Called when a successful result has been received from the server or loaded from the disk cache
     * Override this to provide behaviors for success
     * @param result The result parsed from the server
     */
    protected void onSuccess(T result) {
    }

    /**
     * Called when a call has failed or the result parsed was {@code null}
     * Handles the situation where the network error happens or the parsed result gave an error
     * Override this to provide alternative behaviors for when errors happen
     * @param result The result parsed from the server
     */
    protected void onFailure(GenericResult result) {
        // With caching on, a stored result is delivered through onSuccess even though the call
        // failed. Overrides must call super to keep this fallback.
        boolean hasCacheInDisk = false;
        if (isNeedCache) {

            T successResult = getCacheFromDisk();
            if (successResult != null) {
                hasCacheInDisk = true;
                successResult.setFromDiskCache(true);
                onSuccess(successResult);
            }
        }

        switch (mShowErrorType) {
            case TYPE_NOT_SHOW:
                break;
            case TYPE_SHOW_ERROR:
                showErrorToast(result);
                break;
            case TYPE_SHOW_IF_CACHE_EMPTY:
                // In this mode the error shows only when no cached result was delivered.
                if (!hasCacheInDisk) {
                    showErrorToast(result);
                }
                break;
        }
    }

    /**
     * Shows the default generic error message
     * @param result The result that has the error message
     */
    private void showErrorToast(GenericResult result) {
        if (TextUtils.isEmpty(result.getMsg())) {
            ToastUtil.getInstance().showToast(R.string.network_problem);
        } else {
            ToastUtil.getInstance().showToast(result.getMsg());
        }
    }

    protected void onNetworkFinish() {

    }

    protected void onApiCallFinish() {

    }

    /**
     * Gets the cached result with the cache key
     * @return The result that was cached
     */
    public T getCacheFromDisk() {
        // Returns null when nothing is cached or the data does not parse into a resultClass.
        String cacheData = FileUtils.getInstance().getCacheData(cacheKey);
        if (!TextUtils.isEmpty(cacheData)) {
            T result = GsonConverterFactory.getModel(cacheData, resultClass);
            if (result != null) {
                result.setFromDiskCache(true);
                return result;
            }
        }
        return null;
    }


}
